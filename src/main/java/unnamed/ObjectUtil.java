/*
 * Scans markup-like text with a cursor and also offers static string helpers. The cursor is pos
 * plus atMark: after skipTo finds a character, pos rests on it with atMark set, and the next read
 * begins one past it, so that character is consumed by the following step rather than by skipTo.
 * nextChar, matchChar, matchWord and findAttr all start from that point and clear atMark when they
 * move the cursor. The static helpers cover null-tolerant comparison, truncation, splitting on
 * spaces, line wrapping by character count and by pixel width, XML entity decoding and URL
 * encoding.
 */
package unnamed;

public final class ObjectUtil {
    private final String text;
    /**
     * Cursor index into text; while atMark is set it points at the character skipTo found, which
     * the next read steps over.
     */
    private int pos;
    private boolean atMark;

    public ObjectUtil(String text) {
        this.text = text;
    }

    public final String getString() {
        return text;
    }

    public final int position() {
        return pos;
    }

    /**
     * Start of the next read: one past a found mark, otherwise pos itself.
     */
    private int start() {
        return atMark ? pos + 1 : pos;
    }

    /**
     * Every char at or below the space, control characters included, counts as whitespace.
     */
    private int skipSpaces(int i) {
        while (i < text.length() && text.charAt(i) <= ' ') {
            i++;
        }
        return i;
    }

    public final boolean hasMore() {
        return start() < text.length();
    }

    /**
     * Returns the char at the read start and advances past it; at the end it returns 0 and leaves
     * pos at the text length.
     */
    public final char nextChar() {
        int i = start();
        atMark = false;
        if (i >= text.length()) {
            pos = text.length();
            return 0;
        }
        pos = i + 1;
        return text.charAt(i);
    }

    /**
     * On a miss the cursor jumps to the end, so hasMore becomes false.
     */
    public final boolean skipTo(char c) {
        int i = text.indexOf(c, start());
        if (i < 0) {
            pos = text.length();
            atMark = false;
            return false;
        }
        pos = i;
        atMark = true;
        return true;
    }

    /**
     * Whitespace before c is skipped only when c matches; on a mismatch the cursor stays where it
     * was.
     */
    public final boolean matchChar(char c) {
        int i = skipSpaces(start());
        if (i < text.length() && text.charAt(i) == c) {
            pos = i + 1;
            atMark = false;
            return true;
        }
        return false;
    }

    /**
     * Case-insensitive and with a word boundary, but without skipping spaces: at "bold>" the word
     * "bold" matches because '>' is not a word char, while at "bolder" it fails on the following
     * 'e'.
     */
    public final boolean matchWord(String word) {
        int i = start();
        int end = i + word.length();
        if (!text.regionMatches(true, i, word, 0, word.length())
                || (end < text.length() && isWordChar(text.charAt(end)))) {
            return false;
        }
        pos = end;
        atMark = false;
        return true;
    }

    /**
     * Digits, cased letters, hyphen and underscore continue a word.
     */
    private static boolean isWordChar(char c) {
        return Character.isDigit(c) || Character.isLowerCase(c) || Character.isUpperCase(c) || c == '-' || c == '_';
    }

    private static boolean isOneOf(char c, char[] chars) {
        for (int k = 0; k < chars.length; k++) {
            if (chars[k] == c) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks attribute names from the read start until '>', '/' or the text end; a name ends at
     * whitespace, '>', '/' or a separator, and only a case-insensitive match of the whole name
     * succeeds, leaving the cursor just after it. Values of other attributes are skipped, quoted
     * ones up to the matching quote and bare ones up to whitespace or '>'. Example with separator
     * '=': in `href = "a b" title=x>`, findAttr("title") skips href and its quoted value and stops
     * on the '=' after title.
     */
    public final boolean findAttr(String name, char[] separators) {
        int i = start();
        int n = text.length();
        while (true) {
            i = skipSpaces(i);
            if (i >= n || text.charAt(i) == '>' || text.charAt(i) == '/') {
                return false;
            }
            int nameStart = i;
            while (i < n && text.charAt(i) > ' ' && text.charAt(i) != '>' && text.charAt(i) != '/'
                    && !isOneOf(text.charAt(i), separators)) {
                i++;
            }
            if (i - nameStart == name.length() && text.regionMatches(true, nameStart, name, 0, name.length())) {
                pos = i;
                atMark = false;
                return true;
            }
            i = skipSpaces(i);
            if (i < n && isOneOf(text.charAt(i), separators)) {
                i = skipSpaces(i + 1);
                if (i < n && (text.charAt(i) == '"' || text.charAt(i) == '\'')) {
                    // An unclosed quote consumes the rest of the text, so the next pass returns
                    // false.
                    int close = text.indexOf(text.charAt(i), i + 1);
                    i = close < 0 ? n : close + 1;
                } else {
                    while (i < n && text.charAt(i) > ' ' && text.charAt(i) != '>') {
                        i++;
                    }
                }
            }
        }
    }

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean startsWithIgnoreCase(String s, String prefix) {
        // A null s gives false, and a prefix longer than s never matches.
        return s != null && s.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    /**
     * With maxLength above 3 the cut includes "...": truncate("abcdefgh", 6) gives "abc..."; with
     * 3 or less the text is cut without dots.
     */
    public static String truncate(String s, int maxLength) {
        if (s == null || s.length() <= maxLength) {
            return s;
        }
        return maxLength > 3 ? s.substring(0, maxLength - 3) + "..." : s.substring(0, maxLength);
    }

    public static String stringOf(Object o) {
        return o == null ? "" : o.toString();
    }

    /**
     * Splits on the space char only, so tabs stay inside parts: "  a  b " gives {"a", "b"}, and
     * null gives an empty array.
     */
    public static String[] split(String s) {
        ObjectList parts = new ObjectList();
        if (s != null) {
            int i = 0;
            int n = s.length();
            while (i < n) {
                while (i < n && s.charAt(i) == ' ') {
                    i++;
                }
                int start = i;
                while (i < n && s.charAt(i) != ' ') {
                    i++;
                }
                if (i > start) {
                    parts.addElement(s.substring(start, i));
                }
            }
        }
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * Inserts '\n' so that no line exceeds maxChars characters; existing newlines reset the count,
     * and a maxChars of 0 or less returns s unchanged. With maxChars 5, "ab cd efg" becomes "ab
     * cd\nefg".
     */
    public static String wrap(String s, int maxChars) {
        if (maxChars <= 0) {
            return s;
        }
        StringBuffer sb = new StringBuffer();
        int lineLength = 0;
        int i = 0;
        int n = s.length();
        while (i < n) {
            char c = s.charAt(i);
            if (c == '\n') {
                sb.append(c);
                lineLength = 0;
                i++;
                continue;
            }
            int end = i;
            while (end < n && s.charAt(end) != ' ' && s.charAt(end) != '\n') {
                end++;
            }
            // A space is kept only when the line already has text and room left, which collapses
            // runs of spaces and drops leading ones.
            if (end == i) {
                if (lineLength > 0 && lineLength < maxChars) {
                    sb.append(' ');
                    lineLength++;
                }
                i++;
                continue;
            }
            int len = end - i;
            if (lineLength > 0 && lineLength + len > maxChars) {
                // The space before the break is removed so that the broken line does not end in a
                // space.
                if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ' ') {
                    sb.setLength(sb.length() - 1);
                }
                sb.append('\n');
                lineLength = 0;
            }
            // A word longer than maxChars is chopped into maxChars-sized pieces, and the remainder
            // continues on the current line.
            while (len > maxChars) {
                sb.append(s.substring(i, i + maxChars)).append('\n');
                i += maxChars;
                len -= maxChars;
            }
            sb.append(s.substring(i, end));
            lineLength += len;
            i = end;
        }
        return sb.toString();
    }

    /**
     * Splits s into TextLine offset and length ranges that fit width pixels in the given font.
     * Each '\n' starts a paragraph, a line breaks at the last space that still fits, and spaces
     * after a break are skipped. Monospaced with room for 4 chars, "ab cd" gives (0,2) and (3,2).
     * An empty string yields one empty line, as does the end of a string ending in '\n'.
     */
    public static ObjectList wrapText(String s, GameFont font, int width) {
        ObjectList lines = new ObjectList();
        int n = s.length();
        int lineStart = 0;
        while (lineStart <= n) {
            int lineEnd = s.indexOf('\n', lineStart);
            if (lineEnd < 0) {
                lineEnd = n;
            }
            int start = lineStart;
            while (true) {
                int end = start;
                int lastBreak = -1;
                while (end < lineEnd && font.getSubstringWidth(s, start, end + 1 - start) <= width) {
                    if (s.charAt(end) == ' ') {
                        lastBreak = end;
                    }
                    end++;
                }
                if (end >= lineEnd) {
                    lines.addElement(new TextLine(start, lineEnd - start));
                    break;
                }
                if (lastBreak > start) {
                    end = lastBreak;
                } else if (end == start) {
                    // A first glyph wider than width still gets a line of its own, so the loop
                    // always advances.
                    end = start + 1;
                }
                lines.addElement(new TextLine(start, end - start));
                start = end;
                while (start < lineEnd && s.charAt(start) == ' ') {
                    start++;
                }
                if (start >= lineEnd) {
                    break;
                }
            }
            if (lineEnd >= n) {
                break;
            }
            lineStart = lineEnd + 1;
        }
        return lines;
    }

    /**
     * Replaces the five named XML entities and numeric references such as &#65; or &#x41; with
     * their characters, while an unknown name or an unparsable number leaves the text literal: "a
     * &amp; b &foo;" becomes "a & b &foo;". A string without '&' is returned unchanged.
     */
    public static String unescapeXml(String s) {
        if (s == null || s.indexOf('&') < 0) {
            return s;
        }
        StringBuffer sb = new StringBuffer();
        int n = s.length();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int semi;
            if (c == '&' && (semi = s.indexOf(';', i)) > i) {
                String entity = s.substring(i + 1, semi);
                char r = 0;
                if (entity.equals("amp")) {
                    r = '&';
                } else if (entity.equals("lt")) {
                    r = '<';
                } else if (entity.equals("gt")) {
                    r = '>';
                } else if (entity.equals("quot")) {
                    r = '"';
                } else if (entity.equals("apos")) {
                    r = '\'';
                } else if (entity.length() > 1 && entity.charAt(0) == '#') {
                    try {
                        // The parsed number is cast to char and keeps its low 16 bits; an empty or
                        // malformed number throws NumberFormatException, which is caught so the
                        // entity stays literal.
                        r = (char) (entity.charAt(1) == 'x' || entity.charAt(1) == 'X'
                                ? Integer.parseInt(entity.substring(2), 16)
                                : Integer.parseInt(entity.substring(1)));
                    } catch (NumberFormatException e) {
                        r = 0;
                    }
                }
                if (r != 0) {
                    sb.append(r);
                    i = semi;
                    continue;
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * Encodes the UTF-8 bytes in form style: ASCII letters, digits and - _ . * pass through, a
     * space becomes '+', and every other byte becomes %XX in upper-case hex, so "a b/é" gives
     * "a+b%2F%C3%A9". Null gives an empty string.
     */
    public static String urlEncode(String s) {
        if (s == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        byte[] bytes;
        try {
            bytes = s.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            bytes = s.getBytes();
        }
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                    || b == '-' || b == '_' || b == '.' || b == '*') {
                sb.append((char) b);
            } else if (b == ' ') {
                sb.append('+');
            } else {
                // b >> 4 and b & 15 are the high and low nibbles of the unsigned byte, and each
                // indexes the hex digit string.
                sb.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
            }
        }
        return sb.toString();
    }
}
