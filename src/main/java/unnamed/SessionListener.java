/*
 * Callbacks for a successful authentication or a failed one, given an int reason.
 */
package unnamed;

public interface SessionListener {
    void onAuthenticated();
    void onUserNotAuthenticated(int reason);
}
