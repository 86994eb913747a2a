/*
 * Writes queued settings tasks from SettingsStore.pendingWrites, oldest first, taking each one
 * under this thread's monitor and writing it outside that monitor. A producer has to notify this
 * thread, while holding its monitor, after queueing a task or clearing running, or the thread may
 * stay waiting.
 */
package unnamed;

final class WriterThread extends Thread {

    boolean running = true;

    public final void run() {
        while (true) {
            WriteTask task = null;
            synchronized (this) {
                if (SettingsStore.pendingWrites.isEmpty()) {
                    // The thread stops only once the queue is empty, so writes queued before
                    // running is cleared still get done.
                    if (!running) {
                        return;
                    }
                    try {
                        wait();
                    } catch (InterruptedException e) {
                    }
                    continue;
                }
                task = (WriteTask) SettingsStore.pendingWrites.elementAt(0);
                SettingsStore.pendingWrites.removeElementAt(0);
            }
            try {
                SettingsStore.deleteOrWriteRms(task.storeName, task.version, task.key, task.value);
            } catch (Throwable t) {
                AppShell.getLogger().onFailed("settings write failed: " + task.key + " " + t);
            }
        }
    }
}
