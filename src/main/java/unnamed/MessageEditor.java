/*
 * Edits a chat message in a native MIDP TextBox with send, back and smiley commands, then hands
 * the text back to the TextInput model. createTextBox shows the box. commandAction copies the text
 * back and restores the previous screen on send or back, or opens a SmilePicker whose result
 * onAction inserts at the caret. The key dispatch methods pass keys to the parent when the field
 * has nothing to handle.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class MessageEditor extends TextInput implements ActionListener {
    private Command sendCommand;
    private Command backCommand;
    private Command smileCommand;
    private TextBox textBox;

    public MessageEditor() {
        super("");
    }

    protected final void createTextBox() {
        // A model maximum of zero or less is replaced by 1024 characters.
        int maxCharsCount = super.model.getMaxSize() <= 0 ? 1024 : super.model.getMaxSize();
        textBox = new TextBox(new StringBuffer().append(Localizer.lookup("_typemsg")).append(": ").toString(), super.model.getText(), maxCharsCount, super.model.getConstraints());
        // Command types 4, 2 and 8 are Command.OK, Command.BACK and Command.ITEM.
        sendCommand = new Command(Localizer.lookup("_send"), 4, 1);
        backCommand = new Command(Localizer.lookup("_bck"), 2, 1);
        smileCommand = new Command(Localizer.lookup("_picksmile"), 8, 1);
        textBox.addCommand(sendCommand);
        textBox.addCommand(backCommand);
        textBox.addCommand(smileCommand);
        textBox.setCommandListener(this);
        FrameManager.setDisplayable(textBox);
    }

    public final void commandAction(Command cmd, Displayable displayable) {
        boolean positiveCommand;
        // Send and back both copy the text into the model before the references are dropped; only
        // send then dispatches ChatScreen2.defaultTab.
        if ((positiveCommand = cmd == sendCommand) || cmd == backCommand) {
            if (textBox != null) super.setValue(textBox.getString());
            sendCommand = null;
            backCommand = null;
            smileCommand = null;
            textBox = null;
            super.onTextBoxClosed();
            FrameManager.restoreDisplayable();
            if (positiveCommand) dispatchEvent(ChatScreen2.defaultTab);

        } else if (cmd == smileCommand) {
            SmilePicker p = new SmilePicker();
            p.autoClose = false;
            WindowManager.registerWindow(p, this);
            WindowManager.showWindow(p, false, WindowManager.defaultAlign, true);
            // The TextBox reference is kept on this path, so onAction can show it again after the
            // picker closes.
            FrameManager.restoreDisplayable();
        }
    }

    /**
     * Shows the TextBox again whatever the picker's result, and inserts the chosen smile code at
     * the caret only when the result code is 1 and a smile was selected.
     */
    public final void onAction(int command, Widget sender, Widget source) {
        if (command == 2) {
            FrameManager.setDisplayable(textBox);
            String smileCode;
            if (((SmilePicker) source).resultCode == 1 && (smileCode = ((SmilePicker) source).selectedSmile) != null) {
                textBox.insert(smileCode, textBox.getCaretPosition());
            }
        }
    }

    /**
     * Returns false only when the key is not 8, the text is empty and the key is 2 or 5. For
     * example, key 2 on an empty field goes to the parent, while the same key with text typed
     * stays here.
     */
    private boolean isKeyConsumed(int key) {
        if (key != 8 && super.model.getText().length() == 0 && (super.model.getText().length() != 0 || key == 2 || key == 5)) {
            return false;
        }
        return true;
    }

    public final boolean dispatchKeyPressed(int key) {
        if (!isKeyConsumed(key)) {
            if (getParent() != null) {
                return getParent().dispatchKeyPressed(key);
            }
            return false;
        }
        return super.dispatchKeyPressed(key);
    }

    public final boolean dispatchKeyReleased(int key) {
        if (!isKeyConsumed(key)) {
            if (getParent() != null) {
                return getParent().dispatchKeyReleased(key);
            }
            return false;
        }
        return super.dispatchKeyReleased(key);
    }

    public final boolean dispatchKeyRepeated(int key) {
        if (!isKeyConsumed(key)) {
            if (getParent() != null) {
                return getParent().dispatchKeyRepeated(key);
            }
            return false;
        }
        return super.dispatchKeyRepeated(key);
    }


}
