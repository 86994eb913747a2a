/*
 * Shows the players of one Table split into seated players and spectators, and offers a kick
 * action to the table's owner. load registers the screen in the table's listeners. It then asks
 * the game service for the player list, or uses the table's cached playerList if one exists.
 * updatePlayerList refills the rows from the inherited populate logic and rebuilds the grouped
 * layout directly. A player counts as seated when a seat in owner.places has that name and a
 * child. unload removes the screen from the listener vector again.
 */
package unnamed;

import java.util.Vector;

public final class PlayerActionsScreen extends PlayerListScreen2 implements PlayerListListener {

    /**
     * Table whose tableInfo, places, playerList and listeners this screen reads and updates.
     */
    private Table owner;

    public PlayerActionsScreen(Table owner) {
        this.owner = owner;
    }

    public final void fillActions(Vector actions, String nick) {
        new StringBuffer().append("getActionsList() selectedItemName=").append(nick).toString();
        // An empty nick gets no actions.
        if (nick.length() > 0) {
            boolean isSelf = nick.equals(UserProperties.getNick());
            // Only the table owner may kick, and not themselves
            if (owner != null && owner.tableInfo.subtitle.equals(UserProperties.getNick()) && !isSelf) {
                actions.addElement("_kick");
            }
        }
    }

    public final boolean handleActionItem(ActionItem item, String nick) {
        boolean processed = false;
        final ActionItem actionItem = item;
        final String name = nick;
        // Only "_kick" is handled; any other item returns false.
        if (actionItem.name.equals("_kick")) {
            // Sends the selected nick together with the table's recordId.
            GameServiceManager.sendOp41(name, owner.tableInfo.recordId);
            processed = true;
        }
        new StringBuffer().append("handleActionItem() selectedItemName=").append(nick).append(" isHandled=").append(processed).toString();
        return processed;
    }

    public final void updatePlayerList(Vector players) {
        new StringBuffer().append("onUsersListChanged() playersInfo.size()=").append(players.size()).toString();
        // setPlayersInfo repopulates the rows, and the grouped layout is rebuilt at once,
        // bypassing the inherited cached build in load.
        setPlayersInfo(players);
        setDataViewLayout2(buildContent());
    }

    public final void unload() {
        if (owner != null) {
            Table owner = this.owner;
            PlayerActionsScreen screen = this;
            // Afterwards this screen is no longer among the table's listeners.
            if (owner != null && screen != null && owner.listeners != null) {
                owner.listeners.removeElement(screen);
            }
        }
    }

    protected final Widget buildContent() {
        Container root = ScreenFactory.createLayout();
        Container inGame = ScreenFactory.createLayout();
        Container spectators = ScreenFactory.createLayout();
        // Rows are split into the two groups in item order.
        for (int idx = 0; idx < items.size(); idx++) {
            Widget w = getItem(idx).component;
            String name = getItem(idx).name;
            {
                // A player is in the game when a seat with this name is occupied
                boolean seated = false;
                // A null name never matches a seat, so that row goes to spectators.
                if (name != null) {
                    // A seat whose text matches but whose child is null does not count, so that
                    // player is listed as a spectator.
                    for (int s = 0; s < owner.places.size(); s++) {
                        SpectatorSeat seat = (SpectatorSeat) owner.places.elementAt(s);
                        if (name.equals(seat.text) && seat.child != null) {
                            seated = true;
                            break;
                        }
                    }
                }
                if (seated) {
                    inGame.add(getItem(idx).component);
                    // Styling alternates by position within each group: the first row added gets
                    // true, the second false, and so on.
                    WindowBuilder.styleFrame(w, (inGame.size() & 1) != 0);
                } else {
                    spectators.add(getItem(idx).component);
                    WindowBuilder.styleFrame(w, (spectators.size() & 1) != 0);
                }
            }
        }
        // Each header is added only with a non-empty group, so a table with no seated players
        // shows just the spectators section.
        if (inGame.size() != 0) {
            root.add(createHeader("_plrsingame"));
            root.add(inGame);
        }
        if (spectators.size() != 0) {
            root.add(createHeader("_spectators"));
            root.add(spectators);
        }
        return root;
    }

    /**
     * Header label using the text key as given, in bold with color 0xc0ffff and align 3.
     */
    private static ColumnLabel createHeader(String textKey) {
        ColumnLabel lbl = new ColumnLabel(textKey);
        lbl.color = 0xc0ffff;
        lbl.setAlign(3);
        lbl.setTheme(GameFont.getBoldFont());
        return lbl;
    }

    public final void load() {
        Table owner = this.owner;
        PlayerActionsScreen screen = this;
        if (screen != null) {
            // The listener vector is created on first use.
            if (owner.listeners == null) {
                owner.listeners = new Vector();
            }
            // An already registered screen does nothing here, so repeated loads add no duplicates
            // and send no new requests.
            if (!owner.listeners.contains(screen)) {
                owner.listeners.addElement(screen);
                // With no cached list a request is sent for the table's recordId; otherwise the
                // cached list is rendered at once.
                if (owner.playerList == null) {
                    GameServiceManager.sendTableRequest(owner.tableInfo.recordId);
                    return;
                } else {
                    screen.updatePlayerList(owner.playerList);
                    return;
                }
            }
        }
    }
}
