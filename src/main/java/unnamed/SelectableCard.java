/*
 * Card wrapper holding its enabled, selected and focused flags, all changed directly by
 * CardSelector.
 */
package unnamed;

public final class SelectableCard {
    Card card;
    boolean enabled;
    boolean selected;
    boolean focused;

    public SelectableCard(Card card_, boolean enabled, boolean focused) {
        card = card_;
        this.enabled = enabled;
        this.focused = focused;
    }
}
