package unnamed;

public final class UpdateManager extends ActivatableService {
    private static UpdateManager instance;

    private UpdateManager() {
        super(7, false);
    }

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    protected final boolean isReady() {
        return true;
    }

    protected final MessageHandler createHandler() {
        return new UpdateStub(NetworkManager.getMultiplexer(), this);
    }

    public final void onUpToDate(boolean upToDate) {
        final bj listener = (bj) this.unregisterOperation(bj.class);
        if (listener != null) {
            listener.onUpToDateChecked(upToDate);
        }
    }
}
