// Stand-in for the ads library's ByteStreams: reads a stream to its end.
package ads.internal;

import java.io.IOException;
import java.io.InputStream;

public final class ByteStreams {
  private ByteStreams() {}

  /** Reads all remaining bytes; the stream is left open. */
  public static byte[] toByteArray(InputStream in) throws IOException {
    return in.readAllBytes();
  }
}
