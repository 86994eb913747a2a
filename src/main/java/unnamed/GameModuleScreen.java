/*
 * Lists random online players above a footer with the total online count and a refresh button.
 * load builds the layout once, then asks for a players subscription and a place-number
 * registration, skipping whichever one is already flagged as listening. Those two flags are
 * flipped by the accept and drop callbacks, which compare the handler class. onPlayersUpdated
 * rebuilds the scrollable panel from populated items, and onPlaceNumber updates the shared total
 * label, both under FrameManager's lock. Refresh clears both flags and calls load, so both
 * requests are sent again.
 */
package unnamed;

public final class GameModuleScreen extends PlayerListScreen2 implements PlaceNumberListener, PlayersListener {

    private GridTable layout;
    private Layout rootPanel;
    /**
     * Each flag is set when its operation is accepted and cleared on drop; load sends that request
     * only while its flag is false.
     */
    private boolean playersListening = false;
    private boolean placeNumberListening = false;
    private ColumnLabel totalLabel = null;
    private static Class playersListenerClass;
    private static Class placeNumberListenerClass;

    public final void onPlayersUpdated(Meta[] players) {
        synchronized (FrameManager.getLock()) {
            new StringBuffer().append("randomOnlinePlayersResponse() randomOnlinePlayers.length=").append(players.length).toString();
            // Children are removed before re-adding, so repeated updates don't stack duplicate
            // rows; order follows items after populate.
            rootPanel.removeAllChildren();
            populate(players);
            int idx = 0;
            while (idx < items.size()) {
                rootPanel.add(getItem(idx).component);
                idx++;
            }
            setDataViewLayout2(layout);
            // Focus moves only when there is at least one player.
            if (items.size() > 0) {
                FrameManager.requestFocusInScreen(getItem(0).component);
            }
        }
    }

    public final void onPlaceNumber(Integer count) {
        String txt;
        synchronized (FrameManager.getLock()) {
            new StringBuffer().append("gameModuleInfoResponse() totalPlayersOnline=").append(count).toString();
            // A null count fills the placeholder with an empty string, otherwise with the count in
            // brackets (42 gives "(42)"); trim drops edge whitespace left by the fill.
            txt = AppUtils.fillPlaceholders("_totalplayersonline", new String[]{count == null ? "" : new StringBuffer().append("(").append(count).append(")").toString()}).trim();
            createTotalLabel().setText(txt);
        }
    }

    public final void onOperationAccepted(Class handlerType) {
        final Class type = handlerType;
        // Handler classes other than the two listener classes are ignored.
        if (type.equals(playersListenerClass == null ? (playersListenerClass = PlayersListener.class) : playersListenerClass)) {
            playersListening = true;
        } else if (type.equals(placeNumberListenerClass == null ? (placeNumberListenerClass = PlaceNumberListener.class) : placeNumberListenerClass)) {
            placeNumberListening = true;
        }
    }

    public final void onOperationDropped(Class handlerType, boolean state) {
        final Class type = handlerType;
        if (type.equals(playersListenerClass == null ? (playersListenerClass = PlayersListener.class) : playersListenerClass)) {
            playersListening = false;
        } else if (type.equals(placeNumberListenerClass == null ? (placeNumberListenerClass = PlaceNumberListener.class) : placeNumberListenerClass)) {
            placeNumberListening = false;
        }
    }

    /**
     * Created lazily so load's footer and onPlaceNumber share one label whichever runs first.
     */
    private ColumnLabel createTotalLabel() {
        if (totalLabel == null) {
            totalLabel = new ColumnLabel((byte) 0);
            totalLabel.color = 0xffff00;
            totalLabel.setTheme(GameFont.getDefaultFont());
            totalLabel.setAlign(1);
        }
        return totalLabel;
    }

    public final void onAction(int code, Widget source, Widget link) {
        final int commandCode = code;
        final Widget sender = source;
        final Widget event = link;
        {
            boolean handled = false;
            // Id -2 is the refresh button: re-subscribe to both updates
            if (commandCode == 1 && event.getId() == -2) {
                this.playersListening = false;
                this.placeNumberListening = false;
                load();
                handled = true;
            }
            if (handled) {
                return;
            }
        }
        super.onAction(commandCode, sender, event);
    }

    public final void load() {
        if (layout == null) {
            if (layout == null) {
                rootPanel = ScreenFactory.createLayout();
                layout = new GridTable(new int[]{-200}, new int[]{-200, -201});
                layout.navigable = false;
                // Id -2 is what onAction checks to recognise refresh.
                Button refresh = ScreenFactory.createButton("_rfrsh", -2, 3);
                refresh.setActionListener(this);
                Layout footer = new Layout();
                footer.enableBorder();
                footer.borderColor = 0xff103958;
                footer.setBorderFlags(16);
                footer.withChild(createTotalLabel()).add(refresh);
                layout.insertCell(new ScrollPane(rootPanel), 0, 0);
                layout.insertCell(footer, 0, 1);
            }
            setDataViewLayout2(layout);
        }
        // Requests are skipped while the matching operation is already accepted.
        if (!playersListening) {
            GameServiceManager.requestPlayersSubscription(this);
        }
        if (!placeNumberListening) {
            GameServiceManager.registerPlaceNumberListener(this);
        }
    }

    /**
     * Turns a checked ClassNotFoundException into an unchecked NoClassDefFoundError carrying the
     * same message.
     */
    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException cnf) {
            throw new NoClassDefFoundError(cnf.getMessage());
        }
    }
}
