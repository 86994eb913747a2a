/*
 * Runs the owner's reconnect start-up on its own thread while holding the FrameManager lock. It
 * logs entry and exit, and any Throwable ends the thread normally.
 */
package unnamed;

final class ReconnectThread extends Thread {
    private final ReconnectTimerTask task;

    ReconnectThread(ReconnectTimerTask task) {
        this.task = task;
    }

    public final void run() {
        synchronized (FrameManager.getLock()) {
            ClientConnectionManager.logInfo(new StringBuffer().append(">>> Threading onReconnectStarted").append(Thread.currentThread()).toString());
            // A failure is only logged, so the exit log still runs and the synchronized block
            // still releases the lock.
            try {
                task.owner.onReconnectStarted2();
            } catch (Throwable ex) {
                ClientConnectionManager.logInfo(
                        new StringBuffer().append(">>> scheduleNextReconnectAttempt()").append(
                                ex).append("\n").append(Thread.currentThread()).toString());
            }
            ClientConnectionManager.logInfo(new StringBuffer().append("<<< Threading onReconnectStarted").append(Thread.currentThread()).toString());
        }
    }
}
