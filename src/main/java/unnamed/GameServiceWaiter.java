/*
 * A background thread shows a blank text window and polls GameServiceManager every 100 ms for
 * about ten seconds. It then reactivates window one and requests a sync from MainMenuScreen2 only
 * if the service reports active; otherwise it logs an error.
 */
package unnamed;

public final class GameServiceWaiter extends Thread {
    public final void run() {
        long time = System.currentTimeMillis();
        Table.logInfo("waiting for GameServiceManager readiness");
        WindowManager.createTextWindow("", null);

        long elapsed;
        do {
            // Elapsed time is taken before each check, so one more poll can follow the last sample
            // taken under ten seconds.
            elapsed = System.currentTimeMillis() - time;
            if (GameServiceManager.waitForServiceActive()) {
                break;
            }
            synchronized (this) {
                try {
                    wait(100L);
                } catch (InterruptedException _ignored) {
                }
            }
        } while (elapsed < 10000L);

        WindowManager.activateWindowOne();
        // Checked again because the loop also ends on timeout without the service becoming active.
        if (GameServiceManager.waitForServiceActive()) {
            Table.logInfo("GameServiceManager is ready - requesting quick game parameters");
            MainMenuScreen2.requestSync();
        } else {
            Table.logError("GameServiceManager is not ready - do nothing with quick game?");
        }
    }
}
