/*
 * Bitmap font over up to three GlyphSets. Each character is measured and drawn with the first set
 * that contains it, and falls back to set 0 when none does. Drawing methods place characters left
 * to right, advancing x by each character's width. alignX and alignY turn anchor bits into a
 * top-left position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextFont {
    /**
     * Filled by subclass constructors, which cap glyphCount at this length.
     */
    GlyphSet[] glyphSets = new GlyphSet[3];
    int glyphCount = 0;
    /**
     * Caches the set used for the last drawn character, so runs from the same set skip the search.
     */
    GlyphSet currentGlyphs = null;

    public int getCharWidth(char c) {
        return this.glyphSets[this.findGlyphSet(c)].getCharWidth(c);
    }

    public int getCharHeight(char c) {
        return this.glyphSets[this.findGlyphSet(c)].charHeight;
    }

    public int getMaxCharWidth() {
        return this.glyphSets[0].charWidth;
    }

    public int getMaxCharHeight() {
        return this.glyphSets[0].charHeight;
    }

    public int getStringWidth(String s) {
        int i = 0;
        int n = s.length();
        int w = 0;
        while (n-- > 0) {
            w += this.getCharWidth(s.charAt(i++));
        }
        return w;
    }

    public int getSubstringWidth(String s, int offset, int len) {
        int w = 0;
        int n = offset + len;
        for (int i = offset; i < n; ++i) {
            w += this.getCharWidth(s.charAt(i));
        }
        return w;
    }

    /**
     * len is used as the exclusive end index: start 2 and len 5 cover indices 2 to 4.
     */
    public int getBufferWidth(StringBuffer buffer, int start, int len) {
        int w = 0;
        int n = len;
        for (int i = start; i < n; ++i) {
            w += this.getCharWidth(buffer.charAt(i));
        }
        return w;
    }

    public int getStringHeight(String s) {
        // Uses only the first character's height; an empty string throws.
        return this.getCharHeight(s.charAt(0));
    }

    /**
     * Returns index 0 when no set contains the character, so unknown characters use the first set.
     */
    private int findGlyphSet(char c) {
        for (int i = 0; i < this.glyphCount; ++i) {
            if (!this.glyphSets[i].containsChar(c)) continue;
            return i;
        }
        return 0;
    }

    public void drawChar(Graphics g, int x, int y, char c) {
        if (!this.currentGlyphs.containsChar(c)) {
            this.currentGlyphs = this.glyphSets[this.findGlyphSet(c)];
        }
        this.currentGlyphs.drawGlyph(g, x, y, c);
    }

    public void drawString(Graphics g, int x, int y, int anchor, String t) {
        int n = t.length();
        int sx = TextFont.alignX(this.getStringWidth(t), x, anchor);
        int sy = this.alignY(y, anchor);
        for (int i = 0; i < n; ++i) {
            this.drawChar(g, sx, sy, t.charAt(i));
            sx += this.getCharWidth(t.charAt(i));
        }
    }

    public void drawBuffer(Graphics g, int x, int y, StringBuffer t) {
        int n = t.length();
        for (int i = 0; i < n; ++i) {
            this.drawChar(g, x, y, t.charAt(i));
            x += this.getCharWidth(t.charAt(i));
        }
    }

    public void drawSubstring(Graphics g, int x, int y, String t, int offset, int len) {
        for (int i = offset; i < offset + len; ++i) {
            this.drawChar(g, x, y, t.charAt(i));
            x += this.getCharWidth(t.charAt(i));
        }
    }

    /**
     * Bit 8 is RIGHT and bit 1 is HCENTER. For example, a width of 40 at x 100 gives 60 for RIGHT
     * and 80 for HCENTER; other anchors leave x unchanged.
     */
    protected static int alignX(int text_width, int x, int anchor) {
        if ((anchor & 8) != 0) {
            x -= text_width;
        } else if ((anchor & 1) != 0) {
            x -= text_width / 2;
        }
        return x;
    }

    /**
     * Bit 0x20 is BOTTOM and bit 2 is VCENTER, both measured against the maximum character height.
     * Other bits leave y as the top edge.
     */
    protected final int alignY(int y, int anchor) {
        int text_height = this.getMaxCharHeight();
        if ((anchor & 0x20) != 0) {
            y -= text_height;
        } else if ((anchor & 2) != 0) {
            y -= text_height / 2;
        }
        return y;
    }
}
