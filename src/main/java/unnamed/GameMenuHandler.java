/*
 * Builds the current table's in-game menu sections and handles what is chosen from them. Section 1
 * offers capitulation, section 2 an auto-moves checkbox, and other sections defer to the base
 * handler. Choosing capitulation opens a yes/no confirmation dialog on the game view, while
 * choosing the checkbox toggles both its own mark and the game's auto-move flag.
 */
package unnamed;

import java.util.Vector;

public final class GameMenuHandler extends TableMenuHandler {
    private MidletGameLogic game;
    private CheckBox autoMovesLabel;

    protected GameMenuHandler() {
    }

    @Override
    public final Vector buildMenu(int i, Object menuItems) {
        Vector items = new Vector();
        GameFont font = GameFont.getPlainFont();
        // The table is read again on every build and kept for onMenuSelect, so a selection acts on
        // the table seen by the last build.
        this.game = (MidletGameLogic) TableManager.getCurrentTable();
        ActionItem actionItem;

        switch (i) {
            case 1:
                if (this.game.isGameRunning() && this.game.isSeated() && this.game.isCapitulationAllowed()) {
                    actionItem = new ActionItem("_capitulate", font, (byte) 0);
                    items.addElement(actionItem);
                }
                break;
            case 2:
                if (this.game.autoMoveSetting != -1) {
                    this.autoMovesLabel = new CheckBox("");
                    this.autoMovesLabel.setChecked(this.game.autoMoves);
                    this.autoMovesLabel.setAlign(2);
                    ActionItem checkItem = new ActionItem(this.autoMovesLabel, "_automoves", font);
                    // Keeping the menu open lets the checkbox visibly flip when it is chosen.
                    checkItem.closeOnSelect = false;
                    items.addElement(checkItem);
                }
                break;
            case 0:
                // Section 0 stays empty for cash games; for other games it falls through to the
                // base menu.
                if (this.game.isCashGame()) break;
            default:
                items = super.buildMenu(i, menuItems);
                break;
        }

        return items;
    }

    @Override
    public final void onMenuSelect(ActionItem actionItem, Object params) {
        String itemName = actionItem.name;
        if (itemName.equals("_capitulate")) {
            ((BidGameCanvas) this.game.view).showDialog("_capitulate",
                    "_capitulateconf",
                    new String[] { "_yes", "_no" },
                    new int[] { 2100, 2400 },
                    2100, 2400,
                    GameWindow.getPanelHeight() / 2);
        } else if (itemName.equals("_automoves")) {
            this.autoMovesLabel.setChecked(!this.autoMovesLabel.isChecked());
            this.game.setAutoMoves(!this.game.autoMoves);
        } else {
            super.onMenuSelect(actionItem, params);
        }
    }
}
