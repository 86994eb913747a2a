package unnamed;

/**
 * Implemented by clients of AccountService that receive the account status.
 */
public interface nf extends Connection2 {

    void onStatus(LabeledCode reply);
}
