/*
 * A timer callback that, under the FrameManager lock, clears the owner's pending reconnect task
 * and starts a ReconnectThread to do the reconnect work.
 */
package unnamed;

import java.util.TimerTask;

final class ReconnectTimerTask extends TimerTask {

    final ClientConnectionManager owner;

    ReconnectTimerTask(final ClientConnectionManager owner) {
        this.owner = owner;
    }

    public final void run() {
        ClientConnectionManager.logInfo(new StringBuffer().append("!!!!!!!!!!!").append(
                Thread.currentThread()).toString());
        synchronized (FrameManager.getLock()) {
            ClientConnectionManager.logInfo(new StringBuffer().append(">>> reconnectSchedulerTask").append(
                    Thread.currentThread()).toString());
            // Cleared first, so the owner sees no scheduled task once this one fires. The new
            // thread waits on the same lock until this block exits.
            owner.reconnectTask = null;
            new ReconnectThread(this).start();
            ClientConnectionManager.logInfo(new StringBuffer().append("<<< reconnectSchedulerTask").append(
                    Thread.currentThread()).toString());
        }
    }
}
