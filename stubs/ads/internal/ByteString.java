// Stand-in for the ads library's ByteString: an immutable byte sequence.
package ads.internal;

public final class ByteString {
  private final byte[] bytes;

  private ByteString(byte[] bytes) {
    this.bytes = bytes;
  }

  /** Copies the array, so later changes to it do not show through. */
  public static ByteString copyFrom(byte[] bytes) {
    return new ByteString(bytes.clone());
  }

  public int size() {
    return bytes.length;
  }

  /** Unsigned value of a byte, 0 to 255. */
  public static int toInt(byte b) {
    return b & 0xFF;
  }

  public ByteIterator iterator() {
    return new ByteIterator() {
      private int position = 0;

      @Override
      public boolean hasNext() {
        return position < bytes.length;
      }

      @Override
      public byte nextByte() {
        if (position >= bytes.length) {
          throw new java.util.NoSuchElementException();
        }
        return bytes[position++];
      }
    };
  }
}
