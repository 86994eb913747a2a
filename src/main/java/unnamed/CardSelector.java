/*
 * Wraps the player's hand in SelectableCard entries so the player can move focus over the playable
 * cards, select up to two of them, or take the focused one out as pending. init must run first,
 * since it builds cards and resets focus and selection state that the other methods use. showHint
 * is called from init and toggleSelection, and shows a hint only when the owner has hints on and
 * the table state is 7.
 */
package unnamed;

import java.util.Vector;

public final class CardSelector {
    private MidletGameLogic owner;

    public Vector cards;
    SelectableCard pending;
    Vector playableCards;
    int firstSelected;
    int secondSelected;
    int focusIndex;
    private int selectedCount;

    public CardSelector(MidletGameLogic owner) {
        this.owner = owner;
    }

    /**
     * Returns false and changes nothing once two cards are selected, so a selection can only be
     * undone while one card is selected.
     */
    public final boolean toggleSelection() {
        if (selectedCount >= 2) {
            return false;
        }
        SelectableCard card = (SelectableCard) cards.elementAt(focusIndex);
        if (card.selected) {
            card.selected = false;
            if (selectedCount == 1) {
                firstSelected = -1;
            }
            selectedCount--;
        } else {
            card.selected = true;
            selectedCount++;
            if (selectedCount == 1) {
                firstSelected = focusIndex;
            } else {
                secondSelected = focusIndex;
            }
        }
        // For example, selecting a second card raises selectedCount to 2, takes focus off that
        // card and returns false without a hint.
        if (selectedCount >= 2) {
            card.focused = false;
            return false;
        }
        showHint();
        return true;
    }

    private void showHint() {
        if (!owner.showHints) {
            return;
        }
        // The hint depends on whether there are two seats and whether anything is selected yet.
        if (owner.tableState.getState() == 7) {
            if (owner.tableState.seatCount == 2) {
                if (selectedCount <= 0) {
                    owner.view.setChatText(Localizer.translateHint("_hintexchopp"));
                } else {
                    owner.view.setChatText(Localizer.translateHint("_hintexchtalon"));
                }
            } else {
                if (selectedCount <= 0) {
                    owner.view.setChatText(Localizer.translateHint("_hintexchleft"));
                } else {
                    owner.view.setChatText(Localizer.translateHint("_hintexchright"));
                }
            }
        }
    }

    /**
     * Disabled cards are ignored. Otherwise focus moves, and the previous card is unfocused first
     * when one is focused.
     */
    public final void selectIndex(int index) {
        SelectableCard card = (SelectableCard) cards.elementAt(index);
        if (!card.enabled) {
            return;
        }
        if (focusIndex != -1) {
            ((SelectableCard) cards.elementAt(focusIndex)).focused = false;
        }
        focusIndex = index;
        card.focused = true;
    }

    /**
     * Requires a valid focusIndex, which is left unchanged after the removal.
     */
    public final void takeCurrent() {
        pending = (SelectableCard) cards.elementAt(focusIndex);
        cards.removeElementAt(focusIndex);
    }

    /**
     * Focus goes to the first playable card, or stays -1 if the hand has none.
     */
    public final void init(Vector playable) {
        playableCards = playable;
        focusIndex = -1;
        firstSelected = -1;
        secondSelected = -1;
        selectedCount = 0;
        cards = new Vector();
        Vector playerCards = owner.myPlayer.getHand();
        for (int i = 0; i < playerCards.size(); i++) {
            Card card = (Card) playerCards.elementAt(i);
            // Enablement uses indexOf, so a card is enabled when it equals an element of the
            // playable vector.
            boolean enabled = playableCards.indexOf(card) != -1;
            boolean focused = false;
            if (enabled && focusIndex == -1) {
                focusIndex = i;
                focused = true;
            }
            SelectableCard selectableCard = new SelectableCard(card, enabled, focused);
            cards.addElement(selectableCard);
        }
        showHint();
    }
}
