package unnamed;

/**
 * Message dialog with a row (or column) of choice buttons. Choosing a button
 * sets resultCode to its id and reports event 9 to the action listener; an
 * immediate dialog then closes itself (event 2). The left soft key chooses
 * the focused button (the default one when there is none), the right soft
 * key the cancel button.
 */
public class ChoiceDialog extends BaseScreen {

    /* Buttons of a dialog; at most visibleRows of a column are shown unscrolled. */
    public static final class ChoiceList extends LinearLayout {
        int visibleRows = 0;
        final boolean column;

        ChoiceList(int orientation) {
            super(orientation);
            column = orientation == 1;
        }

        public final void setVisibleRows(int rows) {
            if (visibleRows != rows) {
                visibleRows = rows;
                invalidateLayout();
            }
        }
    }

    /* Close the dialog once a choice is made. */
    public boolean immediate = true;
    /* Close the dialog after this many ms (0 = never). */
    public int timeout = 0;
    /* Choices are ignored for this long after the dialog is shown. */
    public long delayMillis = 0L;

    public Button[] choices;
    public ChoiceList listBox;

    /* Keypad device: LEFT/RIGHT move along a row of buttons. */
    private final boolean noPointerUi;
    private int cancelId = -1;
    private long elapsed = 0L;
    private boolean closed = false;

    public ChoiceDialog(boolean noPointerUi) {
        this.noPointerUi = noPointerUi;
        resultCode = -1;
    }

    /* Builds the dialog from its text and buttons; layout 0 puts the buttons in a row, 1 in a column. */
    public final void init(String text, Button[] buttons, int layout, int skinId) {
        Layout content = new Layout();
        MultiLineLabel label = new MultiLineLabel(text);
        label.setAlign(1);
        content.add(label);
        build(content, label, buttons, layout, skinId);
    }

    /* Builds the dialog from prepared content; the buttons, if any, go below it. */
    public final void build(ChildContainer content, MultiLineLabel label, Button[] buttons, int layout, int skinId) {
        if (label != null) {
            label.setMatchParentWidth(true);
        }
        choices = buttons;
        if (buttons != null && buttons.length > 0) {
            listBox = new ChoiceList(layout == 1 ? 1 : 0);
            listBox.setEqualSize(layout != 1);
            listBox.setSpacing(5);
            listBox.setMatchParent(false);
            listBox.setMatchParentWidth(true);
            listBox.setAlign(1);
            for (int i = 0; i < buttons.length; i++) {
                buttons[i].setActionListener(this);
                listBox.add(buttons[i]);
            }
            content.add(listBox);
        }
        setContentsWithTitle((Widget) content, title, getId(), skinId, false);
        expandHeight();
    }

    /* defaultId: button focused first and chosen by the left soft key; cancelId: chosen by the right soft key. */
    public final void setSelectionRange(int defaultId, int cancelId) {
        defaultItemId = defaultId;
        this.cancelId = cancelId;
    }

    private void choose(int id) {
        if (closed || elapsed < delayMillis) {
            return;
        }
        resultCode = id;
        dispatchEvent(9);
        if (immediate && !closed) {
            finish(resultCode);
        }
    }

    public void onAction(int event, Widget source, Widget target) {
        super.onAction(event, source, target);
        switch (event) {
        case 1:
            if (target instanceof Button) {
                choose(target.getId());
            }
            break;
        case 7:
            choose(getSelectedIndex() != -1 ? getSelectedIndex() : defaultItemId);
            break;
        case 8:
            choose(cancelId);
            break;
        }
    }

    public void finish(int res) {
        if (!closed) {
            closed = true;
            super.finish(res);
        }
    }

    public boolean dispatchKeyPressed(int keyCode) {
        if (keyCode == 8 && (choices == null || choices.length == 0)) {
            // no buttons to focus: the centre key acts as the left soft key
            choose(getSelectedIndex() != -1 ? getSelectedIndex() : defaultItemId);
            return true;
        }
        if (noPointerUi && listBox != null && !listBox.column && listBox.size() > 1
                && (keyCode == 2 || keyCode == 5)) {
            if (keyCode == 2) {
                FrameManager.focusPrevious();
            } else {
                FrameManager.focusNext();
            }
            return true;
        }
        return super.dispatchKeyPressed(keyCode);
    }

    protected void processEvent(int delta) {
        super.processEvent(delta);
        elapsed += delta;
        if (timeout > 0 && elapsed >= timeout && !closed) {
            finish(resultCode);
        }
    }

    protected void onMeasure2(int widthSpec, int heightSpec) {
        super.onMeasure2(widthSpec, heightSpec);
        if (listBox != null && listBox.visibleRows > 0 && listBox.size() > listBox.visibleRows) {
            int hidden = 0;
            for (int i = listBox.visibleRows; i < listBox.size(); i++) {
                hidden += listBox.get(i).getMeasuredHeight();
            }
            setMeasuredDimension2(getMeasuredWidth(), Math.max(0, getMeasuredHeight() - hidden));
        }
    }
}
