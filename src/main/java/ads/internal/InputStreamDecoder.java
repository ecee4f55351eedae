/*
 * Decodes an InputStream source by reading all of it into bytes and wrapping them with
 * Payloads.of. The options argument is ignored.
 */
package ads.internal;

import java.io.IOException;
import java.io.InputStream;

public final class InputStreamDecoder implements Decoder {
  public InputStreamDecoder(Options unused) {}
  @Override
  public final Payload decode(Object source) throws IOException {
    byte[] bs = ByteStreams.toByteArray((InputStream) source);
    return Payloads.of(bs);
  }
}
