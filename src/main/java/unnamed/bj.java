package unnamed;

public interface bj extends OperationHandler {
    void onUpToDateChecked(boolean upToDate);
}
