/*
 * Shows seat occupants: load asks for a seats subscription unless one is already accepted. A reply
 * with code 1 fills the filtered list; any other code shows the empty view and reports the header
 * as an error. The accept and drop callbacks set the spectating flag and show a loading or empty
 * placeholder.
 */
package unnamed;

public final class LobbyScreen extends PlayerListScreen2 implements SeatsListener {

    private Widget userContent;
    private boolean spectating = false;

    public final void load() {
        if (!spectating) {
            GameServiceManager.requestSeatsSubscription(this);
        }
    }

    public final void onSeatsUpdated(Header header, Meta[] players) {
        synchronized (FrameManager.getLock()) {
            if (header.code == 1) {
                populate(players);
                userContent = WindowBuilder.buildFilteredView(this);
                setDataViewLayout2(userContent);
            } else {
                updateMode(false);
                GameServiceManager.reportError(header);
            }
        }
    }

    public final void onOperationAccepted(Class clazz) {
        updateMode(true);
    }

    public final void onOperationDropped(Class clazz, boolean overlay) {
        updateMode(false);
    }

    private void updateMode(boolean active) {
        // Despite its name, the flag only records whether the seats operation is active, and it
        // gates load.
        spectating = active;
        if (!active) {
            userContent = DataListScreen.createEmptyView();
        } else {
            userContent = DataListScreen.createLoadingView();
        }
        setDataViewLayout2(userContent);
    }
}
