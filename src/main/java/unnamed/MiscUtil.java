/*
 * Static helpers used across the program: bounded random numbers, big-endian byte conversions
 * through data streams, date and time formatting, a CRC-16 style checksum, zero-padded numbers,
 * and two quicksorts. The date formatters share one Date and two Calendar instances, and sortInts
 * keeps its array in a static field. Those methods are synchronized so that calls cannot
 * interleave on that shared state.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

public final class MiscUtil
{
  private static Random random = null;
  private static final Calendar calendar = Calendar.getInstance();
  private static final Calendar gmtCalendar = newGmtCalendar();
  private static Date date = new Date();
  public static final Comparator caseInsensitiveOrder;
  private static int[] sortKeys;
  private static boolean descending;

  static
  {
    new DoubleComparator();
    new StringComparator(false);
    caseInsensitiveOrder = new StringComparator(true);
  }

  public static Calendar newGmtCalendar()
  {
    return Calendar.getInstance(TimeZone.getTimeZone("GMT"));
  }

  public static int halfDistance(int a, int b)
  {
    // Half the absolute difference, rounded down: 7 and 2 give 2.
    return Math.abs(a - b) >> 1;
  }

  /**
   * Doubles 1 exponent times, so zero or negative exponents give 1. Overflow makes 31 give
   * Integer.MIN_VALUE and 32 or more give 0.
   */
  public static int powerOfTwo(int exponent)
  {
    int i = 1;
    while (exponent > 0)
    {
      i <<= 1;
      exponent--;
    }
    return i;
  }

  /**
   * Returns a uniform value in [0, bound). A power-of-two bound scales 31 random bits down
   * directly. Any other bound redraws the value whenever it lands in the incomplete last block of
   * bound-sized blocks.
   */
  private static int nextInt(int bound)
  {
    if (bound <= 0) {
      throw new IllegalArgumentException("n must be positive");
    }
    // bound & -bound isolates the lowest set bit, which equals bound only for powers of two: 8 &
    // -8 is 8, but 6 & -6 is 2.
    if ((bound & -bound) == bound) {
      return (int)((long)bound * (random.nextInt() & 0x7FFFFFFF) >> 31);
    }
    int bits;
    int i;
    do
      i = (bits = random.nextInt() & 0x7FFFFFFF) % bound;
    while (bits - i + (bound - 1) < 0);
    return i;
  }

  /**
   * Returns 0 to max inclusive, creating the generator on first use. A negative max, or
   * Integer.MAX_VALUE (whose max + 1 overflows), makes nextInt throw.
   */
  public static int randomUpTo(int max) {
    if (random == null) {
      random = new Random();
    }
    synchronized (random) {
      return Math.abs(nextInt(max + 1));
    }
  }

  /**
   * writeUTF output is a two-byte length followed by modified UTF-8; bytesToUtf reads the same
   * form back.
   */
  public static byte[] utfToBytes(String text)
    throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new DataOutputStream(out).writeUTF(text);

    byte[] bytes = out.toByteArray();
    return bytes;
  }

  public static String bytesToUtf(byte[] bytes) throws IOException {
    ByteArrayInputStream in = new ByteArrayInputStream(bytes);
    return new DataInputStream(in).readUTF();
  }

  /**
   * Produces 4 big-endian bytes; longToBytes produces 8, and the matching readers expect these
   * layouts.
   */
  public static byte[] intToBytes(int value) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new DataOutputStream(out).writeInt(value);

    byte[] bytes = out.toByteArray();
    return bytes;
  }

  public static int bytesToInt(byte[] bytes) throws IOException
  {
    ByteArrayInputStream in = new ByteArrayInputStream(bytes);
    int i = new DataInputStream(in).readInt();

    return i;
  }

  public static byte[] longToBytes(long value) throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new DataOutputStream(out).writeLong(value);

    byte[] bytes = out.toByteArray();
    return bytes;
  }

  public static long bytesToLong(byte[] bytes) throws IOException
  {
    ByteArrayInputStream in = new ByteArrayInputStream(bytes);
    long l = new DataInputStream(in).readLong();

    return l;
  }

  /**
   * Formats as day.MM H:mm in the default time zone; only the month and minute are zero-padded.
   * Month field 2 is zero-based, hence the + 1. For example, 5 March 14:07 gives "5.03 14:07".
   */
  public static synchronized String formatDayMonthTime(long time)
  {
    String str1 = "";
    date.setTime(time);
    calendar.setTime(date);
    int i = calendar.get(2) + 1;
    String j = i < 10 ? "0" + i : "".concat(String.valueOf(String.valueOf(i)));
    String k = (i = calendar.get(12)) < 10 ? "0" + i : "".concat(String.valueOf(String.valueOf(i)));

    return (str1 = calendar.get(5) + "." + j + " " + calendar.get(11) + ":" + k);
  }

  public static synchronized String formatDayMonthYearTime(long time)
  {
    date.setTime(time);
    calendar.setTime(date);
    int i = calendar.get(2) + 1;
    String j = i < 10 ? "0" + i : "".concat(String.valueOf(String.valueOf(i)));
    String k = (i = calendar.get(12)) < 10 ? "0" + i : "".concat(String.valueOf(String.valueOf(i)));
    // The third and fourth digits of the year, so 2024 gives "24".
    String str2 = String.valueOf(calendar.get(1)).substring(2, 4);

    return calendar.get(5) + "." + j + "." + str2 + " " + calendar.get(11) + ":" + k;
  }

  /**
   * Gives day.MM.yy, for example "5.03.24".
   */
  public static synchronized String formatDayMonthYear(long time)
  {
    String str2 = "";
    date.setTime(time);
    calendar.setTime(date);
    int i = calendar.get(2) + 1;
    String j = i < 10 ? "0" + i : "".concat(String.valueOf(String.valueOf(i)));
    String str3 = String.valueOf(calendar.get(1)).substring(2, 4);

    return (str2 = calendar.get(5) + "." + j + "." + str3);
  }

  /**
   * Pads the month, hour and minute but not the day, for example "5.03.24 label 09:07".
   */
  public static synchronized String formatWithLabel(long time, String label)
  {
    date.setTime(time);
    calendar.setTime(date);
    String str1 = padTwo(calendar.get(2) + 1);
    String str3 = String.valueOf(calendar.get(1)).substring(2, 4);
    String str4 = padTwo(calendar.get(11));
    String str5 = padTwo(calendar.get(12));

    return calendar.get(5) + "." + str1 + "." + str3 + ' ' + label + ' ' + str4 + ':' + str5;
  }

  /**
   * Left-pads with zeros to at least two characters: 7 becomes "07", and 123 is unchanged.
   */
  private static String padTwo(int value)
  {
    StringBuffer buffer;
    (buffer = new StringBuffer()).append(value);
    while (buffer.length() < 2) {
      buffer.insert(0, '0');
    }
    return buffer.toString();
  }

  /**
   * Uses the GMT calendar and the full year, for example "5.03.2024".
   */
  public static synchronized String formatGmtDate(long time)
  {
    String str1 = "";
    date.setTime(time);
    gmtCalendar.setTime(date);
    int i = gmtCalendar.get(2) + 1;
    String j = i < 10 ? "0" + i : "".concat(String.valueOf(String.valueOf(i)));
    str1 = String.valueOf(gmtCalendar.get(1));

    return gmtCalendar.get(5) + "." + j + "." + str1;
  }

  /**
   * Gives HH:mm:ss in the default time zone, with all three fields padded.
   */
  public static synchronized String formatClock(long time)
  {
    date.setTime(time);
    calendar.setTime(date);
    int i = calendar.get(11);
    int j = calendar.get(12);
    int k = calendar.get(13);
    String m = i < 10 ? "0" + i : "".concat(String.valueOf(String.valueOf(i)));
    String n = j < 10 ? "0" + j : "".concat(String.valueOf(String.valueOf(j)));
    String i1 = k < 10 ? "0" + k : "".concat(String.valueOf(String.valueOf(k)));

    return m + ":" + n + ":" + i1;
  }

  /**
   * Truncates to whole seconds and shows hours only when nonzero, without padding. For example,
   * 3725000 ms gives "1:02:05" and 65000 gives "01:05".
   */
  public static String formatDuration(long millis)
  {
    long seconds = millis / 1000L;
    long minutes = seconds / 60L;
    int i = (int)(minutes / 60L);
    long secondPart = seconds - minutes * 60L;
    long minutePart = minutes - i * 60;
    String str1;
    if (i == 0) {
      str1 = "";
    }
    else {
      str1 = i + ":";
    }
    String str2;
    if ((str2 = minutePart + "").length() == 1) {
      str2 = "0" + str2;
    }
    String str3;
    if ((str3 = secondPart + "").length() == 1) {
      str3 = "0" + str3;
    }
    return str1 + str2 + ":" + str3;
  }

  /**
   * Gives "{1, 2, 3}", or "{}" for an empty array. A null array throws inside the try, so the
   * result is just "{".
   */
  public static String intsToString(int[] values) {
    String str1 = null;
    try {
      str1 = "{";
      for (int i = 0; i < values.length; i++) {
        if (i > 0) {
          str1 = str1 + ", ";
        }
        str1 = str1 + Integer.toString(values[i]);
      }
      str1 = str1 + "}";
    }
    catch (Exception e) {
    }
    return str1;
  }

  // Packs the GMT date as year << 16 | month (0-based) << 8 | day.
  public static synchronized int packDate(long time)
  {
    date.setTime(time);
    gmtCalendar.setTime(date);
    // Addition binds tighter than shift, so this is ((year << 8) + month) << 8, then + day. For
    // example, 5 March 2024 gives 2024·65536 + 2·256 + 5 = 132645381.
    return ((gmtCalendar.get(1) << 8) + gmtCalendar.get(2) << 8) + gmtCalendar.get(5);
  }

  // Full years elapsed since a date packed as year << 16 | month (1-based) << 8 | day.
  public static synchronized int yearsSince(int packedDate)
  {
    date.setTime(System.currentTimeMillis());
    calendar.setTime(date);
    int i = calendar.get(1);
    int j = calendar.get(2) + 1;
    int k = calendar.get(5);
    int m = packedDate >> 16;
    int n = packedDate >> 8 & 0xFF;
    int i1 = packedDate & 0xFF;
    // Subtracts a year when the current month comes before the stored month, or it is the same
    // month and the current day comes before the stored day. With a stored 2000/6/15, 2024-06-10
    // gives 23 and 2024-06-15 gives 24.
    if (j <= n) {
      if (j < n)
        return i - m - 1;
      if (k < i1)
        return i - m - 1;
    }
    return i - m;
  }

  /**
   * Starts from 0xFFFF and XORs in each byte. For each of its 8 bits it shifts right, XORing the
   * constant 40961 whenever a 1 bit falls out, and returns the low 16 bits.
   */
  public static final int crc16(byte[] data)
  {
    int i = 65535;
    for (int j = 0; j < data.length; j++) {
      i ^= data[j];
      for (int k = 0; k < 8; k++)
        if ((i & 0x1) == 1) {
          i >>>= 1;
          i ^= 40961;
        }
        else {
          i >>>= 1;
        }
    }
    return i & 0xFFFF;
  }

  /**
   * Writes the absolute value as at least three zero-padded digits into the start of the buffer,
   * lengthening it if needed. Characters beyond are kept, and a '-' goes in front for negatives.
   * For example, 7 gives "007", -42 gives "-042" and 12345 gives "12345".
   */
  public static final void appendPadded(StringBuffer buffer, long value) {
    int i = value < 0L ? 1 : 0;
    long l = Math.abs(value);
    int j = 1;
    int k = 1;
    // Counts the digits: for 12345, k passes 10, 100, 1000 and 10000, so j reaches 5.
    while (l >= (k *= 10)) {
      j++;
    }
    int m = Math.max(3, j);
    int pos = m;
    if (i != 0) pos++;
    if (buffer.length() < pos) buffer.setLength(pos);
    for (pos--; m-- > 0; pos--) {
      buffer.setCharAt(pos, (char)(48L + l % 10L));
      l /= 10L;
    }
    if (i != 0)
      buffer.setCharAt(0, i != 0 ? '-' : '+');
  }

  /**
   * Sorts in place in ascending comparator order; the order is not stable. sortPrefix sorts only
   * the first count elements.
   */
  public static void sort(Object[] items, Comparator comparator) {
    sortRange(items, 0, items.length - 1, comparator);
  }

  public static void sortPrefix(Object[] items, Comparator comparator, int count)
  {
    sortRange(items, 0, count - 1, comparator);
  }

  /**
   * Partitions around the first element, with the left != hi and right != lo checks stopping the
   * scans at the range ends. It recurses on the left part and loops on the right part.
   */
  private static void sortRange(Object[] items, int lo, int hi, Comparator comparator)
  {
    while (hi > lo) {
      int left = lo;
      int right = hi + 1;
      Object pivot = items[lo];
      while (true) {
        left++;
        if (isLess(items[left], pivot, comparator) && left != hi) {
          continue;
        }
        do {
          right--;
        } while (isLess(pivot, items[right], comparator) && right != lo);
        // Once the scans cross, right is the pivot's final slot, so it is swapped there and
        // excluded from both sides.
        if (left >= right) {
          swap(items, lo, right);
          int k = right;
          sortRange(items, lo, k - 1, comparator);
          lo = k + 1;
          break;
        }
        swap(items, left, right);
      }
    }
  }

  private static boolean isLess(Object first, Object second, Comparator comparator) {
    if (comparator.compare(first, second) < 0) {
      return true;
    }
    return false;
  }

  private static void swap(Object[] items, int first, int second) {
    Object item = items[first];
    items[first]=items[second];
    items[second]=item;
  }

  /**
   * Sorts ascending in place. The array is kept in a static field during the sort and cleared
   * afterwards, so the method is synchronized.
   */
  public static synchronized void sortInts(int[] values)
  {
    if ((values == null) || (values.length == 0)) return;
    sortKeys = values;
    descending = true;
    sortIntRange(0, values.length - 1);
    sortKeys = null;
  }

  private static int compareKey(int first, int second)
  {
    // sortInts sets descending, so this gives first - second. compareKey(i, j) <= 0 therefore
    // means i <= j; it compares positions, not values.
    return descending ? first - second : second - first;
  }

  private static void sortIntRange(int lo, int hi)
  {
    while (true)
    {
      int i = lo;
      int j = hi;
      // The pivot is the middle element's value; writing (hi - lo) / 2 avoids overflowing lo + hi.
      int k = sortKeys[(lo + (hi - lo) / 2)];
      while (compareKey(i, j) <= 0) {
        while (sortKeys[i] < k) {
          i++;
        }
        while (sortKeys[j] > k) {
          j--;
        }
        if (compareKey(i, j) <= 0) {
          int m = sortKeys[i];
          sortKeys[i]=sortKeys[j];
          sortKeys[j]=m;
          i++; j--;
        }
      }

      // Recurses on the left part and loops on the right part instead of recursing twice.
      if (lo < j) sortIntRange(lo, j);
      if (i >= hi) break;
      lo = i;
    }
  }
}
