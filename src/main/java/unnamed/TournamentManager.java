package unnamed;

public final class TournamentManager extends ActivatableService {
    private static TournamentManager instance;
    public static Class miClass;
    public static Class mjClass;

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

    public final void onTournamentUpdate(Header2 header, Rating[] ratings) {
        mi listener;
        if ((listener = (mi)this.unregisterOperation(miClass == null ? (miClass = mi.class) : miClass)) != null) {
            listener.onTournamentUpdate(header, ratings);
        }

    }

    public final void onTournamentResult(Header2 header, Rating[] ratings) {
        mj listener;
        if ((listener = (mj)this.unregisterOperation(mjClass == null ? (mjClass = mj.class) : mjClass)) != null) {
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
