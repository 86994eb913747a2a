/*
 * OperationHandler that is also given a count of current entries through onCount.
 */
package unnamed;

public interface ProfileListener extends OperationHandler {

    void onCount(int currentEntries);
}
