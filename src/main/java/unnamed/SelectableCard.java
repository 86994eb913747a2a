package unnamed;

public final class SelectableCard {
    Card card;
    boolean enabled;
    boolean selected;
    boolean dimmed;

    public SelectableCard(Card card_, boolean enabled, boolean dimmed) {
        card = card_;
        this.enabled = enabled;
        this.dimmed = dimmed;
    }
}
