/*
 * Orders strings character by character by UTF-16 value, lowercasing each character first when
 * ignoreCase is set. Case-sensitive, "Zebra" sorts before "apple" because 'Z' is 90 and 'a' is 97.
 * Ignoring case, "Apple" sorts before "apricot" at 'p' against 'r'.
 */
package unnamed;

final class StringComparator
  implements Comparator
{
  private final boolean ignoreCase;

  public StringComparator(boolean ignoreCase)
  {
    this.ignoreCase = ignoreCase;
  }

  public final int compare(Object first, Object second) {
    String str1 = (String)first;
    String str2 = (String)second;
    int min = Math.min(str1.length(), str2.length());
    for (int i = 0; i < min; i++) {
      char c1 = str1.charAt(i);
      char c2 = str2.charAt(i);
      if (this.ignoreCase) {
        c1 = Character.toLowerCase(c1);
        c2 = Character.toLowerCase(c2);
      }
      if (c1 < c2)
        return -1;
      if (c1 > c2) {
        return 1;
      }
    }
    // Reached only when one string is a prefix of the other, so the shorter one comes first: "ab"
    // before "abc".
    if (str1.length() < str2.length())
      return -1;
    if (str1.length() > str2.length()) {
      return 1;
    }
    return 0;
  }
}
