/*
 * Stand-in for a phone's camera (capture://video or capture://image), which MicroEmulator lacks: a player with
 * the VideoControl stand-in. It shows no preview; each snapshot is a generated picture (a colour gradient with the
 * time of the shot), encoded as the "encoding=png" or "encoding=jpeg" asked for.
 */
package javax.microedition.media;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.microedition.media.control.VideoControl;

final class CapturePlayer implements Player, VideoControl {
    private final String locator;
    private int state = UNREALIZED;
    private int x, y, width = 160, height = 120;
    private int shots;

    CapturePlayer(String locator) {
        this.locator = locator;
    }

    public byte[] getSnapshot(String imageType) throws MediaException {
        if (state != STARTED && state != PREFETCHED) {
            throw new MediaException("The camera is not started");
        }
        String format = imageType != null && imageType.indexOf("jp") >= 0 ? "jpeg" : "png";
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        float hue = (shots++ % 6) / 6f;
        g.setPaint(new GradientPaint(0, 0, Color.getHSBColor(hue, 0.6f, 1f), 200, 200, Color.getHSBColor(hue + 0.3f, 0.8f, 0.5f)));
        g.fillRect(0, 0, 200, 200);
        g.setColor(Color.WHITE);
        g.fillOval(60, 30, 80, 90);
        g.setFont(new Font("SansSerif", Font.BOLD, 22));
        g.drawString(new SimpleDateFormat("HH:mm:ss").format(new Date()), 50, 170);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, format, out);
        } catch (IOException e) {
            throw new MediaException(e.toString());
        }
        System.out.println("[camera] snapshot " + format + " " + out.size() + " bytes");
        return out.toByteArray();
    }

    public void realize() throws MediaException {
        checkOpen();
        if (state < REALIZED) {
            state = REALIZED;
        }
    }

    public void prefetch() throws MediaException {
        realize();
        if (state < PREFETCHED) {
            state = PREFETCHED;
        }
    }

    public void start() throws MediaException {
        prefetch();
        state = STARTED;
    }

    public void stop() throws MediaException {
        checkOpen();
        if (state == STARTED) {
            state = PREFETCHED;
        }
    }

    /**
     * A closed player is not rejected here, whereas MMAPI's deallocate throws
     * IllegalStateException in the CLOSED state.
     */
    public void deallocate() {
        if (state == PREFETCHED || state == STARTED) {
            state = REALIZED;
        }
    }

    public void close() {
        state = CLOSED;
    }

    private void checkOpen() {
        if (state == CLOSED) {
            throw new IllegalStateException("The player is closed");
        }
    }

    public long setMediaTime(long now) throws MediaException {
        throw new MediaException("A camera has no media time");
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return locator.startsWith("capture://image") ? "image/png" : "video/x-raw";
    }

    /**
     * Ignored here, and the listener methods below are no-ops, so no PlayerListener events such as
     * STARTED are ever delivered, unlike a real MMAPI player.
     */
    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener listener) {
    }

    public void removePlayerListener(PlayerListener listener) {
    }

    public Control[] getControls() {
        return new Control[] {this};
    }

    public Control getControl(String type) {
        return type.endsWith("VideoControl") ? this : null;
    }

    /**
     * Always null, and setVisible does nothing, so no preview is shown; MMAPI returns a GUI object
     * for USE_GUI_PRIMITIVE.
     */
    public Object initDisplayMode(int mode, Object arg) {
        return null;
    }

    public void setDisplayLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getDisplayX() {
        return x;
    }

    public int getDisplayY() {
        return y;
    }

    public void setVisible(boolean visible) {
    }

    public void setDisplaySize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getDisplayWidth() {
        return width;
    }

    public int getDisplayHeight() {
        return height;
    }
}
