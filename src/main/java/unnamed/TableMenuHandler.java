/*
 * Supplies and handles the in-game table menu. buildMenu creates the action items for a numbered
 * mode, and onMenuSelect reacts to the selected item's name. Both read the current table from
 * TableManager. The sit-out checkbox is created by buildMenu in mode 2 and later flipped by
 * onMenuSelect, so that item must be built before it is selected. Selections either open windows
 * through WindowManager or send table requests through GameServiceManager.
 */
package unnamed;

import java.util.Vector;

public class TableMenuHandler extends ActionListScreen implements MenuModel {
    /**
     * Created only by buildMenu mode 2; the _sitout branch flips it along with the seat's
     * highlighted flag.
     */
    private CheckBox sitOutBox;

    /**
     * Passes this object as the menu model for the base screen's item list.
     */
    public TableMenuHandler() {
        super.buildItems(getId(), this);
    }

    /**
     * Dispatches on the selected item's name; names not listed here do nothing.
     */
    public void onMenuSelect(ActionItem item, Object data) {
        String command = item.name;
        if (command.equals("_sendmsg")) {
            Table table = TableManager.getCurrentTable();
            // Messages can be sent only at tournament tables; elsewhere an info message is shown
            // for 2000 ms and no window opens.
            if (!table.isTournament()) {
                table.view.showMessage("_info", "_sendingerr", -1, 2000);
                return;
            }
            WindowManager.openWindow(220);
            WindowManager.showWindowById(220, true, 16, false);
            return;
        } else if (command.equals("_plrsingame")) {
            // Both player-list actions go ahead only when the user properties check passes.
            if (UserProperties.checkReady()) {
                PlayerListForm listform = PlayerListForm.create(TableManager.getCurrentTable());
                WindowManager.registerWindow(listform, null);
                WindowManager.showWindow(listform, true, 16, false);
                listform.controller.menu.load();
            }
        } else if (command.equals("_invtplrs")) {
            if (UserProperties.checkReady()) {
                // The three invite tabs are built, registered and shown while holding the frame
                // manager lock.
                synchronized (FrameManager.getLock()) {
                    LobbyScreen online = new LobbyScreen();
                    online.name = "_allonlineplayers";
                    online.itemListener = PlayerListScreen2.sorter;
                    online.initSearch();
                    online.enableHighlight();

                    DataListScreen friends = new PlayerListScreen();
                    friends.name = "_friends";
                    friends.itemListener = PlayerListScreen.PLAYER_RECORD_COMPARATOR;
                    friends.initSearch();

                    DataListScreen players = new FindUserScreen();
                    players.name = "_manualinvitecaption";
                    players.itemListener = MatchHistoryScreen.sorter;

                    // The tabs run in this order: friends, all online players, then manual invite.
                    PlayerListForm list = new PlayerListForm(new DataListScreen[]{friends, online, players}, "_plrsinthegame");
                    list.controller.extraItem = "_invite";
                    list.backEnabled = false;
                    WindowManager.registerWindow(list, new GameParamReader(list));
                    WindowManager.showWindow(list, true, 16, true);
                }
            }
            return;
        } else if (command.equals("_invtteamplrs")) { //invite team
            // Sends a team invite naming the first cell whose sequence differs from our place
            // number, then returns; if there are no cells or no such cell, an empty name is sent.
            Table currTable = TableManager.getCurrentTable();
            Section[] places = currTable.tableInfo.cells;
            if (places != null) {
                Table table = TableManager.getCurrentTable();
                for (int i = 0; i < places.length; i++) {
                    if (places[i].sequence.intValue() != table.myPlaceNumber) {
                        command = places[i].meta.name;
                        GameServiceManager.sendOp39(command, currTable.tableInfo.recordId);
                        return;
                    }
                }
            }
            GameServiceManager.sendOp39("", currTable.tableInfo.recordId);

        } else if (command.equals("_sitout")) {
            Table table = TableManager.getCurrentTable();
            if (table == null) {
                return;
            }
            SpectatorSeat place = table.getPlaceByNumber(table.myPlaceNumber);
            if (place != null) {
                // The seat's highlighted flag serves as the sit-out state. The checkbox is toggled
                // with it, and the new value goes to the server with the seat's place.
                place.highlighted = !place.highlighted;
                sitOutBox.setChecked(!sitOutBox.isChecked());
                GameServiceManager.sendOp49(table.tableInfo.recordId,
                        new Integer(place.place), new Boolean(place.highlighted));
                // When the seat is selected and sit-out has just been turned off, the table view's
                // buttons are cleared.
                if (place.selected && !place.highlighted) {
                    table.view.clearButtons();
                }
            }
            return;
        } else if (command.equals("_addjmbuyin")) {
            Table table = TableManager.getCurrentTable();
            if (table != null) {
                table.getPlaceByNumber(table.myPlaceNumber);
                table.requestBuyIn();
            }
            return;
        } else if (command.equals("_gameprops")) {
            WindowManager.showWindow(WindowManager.openWindow(800),
                    false, 16, true);

        }
    }

    /**
     * Finds the seat of the first cell whose sequence is not our place number, or returns null;
     * for example, sequences 1 and 2 with our place 1 give the seat numbered 2.
     */
    private static SpectatorSeat findOtherPlayer(Table table) {
        Section[] places = table.tableInfo.cells;
        if (places == null) {
            return null;
        }
        for (int i = 0; i < places.length; i++) {
            if (places[i].sequence.intValue() != table.myPlaceNumber) {
                return table.getPlaceByNumber(places[i].sequence.intValue());
            }
        }
        return null;
    }

    /**
     * Builds the items for modes 0 to 3; any other mode returns an empty list.
     */
    public Vector buildMenu(int mode, Object data) {
        Vector items = new Vector();

        final GameFont itemFont = GameFont.getPlainFont();
        Table table = TableManager.getCurrentTable();
        
        switch (mode) {
            case 0:
                ActionItem invPlayers = new ActionItem("_invtplrs", itemFont, (byte) 0);
                items.addElement(invPlayers);

                // At command-type tables the team-invite item is added unless the other seat has
                // slot 1; it is also added when no other seat is found.
                if (GameParamReader.isCommandType(table.tableInfo.detail)) {
                    SpectatorSeat other = findOtherPlayer(table);
                    if (other == null || other.slot != 1) {
                        items.addElement(new ActionItem("_invtteamplrs", itemFont, (byte) 0));
                    }
                }

                ActionItem playersInTheGame = new ActionItem("_plrsingame", itemFont, (byte) 0);
                items.addElement(playersInTheGame);
                break;
            case 1:
                // The draw-offer and capitulation items appear only at a tournament table with a
                // running game.
                if (table != null && table.isTournament() && table.isGameRunning()) {
                    ActionItem jambuyin = new ActionItem("_offerdrawn", itemFont, (byte) 0);
                    items.addElement(jambuyin);
                    ActionItem capit = new ActionItem("_capitulate", itemFont, (byte) 0);
                    items.addElement(capit);
                }
                break;
            case 2:
                if (table != null && table.isTournament()) {
                    SpectatorSeat place = table.getPlaceByNumber(table.myPlaceNumber);
                    if (place != null) {
                        // Each build of this mode makes a new checkbox, started from the seat's
                        // current highlighted flag.
                        sitOutBox = new CheckBox("");
                        sitOutBox.setAlign(6);
                        sitOutBox.setChecked(place.highlighted);
                        ActionItem action = new ActionItem(sitOutBox, "_sitout", itemFont);
                        // The menu stays open after this item is selected, so sit-out can be
                        // toggled several times.
                        action.closeOnSelect = false;
                        items.addElement(action);
                    }
                }
                break;
            case 3:
                final ActionItem gameplace = new ActionItem("_gameprops", itemFont);
                items.addElement(gameplace);
                break;
        }
        return items;
    }

    /**
     * Style 4 is returned whatever the mode.
     */
    public final int getMenuStyle() {
        return 4;
    }
}
