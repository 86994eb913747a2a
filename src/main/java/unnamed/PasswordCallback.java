/*
 * Auth listener that also receives a labeled registration result.
 */
package unnamed;

public interface PasswordCallback extends AuthListener {
    void onRegistrationResult(Labeled result);
}
