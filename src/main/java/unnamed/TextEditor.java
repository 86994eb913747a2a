/*
 * Screen for editing one text value. It remembers a trimmed copy of the initial text for change
 * detection, and its commands 8 and 7 finish the screen with 0 and 1.
 */
package unnamed;

public final class TextEditor extends BaseScreen {

    public TextInput field;
    private String originalValue;

    public TextEditor(String initial, String prompt) {
        ScreenFactory.getOrCreateSkin(-11);
        final String _prompt = prompt;
        final TextEditor _this = this;
        Layout skin = ScreenFactory.getSkin();
        _this.field = ScreenFactory.createTextInput(skin, _prompt, true);
        initScreen(skin, null, 29, -11, false);
        field.setValue(initial);
        // Appending a null initial produces the text "null" before trimming.
        originalValue = new StringBuffer().append("").append(initial).toString().trim();
        refresh();
    }

    protected final void onSoftKey(int buttonIndex) {
    }

    public final boolean isModified() {
        // Compares the current text with the trimmed original, so any difference, including in
        // whitespace, counts as modified.
        if (!field.model.getText().equals(originalValue)) return true;
        return false;
    }

    public final void onAction(int command, Widget bar, Widget button) {
        if (command == 8) finish(0);
        else if (command == 7) finish(1);
    }
}
