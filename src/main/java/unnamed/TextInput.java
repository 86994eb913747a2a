/*
 * Text field widget that edits in place through a multi-tap keypad and hands longer edits to an
 * LCDUI TextBox. Keys reach the field in two ways: as the focused widget through dispatchKey*, or
 * as its screen's key filter through onKey*. Both paths go into handleKey, which drives the inner
 * Model. Model is the keypad's listener and receives pending or committed characters in
 * onCharInput. It holds the text, the caret and the uncommitted character. Each frame,
 * processEvent advances the keypad timer and the caret blink. paintContent scrolls or wraps the
 * displayed text so that the caret stays in view.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Text field. Keys 0-9 (and * #) type into it in place through a multi-tap
 * keypad, # switching the keypad mode, CLEAR deleting and LEFT/RIGHT moving
 * the caret; FIRE or a tap opens a full screen TextBox. Every change made by
 * the user is reported to the action listener as event 9 and event 13.
 */
public class TextInput extends Widget implements CommandListener, EventFilter {

    /**
     * Shared sheet given to each new field by the constructor; paintContent uses row 0 when the
     * field is enabled and editable, row 1 otherwise.
     */
    public static TileSheet skin;

    /* Label of the field; its text titles the TextBox. */
    public ColumnLabel label;

    /**
     * Inner, non-static model: its methods invalidate this field and fire this field's change
     * events.
     */
    public final Model model = new Model();

    private String hint;
    private String title;
    /**
     * 1 draws a single line that scrolls sideways; more wraps the text and scrolls line by line in
     * paintContent.
     */
    private int maxLines = 1;
    /**
     * Lower bound on the measured width, before padding is added.
     */
    private int minWidth = 0;
    private boolean editable = true;

    /* Caret shown and keys typed in place. */
    private boolean editing = true;
    /**
     * Milliseconds into a 1000 ms blink cycle; the caret is drawn while this is below 500.
     */
    private int blinkTime = 0;

    /* Text when the TextBox was opened. */
    private String textBeforeBox;
    /**
     * Non-null while the full-screen editor is open; openTextBox will not open a second one.
     */
    private TextBox textBox;
    /**
     * Compared by identity in commandAction to tell OK from back.
     */
    private Command okCommand;
    private Command backCommand;

    /* Text, caret and multi-tap state of the field. */
    public final class Model implements KeypadListener {
        /**
         * Holds committed characters only; the pending multi-tap character is kept apart in
         * pendingChar.
         */
        private final StringBuffer text = new StringBuffer();
        /**
         * Insertion index into text, kept within 0..text.length().
         */
        private int caret = 0;
        /* Multi-tap character shown at the caret before it is committed. */
        private int pendingChar = -1;
        /* The pending character is dropped instead of committed. */
        private boolean discardPending = false;
        /**
         * Maximum text length; 0 or less means no limit here, and 1024 for the TextBox.
         */
        private int maxSize = 0;
        /**
         * MIDP TextField constraint bits: the CONSTRAINT_MASK part picks the validation and the
         * default mode, and PASSWORD masks the display.
         */
        private int constraints = TextField.ANY;
        private final MultiTapKeypad keypad = new MultiTapKeypad(this);
        /* Upper case for the first letter of the text, then lower case. */
        public boolean autoMode = true;
        /* Keypad mode the field starts in. */
        public int defaultMode = 1;

        public final String getText() {
            return text.toString();
        }

        /**
         * Replaces the text, clips it to maxSize and puts the caret at the end; e.g. maxSize 3 and
         * "hello" leave "hel" with caret 3. discardPending is set around the flush so that
         * onCharInput drops any pending character instead of inserting it. No change event is
         * fired.
         */
        final void setText(String s) {
            discardPending = true;
            keypad.commitIfPending();
            discardPending = false;
            text.setLength(0);
            if (s != null) {
                text.append(maxSize > 0 && s.length() > maxSize ? s.substring(0, maxSize) : s);
            }
            caret = text.length();
            pendingChar = -1;
            invalidateLayout();
            invalidateRegion();
        }

        /* Commits the pending multi-tap character. */
        public final void commit() {
            keypad.commitIfPending();
        }

        /**
         * Used on deactivation and when editing is turned off; the pending character is kept, not
         * dropped.
         */
        public final void endEditing() {
            commit();
            editing = false;
            invalidateRegion();
        }

        public final void clear() {
            setText("");
        }

        /**
         * When the text is full the character is silently dropped, and the position is clamped
         * into range. The caret moves only if the insert is at or before it; e.g. "ab" with caret
         * 1 and an insert at 1 gives "a?b" with caret 2. No event is fired here.
         */
        public final void insertChar(int pos, char c) {
            if (maxSize > 0 && text.length() >= maxSize) {
                return;
            }
            pos = GraphicsHelper.clampRange(pos, 0, text.length());
            text.insert(pos, c);
            if (pos <= caret) {
                caret++;
            }
            invalidateLayout();
            invalidateRegion();
        }

        /**
         * CLEAR first cancels a pending multi-tap character without touching the text. Otherwise
         * it removes the character before the caret and fires change events. With caret 0 and
         * nothing pending it does nothing.
         */
        final void deleteChar() {
            if (pendingChar != -1) {
                discardPending = true;
                keypad.commitIfPending();
                discardPending = false;
                invalidateRegion();
            } else if (caret > 0) {
                text.deleteCharAt(--caret);
                invalidateLayout();
                invalidateRegion();
                onTextChanged();
            }
        }

        public final int getCaretPosition() {
            return caret;
        }

        /**
         * Committing first places the pending character at the old caret before moving; e.g. caret
         * 0 with delta -1 stays at 0.
         */
        final void moveCaret(int delta) {
            commit();
            caret = GraphicsHelper.clampRange(caret + delta, 0, text.length());
            updateCaret();
        }

        /* Shows the caret at once after it moved. */
        public final void updateCaret() {
            blinkTime = 0;
            invalidateRegion();
        }

        public final int getMaxSize() {
            return maxSize;
        }

        public final int getConstraints() {
            return constraints;
        }

        public final void setMode(int mode) {
            keypad.setMode(mode);
            invalidateRegion();
        }

        /* Text as shown: the pending character at the caret, stars for a password. */
        final String getDisplayText() {
            String s = text.toString();
            if (pendingChar != -1) {
                // Splices the pending character in at the caret; e.g. text "ab", caret 1 and
                // pending 'x' show as "axb".
                s = s.substring(0, caret) + (char) pendingChar + s.substring(caret);
            }
            // Masks the whole displayed string, the pending character included.
            if ((constraints & TextField.PASSWORD) != 0) {
                StringBuffer stars = new StringBuffer();
                for (int i = 0; i < s.length(); i++) {
                    stars.append('*');
                }
                s = stars.toString();
            }
            return s;
        }

        /**
         * When committed is false, only the shown pending character changes. When it is true, the
         * pending character is cleared, and ch is inserted unless it is -1 or discardPending is
         * set. This runs under the FrameManager lock. After the first character is inserted in
         * autoMode, mode 0 or 2 goes up to 1 or 3. This undoes the step down that handleKey makes
         * before the first key.
         */
        public final void onCharInput(int ch, boolean committed) {
            synchronized (FrameManager.getLock()) {
                if (!committed) {
                    pendingChar = ch;
                } else {
                    pendingChar = -1;
                    if (ch != -1 && !discardPending) {
                        int length = text.length();
                        insertChar(caret, (char) ch);
                        // The length check tells whether insertChar took the character, since it
                        // refuses when the text is full; events fire only then.
                        if (text.length() != length) {
                            if (autoMode && (keypad.getMode() == 0 || keypad.getMode() == 2)
                                    && text.length() == 1) {
                                keypad.setMode(keypad.getMode() + 1);
                            }
                            onTextChanged();
                        }
                    }
                }
                updateCaret();
            }
        }
    }

    public TextInput() {
        this("");
    }

    /**
     * Font and padding set here feed onMeasure2; the initial text is set without firing a change
     * event.
     */
    public TextInput(String text) {
        setTheme(GameFont.getPlainFont());
        setPadding(4, 3, 4, 3);
        setLayout(skin);
        model.setText(text);
        model.setMode(model.defaultMode);
    }

    /**
     * Sets the text programmatically and fires no change event.
     */
    public final void setValue(String value) {
        model.setText(value);
    }

    /**
     * Counts committed text only: it is neither trimmed, unlike in isValid, nor does it include a
     * pending character.
     */
    public final boolean hasValue() {
        return model.text.length() > 0;
    }

    /**
     * Numeric kinds start in mode 5 with autoMode off. Email and URL start in mode 1 with autoMode
     * off. The default case uses mode 1 and leaves autoMode as it was, so it never turns it back
     * on. PASSWORD also turns autoMode off.
     */
    public final void setConstraints(int constraints) {
        model.constraints = constraints;
        switch (constraints & TextField.CONSTRAINT_MASK) {
        case TextField.NUMERIC:
        case TextField.PHONENUMBER:
        case TextField.DECIMAL:
            model.defaultMode = 5;
            model.autoMode = false;
            break;
        case TextField.EMAILADDR:
        case TextField.URL:
            model.defaultMode = 1;
            model.autoMode = false;
            break;
        default:
            model.defaultMode = 1;
        }
        if ((constraints & TextField.PASSWORD) != 0) {
            model.autoMode = false;
        }
        model.setMode(model.defaultMode);
        invalidateRegion();
    }

    /**
     * Setting the same text again makes setText clip it; e.g. "abcdef" with 4 becomes "abcd". A
     * value of 0 or less lifts the limit without touching the text.
     */
    public final void setMaxLength(int maxLength) {
        model.maxSize = maxLength;
        if (maxLength > 0 && model.text.length() > maxLength) {
            model.setText(model.getText());
        }
    }

    /* Text shown greyed while the field is empty. */
    public final void setHint(String hint) {
        this.hint = hint;
        invalidateRegion();
    }

    /* Keypad modes the # key cycles through. */
    public final void setAllowedKeys(int[] modes) {
        // defaultMode is taken from the keypad's mode after the new order is set; a null or empty
        // array leaves defaultMode as it was.
        model.keypad.setModeOrder(modes);
        if (modes != null && modes.length > 0) {
            model.defaultMode = model.keypad.getMode();
        }
    }

    /**
     * Compares before clamping and stores at least 1; e.g. 0 becomes 1.
     */
    public final void setMaxLines(int lines) {
        if (maxLines != lines) {
            maxLines = Math.max(1, lines);
            invalidateLayout();
        }
    }

    public final void setMinWidth(int width) {
        if (minWidth != width) {
            minWidth = width;
            invalidateLayout();
        }
    }

    /**
     * Turning editing off commits the pending character and hides the caret.
     */
    public final void setEditable(boolean editable) {
        this.editable = editable;
        if (!editable) {
            model.endEditing();
        }
        invalidateRegion();
    }

    /* Keypad mode to start typing in. */
    public final void setStyle(int mode) {
        model.defaultMode = mode;
        model.setMode(mode);
    }

    /* Title of the TextBox. */
    public final void setTitle(String title) {
        this.title = title;
    }

    /* Whether the text is filled in and fits the constraints. */
    public final boolean isValid() {
        // Commits first so that a pending character is validated too.
        model.commit();
        // Trimmed, so text that is all blanks counts as empty.
        String s = model.getText().trim();
        if (s.length() == 0) {
            return false;
        }
        switch (model.constraints & TextField.CONSTRAINT_MASK) {
        case TextField.NUMERIC:
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                // Allows a minus sign only at the start: "-12" passes, "1-2" fails.
                if ((c < '0' || c > '9') && !(c == '-' && i == 0)) {
                    return false;
                }
            }
            return true;
        case TextField.PHONENUMBER:
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                // Allows digits and the characters +, * and #.
                if ((c < '0' || c > '9') && c != '+' && c != '*' && c != '#') {
                    return false;
                }
            }
            return true;
        case TextField.EMAILADDR:
            int at = s.indexOf('@');
            // Only checks that '@' is neither the first nor the last character: "@a" and "a@"
            // fail, "a@b" passes.
            return at != 0 && at < s.length() - 1;
        // Other kinds, DECIMAL and URL among them, pass whenever the text is not blank.
        default:
            return true;
        }
    }

    /* Shows the caret and lets the keys type in place. */
    public final void beginEditing() {
        // Does nothing when the field is not editable.
        if (editable) {
            editing = true;
            model.updateCaret();
        }
    }

    /* Starts the field empty, in its default keypad mode. */
    public final void initialize() {
        model.clear();
        model.setMode(model.defaultMode);
        setMatchParentWidth(true);
    }

    /**
     * Uses the title, or else the label text, or else the hint; a chosen value is translated, and
     * none gives "".
     */
    private String getBoxTitle() {
        String t = title;
        if (t == null && label != null) {
            t = label.text;
        }
        if (t == null) {
            t = hint;
        }
        return t == null ? "" : Localizer.translate(t);
    }

    /**
     * Commits the pending character, so both the box and the snapshot used by onTextBoxClosed
     * include it.
     */
    private void openTextBox() {
        if (!editable || textBox != null) {
            return;
        }
        model.commit();
        textBeforeBox = model.getText();
        createTextBox();
    }

    /* Shows the full screen editor. */
    protected void createTextBox() {
        // The TextBox needs a positive size, so no limit maps to 1024.
        int maxSize = model.getMaxSize() <= 0 ? 1024 : model.getMaxSize();
        textBox = new TextBox(getBoxTitle(), model.getText(), maxSize, model.getConstraints());
        okCommand = new Command(Localizer.lookup("_ok"), Command.OK, 1);
        backCommand = new Command(Localizer.lookup("_bck"), Command.BACK, 1);
        textBox.addCommand(okCommand);
        textBox.addCommand(backCommand);
        textBox.setCommandListener(this);
        FrameManager.setDisplayable(textBox);
    }

    /**
     * OK copies the box text back through setValue, which clips it to maxSize; any other command
     * discards it. Cleanup runs under the lock, and restoreDisplayable is called after the lock is
     * released.
     */
    public void commandAction(Command cmd, Displayable displayable) {
        synchronized (FrameManager.getLock()) {
            if (cmd == okCommand && textBox != null) {
                setValue(textBox.getString());
            }
            textBox = null;
            okCommand = null;
            backCommand = null;
            onTextBoxClosed();
        }
        FrameManager.restoreDisplayable();
    }

    /* Called once the TextBox is closed: reports the change, if any. */
    protected void onTextBoxClosed() {
        invalidateRegion();
        // Fires once for the whole box session: "ab" edited to "abc" fires 9 and 13, while BACK or
        // unchanged text fires nothing.
        if (textBeforeBox != null && !textBeforeBox.equals(model.getText())) {
            onTextChanged();
        }
        textBeforeBox = null;
    }

    private void onTextChanged() {
        // Event 9 goes up from this widget, then event 13.
        SelectableGroup.dispatchUp(this, 9);
        SelectableGroup.dispatchUp(this, 13);
    }

    /* Keys typed in place: digits, * and # through the keypad, CLEAR. */
    private boolean isTypingKey(int keyCode) {
        // 42 and 35 are the '*' and '#' characters; -8 is the code that handleKey treats as CLEAR.
        return MultiTapKeypad.isDigit(keyCode) || keyCode == 42 || keyCode == 35 || keyCode == -8;
    }

    /* type 0 pressed, 1 released, 2 repeated */
    private boolean handleKey(int type, int keyCode, boolean focused) {
        if (!editable || !isVisible()) {
            return false;
        }
        if (keyCode == 8) {
            if (!focused) {
                return false;
            }
            if (type == 1) {
                openTextBox();
            }
            return true;
        }
        if (focused && (keyCode == 2 || keyCode == 5) && model.text.length() > 0) {
            if (type != 1) {
                model.moveCaret(keyCode == 2 ? -1 : 1);
            }
            return true;
        }
        if (!isTypingKey(keyCode)) {
            return false;
        }
        // Any typing key shows the caret again, even after endEditing.
        editing = true;
        if (keyCode == -8) {
            if (type != 1) {
                model.deleteChar();
            }
        } else if (keyCode == 35) {
            if (type == 0) {
                model.commit();
                model.keypad.nextMode();
                model.autoMode = false;
                invalidateRegion();
            }
        } else if (type == 0) {
            int mode = model.keypad.getMode();
            // Before the first character, with autoMode on and an idle keypad, mode 1 or 3 steps
            // down to 0 or 2; onCharInput steps it back up after the first character is inserted.
            if (model.autoMode && model.text.length() == 0 && model.keypad.isIdle() && (mode == 1 || mode == 3)) {
                model.keypad.setMode(mode - 1);
            }
            model.keypad.onKeyPress(keyCode, true);
        } else if (type == 1) {
            model.keypad.onKeyPress(keyCode, false);
        }
        return true;
    }

    public boolean dispatchKeyPressed(int keyCode) {
        // The field's own handling comes first, and unhandled keys fall back to Widget's default
        // handling.
        return handleKey(0, keyCode, true) || super.dispatchKeyPressed(keyCode);
    }

    public boolean dispatchKeyReleased(int keyCode) {
        return handleKey(1, keyCode, true) || super.dispatchKeyReleased(keyCode);
    }

    public boolean dispatchKeyRepeated(int keyCode) {
        return handleKey(2, keyCode, true) || super.dispatchKeyRepeated(keyCode);
    }

    public boolean onKeyPressed(Widget widget, int keyCode) {
        // As a filter there is no fallback; false leaves the key to others.
        return handleKey(0, keyCode, false);
    }

    public boolean onKeyReleased(Widget widget, int keyCode) {
        return handleKey(1, keyCode, false);
    }

    public boolean onKeyRepeated(Widget widget, int keyCode) {
        return handleKey(2, keyCode, false);
    }

    public boolean onPointerReleased(MouseAction action) {
        // A tap inside the field opens the TextBox on release.
        if (editable && isVisible() && containsPointer(action)) {
            openTextBox();
            return true;
        }
        return false;
    }

    protected void onActivate() {
        super.onActivate();
        beginEditing();
    }

    protected void onDeactivate() {
        super.onDeactivate();
        // Losing activation commits the pending character and hides the caret.
        model.endEditing();
    }

    /**
     * delta is the elapsed time in ms. The keypad is ticked on every call, but the blink only
     * advances while editing with focus. A repaint happens only when blinkTime crosses a 500
     * boundary; e.g. 480+40 gives 520 and repaints, and 980+40 wraps to 20 and repaints.
     */
    protected void processEvent(int delta) {
        model.keypad.onTick(delta);
        if (editing && SelectableGroup.hasFocus(this)) {
            int before = blinkTime / 500;
            blinkTime = (blinkTime + delta) % 1000;
            if (blinkTime / 500 != before) {
                invalidateRegion();
            }
        }
    }

    private GameFont font() {
        return theme != null ? theme : GameFont.getPlainFont();
    }

    protected void onMeasure2(int widthSpec, int heightSpec) {
        GameFont font = font();
        // Width fits the displayed text plus one widest character for the caret, with minWidth as
        // the floor, plus padding; e.g. text 50, char 8 and horizontal padding 8 give 66.
        int w = Math.max(minWidth, font.getStringWidth(model.getDisplayText()) + font.getMaxCharWidth())
                + getHorizontalPadding();
        int h = Math.max(getWeight(), maxLines * font.getMaxCharHeight() + getVerticalPadding());
        setMeasuredDimension2(Widget.resolveMeasureSpec(w, widthSpec), Widget.resolveMeasureSpec(h, heightSpec));
    }

    public void paintContent(Graphics g) {
        if (!isRenderable(g)) {
            return;
        }
        paintBackground(g);
        Rect bounds = getBounds();
        TileSheet sheet = getLayout();
        if (sheet != null) {
            // Row 1 for a disabled or non-editable field, clamped to row 0 when the sheet has one
            // row.
            sheet.setState(!isEnabled() || !editable ? Math.min(1, sheet.rows - 1) : 0);
            // A single-column sheet is tiled; any other sheet is drawn as a patched rectangle.
            if (sheet.columns == 1) {
                GraphicsHelper.tileImage(g, bounds, sheet);
            } else {
                GraphicsHelper.drawPatchedRect(g, bounds, sheet);
            }
        } else {
            // Without a skin: white fill for editable, grey otherwise, with the frame color
            // following focus.
            GraphicsHelper.fillTranslucentRect(g, bounds, editable ? 0xffffffff : 0xffc0c0c0);
            GraphicsHelper.drawFrameRect(g, bounds, SelectableGroup.hasFocus(this) ? 0xe06b1e : 0x103958);
        }

        GameFont font = font();
        int lineHeight = font.getMaxCharHeight();
        int x = bounds.getX() + getLeft();
        int y = bounds.getY() + getTop();
        int w = bounds.width - getHorizontalPadding();
        int h = bounds.height - getVerticalPadding();
        String s = model.getDisplayText();
        boolean showCaret = editing && SelectableGroup.hasFocus(this) && blinkTime < 500;
        GraphicsHelper.pushClip(g);
        try {
            g.clipRect(x, y, w, h);
            // The hint shows only while the field is empty and not being edited with focus.
            if (s.length() == 0 && !(editing && SelectableGroup.hasFocus(this)) && hint != null) {
                g.setColor(0x808080);
                font.drawString(g, x, y, 0, Localizer.translate(hint));
            } else if (maxLines <= 1) {
                // scroll so that the caret stays inside the field
                int caretX = font.getSubstringWidth(s, 0, Math.min(model.caret, s.length()));
                // Keeps the caret 2 px inside the right edge; e.g. w 100 and caretX 130 give
                // offset 32, so the caret is drawn at x+98.
                int offset = Math.max(0, caretX - w + 2);
                g.setColor(0);
                font.drawString(g, x - offset, y, 0, s);
                if (showCaret) {
                    g.drawLine(x - offset + caretX, y, x - offset + caretX, y + lineHeight - 1);
                }
            } else {
                // Wraps to the content width, at least 1, and takes the first line whose range
                // holds the caret, so a caret on a line break belongs to the earlier line;
                // otherwise the last line is used.
                ObjectList lines = ObjectUtil.wrapText(s, font, Math.max(1, w));
                int caretLine = lines.size() - 1;
                for (int i = 0; i < lines.size(); i++) {
                    TextLine line = (TextLine) lines.elementAt(i);
                    if (model.caret >= line.offset && model.caret <= line.offset + line.length) {
                        caretLine = i;
                        break;
                    }
                }
                int first = Math.max(0, caretLine - maxLines + 1);
                g.setColor(0);
                for (int i = first; i < lines.size() && i < first + maxLines; i++) {
                    TextLine line = (TextLine) lines.elementAt(i);
                    int ly = y + (i - first) * lineHeight;
                    font.drawSubstring(g, x, ly, s, line.offset, line.length);
                    if (showCaret && i == caretLine) {
                        int cx = x + font.getSubstringWidth(s, line.offset,
                                Math.min(model.caret, line.offset + line.length) - line.offset);
                        g.drawLine(cx, ly, cx, ly + lineHeight - 1);
                    }
                }
            }
            if (editing && SelectableGroup.hasFocus(this)) {
                // The keypad mode label goes at the bottom right while editing with focus.
                String mode = model.keypad.getModeLabel();
                int mw = font.getStringWidth(mode);
                g.setColor(0x808080);
                font.drawString(g, x + w - mw, y + h - lineHeight, 0, mode);
            }
        } finally {
            // Restores the clip even if drawing throws.
            GraphicsHelper.popClip(g);
        }
    }
}
