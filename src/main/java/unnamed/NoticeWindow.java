/*
 * Registers a hidden frame with id 108 that paints nothing and forwards every event, whatever its
 * code, to TableManager.processEvents.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class NoticeWindow extends Widget {
    public NoticeWindow() {
        FrameManager.addFrame(this, 108, 1);
        setVisible(false);
    }

    public final void paintContent(Graphics graphics) {
    }

    protected final void processEvent(int eventCode) {
        TableManager.processEvents();
    }
}
