/*
 * Constructors accept a byte id and do nothing with it. The no-argument form passes 0.
 */
package unnamed;

public final class Placeholder {
    public Placeholder(byte stateId) {
    }

    Placeholder() {
        this((byte)0);
    }
}
