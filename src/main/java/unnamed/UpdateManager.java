package unnamed;

public final class UpdateManager extends ActivatableService {
    private static UpdateManager instance;

    private UpdateManager() {
        // Service 7 is the update check.
        super(7, false);
    }

    /**
     * Created on the first call and shared after that.
     */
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

    // a newer version offered by the server shows "Update" in the internet games menu
    public final void onUpToDate(boolean upToDate, String version, String url) {
        // The offer is stored only when both the version and the link are present.
        if (version != null && url != null) {
            SettingsStore.setUpdateVersion(version);
            SettingsStore.setUpdateURL(url);
        }
        // Unregistering before the call means each registered listener is told at most once.
        // Without a listener the result is dropped.
        final UpdateCheckListener listener = (UpdateCheckListener) this.unregisterOperation(UpdateCheckListener.class);
        if (listener != null) {
            listener.onUpToDateChecked(upToDate);
        }
    }
}
