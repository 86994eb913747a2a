/*
 * Receives each input character, with a flag saying whether it is committed.
 */
package unnamed;

public interface KeypadListener {
    void onCharInput(int ch, boolean committed);
}
