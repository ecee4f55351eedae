// Stand-in for the ads library's Decoder: turns a source object into a Payload.
package ads.internal;

import java.io.IOException;

public interface Decoder {
  Payload decode(Object source) throws IOException;
}
