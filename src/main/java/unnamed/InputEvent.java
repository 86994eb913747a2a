/*
 * Base event holding a type code and a timestamp; the constants name the pointer event types.
 */
package unnamed;

public class InputEvent {

    public static final int PRESSED = 3;
    public static final int RELEASED = 4;
    public static final int BREAK = 5;
    public static final int MOVE = 6;
    int type;
    long timestamp;
}
