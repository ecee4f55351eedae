// Stand-in for the ads library's ByteIterator: walks a ByteString one byte at a time.
package ads.internal;

public interface ByteIterator {
  boolean hasNext();

  byte nextByte();
}
