/*
 * Shows a live camera preview above a snapshot button and hands the captured image on when the
 * screen finishes. When the screen becomes visible, it starts the camera through the shared
 * CameraPlayer and fills the upper cell with either a preview container painted by this class or a
 * warning. Pressing the button takes a snapshot and navigates on, and onFinish stops the camera
 * before delivering the snapshot.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.VideoControl;

/**
 * Screen containing preview of capturing camera image.
 */
final class SnapshotScreen extends BaseScreen implements ItemPainter {
    private GridTable layout;
    private Button snapshotButton;
    private final CameraPlayer cameraPlayer;

    /**
     * Creates new instance of <code>SnapshotScreen</code> class.
     *
     * @param cameraPlayer camera player
     */
    public SnapshotScreen(CameraPlayer cameraPlayer) {
        this.cameraPlayer = cameraPlayer;

        ScreenFactory.getOrCreateSkin(-14);

        // Grid of one column and two rows: cell (0,0) later receives the preview or the warning,
        // and cell (0,1) holds the button.
        layout = new GridTable(new int[] {
            -200
        }, new int[] {
            -200, -201
        });
        snapshotButton = ScreenFactory.createButton("_makesnapshot", 1, 3);
        layout.insertCell(snapshotButton, 0, 1);
        setContents(layout, "_snapshotcaption", Graphics.BOTTOM | Graphics.HCENTER, -14);
    }

    protected final void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        // Acts only while no player exists, so later visibility changes neither restart the camera
        // nor insert a second preview.
        if (cameraPlayer.player == null) {
            if (cameraPlayer.startCamera()) {
                Container cameraPreview = new Container();
                cameraPreview.setMatchParent(true);
                // Makes this screen the container's painter, so paint() keeps the video display
                // aligned with the container.
                cameraPreview.setListener(this);
                layout.insertCell(cameraPreview, 0, 0);
            } else {
                MultiLineLabel warn = new MultiLineLabel("_cameranotavailable");
                warn.setAlign(Graphics.HCENTER | Graphics.VCENTER);
                layout.insertCell(warn, 0, 0);
                // Without a camera the button is disabled and detached, so no snapshot can be
                // requested.
                snapshotButton.setEnabled(false);
                snapshotButton.setAttached(false);
            }
        }
    }

    protected final void stopPreview() {
        cameraPlayer.hideVideo();
    }

    public final void onFinish() {
        cameraPlayer.stopCamera();
        cameraPlayer.deliverSnapshot();
    }

    public final void onAction(int id, Widget widget, Widget sender) {
        if (id == 8) {
            navigate(0);
        } else if (id == 1) {
            // Action 1 triggers a snapshot only when it comes from the widget with id 1, which the
            // button was created with.
            if (sender.getId() == 1) {
                cameraPlayer.takeSnapshot();
                navigate(1);
            }
        }
    }

    protected final void onStateChange(int state) {
    }

    /**
     * Layouts video display for camera preview.
     *
     * @param widget container for camera preview
     * @param g screen's graphics context
     */
    public final void paint(Widget widget, Graphics g) {
        VideoControl videoControl;
        if (widget.isRenderable(g) && (videoControl = cameraPlayer.videoControl) != null) {
            int x = widget.getAbsoluteX();
            int y = widget.getAbsoluteY();
            // The display is moved or resized only when it differs from the widget's current
            // bounds, so repeated paints leave the video untouched.
            if (videoControl.getDisplayX() != x || videoControl.getDisplayY() != y) {
                videoControl.setDisplayLocation(x, y);
            }

            if (videoControl.getDisplayWidth() != widget.getMeasuredWidth() || videoControl.getDisplayHeight() != widget.getMeasuredHeight()) {
                try {
                    videoControl.setDisplaySize(widget.getMeasuredWidth(), widget.getMeasuredHeight());
                } catch (MediaException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
