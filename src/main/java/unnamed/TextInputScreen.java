/*
 * A screen that wraps a text input. Command 7 stores non-empty text as the local player name and
 * closes with result 1, and command 8 closes with result 0. The base class's onAction runs first
 * for every command.
 */
package unnamed;

final class TextInputScreen extends BaseScreen {
    private final TextInput input;

    TextInputScreen(int x, int y, String title, TextInput input) {
        super(352, 373, title);
        this.input = input;
    }

    protected final void onSelect(int index) {
    }

    public final void onAction(int cmd, Widget selected, Widget sender) {
        super.onAction(cmd, selected, sender);
        switch (cmd) {
            case 7:
                String text;
                // Empty text leaves the stored name unchanged, but the screen still closes with
                // result 1.
                if ((text = this.input.model.getText()).length() > 0) {
                    SettingsStore.setLocalPlayerName(text);
                }
                finish(1);
                break;
            case 8:
                finish(0);
                break;
        }
    }
}
