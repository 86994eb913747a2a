package unnamed;

/**
 * Receives the result of the version check.
 */
public interface UpdateCheckListener extends OperationHandler {
    void onUpToDateChecked(boolean upToDate);
}
