/*
 * Shows queued notifications one at a time in a box on the root layer, driven by timed
 * processEvent calls. Each tick counts the current notification's remaining time down. When that
 * time runs out, or when nothing is shown, it takes the highest-priority entry from the
 * NotificationManager queue. The idle marker separates keeping the current notification from
 * switching to a new one or to none.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class NotificationPanel
extends Widget {
    private Notification current = null;
    private Container box;
    private final Notification idle = new Notification(null);

    public NotificationPanel() {
        FrameManager.addFrame(this, -119, 1);
        this.setVisible(false);
        this.box = new NotificationBox();
        this.box.setAlign(1);
        this.box.setPosition(0, 25);
        this.box.setPadding(2, 2, 2, 2);
        this.box.setMatchParentWidth(true);
        this.box.setMatchParentHeight(false);
        this.box.setVisible(false);
        FrameManager.getRootLayer().add(this.box);
    }

    @Override
    public final void paintContent(Graphics g) {
    }

    @Override
    protected final void processEvent(int timeDelta) {
        if (FrameManager.isCanvasReplaced()) {
            return;
        }
        // the idle marker means the shown notification stays
        Notification nextNotification = this.idle;
        if (this.current == null) {
            nextNotification = NotificationPanel.pollNext();
        } else {
            Notification notification = this.current;
            // Once remainingTime reaches zero or below, an empty queue yields null, which hides
            // the box and clears the current notification.
            notification.remainingTime -= (long)timeDelta;
            if (this.current.remainingTime <= 0L) {
                nextNotification = NotificationPanel.pollNext();
            }
        }
        if (nextNotification != this.idle) {
            NotificationPanel f;
            Notification n = nextNotification;
            if ((f = this).current != null) {
                f.box.remove(f.current.screen);
                f.box.setVisible(false);
            }
            f.current = n;
            if (n != null) {
                f.box.add(f.current.screen);
                f.box.setVisible(true);
            }
        }
    }

    private static Notification pollNext() {
        if (NotificationManager.getQueue().isEmpty()) {
            return null;
        }
        Notification n = (Notification)NotificationManager.getQueue().firstElement();
        for (int i = 1; i < NotificationManager.getQueue().size(); ++i) {
            Notification o;
            // The strict comparison keeps the earliest entry among equal priorities; with
            // priorities 2, 5, 5 the first 5 is chosen.
            if ((o = (Notification)NotificationManager.getQueue().elementAt(i)).priority <= n.priority) continue;
            n = o;
        }
        NotificationManager.getQueue().removeElement(n);
        return n;
    }
}
