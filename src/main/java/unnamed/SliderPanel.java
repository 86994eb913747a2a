/*
 * Builds a horizontal slider that also serves as a SliderModel, with most getters delegating to
 * the wrapped model. The model reports changes back through refreshState, which repaints the
 * track, rewrites the value label and enables or disables the two end buttons. The value changes
 * in three ways: the end buttons' actions add or subtract the model's current step, key codes 2
 * and 5 press and release those buttons, and pointer drags convert horizontal movement into a
 * value delta. While a key is held, processEvent enlarges the step it writes into the model.
 * onHeightChanged caps the buttons and track at maxHeight.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SliderPanel extends SingleChildPanel implements SliderModel, SliderModelListener, ItemPainter, PointerListener, ActionListener, EventFilter {

    private SliderModel model;
    /**
     * Called after this panel has refreshed itself, so a listener set on the panel as a model is
     * chained behind the wrapped model's notifications.
     */
    private SliderModelListener listener2;
    /**
     * Holds the current value as decimal text; paint draws that text and setTheme keeps its font
     * in step with the theme.
     */
    private ColumnLabel root;

    private Button decButton;
    private Button incButton;
    private GridTable outerGroup;
    private GridTable track;
    /**
     * Base step before hold acceleration; processEvent derives the accelerated step from it and
     * writes that into the model, so model.getInitialValue() can be larger than this field.
     */
    private int initialValue;
    private Container container;

    private boolean dragging;
    private ImageFrame thumb;
    /**
     * Milliseconds a handled key has been down, accumulated in processEvent; -1 means no key is
     * held and a key press resets it to 0.
     */
    private int holdTime;
    private static int maxHoldTime = 3500;
    /**
     * Height cap applied to the buttons and track; Integer.MAX_VALUE leaves them uncapped until
     * compact sets 50.
     */
    private int maxHeight;

    private static TileSheet styleSheet;

    public SliderPanel(final SliderModel model, int pad) {
        this.dragging = false;
        this.initialValue = 0;
        this.holdTime = -1;
        this.maxHeight = Integer.MAX_VALUE;
        this.model = model;
        this.root = new ColumnLabel((byte) 0);
        // Registering the panel routes the model's change notifications to refreshState.
        model.setModelListener((SliderModelListener) this);
        this.decButton = new Button(SliderPanel.styleSheet, 1);
        this.incButton = new Button(SliderPanel.styleSheet, 0);
        this.addStateListener(this.decButton);
        this.addStateListener(this.incButton);
        this.decButton.autoRepeat = true;
        this.incButton.autoRepeat = true;
        this.decButton.attach();
        this.incButton.attach();
        this.decButton.setPadding(5, 5, 5, 5);
        this.decButton.setMatchParentHeight(true);
        this.incButton.setPadding(5, 5, 5, 5);
        this.incButton.setMatchParentHeight(true);
        this.incButton.setAttached(false);
        this.decButton.setAttached(false);
        this.decButton.lockInput();
        this.incButton.lockInput();
        this.decButton.setActionListener(this);
        this.incButton.setActionListener(this);
        this.decButton.setAlign(3);
        this.incButton.setAlign(3);
        this.outerGroup = new GridTable(new int[] {
                -200
            }, new int[] {
                -200
            });
        // Five columns, from left to right: a button, a pad gap, the middle container, another pad
        // gap and the second button. Column 0 gets incButton, whose action subtracts the step, and
        // column 4 gets decButton, whose action adds it.
        this.track = new ClampedGroup(this, new int[] {
                    -201,
                    pad,
                    -200,
                    pad,
                    -201
                }, new int[] {
                    -200
                });
        this.track.setMatchParent(true);
        this.track.setAlign(3);
        (this.container = new Container()).setMatchParent(true);
        Widget bar = new IntBox();
        bar.setMatchParent(true);
        bar.setListener(this);
        this.container.add(bar);
        (this.thumb = new SliderThumb(this, Button.defaultSkin)).setMatchParentWidth(false);
        this.thumb.setTouchable(true);
        this.thumb.addChangeListener(this);
        this.thumb.setVisible(false);
        this.container.add(this.thumb);
        this.track.insertCell(this.incButton, 0, 0);
        this.track.insertCell(this.container, 2, 0);
        this.track.insertCell(this.decButton, 4, 0);
        this.outerGroup.insertCell(this.track, 0, 0);
        this.outerGroup.setAlign(3);
        this.outerGroup.setMatchParentWidth(true);
        this.setTouchable(true);
        this.setChild(this.outerGroup);
        // The base step is copied from the model before refreshState fills in the label and the
        // button states.
        this.initialValue = model.getInitialValue();
        this.refreshState();
    }

    public final void compact() {
        // Only a real change invalidates layout, so repeated calls do nothing; onHeightChanged
        // applies the cap.
        if (this.maxHeight != 50) {
            this.maxHeight = 50;
            this.invalidateLayout();
        }
    }

    public final void attach(final Widget child) {
        this.container.add(child);
    }

    public final int getMaxValue() {
        return this.model.getMaxValue();
    }

    public final int getMinValue() {
        return this.model.getMinValue();
    }

    public final int getInitialValue() {
        return this.initialValue;
    }

    public final int getValue() {
        return this.model.getValue();
    }

    public final boolean isDisabled() {
        return this.model.isDisabled();
    }

    public final int getStepSize() {
        return this.model.getStepSize();
    }

    public final int getPageSize() {
        return this.model.getPageSize();
    }

    public final void setInitialValue(int value) {
        this.initialValue = value;
    }

    public final void setValue(int value) {
        this.model.setValue(value);
    }

    public final void setModelListener(SliderModelListener lst) {
        this.listener2 = lst;
    }

    /**
     * Runs from the constructor and whenever the registered model notifies this panel.
     */
    public final void refreshState() {
        this.container.invalidateRegion();
        this.thumb.invalidateLayout();
        int value = this.model.getValue();

        this.root.setText(new StringBuffer().append("").append(value).toString());
        // The adding button is disabled only at the maximum and the subtracting button only at the
        // minimum, unless the model reports itself disabled, in which case both stay enabled.
        boolean decEnabled = this.model.isDisabled() || this.getValue() != this.getMaxValue();
        boolean incEnabled = this.model.isDisabled() || this.getValue() != this.getMinValue();
        this.decButton.setEnabled(decEnabled);
        this.incButton.setEnabled(incEnabled);
        if (this.listener2 != null) {
            this.listener2.refreshState();
        }
    }

    public final void setTheme(GameFont f) {
        super.setTheme(f);
        this.root.setFont(f);
    }

    // Maps an extent onto the current value's share of the min..max range.
    protected final int scaleToValue(int amount) {
        // An empty range returns the full amount instead of dividing by zero.
        if (this.getMinValue() != this.getMaxValue()) {
            amount = amount * (this.getValue() - this.getMinValue())
                    / (this.getMaxValue() - this.getMinValue());
        }
        return amount;
    }

    public final void paint(Widget widget, Graphics g) {
        Rect bounds = widget.getBounds();
        GraphicsHelper.drawFrameRect(g, bounds, 15374099);
        // The fill is inset 2 pixels and multiplies before dividing: a 104-wide widget at value 20
        // of 0..50 gets 100 * 20 / 50 = 40 pixels.
        GraphicsHelper.fillTranslucentRect(g, bounds.getX() + 2, bounds.getY() + 2, this
                .scaleToValue(bounds.width - 4), bounds.height - 4, 15374099);
        widget.paint(g);

        GameFont font = this.theme;
        if (font == null) {
            font = GameFont.getPlainFont();
        }

        // The value text is centred on the widget, using the plain font when no theme is set.
        font.drawString(g, widget.getWidth() / 2, widget.getHeight() / 2, 3, this.root.text);
    }

    public final boolean dispatchKeyPressed(int key) {
        boolean handled = this.pressButton(key);
        if (handled) {
            // Starting at 0 begins hold acceleration in processEvent.
            this.holdTime = 0;
        }

        return handled || super.dispatchKeyPressed(key);
    }

    /**
     * Each tick adds step to holdTime while a key is held, capped at maxHoldTime. Past 500 ms the
     * step becomes base + base * whole seconds beyond 500: base 2 at holdTime 2600 gives 2 + 2 * 2
     * = 6, and at the 3500 cap it gives 2 + 2 * 3 = 8. With no key held, every tick puts the base
     * step back into the model.
     */
    protected final void processEvent(int step) {
        super.processEvent(step);
        int value = this.initialValue;
        if (this.holdTime >= 0) {
            this.holdTime += step;
            if (this.holdTime > SliderPanel.maxHoldTime) {
                this.holdTime = SliderPanel.maxHoldTime;
            }

            value = this.initialValue;
            if (this.holdTime - 500 > 0) {
                int base = this.initialValue;
                value += base * ((this.holdTime - 500) / 1000);
            }
        }

        this.model.setInitialValue(value);
    }

    /**
     * Repeats leave holdTime alone, so acceleration keeps counting.
     */
    public final boolean dispatchKeyRepeated(int key) {
        return this.handleKeyRepeated(key) || super.dispatchKeyRepeated(key);
    }

    public final boolean dispatchKeyReleased(int key) {
        boolean handled = this.releaseButton(key);
        if (handled) {
            // Setting -1 stops acceleration; the next processEvent restores the base step.
            this.holdTime = -1;
        }

        return handled || super.dispatchKeyReleased(key);
    }

    /**
     * Listener form of dispatchKeyPressed, with the same hold tracking but no fallback to the
     * superclass.
     */
    public final boolean onKeyPressed(Widget widget, int key) {
        boolean handled;
        if (handled = this.pressButton(key)) {
            this.holdTime = 0;
        }

        return handled;
    }

    public final boolean onKeyRepeated(Widget widget, int key) {
        return this.handleKeyRepeated(key);
    }

    public final boolean onKeyReleased(Widget widget, int key) {
        boolean handled;
        if (handled = this.releaseButton(key)) {
            this.holdTime = -1;
        }

        return handled;
    }

    /**
     * Key 2 goes to incButton and key 5 to decButton; any other key is unhandled and leaves
     * holdTime as it was.
     */
    private boolean pressButton(int key) {
        boolean handled = true;
        switch (key) {
        case 2: {
            this.incButton.tryActivate();
            break;
        }
        case 5: {
            this.decButton.tryActivate();
            break;
        }
        default: {
            handled = false;
        }
        }

        return handled;
    }

    /**
     * A press followed by a release of the same button; the release runs only when the press was
     * handled, so this returns true just for keys 2 and 5.
     */
    private boolean handleKeyRepeated(int key) {
        return this.pressButton(key) && this.releaseButton(key) ? true : false;
    }

    private boolean releaseButton(int key) {
        boolean handled = true;
        switch (key) {
        case 2: {
            this.incButton.release();
            break;
        }
        case 5: {
            this.decButton.release();
            break;
        }
        default: {
            handled = false;
        }
        }

        return handled;
    }

    /**
     * Read by the constructor, so it affects only panels built after this call.
     */
    public static void setStyle(TileSheet sheet) {
        SliderPanel.styleSheet = sheet;
    }

    /**
     * The step applied is the model's current, possibly accelerated, one. Action 1 from any other
     * widget is forwarded to this panel's own action listener, and other action ids are dropped.
     */
    public final void onAction(int actionId, Widget widget1, Widget widget2) {
        if (actionId != 1) {
            return;
        }

        if (widget2 == this.incButton) {
            this.setValue(this.getValue() - this.model.getInitialValue());
            return;
        }

        if (widget2 == this.decButton) {
            this.setValue(this.getValue() + this.model.getInitialValue());
            return;
        }

        if (this.getActionListener() != null) {
            this.getActionListener().onAction(1, widget1, widget2);
        }
    }

    public final ColumnLabel getContainer() {
        return this.root;
    }

    public final void onPointerPressed(Widget widget, MouseAction action, boolean dragging) {
        // The caller's flag decides whether later drag events move the value.
        this.dragging = dragging;
    }

    public final void onPointerDragged(Widget widget, MouseAction action) {
        if (this.dragging) {
            int x = action.dx;
            int trackWidth = this.container.getWidth() - this.thumb.getWidth();
            int range = this.getMaxValue() - this.getMinValue();
            // Movement scales by the range over the width the thumb can travel, rounding up for
            // positive movement: dx 3, range 50 and track 100 give (150 + 99) / 100 = 2, which is
            // added to the current value rather than setting an absolute position.
            int delta = (x * range + trackWidth - 1) / trackWidth;
            this.setValue(this.getValue() + delta);
        }
    }

    public final void onPointerReleased(Widget widget, MouseAction action) {
        this.dragging = false;
    }

    public final void onPointerCancelled(Widget widget) {
        this.dragging = false;
    }

    /**
     * Static accessor for the height cap, visible within the package.
     */
    static int getMaxHeight(SliderPanel panel) {
        return panel.maxHeight;
    }

    protected final void onHeightChanged(int v) {
        // Both buttons and the track get the same capped height, so after compact a taller panel
        // still sizes them to 50.
        int cappedV = Math.min(v, this.maxHeight);
        this.decButton.setHeight(cappedV);
        this.incButton.setHeight(cappedV);
        this.track.setHeight(cappedV);
    }
}
