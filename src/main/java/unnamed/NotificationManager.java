/*
 * Keeps a static queue of pending notifications. showShort and showLong wrap text into a
 * MultiLineLabel in the default font and compute a display time from the text length. They then
 * append the result under the FrameManager lock, with priority 0 or 1. Other classes in the
 * package read the queue through getQueue. init creates the panel once and later calls reuse it.
 */
package unnamed;

public final class NotificationManager {
    private static ObjectList queue;
    private static NotificationPanel panel;

    public static void init() {
        if (panel == null) {
            panel = new NotificationPanel();
        }
    }

    public static void showShort(String text) {
        NotificationManager.enqueue(text, 0);
    }

    public static void showLong(String text) {
        NotificationManager.enqueue(text, 1);
    }

    private static void enqueue(String text, int priority) {
        NotificationManager.addNotification(NotificationManager.createNotification(text, 0, -1L, priority));
    }

    public static void addNotification(Notification n) {
        // Uses the lock shared with frame code so the queue is not changed while that code holds
        // it.
        synchronized (FrameManager.getLock()) {
            queue.addElement(n);
        }
    }

    public static Notification createNotification(String text, int maxChars, long duration, int priority) {
        // a negative duration is derived from the text length
        if (duration < 0L) {
            // Maps 0 to 100 or more characters linearly onto 1000 to 4000. For example, 50
            // characters give 3000*50/100 + 1000 = 2500, and longer text caps at 4000.
            duration = GraphicsHelper.clampRange(3000 * GraphicsHelper.min(text.length(), 100) / 100 + 1000, 1000, 4000);
        }
        MultiLineLabel popupLabel = new MultiLineLabel(ObjectUtil.wrap(text, maxChars), GameFont.getDefaultFont(), false);
        Notification n = new Notification(popupLabel);
        n.remainingTime = duration;
        n.priority = priority;
        return n;
    }

    static ObjectList getQueue() {
        return queue;
    }

    static {
        queue = new ObjectList();
    }
}
