/*
 * Shows a remote avatar image in a padded panel and fetches it lazily. A paint pass that can
 * render the widget while it is neither loading nor received sets a flag, and the next
 * processEvent call sends the request through AvatarManager. The onImage and onPending callbacks
 * update the state under FrameManager's lock. A pending request is cancelled when the widget
 * leaves the focus manager's viewport or is destroyed, and reload resets the state so the next
 * paint requests again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AvatarWidget extends SingleChildPanel implements ItemPainter, AvatarCallback {

    public String url;
    /**
     * True gives a 32-pixel image that is requested with requestAvatarUrl; false gives a 200-pixel
     * image with a placeholder label, requested with addAvatarRequest.
     */
    private final boolean small;
    public boolean loading = false;
    /**
     * Set by onImage even when the image is null, so painting stops asking for a request until
     * reload clears it.
     */
    private boolean received = false;

    private ImageFrame imageView;
    private ColumnLabel placeholderLabel;

    /**
     * Set during painting and consumed by the next processEvent call, which sends the request.
     */
    private boolean needsRequest = false;
    /**
     * One-shot flag that is passed to a single request and then cleared.
     */
    private boolean forceReload = false;

    public AvatarWidget(String url, int avatarSize) {
        this.small = true;
        initLayout(url,32);
    }
    
    public AvatarWidget(String url, boolean optimizeForLargeImages) {
        this.small = optimizeForLargeImages;
        if (small == true) {
            initLayout(url,32);
        }  else {
            initLayout(url,200);
        }
    }

    private void initLayout(String url, int imageSize) {
        this.url = url;
        imageView = new ImageFrame(ResourceManager.getImageSet(7));
        imageView.setVisible(false);
        imageView.setUniformPadding(1);
        imageView.setListener(this);
        setMatchParent(false);
        imageView.setSize(imageSize, imageSize);
        Widget content;
        // The small layout holds only the image, while the large one stacks the image and a hidden
        // label in a Container.
        if (small) {
            setUniformPadding(2);
            content = imageView;
        } else {
            setUniformPadding(5);
            placeholderLabel = new ColumnLabel("_loading");
            placeholderLabel.setTheme(GameFont.getDefaultFont());
            placeholderLabel.setVisible(false);
            placeholderLabel.setAlign(3);
            content = new Container()
                    .withChild(imageView)
                    .withChild(placeholderLabel);
        }
        setChild(content);
    }

    protected final void processEvent(int deltaMillis) {
        super.processEvent(deltaMillis);
        if (url != null) {
            // When the listener is removed here, received stays false, so the next paint that can
            // render the widget sets needsRequest again.
            if (loading && !received) {
                ScrollPane viewport = getFocusManager();
                if (viewport != null && !GraphicsHelper.overlaps(viewport, this)) {
                    new StringBuffer().append("canceling avatar request /").append(GraphicsHelper.quote(url)).toString();
                    AvatarManager.removeAvatarListener(url, this);
                    setLoading(false);
                }
            }
            if (needsRequest) {
                // Cleared before requesting, so each flag produces one request.
                needsRequest = false;
                setLoading(true);
                new StringBuffer().append("avatar is requested /").append(GraphicsHelper.quote(url)).toString();
                if (small) {
                    AvatarManager.requestAvatarUrl(url, this, forceReload);
                } else {
                    AvatarManager.addAvatarRequest(url, this, forceReload);
                }
                forceReload = false;
                markInitialized();
            }
        }
    }

    public final void setLoading(boolean loading) {
        this.loading = loading;
        // Only the large layout creates the label, so placeholderLabel is null in the small one.
        if (!small && placeholderLabel != null) {
            placeholderLabel.setVisible(loading);
        }
    }

    public final void paintContent(Graphics g) {
        if (url != null) {
            // Example: after reload, loading and received are both false, so a renderable paint
            // sets needsRequest.
            if (!loading && !received && isRenderable(g)) {
                needsRequest = true;
            }
            super.paintContent(g);
        }
    }

    public final void onImage(Image image) {
        synchronized (FrameManager.getLock()) {
            // A null image still counts as received, which stops repeated requests, but the image
            // view stays hidden.
            if (image != null) {
                imageView.setImage(image);
                imageView.setVisible(true);
            }
            received = true;
            setLoading(false);
        }
        new StringBuffer().append("avatar is received /").append(GraphicsHelper.quote(url)).toString();
    }

    public final void onPending() {
        synchronized (FrameManager.getLock()) {
            setLoading(true);
        }
        new StringBuffer().append("waiting for avatar /").append(GraphicsHelper.quote(url)).toString();
    }

    protected final void onDestroy() {
        if (loading && !received) {
            AvatarManager.removeAvatarListener(url, this);
            new StringBuffer().append("canceling avatar request /").append(GraphicsHelper.quote(url)).toString();
        }
    }

    public final void reload() {
        synchronized (FrameManager.getLock()) {
            // Detaches from any outstanding request before clearing loading, so its callback is no
            // longer delivered to this widget.
            if (loading) {
                AvatarManager.removeAvatarListener(url, this);
                setLoading(false);
            }
            received = false;
            forceReload = true;
            invalidateRegion();
        }
    }

    public final void paint(Widget item, Graphics g) {
        // The translucent background is drawn when the item is visible, or for the large layout
        // when its bounds fall in the clip.
        if (item.isVisible() || (!small && GraphicsHelper.isInClip(g, item.getBounds()))) {
            GraphicsHelper.fillTranslucentRect(g, item.getBounds(), 13622261);
        }
        item.paintContent(g);
    }

}
