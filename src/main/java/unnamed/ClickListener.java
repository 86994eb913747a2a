/*
 * Single no-argument onClick callback for implementers to supply.
 */
package unnamed;

public interface ClickListener {
    void onClick();
}
