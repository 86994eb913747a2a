/*
 * Shows either a plain image or one frame of a tile sheet, centred in the padded area and clipped
 * when sizes differ. Each setter clears the other source. With neither source, a framed
 * placeholder with a translated label is drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageFrame extends Widget
{
    /**
     * Sheet frame to draw. It is only updated while a sheet is set and is kept when the sheet is
     * replaced.
     */
    private int frameIndex;
    public TileSheet frames;
    public Image image;
    
    /**
     * Prefers the plain image, then the sheet's image, else null.
     */
    public final Image getImage() {
        if (this.image == null && this.frames == null) {
            return null;
        }
        if (this.image != null) {
            return this.image;
        }
        return this.frames.image;
    }
    
    public ImageFrame(final Image image) {
        setImage(image);
    }
    
    public ImageFrame(final TileSheet tileSheet) {
        setImageSource(tileSheet);
    }
    
    private int getImageWidth() {
        if (this.frames != null) {
            return this.frames.getWidth();
        }
        if (this.image != null) {
            return this.image.getWidth();
        }
        return getWidth();
    }
    
    private int getImageHeight() {
        if (this.frames != null) {
            return this.frames.getHeight();
        }
        if (this.image != null) {
            return this.image.getHeight();
        }
        return getHeight();
    }

    public final void paintContent(final Graphics g)
    {
        if (!isRenderable(g))
            return;
        paintBackground(g);

        // Free space after padding and image, halved for centring. For example, width 40, padding
        // 4+4 and image 24 give 8, so the image shifts 4 right.
        final int xPad = getWidth() - getHorizontalPadding() - getImageWidth();
        final int yPad = getHeight() - getVerticalPadding() - getImageHeight();
        // Clip whenever the image does not exactly fill the padded area, so an oversized image
        // cannot spill over the padding.
        final boolean needsClip = xPad != 0 || yPad != 0;
        final int drawX = xPad >> 1;
        final int drawY = yPad >> 1;
        final int x = drawX + (getBounds().getX() + getLeft());
        final int y = drawY + (getBounds().getY() + getTop());
        if (needsClip) {
            GraphicsHelper.pushClip(g);
            GraphicsHelper.clipToInsetRect(g, getBounds(), getLeft(), getTop(), getRight(), getBottom());
        }
        try {
            if (this.image == null) {
                if (this.frames != null) {
                    this.frames.setIndex(this.frameIndex);
                    this.frames.draw(g, x, y);
                }
                else {
                    // Placeholder: a frame over the full bounds and a white label at its centre
                    // point.
                    final Rect bounds = getBounds();
                    GraphicsHelper.drawFrameRect(g, bounds, 0, 16777215);
                    g.setColor(16777215);
                    GameFont.getPlainFont().drawString(g, 
                            bounds.getX() + bounds.width / 2, 
                            bounds.getY() + bounds.height / 2, 65, 
                            Localizer.translate("_img"));
                }
            }
            else {
                g.drawImage(this.image, x, y, 0);
            }
        }
        finally {
            if (needsClip) {
                GraphicsHelper.popClip(g);
            }
        }
    }
    
    protected void processEvent(final int n) {
        return;
    }
    
    /**
     * Setting the same reference again does nothing and requests no redraw.
     */
    public final void setImage(final Image image) {
        if (this.image != image) {
            this.frames = null;
            this.image = image;
            invalidateRegion();
        }
    }
    
    public void setImageSource(final TileSheet frames) {
        if (this.frames != frames) {
            this.frames = frames;
            this.image = null;
            invalidateRegion();
        }
    }
    
    /**
     * Ignored without a sheet, so an index cannot be preset before setImageSource.
     */
    public final void setFrameIndex(final int frameIndex) {
        if (this.frames != null && this.frameIndex != frameIndex) {
            this.frameIndex = frameIndex;
            invalidateRegion();
        }
    }
    
    /**
     * Treats sheet rows as states and keeps the current column. With 4 columns, frame 6 and state
     * 2, the index becomes 4*2+6%4 = 10. Out-of-range rows are ignored.
     */
    public final void setState(final int n) {
        if (this.frames == null) {
            return;
        }
        if (n < 0 || n >= this.frames.rows) {
            return;
        }
        setFrameIndex(this.frames.columns * n + this.frameIndex % this.frames.columns);
    }
    
    /**
     * Width is the image width plus padding. Height is the larger of getWeight() and the image
     * height plus padding.
     */
    protected void onMeasure2(final int n, final int n2) {
    	final int resolveMeasureSpec = Widget.resolveMeasureSpec(Math.max(0, getImageWidth() + getHorizontalPadding()), n);
		final int resolveMeasureSpec2 = Widget.resolveMeasureSpec(Math.max(this.getWeight(), getImageHeight() + this.getVerticalPadding()), n2);
        setMeasuredDimension2(resolveMeasureSpec, resolveMeasureSpec2);
    }
}
