/*
 * Static helpers for formatting durations, capping timeouts, making five-character random strings,
 * filling localized text placeholders, taking integer square roots and comparing dotted version
 * strings. The static initializer sets up the shared random generator and the 72-character table
 * that randomString reads. compareVersions relies on versionPart to pull each numeric field out of
 * a dotted string.
 */
package unnamed;

public final class AppUtils {
    private static final java.util.Random random;
    private static char[] digits;

    public static int halfDifference(int a, int b) {
        // Halves the absolute difference with a right shift, which rounds down: (3, 10) gives 7 >>
        // 1 = 3.
        return Math.abs(a - b) >> 1;
    }

    // Formats milliseconds as e.g. "1h5m30s", leaving out zero parts.
    public static String formatDuration(long ms) {
        // Worked example: 3930500 ms gives 3930 s, then 65 min, then 1 h. Subtracting the whole
        // minutes and hours leaves 30 s and 5 min, so the result is "1h5m30s". Leftover
        // milliseconds are dropped, and anything under one second gives an empty string.
        long totalSeconds = ms / 1000L;
        long minutes = totalSeconds / 60L;
        int hours = (int) (minutes / 60L);
        totalSeconds -= minutes * 60L;
        minutes -= hours * 60;
        String hText = hours == 0 ? "" : hours + "h";
        String mText = minutes == 0L ? "" : minutes + "m";
        String sText = totalSeconds == 0L ? "" : totalSeconds + "s";
        return hText + mText + sText;
    }

    public static long clampTimeout(long t) {
        // Only values above 300000 are capped. Smaller values, including negative ones, come back
        // unchanged.
        if (t > 300000L) {
            return 300000L;
        }
        return t;
    }

    public static String randomString() {
        char[] buf;
        (buf = new char["".length() + 5])["".length()] = digits[random.nextInt(72 - 1)];
        buf[1] = digits[random.nextInt(72 - 1)];
        buf[2] = digits[random.nextInt(72 - 1)];
        buf[3] = digits[random.nextInt(72 - 1)];
        buf[4] = digits[random.nextInt(72 - 1)];
        return new String(buf);
    }

    public static String fillPlaceholders(String key, String[] args) {
        StringBuffer sb = new StringBuffer();
        // The localized text for key is the starting buffer. For each argument i, only the first
        // "%i+1%" token is removed, and the argument goes in its place unless it is null. Example:
        // "%1% of %2%" with {"a", null} gives "a of ". Tokens without a matching argument are left
        // as they are.
        sb.append(Localizer.translate(key));
        int i = 0;
        while (i < args.length) {
            String token = new StringBuffer().append("%").append(i + 1).append("%").toString();
            int ix = sb.toString().indexOf(token);
            if (ix != -1) {
                sb.delete(ix, ix + token.length());
                if (args[i] != null) {
                    sb.insert(ix, args[i]);
                }
            }
            i++;
        }
        return sb.toString();
    }

    // Integer square root by Newton's iteration.
    public static int integerSqrt(int n) {
        if (n < 0) {
            throw new NumberFormatException();
        }
        // Newton's step y = (y + n / y) / 2 is repeated while it keeps falling, and the last value
        // before it stops falling is the floor of the root. For n = 10: 10 -> 5 -> 3 -> 3, so the
        // result is 3. Zero skips the loop and returns 0.
        int x = n;
        if (n != 0) {
            int y = n;
            do {
                x = y;
                y = (y + (n / x)) / 2;
            } while (x > y);
        }
        return x;
    }

    private static int versionPart(int index, String s) {
        // The first loop skips past `index` dots. The field then runs up to the next dot or the
        // end of the string. A field that is missing or not numeric parses to 0: "2.10.x" gives 10
        // for index 1 and 0 for index 2.
        int pos = 0;
        int i = 0;
        while (i < index) {
            while (pos < s.length()) {
                if (s.charAt(pos) == '.') {
                    pos++;
                    break;
                }
                pos++;
            }
            i++;
        }
        int start = pos;
        while (pos < s.length() && s.charAt(pos) != '.') {
            pos++;
        }
        int result = 0;
        try {
            result = Integer.parseInt(s.substring(start, pos));
        } catch (NumberFormatException numberFormatException) {
        }
        return result;
    }

    // Returns 1 if b is a newer version than a, -1 if older, 0 if equal.
    public static int compareVersions(String a, String b) {
        // The first nonzero field difference decides the result, from major to minor. A missing
        // field counts as 0, so "1.2" and "1.2.0" compare equal.
        int[] diffs = new int[3];
        diffs[0] = versionPart(0, b) - versionPart(0, a);
        diffs[1] = versionPart(1, b) - versionPart(1, a);
        diffs[2] = versionPart(2, b) - versionPart(2, a);
        int i = 0;
        while (i < diffs.length) {
            if (diffs[i] < 0) {
                return -1;
            }
            if (diffs[i] > 0) {
                return 1;
            }
            i++;
        }
        return 0;
    }

    static {
        random = new java.util.Random();
        char[] chars = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
        digits = chars;
    }
}
