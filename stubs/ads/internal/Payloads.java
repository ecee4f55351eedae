// Stand-in for the ads library's Payloads: factory for Payload.
package ads.internal;

public final class Payloads {
  private Payloads() {}

  /** Copies the array into a new Payload. */
  public static Payload of(byte[] bytes) {
    return new Payload(bytes.clone());
  }
}
