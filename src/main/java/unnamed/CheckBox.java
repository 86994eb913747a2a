/*
 * Check box made of a row with an image frame and a label. The box image comes from a private copy
 * of the shared static skin, and updateBox picks frame 0 or 1 from the checked state. setChecked
 * changes the state without reporting it. toggle both flips the state and sends event 9 upward, so
 * user input goes through toggle: a fire key press followed by its release, or a pointer release
 * inside the box while selectable.
 */
package unnamed;

/** Check box: the box image (frame 0 clear, 1 checked) followed by a label. FIRE toggles it. */
public class CheckBox extends SingleChildPanel {

    /**
     * Must be set before boxes are built; boxes created while it is null show no image.
     */
    public static TileSheet skin;

    public ColumnLabel label;

    /* A tap on the box toggles it. */
    public boolean selectable;

    private final ImageFrame box;
    private boolean checked = false;
    /**
     * Set by the fire key press, so that a release only toggles when the press was also received
     * here.
     */
    private boolean firePressed = false;

    public CheckBox() {
        this("");
    }

    public CheckBox(String text) {
        this(text, false);
    }

    public CheckBox(String text, boolean focusable) {
        // Each box copies the skin so that its frame index does not change other boxes.
        box = new ImageFrame(skin != null ? skin.copy() : null);
        box.setAlign(Widget.V_CENTER);
        label = new ColumnLabel(text);
        label.setAlign(Widget.V_CENTER);
        label.setPadding(4, 0, 0, 0);
        IntBox row = new IntBox();
        row.setMatchParent(false);
        row.add(box);
        row.add(label);
        setChild(row);
        selectable = focusable;
        // The focusable argument controls both touch handling and attachment, besides selectable.
        setTouchable(focusable);
        setAttached(focusable);
        updateBox();
    }

    private void updateBox() {
        int frame = checked ? 1 : 0;
        if (box.frames != null) {
            // Keeps the frame inside the sheet; a one-frame sheet gives min(1, 0) = 0, so checked
            // and unchecked look the same.
            frame = Math.min(frame, box.frames.columns * box.frames.rows - 1);
        }
        box.setFrameIndex(frame);
        invalidateRegion();
    }

    public final boolean isChecked() {
        return checked;
    }

    public final void setChecked(boolean checked) {
        // Redraws only on a real change.
        if (this.checked != checked) {
            this.checked = checked;
            updateBox();
        }
    }

    public final boolean getValue() {
        return checked;
    }

    public final void setValue(Boolean value) {
        // A null value counts as unchecked.
        setChecked(value != null && value.booleanValue());
    }

    /* Flips the state and reports event 9 to the action listener. */
    public final void toggle() {
        setChecked(!checked);
        // The state changes before event 9 is sent, so the listener reads the new value.
        SelectableGroup.dispatchUp(this, 9);
    }

    public void setTheme(GameFont font) {
        super.setTheme(font);
        label.setTheme(font);
    }

    public boolean dispatchKeyPressed(int keyCode) {
        // Key code 8 is treated as fire; a disabled box passes it on to the base class instead.
        if (keyCode == 8 && isEnabled()) {
            firePressed = true;
            return true;
        }
        return super.dispatchKeyPressed(keyCode);
    }

    public boolean dispatchKeyReleased(int keyCode) {
        if (keyCode == 8 && firePressed) {
            firePressed = false;
            toggle();
            return true;
        }
        return super.dispatchKeyReleased(keyCode);
    }

    public boolean onPointerReleased(MouseAction action) {
        // The pointer must still be inside the box when released; a release outside it is passed
        // to the base class.
        if (selectable && isEnabled() && containsPointer(action)) {
            toggle();
            return true;
        }
        return super.onPointerReleased(action);
    }
}
