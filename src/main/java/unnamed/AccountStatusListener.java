package unnamed;

/**
 * Implemented by clients of AccountService that receive the account status.
 */
public interface AccountStatusListener extends OperationHandler {

    /**
     * Receives a single status reply. No item data comes with it.
     */
    void onStatus(LabeledCode reply);
}
