/*
 * Text font with two modes picked by useBitmap. A font built from a system Font sets the flag. In
 * that mode, characters found in the optional glyphs set are drawn from it and all others with the
 * system font, and widths and heights mix both sources the same way. A font built from GlyphSet
 * arrays clears the flag and defers every call to TextFont, which searches its own glyphSets.
 * Shared system-font instances are built once in the static initialisers.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class GameFont
extends TextFont {
    private Font font = null;
    private boolean useBitmap;
    /**
     * Small plain system font; set in its declaration, which runs before the static block below.
     */
    private static GameFont defaultFont = new GameFont(Font.getFont(0, 0, 8));
    private static GameFont plainFont;
    private static GameFont boldFont;
    private static GameFont underlinedFont;
    private GlyphSet glyphs = null;

    /**
     * Keeps at most the first three sets, the size of TextFont's glyphSets array, and silently
     * drops the rest. An empty array leaves currentGlyphs and font null.
     */
    public GameFont(GlyphSet[] sets) {
        for (int i = 0; i < sets.length; ++i) {
            GlyphSet set = sets[i];
            if (this.glyphCount < 3) {
                this.glyphSets[this.glyphCount++] = set;
                // Points currentGlyphs at the first set so TextFont.drawChar has a starting set.
                this.currentGlyphs = this.glyphSets[0];
            }
        }
        this.setUseBitmap(false);
    }

    public GameFont(Font font) {
        this.font = font;
        this.setUseBitmap(true);
    }

    public final void setFont(Font f) {
        this.font = f;
        this.setUseBitmap(true);
    }

    public final Font getFont() {
        return this.font;
    }

    /**
     * Ignored for fonts built from GlyphSet arrays, since those clear useBitmap.
     */
    public final void setGlyphs(GlyphSet g) {
        if (this.useBitmap) {
            this.glyphs = g;
        }
    }

    private boolean hasGlyph(char c) {
        if (this.glyphs == null || !this.glyphs.containsChar(c)) {
            return false;
        }
        return true;
    }

    /**
     * Checks the overlay glyphs first and falls back to the system font for characters the overlay
     * lacks.
     */
    @Override
    public final int getCharWidth(char c) {
        if (this.useBitmap) {
            if (this.hasGlyph(c)) {
                return this.glyphs.getCharWidth(c);
            }
            return this.font.charWidth(c);
        }
        return super.getCharWidth(c);
    }

    @Override
    public final int getCharHeight(char c) {
        if (this.useBitmap) {
            if (this.hasGlyph(c)) {
                return this.glyphs.charHeight;
            }
            return this.font.getHeight();
        }
        return super.getCharHeight(c);
    }

    @Override
    public final int getMaxCharWidth() {
        if (this.useBitmap) {
            int s = 0;
            if (this.glyphs != null) {
                s = this.glyphs.charWidth;
            }
            // Takes the widest of the glyph cell width and the system font's widths for 'W' and
            // the Cyrillic capital Shcha, as an upper bound for any character.
            return GameFont.max(s, GameFont.max(this.font.charWidth('W'), this.font.charWidth('\u0429')));
        }
        return super.getMaxCharWidth();
    }

    private static int max(int a, int b) {
        if (a > b) {
            return a;
        }
        return b;
    }

    @Override
    public final int getMaxCharHeight() {
        if (this.useBitmap) {
            int s = 0;
            if (this.glyphs != null) {
                s = this.glyphs.charHeight;
            }
            return GameFont.max(s, this.font.getHeight());
        }
        return super.getMaxCharHeight();
    }

    @Override
    public final int getStringWidth(String s) {
        if (s == null) {
            return 0;
        }
        if (this.useBitmap) {
            return this.measureSubstring(s, 0, s.length());
        }
        return super.getStringWidth(s);
    }

    /**
     * The end index is exclusive. p marks the start of a pending run of characters missing from
     * the glyph set, or is -1 when no run is open. For example, with only digits in the glyph set,
     * "ab1c" measures "ab" with the system font, adds the glyph width of '1', then flushes "c"
     * after the loop.
     */
    private int measureSubstring(String s, int start, int end) {
        if (this.glyphs != null) {
            int w = 0;
            int p = -1;
            // runs of characters outside the glyph set are measured with the system font
            for (int i = start; i < end; ++i) {
                char c = s.charAt(i);
                if (this.glyphs.containsChar(c)) {
                    if (p >= 0) {
                        w += this.font.substringWidth(s, p, i - p);
                        p = -1;
                    }
                    w += this.glyphs.getCharWidth(c);
                    continue;
                }
                if (p >= 0) continue;
                p = i;
            }
            if (p >= 0) {
                w += this.font.substringWidth(s, p, end - p);
            }
            return w;
        }
        return this.font.substringWidth(s, start, end - start);
    }

    @Override
    public final int getSubstringWidth(String s, int offset, int len) {
        if (this.useBitmap) {
            return this.measureSubstring(s, offset, offset + len);
        }
        return super.getSubstringWidth(s, offset, len);
    }

    @Override
    public final int getBufferWidth(StringBuffer buffer, int start, int len) {
        if (this.useBitmap) {
            // The third argument is used as the exclusive end index, the same way
            // TextFont.getBufferWidth uses it.
            return this.measureSubstring(buffer.toString(), start, len);
        }
        return super.getBufferWidth(buffer, start, len);
    }

    @Override
    public final int getStringHeight(String s) {
        // The string is ignored: the height is the taller of the glyph cell and the system font
        // line.
        if (this.useBitmap) {
            int h = 0;
            if (this.glyphs != null) {
                h = this.glyphs.charHeight;
            }
            return GameFont.max(h, this.font.getHeight());
        }
        return super.getStringHeight(s);
    }

    @Override
    public final void drawChar(Graphics g, int x, int y, char c) {
        if (this.useBitmap) {
            if (this.hasGlyph(c)) {
                this.glyphs.drawGlyph(g, x, y, c);
            } else {
                // Saves and restores the Graphics font so the caller's font is unchanged after the
                // call.
                Font oldFont = g.getFont();
                g.setFont(this.font);
                // 20 is TOP | LEFT, so (x, y) is the top-left corner.
                g.drawChar(c, x, y, 20);
                g.setFont(oldFont);
            }
            return;
        }
        super.drawChar(g, x, y, c);
    }

    /**
     * Draws the range [start, end) using the same run splitting as measureSubstring. dx tracks the
     * pen offset. With no glyph set, p stays at start and the whole range is drawn in one call.
     */
    private void drawRun(Graphics g, int x, int y, String t, int start, int end) {
        Font oldFont = g.getFont();
        g.setFont(this.font);
        int dx = 0;
        int dy = 0;
        int p = start;
        if (this.glyphs != null) {
            // Centres system-font runs vertically against taller glyph cells. For example, a cell
            // height of 16 and a font height of 12 give dy = 2. A taller font clamps dy to 0.
            // Glyph characters are drawn at y without this offset.
            dy = Math.max(0, (this.glyphs.charHeight - this.font.getHeight()) / 2);
            p = -1;
            for (int i = start; i < end; ++i) {
                char c = t.charAt(i);
                if (this.glyphs.containsChar(c)) {
                    if (p >= 0) {
                        GameFont.drawSubstringRun(g, t, p, i - p, x + dx, y + dy);
                        dx += this.font.substringWidth(t, p, i - p);
                        p = -1;
                    }
                    // Goes through drawChar, which takes the glyph branch because containsChar
                    // just matched.
                    this.drawChar(g, x + dx, y, c);
                    dx += this.glyphs.getCharWidth(c);
                    continue;
                }
                if (p >= 0) continue;
                p = i;
            }
        }
        if (p >= 0) {
            GameFont.drawSubstringRun(g, t, p, end - p, x + dx, y + dy);
        }
        g.setFont(oldFont);
    }

    private static void drawSubstringRun(Graphics g, String t, int offset, int len, int x, int y) {
        g.drawSubstring(t, offset, len, x, y, 20);
    }

    @Override
    public final void drawString(Graphics g, int x, int y, int anchor, String s) {
        if (this.useBitmap) {
            // Only drawString honours the anchor. drawBuffer and drawSubstring always treat (x, y)
            // as top-left.
            this.drawRun(g, GameFont.alignX(this.getStringWidth(s), x, anchor), this.alignY(y, anchor), s, 0, s.length());
            return;
        }
        super.drawString(g, x, y, anchor, s);
    }

    @Override
    public final void drawBuffer(Graphics g, int x, int y, StringBuffer t) {
        if (this.useBitmap) {
            this.drawRun(g, x, y, t.toString(), 0, t.length());
            return;
        }
        super.drawBuffer(g, x, y, t);
    }

    @Override
    public final void drawSubstring(Graphics g, int x, int y, String t, int offset, int len) {
        if (this.useBitmap) {
            this.drawRun(g, x, y, t.toString(), offset, offset + len);
            return;
        }
        super.drawSubstring(g, x, y, t, offset, len);
    }

    public static GameFont getDefaultFont() {
        return defaultFont;
    }

    public static GameFont getPlainFont() {
        return plainFont;
    }

    public static GameFont getUnderlinedFont() {
        return underlinedFont;
    }

    public static GameFont getBoldFont() {
        return boldFont;
    }

    /**
     * Clearing the flag also drops any overlay glyph set.
     */
    private void setUseBitmap(boolean b) {
        this.useBitmap = b;
        if (!this.useBitmap) {
            this.glyphs = null;
        }
    }

    static {
        new GameFont(Font.getFont(0, 1, 8));
        // Font.getFont(face, style, size): style codes 0, 1 and 4 are plain, bold and underlined,
        // and size 0 is medium.
        plainFont = new GameFont(Font.getFont(0, 0, 0));
        boldFont = new GameFont(Font.getFont(0, 1, 0));
        new GameFont(Font.getFont(0, 0, 16));
        underlinedFont = new GameFont(Font.getFont(0, 4, 0));
    }
}
