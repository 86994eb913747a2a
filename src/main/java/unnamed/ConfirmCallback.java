/*
 * Auth listener that also receives a registration result and an inviter nick.
 */
package unnamed;

public interface ConfirmCallback extends AuthListener {
    void onRegistrationResponse(Labeled result, String inviterNick);
}
