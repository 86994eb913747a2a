/*
 * Orders Double objects by the sign of their difference, giving -1, 0 or 1.
 */
package unnamed;

final class DoubleComparator
  implements Comparator
{
  public final int compare(Object first, Object second)
  {
    double d;
    // A NaN difference fails both tests, so it returns 1.
    if ((d = ((Double)first).doubleValue() - ((Double)second).doubleValue()) < 0.0D)
      return -1;
    if (d == 0.0D) {
      return 0;
    }
    return 1;
  }
}
