/*
 * Shows a date as day, month and year and edits it on a separate LCDUI form. Key 8 or a tap calls
 * openEditor, which keeps the editor and its two commands in fields. commandAction reads the
 * result, clears those fields so the form can be opened again, and restores the previous
 * displayable. setTime and clear change the date without reporting it.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Date field shown as dd.mm.yyyy; FIRE or a tap opens a date editor. A date
 * chosen by the user is reported as event 9.
 */
public class DateField extends SingleChildPanel implements CommandListener {

    public static TileSheet skin;

    /* Label of the field; its text titles the editor. */
    public ColumnLabel label;

    /* The date, null when not set. */
    public Date date;

    /* Date the editor starts at while no date is set. */
    private final long defaultTime;

    private final ColumnLabel text;
    private javax.microedition.lcdui.DateField editor;
    private Command okCommand;
    private Command backCommand;

    /**
     * The text starts as the blank pattern because date is still null.
     */
    public DateField(long defaultTime) {
        this.defaultTime = defaultTime;
        text = new ColumnLabel(null, false, false);
        text.setAlign(Widget.V_CENTER | Widget.LEFT);
        setChild(text);
        setPadding(4, 3, 4, 3);
        setLayout(skin);
        setAttached(true);
        setTouchable(true);
        updateText();
    }

    public final void setTime(long time) {
        date = new Date(time);
        updateText();
    }

    public final void clear() {
        date = null;
        updateText();
    }

    /**
     * Left-pads with zeros to the given width but never truncates: (7, 2) gives "07" and (123, 2)
     * gives "123".
     */
    private static void appendNumber(StringBuffer sb, int n, int digits) {
        String s = String.valueOf(n);
        for (int i = s.length(); i < digits; i++) {
            sb.append('0');
        }
        sb.append(s);
    }

    private void updateText() {
        if (date == null) {
            text.setText("--.--.----");
        } else {
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            StringBuffer sb = new StringBuffer();
            appendNumber(sb, c.get(Calendar.DAY_OF_MONTH), 2);
            sb.append('.');
            // Calendar months count from zero, so March (2) becomes 2 - 0 + 1 = 3 and prints as
            // "03".
            appendNumber(sb, c.get(Calendar.MONTH) - Calendar.JANUARY + 1, 2);
            sb.append('.');
            appendNumber(sb, c.get(Calendar.YEAR), 4);
            text.setText(sb.toString());
        }
        invalidateRegion();
    }

    public void setTheme(GameFont font) {
        super.setTheme(font);
        text.setTheme(font);
    }

    private void openEditor() {
        // Allows only one editor at a time, and none for a disabled field.
        if (editor != null || !isEnabled()) {
            return;
        }
        String title = label != null ? Localizer.translate(label.text) : "";
        editor = new javax.microedition.lcdui.DateField(title, javax.microedition.lcdui.DateField.DATE);
        // The editor starts at the current date, or at defaultTime when no date is set.
        editor.setDate(date != null ? date : new Date(defaultTime));
        Form form = new Form(title);
        form.append(editor);
        okCommand = new Command(Localizer.lookup("_ok"), Command.OK, 1);
        backCommand = new Command(Localizer.lookup("_bck"), Command.BACK, 1);
        form.addCommand(okCommand);
        form.addCommand(backCommand);
        form.setCommandListener(this);
        FrameManager.setDisplayable(form);
    }

    public void commandAction(Command cmd, Displayable displayable) {
        boolean changed = false;
        // The date update and the event dispatch happen while FrameManager's lock is held; the
        // display is restored only after the lock is released.
        synchronized (FrameManager.getLock()) {
            // Only OK with a non-null date changes the value; BACK, or an editor with no date,
            // leaves it as it was.
            if (cmd == okCommand && editor != null && editor.getDate() != null) {
                date = editor.getDate();
                updateText();
                changed = true;
            }
            editor = null;
            okCommand = null;
            backCommand = null;
            if (changed) {
                SelectableGroup.dispatchUp(this, 9);
            }
        }
        FrameManager.restoreDisplayable();
    }

    public boolean dispatchKeyPressed(int keyCode) {
        // Key 8 is consumed on press and acts on release, so one press opens one editor; isEnabled
        // is checked only inside openEditor.
        if (keyCode == 8) {
            return true;
        }
        return super.dispatchKeyPressed(keyCode);
    }

    public boolean dispatchKeyReleased(int keyCode) {
        if (keyCode == 8) {
            openEditor();
            return true;
        }
        return super.dispatchKeyReleased(keyCode);
    }

    public boolean onPointerReleased(MouseAction action) {
        if (containsPointer(action)) {
            openEditor();
            return true;
        }
        return super.onPointerReleased(action);
    }
}
