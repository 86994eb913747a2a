/*
 * Single callback run when a connection finishes; DeferredItemAction implements it.
 */
package unnamed;

public interface ConnectionFinishedCallback {
    void onConnectionFinished();
}
