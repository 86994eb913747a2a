/*
 * Keeps a tournament service on a GroupCodec handler that passes tournament update and result
 * replies to the listener registered under each reply's Class key. Neither callback sends
 * anything. Each one unregisters its key and forwards the header and ratings only when a listener
 * was stored, so a reply with nothing waiting is dropped. Unlike the other managers, the
 * constructor is public, so instances can also be built outside getInstance.
 */
package unnamed;

public final class TournamentManager extends ActivatableService {
    private static TournamentManager instance;
    /**
     * Public and lazily filled on first use by the matching callback.
     */
    public static Class tournamentUpdateListenerClass;
    public static Class tournamentResultListenerClass;

    public TournamentManager() {
        super(14, true);
    }

    public static TournamentManager getInstance() {
        TournamentManager t;
        if (instance == null) {
            t = new TournamentManager();
            instance = t;
        }

        return instance;
    }

    protected final boolean isReady() {
        return true;
    }

    protected final MessageHandler createHandler() {
        return new GroupCodec(NetworkManager.getMultiplexer(), this);
    }

    /**
     * Removes the listener before calling it, so each registration receives at most one update.
     */
    public final void onTournamentUpdate(Header2 header, Rating[] ratings) {
        TournamentUpdateListener listener;
        if ((listener = (TournamentUpdateListener)this.unregisterOperation(tournamentUpdateListenerClass == null ? (tournamentUpdateListenerClass = TournamentUpdateListener.class) : tournamentUpdateListenerClass)) != null) {
            listener.onTournamentUpdate(header, ratings);
        }

    }

    public final void onTournamentResult(Header2 header, Rating[] ratings) {
        TournamentResultListener listener;
        if ((listener = (TournamentResultListener)this.unregisterOperation(tournamentResultListenerClass == null ? (tournamentResultListenerClass = TournamentResultListener.class) : tournamentResultListenerClass)) != null) {
            listener.onTournamentResult(header, ratings);
        }

    }

    public static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
