/*
 * Shows one option of a fixed list at a time and steps through the list, wrapping at both ends.
 * Each label is built once, and only the selected one sits in content. User steps go through
 * cycle, which reports event 9 upward; a direct call to setSelectedIndex reports nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Choice among fixed options showing the selected one; LEFT/RIGHT (or FIRE,
 * or a tap on either half) cycle the options. A change made by the user is
 * reported as event 9.
 */
public class ChoiceItem extends SingleChildPanel {

    public static TileSheet skin;
    public static TileSheet focusSkin;

    /* Holds the label of the selected option. */
    public Layout content;

    public int selectedIndex = -1;

    private final ColumnLabel[] labels;

    public ChoiceItem(String[] options) {
        labels = new ColumnLabel[options.length];
        content = new Layout();
        content.setMatchParentWidth(true);
        for (int i = 0; i < options.length; i++) {
            labels[i] = new ColumnLabel(options[i]);
            labels[i].setAlign(3);
        }
        setChild(content);
        // With an empty options array this call is rejected, so content stays empty, selectedIndex
        // stays -1 and getSelectedLabel returns null.
        setSelectedIndex(0);
    }

    public final void setSelectedIndex(int index) {
        if (index < 0 || index >= labels.length || index == selectedIndex) {
            return;
        }
        selectedIndex = index;
        // The first selection adds the label and later ones replace child 0, so content never
        // holds more than one label.
        if (content.size() == 0) {
            content.add(labels[index]);
        } else {
            content.setChild(labels[index], 0);
        }
        invalidateRegion();
    }

    public final ColumnLabel getSelectedLabel() {
        return selectedIndex >= 0 ? labels[selectedIndex] : null;
    }

    /* Translates the options again after a change of language. */
    public final void refresh() {
        for (int i = 0; i < labels.length; i++) {
            // The text is read first because setText(null) clears it before it is set back.
            String text = labels[i].text;
            labels[i].setText(null);
            labels[i].setText(text);
        }
    }

    private void cycle(int step) {
        if (labels.length > 1) {
            // Adding the length keeps the dividend non-negative, since Java's % keeps the sign:
            // with 3 options, index 0 and step -1 give (0-1+3)%3 = 2.
            setSelectedIndex((selectedIndex + step + labels.length) % labels.length);
            // Event 9 is sent only when there are at least two options, and with steps of ±1 the
            // index then always changes.
            SelectableGroup.dispatchUp(this, 9);
        }
    }

    public void setTheme(GameFont font) {
        super.setTheme(font);
        for (int i = 0; i < labels.length; i++) {
            labels[i].setTheme(font);
        }
    }

    public boolean dispatchKeyPressed(int keyCode) {
        // The press is only consumed and the step happens on release, so a short press moves once.
        if (isEnabled() && (keyCode == 2 || keyCode == 5 || keyCode == 8)) {
            return true;
        }
        return super.dispatchKeyPressed(keyCode);
    }

    public boolean dispatchKeyRepeated(int keyCode) {
        // A held key steps on each repeat, and its release adds one more step.
        if (isEnabled() && (keyCode == 2 || keyCode == 5)) {
            cycle(keyCode == 2 ? -1 : 1);
            return true;
        }
        return super.dispatchKeyRepeated(keyCode);
    }

    public boolean dispatchKeyReleased(int keyCode) {
        if (isEnabled() && (keyCode == 2 || keyCode == 5 || keyCode == 8)) {
            cycle(keyCode == 2 ? -1 : 1);
            return true;
        }
        return super.dispatchKeyReleased(keyCode);
    }

    public boolean onPointerReleased(MouseAction action) {
        if (isEnabled() && containsPointer(action)) {
            cycle(action.translatedX < getX() + getWidth() / 2 ? -1 : 1);
            return true;
        }
        return super.onPointerReleased(action);
    }

    protected void paintBackground2(Graphics g) {
        Rect bounds = getBounds();
        // The focused skin is used while focused. A one-column sheet is tiled, any other sheet is
        // drawn as a patched rect, and with no sheet a translucent fill is used.
        TileSheet sheet = SelectableGroup.hasFocus(this) ? focusSkin : skin;
        if (sheet != null) {
            if (sheet.columns == 1) {
                GraphicsHelper.tileImage(g, bounds, sheet);
            } else {
                GraphicsHelper.drawPatchedRect(g, bounds, sheet);
            }
        } else {
            GraphicsHelper.fillTranslucentRect(g, bounds, 0xff103958);
        }
        if (labels.length > 1) {
            // arrows at both ends: the options can be cycled
            int cy = bounds.getY() + bounds.height / 2;
            int left = bounds.getX() + 1;
            int right = bounds.getX() + bounds.width - 2;
            g.setColor(isEnabled() ? 0xffffff : 0x808080);
            for (int i = 0; i < 4; i++) {
                g.drawLine(left + i, cy - i, left + i, cy + i);
                g.drawLine(right - i, cy - i, right - i, cy + i);
            }
        }
    }
}
