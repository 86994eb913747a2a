/*
 * Wakes every thread waiting on the table's queue lock, then waits on that lock for up to one
 * minute or until notified. Afterwards it clears the table's queueStopThread and marks the queue
 * table ready.
 */
package unnamed;

final class QueueReadyThread extends Thread {
    private final Table table;

    private final Table queueTable;

    QueueReadyThread(Table table, String name, Table queueTable) {
        super(name);
        this.table = table;
        this.queueTable = queueTable;
    }

    public final void run() {
        synchronized (table.queueLock) {
            try {
                table.queueLock.notifyAll();
                table.queueLock.wait(60000L);
            } catch (Exception e) {
            }
        }
        table.queueStopThread = null;
        Table.logInfo("setQueueReady: after wait!");
        queueTable.queueReady = true;
    }
}
