package unnamed;

public interface AccountListListener extends OperationHandler {

    /**
     * Receives the status and the items of an account list reply.
     */
    void onList(LabeledCode status, Item[] data);
}
