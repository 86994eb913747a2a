/*
 * A chat settings screen with two check boxes: one for showing statuses and one for notifying on
 * private messages. It fills the same base-class hooks as the other settings screens, using
 * GameConfig preference names as keys, and does nothing extra after a save.
 */
package unnamed;

public final class ImNotifyOptions extends BaseSettingsScreen {
    private CheckBox imShowStatuses;
    private CheckBox imNotifyPrivateMsgs;

    public ImNotifyOptions() {
        Layout vbox = ScreenFactory.createLayout();

        this.imShowStatuses = BaseSettingsScreen.createField("_imshowstatuses", false);
        BaseSettingsScreen.addToForm(vbox, this.imShowStatuses);
        this.imNotifyPrivateMsgs = BaseSettingsScreen.createField("_imnotifyprivatemsgs", true);
        BaseSettingsScreen.addToForm(vbox, this.imNotifyPrivateMsgs);
        super.setupScreen(vbox, "_chatstgscaption", 360, -21, true);
        saveSettings();
        initSettings();
    }

    protected final java.util.Hashtable collectSettings() {
        java.util.Hashtable items = new java.util.Hashtable();
        items.put(GameConfig.SHOW_STATUSES_PREF, Boolean.FALSE);
        items.put(GameConfig.NOTIFY_PRIVATE_PREF, Boolean.TRUE);
        return items;
    }

    protected final void applySettings(java.util.Hashtable items) {
        // There are no null checks here. Both keys must be present in items, and a missing one
        // passes null to setValue.
        this.imShowStatuses.setValue((Boolean) items.get(GameConfig.SHOW_STATUSES_PREF));
        this.imNotifyPrivateMsgs.setValue((Boolean) items.get(GameConfig.NOTIFY_PRIVATE_PREF));
    }

    protected final void onSettingsSaved(java.util.Hashtable items) {
    }

    protected final Object readValue(String key) {
        // Returns the live state of the matching box. Any other key gives null.
        if (key.equals(GameConfig.SHOW_STATUSES_PREF)) {
            return BaseSettingsScreen.toBooleanObject(this.imShowStatuses.getValue());
        }
        if (key.equals(GameConfig.NOTIFY_PRIVATE_PREF)) {
            return BaseSettingsScreen.toBooleanObject(this.imNotifyPrivateMsgs.getValue());
        }
        return null;
    }
}
