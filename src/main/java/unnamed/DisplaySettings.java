/*
 * A settings screen of check boxes for window animation, touch feedback, kinetic scrolling, ads
 * and avatars. The constructor creates and lays out the boxes, then calls the base class's
 * saveSettings and initSettings. The overrides below exchange values with the base class through a
 * Hashtable keyed by setting name. The two touch boxes are created only when FrameManager reports
 * pointer events, so each hook repeats that check or tolerates a null box.
 */
package unnamed;

public final class DisplaySettings extends BaseSettingsScreen {
    private CheckBox animateWindows;
    private CheckBox tactileFeedback;
    private CheckBox kineticScrolling;
    private CheckBox advDisabled;
    private CheckBox avatarsEnabled;
    private CheckBox avatarThumbsEnabled;

    public DisplaySettings() {
        Layout vbox = ScreenFactory.createLayout();

        this.animateWindows = BaseSettingsScreen.createField("_anmwindows", false);
        BaseSettingsScreen.addToForm(vbox, this.animateWindows);
        // On devices without pointer events, tactileFeedback and kineticScrolling stay null.
        // applyItem and itemValue both accept that.
        if (FrameManager.hasPointerEvents()) {
            this.tactileFeedback = BaseSettingsScreen.createField("_tactilefb", false);
            BaseSettingsScreen.addToForm(vbox, this.tactileFeedback);
            this.kineticScrolling = BaseSettingsScreen.createField("_kineticscrolling", true);
            BaseSettingsScreen.addToForm(vbox, this.kineticScrolling);
        }
        this.advDisabled = BaseSettingsScreen.createField("_advdisabled", false);
        BaseSettingsScreen.addToForm(vbox, this.advDisabled);
        this.avatarsEnabled = BaseSettingsScreen.createField("_avatarsenabled", true);
        BaseSettingsScreen.addToForm(vbox, this.avatarsEnabled);
        this.avatarThumbsEnabled = BaseSettingsScreen.createField("_avatarthmbenabled", true);
        BaseSettingsScreen.addToForm(vbox, this.avatarThumbsEnabled);
        super.setupScreen(vbox, "_guistgscaption", 351, -21, true);
        saveSettings();
        initSettings();
    }

    protected final java.util.Hashtable collectSettings() {
        // Lists every key this screen owns, each with a Boolean value. These are the same key
        // strings that applySettings and readValue use. The touch keys are present only when
        // pointer events are available.
        java.util.Hashtable items = new java.util.Hashtable();
        items.put("animatewindows", Boolean.FALSE);
        if (FrameManager.hasPointerEvents()) {
            items.put("tactilefb", Boolean.FALSE);
            items.put("kineticscrolling", Boolean.TRUE);
        }
        items.put("advdisabled", Boolean.TRUE);
        items.put("avatarsenabled", Boolean.TRUE);
        items.put("avatarthmbenabled", Boolean.TRUE);
        return items;
    }

    protected final void applySettings(java.util.Hashtable items) {
        applyItem(this.animateWindows, items, "animatewindows");
        if (FrameManager.hasPointerEvents()) {
            applyItem(this.tactileFeedback, items, "tactilefb");
            applyItem(this.kineticScrolling, items, "kineticscrolling");
        }
        applyItem(this.advDisabled, items, "advdisabled");
        applyItem(this.avatarsEnabled, items, "avatarsenabled");
        applyItem(this.avatarThumbsEnabled, items, "avatarthmbenabled");
    }

    private static void applyItem(CheckBox item, java.util.Hashtable items, String key) {
        Object val;
        // Nothing happens if the box was never created or the key is absent. A partial table
        // therefore changes only the boxes it names. The cast requires each value to be a Boolean.
        if (item != null && (val = items.get(key)) != null) {
            item.setValue((Boolean) val);
        }
    }

    // Falls back to the default when the box was not created (e.g. no touch screen).
    private static Boolean itemValue(CheckBox item, boolean def, boolean requirePointer) {
        // A touch-only setting falls back to its default when pointer events are missing, even if
        // a box object exists.
        if (item == null || requirePointer && !FrameManager.hasPointerEvents()) {
            return BaseSettingsScreen.toBooleanObject(def);
        }
        return BaseSettingsScreen.toBooleanObject(item.getValue());
    }

    protected final void onSettingsSaved(java.util.Hashtable items) {
        // The ads refresh runs on every save. Both avatar keys must be present in items, because
        // calling equals on a missing value throws NullPointerException. Turning a setting off
        // clears the matching full-size or small avatar cache.
        AdsService.refreshAds();
        if (items.get("avatarsenabled").equals(Boolean.FALSE)) {
            AvatarManager.clearFullCache();
        }
        if (items.get("avatarthmbenabled").equals(Boolean.FALSE)) {
            AvatarManager.clearSmallCache();
        }
    }

    protected final Object readValue(String key) {
        // Each key returns its box's current state, or the default passed here when the box does
        // not apply. Any key not listed returns null.
        if (key.equals("animatewindows")) return itemValue(this.animateWindows, false, false);
        if (key.equals("tactilefb")) return itemValue(this.tactileFeedback, false, true);
        if (key.equals("kineticscrolling")) return itemValue(this.kineticScrolling, true, true);
        if (key.equals("advdisabled")) return itemValue(this.advDisabled, true, false);
        if (key.equals("avatarsenabled")) return itemValue(this.avatarsEnabled, true, false);
        if (key.equals("avatarthmbenabled")) return itemValue(this.avatarThumbsEnabled, true, false);
        return null;
    }
}
