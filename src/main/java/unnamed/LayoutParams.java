/*
 * Width and height request for a widget, either a pixel size or one of two negative markers,
 * WRAP_CONTENT (-2) or FILL_PARENT (-1).
 */
package unnamed;

public class LayoutParams {

    public static final int WRAP_CONTENT = -2;
    public static final int FILL_PARENT = -1;

    public int width = WRAP_CONTENT;

    public int height = WRAP_CONTENT;

    public LayoutParams(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Markers print as words, other sizes as numbers, e.g. -1 gives "fill-parent" and 40 gives
     * "40".
     */
    private static String sizeToString(int size) {
        if (size == WRAP_CONTENT) return "wrap-content";
        if (size == FILL_PARENT) return "fill-parent";
        return String.valueOf(size);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("width=");
        sb.append(sizeToString(width));
        sb.append(" height=");
        sb.append(sizeToString(height));
        return sb.toString();
    }

}
