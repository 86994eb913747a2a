/*
 * Decodes the owner's image bytes on its own thread, scales them to the preview widget's width,
 * and installs the result while holding the frame lock.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Snapshot loading thread
 */
final class SnapshotLoader extends Thread {
    private final SnapshotPreviewScreen owner;

    SnapshotLoader(SnapshotPreviewScreen snapshotPreviewScreen) {
        owner = snapshotPreviewScreen;
    }

    public final void run() {
        synchronized (FrameManager.getLock()) {
            WindowManager.createTextWindow("", null);
        }

        // Decoding and scaling run outside the lock, so other holders of it are not blocked
        // meanwhile.
        Image snapshot = Image.createImage(owner.imageBytes, 0, owner.imageBytes.length);
        int scrW = owner.snapshotImage.getMeasuredWidth(), scrH = -1;
        snapshot = GraphicsHelper.scaleImage(snapshot, scrW, scrH);

        synchronized (FrameManager.getLock()) {
            WindowManager.activateWindowOne();
            owner.snapshotImage.setImage(snapshot);
        }
    }
}
