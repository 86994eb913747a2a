/*
 * Draws text from a bitmap font image laid out as a grid of equal cells, one character per cell
 * from firstChar to lastChar in row-major order. Cell size is the image size divided by the row
 * and column counts, and character widths come from the optional table or fall back to the cell
 * width. Characters outside the range are passed along the next chain, so width lookups,
 * containment tests and drawing all resolve against the first set that covers the character.
 * Drawing either clips the image to one cell or, for outlined sets with a non-white pen, copies
 * the cell's pixels and recolours them through pixelBuffer.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GlyphSet {
    public int effectMode = 0;
    public int sourceColor;
    public int altColorA;
    public int altColorB;
    private final Image image;
    private final int[] charWidths;
    private final int firstChar;
    private final int lastChar;
    public boolean outlined;
    private int columns;
    public int charWidth;
    public int charHeight;
    public int[] pixelBuffer;
    /* The next glyph set of a font mixed with the system font. */
    GlyphSet next;

    /**
     * Integer division drops any remainder: a 100-pixel-wide image with 16 columns gives a
     * charWidth of 6, leaving the last 4 pixel columns unused.
     */
    public GlyphSet(Image image, int[] charWidths, int firstChar, int lastChar, int numRows, int numCols) {
        this.image = image;
        this.firstChar = firstChar;
        this.lastChar = lastChar;
        this.columns = numCols;
        this.charWidths = charWidths;
        this.charWidth = image.getWidth() / numCols;
        this.charHeight = image.getHeight() / numRows;
        this.outlined = false;
    }

    public final boolean containsChar(char c) {
        if (c < this.firstChar || c > this.lastChar) {
            return this.next != null && this.next.containsChar(c);
        }
        return true;
    }

    /**
     * A character outside this set's range that a later set covers takes that set's width. Inside
     * the range, the width table is indexed from firstChar, or the cell width is used when there
     * is no table. A character no set covers gets half the cell width, so a charWidth of 10 gives
     * 5.
     */
    public final int getCharWidth(char c) {
        if ((c < this.firstChar || c > this.lastChar) && this.next != null && this.next.containsChar(c)) {
            return this.next.getCharWidth(c);
        }
        if (this.containsChar(c)) {
            if (this.charWidths != null) {
                return this.charWidths[c - this.firstChar];
            }
            return this.charWidth;
        }
        return this.charWidth >>> 1;
    }

    public final void drawGlyph(Graphics g, int x, int y, char c) {
        if (c < this.firstChar || c > this.lastChar) {
            if (this.next != null) {
                this.next.drawGlyph(g, x, y, c);
            }
            return;
        }
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        int w = this.getCharWidth(c);
        int h = this.charHeight;
        // Skips the glyph when its box lies wholly outside the clip on any side; for example, with
        // clipX 0 and w 8, any x at or below -8 is skipped.
        if (this.containsChar(c) && x < clipX + clipW && y < clipY + clipH && x > clipX - w && y > clipY - h) {
            int idx = c - this.firstChar;
            // Cells run row by row: with 16 columns, index 37 is row 2, column 5.
            int row = idx / this.columns;
            int col = idx % this.columns;
            int pixel = g.getColor();
            // A white pen skips recolouring and draws the image cell as it is.
            if (this.outlined && pixel != 0xFFFFFF) {
                int dx = g.getTranslateX();
                int dy = g.getTranslateY();
                // Removing the translation lets the glyph be drawn in absolute device coordinates,
                // which are clamped at 0 below; the translation is restored afterwards.
                g.translate(-dx, -dy);
                int srcX = dx + x;
                int srcY = dy + y;
                int pw = w;
                int ph = h;
                // Cropping at the left or top edge keeps the right or bottom part of the cell:
                // with w 8 and srcX -3, pw becomes 5 and reading starts 3 pixels into the cell.
                if (srcX < 0) {
                    pw = w + srcX;
                    srcX = 0;
                }
                if (srcY < 0) {
                    ph = h + srcY;
                    srcY = 0;
                }
                if (pw > 0 && ph > 0) {
                    // pixelBuffer must already hold at least pw * ph ints, which can be as large
                    // as a full cell; it is not allocated here.
                    this.image.getRGB(this.pixelBuffer, 0, pw, col * this.charWidth + w - pw, row * this.charHeight + h - ph, pw, ph);
                    // Setting the alpha byte to 0xFF makes the pen colour fully opaque for
                    // drawRGB, whose last argument keeps cleared pixels at alpha 0.
                    pixel |= 0xFF000000;
                    int len = pw * ph;
                    int i = 0;
                    // recolor the glyph pixels to the current color and clear the key colors
                    if (this.effectMode == 0) {
                        while (i < len) {
                            switch (this.pixelBuffer[i]) {
                                case -65281: 
                                case 16711935: {
                                    this.pixelBuffer[i] = 0;
                                    break;
                                }
                                case -1: {
                                    this.pixelBuffer[i] = pixel;
                                    break;
                                }
                            }
                            ++i;
                        }
                    } else if (this.effectMode == 1) {
                        // Mode 1 works the same way with a second fixed set of key values.
                        while (i < len) {
                            switch (this.pixelBuffer[i]) {
                                case -261892: 
                                case 16515324: {
                                    this.pixelBuffer[i] = 0;
                                    break;
                                }
                                case -197380: {
                                    this.pixelBuffer[i] = pixel;
                                    break;
                                }
                            }
                            ++i;
                        }
                    } else {
                        // Any other mode uses the configurable fields: sourceColor takes the pen
                        // colour, either alt colour becomes transparent, and all other pixels are
                        // drawn unchanged.
                        while (i < len) {
                            int p;
                            if ((p = this.pixelBuffer[i]) == this.sourceColor) {
                                this.pixelBuffer[i] = pixel;
                            } else if (p == this.altColorB || p == this.altColorA) {
                                this.pixelBuffer[i] = 0;
                            }
                            ++i;
                        }
                    }
                    g.drawRGB(this.pixelBuffer, 0, pw, srcX, srcY, pw, ph, true);
                }
                g.translate(dx, dy);
                return;
            }
            // Clipping to the glyph box and offsetting the whole image by the cell's position
            // leaves only that cell visible. Anchor 20 is TOP|LEFT, and the caller's clip is
            // restored afterwards.
            g.clipRect(x, y, w, h);
            g.drawImage(this.image, x - col * this.charWidth, y - row * this.charHeight, 20);
            g.setClip(clipX, clipY, clipW, clipH);
        }
    }
}
