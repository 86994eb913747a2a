/*
 * Runs the owner's pings on a separate thread and logs any Throwable instead of letting it escape.
 */
package unnamed;

/**
 * Ping sender thread.
 */
final class PingThread extends Thread {
    private final PingTest owner;

    PingThread(PingTest pingTest) {
        owner = pingTest;
    }

    public final void run() {
        try {
            owner.runPings();
        } catch (Throwable exc) {
            AppShell.getLogger().logError("Error ping server: " + exc.toString());
        }
    }
}
