/*
 * Gives settings screens a shared flow: saveSettings takes the key table built by collectSettings,
 * hands it to the persist storage's loadFrom and to applySettings, and keeps it in settings. On
 * command 7 each key in that table is refilled through readValue, written with saveTo, reported to
 * onSettingsSaved, and the screen finishes with result 1. Command 8 finishes with 0. The static
 * helpers build check-box rows for subclass forms.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Base screen for various settings.
 */
public abstract class BaseSettingsScreen extends BaseScreen {
    /**
     * Set only by saveSettings, so command 7 needs saveSettings to have run first; its keys decide
     * which values readValue is asked for.
     */
    private Hashtable settings;

    public BaseSettingsScreen() {
        ScreenFactory.getOrCreateSkin(-21);
        setInsets(1, 10, 1, 10);
    }

    public final void saveSettings() {
        settings = collectSettings();
        FrameManager.getPersistStorage().loadFrom(settings);
        applySettings(settings);
    }

    protected final void onSelect(int rowIndex) {
    }

    protected abstract Hashtable collectSettings();

    protected abstract Object readValue(String s);

    protected abstract void applySettings(Hashtable hashtable);

    protected abstract void onSettingsSaved(Hashtable hashtable);

    public void onAction(int commandCode, Widget actionView, Widget targetView) {
        switch (commandCode) {
            case 7: {
                Enumeration keysEnum = settings.keys();

                while (keysEnum.hasMoreElements()) {
                    String key = (String) keysEnum.nextElement();
                    settings.put(key, readValue(key));
                }

                FrameManager.getPersistStorage().saveTo(settings);
                onSettingsSaved(settings);
                finish(1);
                return;
            }

            case 8:
                finish(0);
        }
    }

    protected static Boolean toBooleanObject(boolean x) {
        return x ? Boolean.TRUE : Boolean.FALSE;
    }

    /**
     * Differs from createField only in the checked state and the last createCheckBox flag, which
     * is false here and true there.
     */
    public static CheckBox createLabel(String text) {
        CheckBox widget = ScreenFactory.createCheckBox(text, false, false);
        widget.setAlign(3);
        return widget;
    }

    public static CheckBox createField(String text, boolean value) {
        CheckBox widget = ScreenFactory.createCheckBox(text, value, true);
        widget.setAlign(3);
        return widget;
    }

    protected static ChildContainer addToForm(ChildContainer layout, Widget w) {
        w.setAttached(false); // the row takes the focus and passes the keys to w
        layout.add(new SelectableGroup(w));
        return layout;
    }
}
