package unnamed;

import javax.microedition.lcdui.Graphics;

/** Text label that breaks its text into lines to fit its width. */
public class MultiLineLabel extends ColumnLabel {

    /* Break long lines at the width; '\n' always starts a new line. */
    private boolean wrapping = true;

    /* Lines of localizedText (TextLine), null when they must be rebuilt. */
    private ObjectList lines;

    /* Width the lines were built for. */
    private int linesWidth = -1;

    public MultiLineLabel() {
        this((String) null);
    }

    public MultiLineLabel(String text) {
        super(text);
    }

    public MultiLineLabel(String text, GameFont font, boolean wrapping) {
        super(text);
        this.wrapping = wrapping;
        setTheme(font);
    }

    public final void setWrapping(boolean wrapping) {
        if (this.wrapping != wrapping) {
            this.wrapping = wrapping;
            lines = null;
            invalidateLayout();
        }
    }

    public void setTheme(GameFont ts) {
        lines = null;
        super.setTheme(ts);
    }

    public void setLocalizedText(String str) {
        applyText(str);
    }

    /* Stores the displayed text; the lines are rebuilt on the next measure or paint. */
    protected void applyText(String text) {
        super.setLocalizedText(text);
        lines = null;
    }

    private GameFont font() {
        return theme != null ? theme : GameFont.getPlainFont();
    }

    /* Builds the lines for the given text width (Integer.MAX_VALUE = no wrapping). */
    private ObjectList getLines(int width) {
        if (!wrapping) {
            width = Integer.MAX_VALUE;
        }
        if (lines == null || linesWidth != width) {
            lines = ObjectUtil.wrapText(localizedText == null ? "" : localizedText, font(), width);
            linesWidth = width;
        }
        return lines;
    }

    protected void onMeasure2(int widthSpec, int heightSpec) {
        int mode = widthSpec & 0xc0000000;
        int size = widthSpec & 0x3fffffff;
        GameFont font = font();
        ObjectList l;
        int measuredWidth;
        int measuredHeight;
        if (mode == 0) {
            l = getLines(Integer.MAX_VALUE);
        } else {
            l = getLines(Math.max(1, size - getHorizontalPadding()));
        }
        if (mode == 0x40000000) {
            measuredWidth = size;
        } else {
            int max = 0;
            for (int i = 0; i < l.size(); i++) {
                TextLine line = (TextLine) l.elementAt(i);
                max = Math.max(max, font.getSubstringWidth(localizedText, line.offset, line.length));
            }
            measuredWidth = max + getHorizontalPadding();
            if (mode == 0x80000000) {
                measuredWidth = Math.min(measuredWidth, size);
            }
        }
        mode = heightSpec & 0xc0000000;
        size = heightSpec & 0x3fffffff;
        if (mode == 0x40000000) {
            measuredHeight = size;
        } else {
            measuredHeight = Math.max(l.size() * font.getMaxCharHeight() + getVerticalPadding(), getWeight());
            if (mode == 0x80000000) {
                measuredHeight = Math.min(measuredHeight, size);
            }
        }
        setMeasuredDimension2(measuredWidth, measuredHeight);
    }

    public void paintContent(Graphics g) {
        if (!isVisible() || !GraphicsHelper.isInClip(g, getBounds())) {
            return;
        }
        Rect bounds = getBounds();
        if (isActive() && drawBorder) {
            GraphicsHelper.fillTranslucentRectAlt(g, bounds, 0xffe06b1e);
        }
        GameFont font = font();
        ObjectList l = getLines(Math.max(1, bounds.getWidth() - getHorizontalPadding()));
        int lineHeight = font.getMaxCharHeight();
        int x = bounds.getX() + getLeft();
        int y = bounds.getY() + getTop();
        g.setColor(color);
        for (int i = 0; i < l.size(); i++) {
            TextLine line = (TextLine) l.elementAt(i);
            font.drawSubstring(g, x, y, localizedText, line.offset, line.length);
            y += lineHeight;
        }
    }

    /* FIRE and the other keys go to handleKey when canHandleKey accepts them. */
    public boolean dispatchKeyReleased(int keyCode) {
        if (canHandleKey(keyCode) && handleKey(keyCode)) {
            return true;
        }
        return super.dispatchKeyReleased(keyCode);
    }

    public boolean canHandleKey(int keyCode) {
        return false;
    }

    public boolean handleKey(int keyCode) {
        return false;
    }

    /* A pointer release over the label is a click. */
    public boolean handlePointerClick(MouseAction action) {
        return false;
    }
}
