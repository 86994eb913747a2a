/*
 * A text widget that stores raw text, optionally runs it through Localizer.translate, and paints
 * the translated form in its theme font and color, with a translucent fill behind it while active.
 * setText feeds setTextInternal, which records the displayed text, invalidates layout and region,
 * and reports whether the displayed text changed. onLayoutComplete forces a fresh translation
 * after layout. onMeasure2 sizes the label from the displayed text's width and the font's
 * character height, honoring exact and at-most measure specs.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** Text label. Supports localized text via Localizer. */
public class ColumnLabel extends Widget {
    
    /* Raw text, can contain unique identifier to be matched by Localizer. */
    public String text;
    
    /* Text as displayed. */
    String localizedText;
    
    /* Label color. */
    public int color = 0xffffff;
    /* Translate 'text' via Localizer and show result. */
    private boolean localize = true;
    /* Fill background behind label while active. */
    public boolean drawBorder = true;
    
    /* Label without text. */
    public ColumnLabel(byte ign) {
        // The byte argument is ignored; the text is null, so an empty string is stored and
        // localization stays on.
        this((String)null);
    }
    
    public ColumnLabel() {
        // Unlike the byte constructor, this one turns localization off.
        this(null, false);
    }
    
    public ColumnLabel(String label) { this(label, true); }
    
    public ColumnLabel(String text, boolean localize) {
        this(text, localize, true);
    }
    
    public ColumnLabel(String text, boolean localize, boolean drawBorder) {
        this.localize = localize;
        this.drawBorder = drawBorder;
        setAttached(false);
        // The text is set before the theme; setTheme then invalidates layout when the font
        // differs.
        setText(text);
        setTheme(GameFont.getPlainFont());
    }

    /* Toggle localization and force re-translation. */
    public final void setLocalize(boolean localize) {
        String prev;
        // Clearing the text first defeats the equality shortcut in setTextInternal, so the same
        // text is translated again under the new flag.
        if (this.localize != localize) {
            this.localize = localize;
            prev = this.text;
            setText((String)null);
            setText(prev);
        }
    }
    
    public boolean setText(String text) {
        return setTextInternal(text, false);
    }
    
    private boolean setTextInternal(String str, boolean force) {
        boolean changedText = true;
        String oldTranslated;
        if (str == null) {
            // Null is stored as an empty string, so text is never null after this call.
            str = "";
        }
        // An unforced call with the same raw text returns false without translating again.
        if (!force && str.equals(this.text)) {
            changedText = false;
        } else {
            oldTranslated = this.localizedText;
            this.text = str;
            str = this.text;
            if (localize) {
                str = Localizer.translate(str);
            }
            setLocalizedText(str);
            LayoutParams params;
            // Layout is invalidated only when layout params exist and their width is not -1, while
            // the region is repainted in every case.
            if ((params = getLayoutParams()) != null && params.width != -1) {
                invalidateLayout();
            }
            this.invalidateRegion();
            /* Report whether the displayed text changed. */
            if (!this.localizedText.equals(oldTranslated)) {
                changedText = true;
            } else {
                // A new raw text that translates to the same displayed string still returns false,
                // even though text was updated.
                changedText = false;
            }
        }
        return changedText;
    }
    
    public void paintContent(Graphics g) {
        // Nothing is drawn when the label is hidden or its bounds lie outside the clip.
        if (!this.isVisible() || !GraphicsHelper.isInClip(g, this.getBounds()))
        
            return;
        // The fill appears only while the label is active and drawBorder is set.
        if (isActive() && drawBorder) {
            GraphicsHelper.fillTranslucentRectAlt(
                g,
                getBounds(),
                0xffe06b1e);
        }
        
        g.setColor(color);
        // The text is drawn at the bounds origin offset by getLeft() and getTop(); with no theme
        // only the color is set.
        if (theme != null) {
            theme.drawString(g, getBounds().getX() + getLeft(),
                getBounds().getY() + getTop(), 0, this.localizedText);
        }
    }
    
    protected void processEvent(int event) {
        
    }
    
    public String toString() {
        return
            new StringBuffer()
                .append("label=").append(GraphicsHelper.quote(this.text))
                .append(" localizedLabel=")
                .append(GraphicsHelper.quote(this.localizedText))
                .append(" @")
                .append(Integer.toHexString(this.hashCode()))
            .toString();
    }
    
    public void setTheme(GameFont ts) {
        // Setting the same font skips invalidation.
        if (ts != theme) {
            super.setTheme(ts);
            invalidateLayout();
        }
    }
    
    /* Re-translate the text when localization is enabled. */
    protected final void onLayoutComplete() {
        // Forcing bypasses the equality shortcut so the current text is translated again.
        if (this.localize) {
            this.setTextInternal(this.text, true);
        }
    }
    
    /* Stores the displayed text. */
    public void setLocalizedText(String str) {
        localizedText = str;
    }
    
    protected void onMeasure2(int widthSpec, int heightSpec) {
        // The top two bits of each spec hold the mode and the low 30 bits the size; 0x40000000
        // takes the size exactly, 0x80000000 caps the wanted size at it, and any other mode leaves
        // it uncapped. For example, widthSpec 0x80000064 gives size 100, so a 140-wide text is
        // measured as 100.
        int mode = widthSpec & 0xc0000000;
        int size = widthSpec & 0x3fffffff;
        int measuredWidth;
        int measuredHeight;
        if (mode == 0x40000000) {
            measuredWidth = size;
        }
        else {
            // The wanted width is the displayed text's width in the theme, or in the plain font
            // when there is no theme, plus the horizontal padding.
            measuredWidth =
                Math.max((theme != null
                            ? this.theme
                            : GameFont.getPlainFont()).getStringWidth(
                    this.localizedText) +
                    this.getHorizontalPadding(), 0);
            if (mode == 0x80000000) {
                measuredWidth = Math.min(measuredWidth, size);
            }
        }
        mode = heightSpec & 0xc0000000;
        size = heightSpec & 0x3fffffff;
        if (mode == 0x40000000) {
            measuredHeight = size;
        }
        else {
            // The wanted height is the font's maximum character height plus the vertical padding,
            // but never less than getWeight().
            measuredHeight =
                Math.max((this.theme != null
                            ? this.theme
                            : GameFont
                                .getPlainFont()).getMaxCharHeight() +
                    this.getVerticalPadding(), this.getWeight());
            if (mode == 0x80000000) {
                measuredHeight = Math.min(measuredHeight, size);
            }
        }
        setMeasuredDimension2(measuredWidth, measuredHeight);
    }
    
}
