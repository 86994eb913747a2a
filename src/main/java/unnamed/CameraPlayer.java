/*
 * Shows a snapshot screen when constructed, runs a live camera viewfinder through a media player
 * drawn directly onto the application canvas, and hands a captured still image to a listener.
 * startCamera creates and starts a player only when none exists and otherwise reuses it.
 * takeSnapshot fills snapshotData from the video control that startCamera set up. The Back command
 * stops the camera, restores the previous screen and then delivers snapshotData to the listener,
 * all under the frame lock.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public final class CameraPlayer implements CommandListener {
    private SnapshotListener listener;
    Player player;
    VideoControl videoControl;
    private byte[] snapshotData;

    public CameraPlayer(SnapshotListener listener) {
        this.listener = listener;

        SnapshotScreen snapshotDisplay = new SnapshotScreen(this);
        WindowManager.registerWindow(snapshotDisplay, null);
        WindowManager.showWindow(snapshotDisplay, true, WindowManager.defaultAlign, true);
    }

    public final boolean startCamera() {
        boolean available = false;
        // Capture is attempted only when the platform reports both video capture and snapshot
        // encodings; otherwise the result stays false, though an existing video control is still
        // made visible below.
        if (VipStateListener.supportsVideoCapture() && VipStateListener.supportsSnapshotEncodings()) {
            if (player == null) {
                try {
                    try {
                        // If the configured capture locator is rejected, the generic video capture
                        // locator is tried; a failure there falls through to the outer handlers.
                        player = Manager.createPlayer(AppConfig.videoCaptureUrl);
                    } catch (MediaException ex) {
                        player = Manager.createPlayer("capture://video");
                    }

                    // The player must be realized and prefetched before its video control can be
                    // fetched and before it is started.
                    player.realize();
                    player.prefetch();

                    videoControl = (VideoControl) ((Controllable) player).getControl("VideoControl");
                    // Direct video mode draws the viewfinder onto the application canvas, not into
                    // a separate item.
                    videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, AppShell.getCanvas());

                    player.start();

                    available = true;
                } catch (IOException ex) {
                    reportError(ex);
                } catch (MediaException ex) {
                    reportError(ex);
                }
            } else {
                available = true;
            }
        }

        // Runs both after a fresh start and when an existing player was reused, so the viewfinder
        // reappears after hideVideo.
        if (videoControl != null) {
            videoControl.setVisible(true);
        }
        return available;
    }

    public final void hideVideo() {
        if (videoControl != null) {
            videoControl.setVisible(false);
        }
    }

    public final void stopCamera() {
        hideVideo();
        videoControl = null;
        if (player != null) {
            // Resources are released before stopping; a failed stop is ignored so close and
            // clearing the reference still happen and the next startCamera builds a new player.
            player.deallocate();
            try {
                player.stop();
            } catch (MediaException ex) {
                // ignore all
            }
            player.close();
            player = null;
        }
    }

    /**
     * Delivers created snapshot to the listener.
     */
    final void deliverSnapshot() {
        if (listener != null) {
            listener.deliver(snapshotData);
        }
        // Cleared after delivery, so a later delivery passes null unless a new snapshot was taken
        // in between.
        snapshotData = null;
    }


    /** Takes a snapshot in the first supported of jpeg, jpg or png encodings. */
    public final void takeSnapshot() {
        snapshotData = null;
        try {
            String encodings = System.getProperty("video.snapshot.encodings");
            System.out.println("video.snapshot.encodings=" + encodings);

            String[] encodingList = ObjectUtil.split(encodings);
            String encoding;

            // Encodings are tried in the order jpeg, jpg, png; if none matches, png is requested
            // anyway.
            encoding = VipStateListener.findMatching(encodingList, "jpeg");
            if (encoding == null) {
                encoding = VipStateListener.findMatching(encodingList, "jpg");
            }
            if (encoding == null) {
                encoding = VipStateListener.findMatching(encodingList, "png");
            }
            if (encoding == null) {
                encoding = "encoding=png";
            }

            AppShell.getLogger().onLoaded("[SnapshotHelper] chosen snapshot encoding: " +
                    GraphicsHelper.quote(encoding));
            snapshotData = videoControl.getSnapshot(encoding);

        } catch (MediaException ex) {
            reportError(ex);
        }
    }

    private static void reportError(Exception e) {
        // The exception text is appended to the message key before translation.
        WindowManager.createErrorDialog(Localizer.translate("_camnotinitialized:" + e), null);
    }

    public final void commandAction(final Command c, final Displayable d) {
        if (c.getCommandType() == Command.BACK) {
            // Order matters: the camera is stopped and the previous screen restored before the
            // listener sees the snapshot.
            synchronized (FrameManager.getLock()) {
                stopCamera();
                FrameManager.restoreDisplayable();
                deliverSnapshot();
            }
        } else if (c.getCommandType() == Command.OK) {
            takeSnapshot();
        }
    }
}
