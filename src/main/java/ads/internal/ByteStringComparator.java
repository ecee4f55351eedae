/*
 * Orders ByteString values by comparing, one pair at a time, the bytes converted by
 * ByteString.toInt. The first pair that differs decides the order.
 */
package ads.internal;

import java.util.Comparator;

/** Lexicographical comparator for {@link ByteString} values */
public final class ByteStringComparator implements Comparator {
  public ByteStringComparator() {}

  @Override
  public final int compare(Object o1, Object o2) {
    // Arguments that are not ByteString fail here with ClassCastException.
    ByteString bs1 = (ByteString)o1;
    ByteString bs2 = (ByteString)o2;
    ByteIterator it1 = bs1.iterator();
    ByteIterator it2 = bs2.iterator();

    while (it1.hasNext() && it2.hasNext()) {
      byte b1 = it1.nextByte();
      byte b2 = it2.nextByte();
      int val = Integer.compare(ByteString.toInt(b1), ByteString.toInt(b2));
      if (val != 0) {
        return val;
      }
    }
    // All shared bytes are equal, so the shorter value sorts first: {1,2} comes before {1,2,3}.
    return Integer.compare(bs1.size(), bs2.size());
  }
}
