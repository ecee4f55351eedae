// Stand-in for the ads library's Payload: holds decoded bytes.
package ads.internal;

public final class Payload {
  private final byte[] bytes;

  Payload(byte[] bytes) {
    this.bytes = bytes;
  }

  /** A copy of the held bytes. */
  public byte[] bytes() {
    return bytes.clone();
  }
}
