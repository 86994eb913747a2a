/*
 * Measures round-trip time to the server with up to ten id messages, sent one at a time, and lists
 * each result. The constructor registers this screen as pong listener and starts a PingThread
 * given this screen. In runPings, each ping waits up to 30 s on lock for onPongReceived, which
 * records the time and wakes it. A timeout is reported as -1 and counts as lost. The answered
 * flag, guarded by lock, lets only one of reply and timeout settle each ping. onFinish sets
 * stopped and wakes the loop.
 */
package unnamed;

/**
 * Ping test view screen.
 */
public final class PingTest extends BaseScreen implements PongListener {

    private boolean stopped;

    /**
     * Static, so ids keep rising across screens; the newest id sent is always pingCounter - 1.
     */
    private static int pingCounter = 0;
    private int pingSeq;
    private long minPing;
    private long maxPing;
    private long totalPing;
    private byte lostCount;
    private long sentTime;
    private long lastRtt = 0;
    private volatile boolean answered;
    private Object lock = new Object();

    private Layout list = new Layout();

    public PingTest() {

        list.setInsets(10, Preferences.getPimVersion(), 5, 0);

        ScreenFactory.getOrCreateSkin(-14);

        addSection(list, "_checkcon", 335, -14, true);
        attachContent();

        NetworkManager.setPongListener(this);
        new PingThread(this).start();
    }

    final void runPings() {
        pingSeq = 1;
        // Starts at the 30 s wait limit, so any measured reply lowers it.
        minPing = 30000;
        maxPing = 0;
        totalPing = 0;
        lostCount = 0;
        stopped = false;

        for (int i = 0; i < 10 && !stopped; i++) {
            sentTime = System.currentTimeMillis();
            answered = false;
            NetworkManager.sendIdMessage(pingCounter++);

            boolean timedOut;
            synchronized (lock) {
                try {
                    lock.wait(30000);
                } catch (InterruptedException ignored) {
                }
                // Marking the ping settled under lock makes a reply that arrives after the timeout
                // be rejected in onPongReceived.
                timedOut = !answered;
                answered = true;
            }
            if (timedOut && !stopped) {
                onPongReceived(-1);
            }

            // Keeps pings about one second apart: a 250 ms reply adds a 750 ms pause. After a
            // timeout lastRtt is about 30000, so there is no pause.
            long idleMs = (1000 - lastRtt);

            if (idleMs > 0) {
                synchronized (lock) {
                    try {
                        lock.wait(idleMs);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
            lastRtt = 0;

        }
    }

    protected final void onSelect(int rowIndex) {
    }

    public final void onAction(int commandCode, Widget actionView, Widget targetView) {
        AppShell.getLogger().logInfo("onAction(" + commandCode + ")");

        switch (commandCode) {
            case 8:
                finish(0);
                return;

        }
    }

    public final void onFinish() {
        AppShell.getLogger().logInfo("pingServerScreen -> onDestroy()");
        // The notify wakes runPings from either wait, so the loop can end without sitting out the
        // 30 s limit.
        stopped = true;
        try {
            synchronized (lock) {
                lock.notifyAll();
            }
        } catch (Exception ignored) {
        }
        NetworkManager.clearPongListener();
    }

    public final void onPongReceived(int replyId) {
        String msg;
        if (replyId >= 0) {
            synchronized (lock) {
                // Ignores replies to older ids and any reply once this ping is already settled.
                if (answered || replyId < pingCounter - 1) {
                    return;
                }
                answered = true;
            }
        }
        lastRtt = System.currentTimeMillis() - sentTime;

        // Stale replies returned above, so only the timeout call with -1 lands in the lost branch.
        if (replyId < pingCounter - 1) {
            msg = "_ping #" + pingSeq + ": _lost";
            ++pingSeq;
            lostCount++;
        } else {
            msg = "_ping #" + pingSeq + ": " + lastRtt + "_ms";
            ++pingSeq;
            totalPing += lastRtt;

            if (lastRtt < minPing) {
                minPing = lastRtt;
            }

            if (lastRtt > maxPing) {
                maxPing = lastRtt;
            }
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        // Counters are still updated, but nothing is added to the list once the screen has
        // finished.
        if (stopped) {
            return;
        }

        synchronized (FrameManager.getLock()) {

            list.add(new ColumnLabel(msg));

            if (pingSeq - 1 == 10) {
                list.add(new ColumnLabel("---------------"));
                list.add(new ColumnLabel("_pingmin: " + minPing + "_ms"));
                list.add(new ColumnLabel("_pingmax: " + maxPing + "_ms"));
                // Example: 2 lost, total 800 ms gives 800 / 8 = 100 ms. With all 10 lost it prints
                // 0 instead of dividing by zero.
                list.add(new ColumnLabel("_pingaver: " + (lostCount < 10 ? totalPing / (10 - lostCount) : 0) + "_ms"));
                list.add(new ColumnLabel("_pinglost: " + lostCount));
            }

            list.get(list.size() - 1).registerFocus();
        }
    }

}
