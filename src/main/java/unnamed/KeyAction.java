/*
 * Key event with a key code; its text form maps types 0, 1 and 2 to Pressed, Released and
 * Repeated.
 */
package unnamed;

public class KeyAction extends InputEvent {

    int keyCode;

    public String toString() {
        String _type = new String[]{"Pressed", "Released", "Repeated"}[type];
        return new StringBuffer().
                append("KeyAction(").append(keyCode).
                append(", ").append(_type).append(")").toString();
    }
}
