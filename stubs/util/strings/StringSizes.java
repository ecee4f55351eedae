// Stand-in for the string utility StringSizes: sizes for StringBuilder capacities.
package util.strings;

public final class StringSizes {
  private StringSizes() {}

  /** Length of s plus extra; null counts as "null" (4), as StringBuilder.append writes it. */
  public static int lengthPlus(String s, int extra) {
    return String.valueOf(s).length() + extra;
  }
}
