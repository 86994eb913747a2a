/*
 * Pointer event with raw coordinates, deltas, and coordinates translated into a child's space. The
 * static last, anchor and base points are shared by every instance.
 */
package unnamed;

public class MouseAction extends InputEvent {

    public int x, y;

    public int dx, dy;
    public int translatedX, translatedY;

    public static int lastX, lastY;
    static int anchorX, anchorY;
    static int baseX, baseY;

    /**
     * Subtracts a child's origin, so repeated calls while descending accumulate offsets.
     */
    public final void translate(int x0, int y0) {
        translatedX -= x0;
        translatedY -= y0;
    }

    /**
     * Example: x=50 and baseX=0, after translate(20,0) translatedX=30, so the result is 30-50=-20.
     */
    public final int translatedXOffset() {
        return translatedX - (x - baseX);
    }

    public final int translatedYOffset() {
        return translatedY - (y - baseY);
    }

    /**
     * Resets the translated coordinates to the raw ones, which discards earlier translations.
     */
    public final void set(int tx, int ty, int dx, int dy, int type, long nowTime) {
        translatedX = tx;
        x = tx;
        translatedY = ty;
        y = ty;
        this.dx = dx;
        this.dy = dy;
        this.type = type;
        this.timestamp = nowTime;
    }

    public String toString() {
        return new StringBuffer().
                append("MouseAction (").
                append(type == PRESSED ? "PRESSED" : type == RELEASED ? "RELEASED" : type == MOVE ? "MOVE" : type == BREAK ? "BREAK" : null).
                append(") {x=").append(x).
                append(", y=").append(y).
                append(", dx=").append(dx).
                append(", dy=").append(dy).
                append(", translatedX=").append(translatedX).
                append(", translatedY=").append(translatedY).
                append(", timestamp=").append(timestamp).
                append("}").toString();
    }

    /**
     * MOVE records the end point x+dx, y+dy; BREAK leaves the shared points unchanged; any other
     * type records x, y.
     */
    public final void updateAnchor() {
        if (type == MOVE) {
            lastX = x + dx;
            lastY = y + dy;
            anchorX = lastX;
            anchorY = lastY;
        } else if (type != BREAK) {
            anchorX = lastX = x;
            anchorY = lastY = y;
        }
    }

    public final void updateAnchorOnDrag() {
        if (type != BREAK) {
            anchorX = x;
            anchorY = y;
        }
    }
}
