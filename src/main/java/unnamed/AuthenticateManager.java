/*
 * Singleton service that logs the user in and tracks whether the session is authenticated.
 * authenticate registers the pending LoginListener and sends op 1 with the credentials through an
 * AuthCodec. The reply comes back through onAuthResult, which removes that listener again and then
 * either marks the user authenticated and notifies everyone, or logs the failure. The static
 * listener list and the authenticated flag are shared across calls. onConnectionClosed uses that
 * flag so that SessionListeners hear of a lost session only once, and only after a successful
 * login.
 */
package unnamed;

import java.util.Vector;

public final class AuthenticateManager extends ActivatableService {
    public static final int CODE_OK = 1;
    public static final int CODE_WRONG_CREDENTIALS = 2;
    public static final int CODE_BLOCKED = 3;
    private static AuthenticateManager instance;
    /**
     * Static and shared by every caller; addAuthListener ignores duplicates, so each listener is
     * notified once per event.
     */
    private static final Vector authListeners = new Vector();
    /**
     * True between a successful onAuthResult and the next connection close.
     */
    private static boolean authenticated = false;

    private AuthenticateManager() {
        super(3, false);
    }

    public static AuthenticateManager getInstance() {
        if (instance == null) {
            instance = new AuthenticateManager();
        }
        return instance;
    }

    protected final boolean isReady() {
        return true;
    }

    protected final MessageHandler createHandler() {
        return new AuthCodec(NetworkManager.getMultiplexer(), this);
    }

    public static void addAuthListener(SessionListener listener) {
        if (!authListeners.contains(listener)) {
            authListeners.addElement(listener);
        }
    }

    public static void removeAuthListener(SessionListener listener) {
        authListeners.removeElement(listener);
    }

    public static boolean hasStoredCredentials() {
        final String login = SettingsStore.getLogin();
        final String password = SettingsStore.getPassword();
        // Both values must be non-null and non-empty; an empty password counts as no stored
        // credentials.
        return login != null && login.length() > 0 && password != null && password.length() > 0;
    }

    // op 1 {1: login, 2: password} -> op 2 {1: Header, 2: nick}; a guest sends both empty
    public static void authenticate(LoginListener listener) {
        // Nothing is sent when registerOperationWithProgress returns false.
        if (getInstance().registerOperationWithProgress(LoginListener.class, listener, true)) {
            final boolean guest = UserProperties.isReady();
            final ProtoWriter writer = ProtoWriter.newInstance();
            // A null stored login is also sent as an empty string, so field 1 is always written.
            writer.writeString(1, guest || SettingsStore.getLogin() == null ? "" : SettingsStore.getLogin());
            writer.writeString(2, guest || SettingsStore.getPassword() == null ? "" : SettingsStore.getPassword());
            ((AuthCodec) getInstance().connection).send(1, writer.toByteArray());
        }
    }

    public final void onAuthResult(Header header, String nick) {
        // The pending listener is removed before the code is checked, so it is cleared on both
        // success and failure; it may be null.
        final LoginListener listener = (LoginListener) this.unregisterOperation(LoginListener.class);
        if (header.code == CODE_OK) {
            UserProperties.setNick(nick);
            UserProperties.setAuthenticated(true);
            authenticated = true;
            // SessionListeners are notified before the LoginListener that started the login.
            for (int i = 0; i < authListeners.size(); i++) {
                ((SessionListener) authListeners.elementAt(i)).onAuthenticated();
            }
            if (listener != null) {
                listener.onLoginSuccess();
            }
        } else {
            AppShell.getLogger().logError("authentication failed: " + header.code + " " + header.message);
            if (listener != null) {
                // The argument is true only for code 3, which lets the caller tell a blocked
                // account from other failures.
                listener.onLoginFailed(header.code == CODE_BLOCKED);
            }
            // Only code 2 shows an error dialog; code 3 and any other failure code are only logged
            // and reported to the listener.
            if (header.code == CODE_WRONG_CREDENTIALS) {
                WindowManager.createErrorDialog("_errpassword", null);
            }
        }
    }

    public final void onConnectionClosed() {
        // The base class handles the closed connection first.
        super.onConnectionClosed();
        // Listeners hear onUserNotAuthenticated only if a login had succeeded, so a connection
        // that closes before any login stays silent.
        if (authenticated) {
            authenticated = false;
            UserProperties.setAuthenticated(false);
            for (int i = 0; i < authListeners.size(); i++) {
                ((SessionListener) authListeners.elementAt(i)).onUserNotAuthenticated(0);
            }
        }
    }
}
