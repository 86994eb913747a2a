/*
 * Builds a settings screen with three effect check boxes and, for kind 1, a four-step volume
 * choice. Every key except the volume key is prefixed with the kind number, so kind 1 uses
 * "1fxmove" and kind 2 uses "2fxmove". collectSettings builds a table of values, applySettings
 * copies a table into the widgets, and readValue reads one widget back by key. Picking a volume
 * applies it at once, and onFinish re-applies the stored volume when the result code is 0.
 */
package unnamed;

public final class EffectsSettings extends BaseSettingsScreen {
    /**
     * Chooses the key prefix and the title, and kind 1 also adds the volume row.
     */
    private int effectKind;
    private CheckBox moveFx;
    private CheckBox messageFx;
    private CheckBox eventFx;
    private ChoiceItem volumeSlider;

    public EffectsSettings(int kind) {
        this.effectKind = kind;
        Container form = ScreenFactory.createLayout();
        this.moveFx = BaseSettingsScreen.createLabel("_fxmove");
        this.messageFx = BaseSettingsScreen.createLabel("_fxmsg");
        this.eventFx = BaseSettingsScreen.createLabel("_fxevent");

        // The volume choice exists only here, so every later use of volumeSlider sits behind the
        // same kind check.
        if (this.effectKind == 1) {
            this.volumeSlider = ScreenFactory.createChoice(new String[]{"_voloff", "_volmin", "_volmed", "_volhi"});
            this.volumeSlider.setWidth(234);
            this.volumeSlider.setAlign(3);
            Widget row = new SelectableGroup(new Widget[]{
                ScreenFactory.createText("_vollvltext:"),
                this.volumeSlider
            }, 0);
            form.add(row);
        }

        BaseSettingsScreen.addToForm(form, this.moveFx);
        BaseSettingsScreen.addToForm(form, this.messageFx);
        BaseSettingsScreen.addToForm(form, this.eventFx);

        // Kinds other than 1 and 2 keep this placeholder title.
        String title = "???";
        switch (this.effectKind) {
            case 1:
                title = "_snd";
                break;
            case 2:
                title = "_vbr";
                break;
        }
        super.setupScreen(form, title, 301, -21, true);
        saveSettings();
        initSettings();
    }

    public final void onAction(int cmd, Widget selected, Widget sender) {
        super.onAction(cmd, selected, sender);
        // Code 9 from the volume choice applies the chosen index immediately. Index 0 is the off
        // entry, so it plays no sample sound.
        if (cmd == 9 && sender == this.volumeSlider) {
            int sel;
            SoundSettings.setFxVolume(sel = ((ChoiceItem) sender).selectedIndex, false);
            if (sel != 0) {
                PlayerController.playSound(2);
            }
        }
    }

    public final void onFinish() {
        // When resultCode is 0, this re-applies the level that getFxVolume returns.
        if (super.resultCode == 0) {
            SoundSettings.setFxVolume(SoundSettings.getFxVolume(), false);
        }
    }

    protected final void applySettings(java.util.Hashtable items) {
        this.moveFx.setValue((Boolean) items.get(this.effectKind + "fxmove"));
        this.messageFx.setValue((Boolean) items.get(this.effectKind + "fxmsg"));
        this.eventFx.setValue((Boolean) items.get(this.effectKind + "fxevent"));
        if (this.effectKind == 1) {
            this.volumeSlider.setSelectedIndex(((Integer) items.get("fxsndvollvl")).intValue());
        }
    }

    protected final void onSettingsSaved(java.util.Hashtable items) {
    }

    protected final java.util.Hashtable collectSettings() {
        java.util.Hashtable items = new java.util.Hashtable();
        // Every toggle is TRUE here, and only the volume comes from the current sound settings.
        items.put(this.effectKind + "fxmove", Boolean.TRUE);
        items.put(this.effectKind + "fxmsg", Boolean.TRUE);
        items.put(this.effectKind + "fxevent", Boolean.TRUE);
        if (this.effectKind == 1) {
            items.put("fxsndvollvl", new Integer(SoundSettings.getFxVolume()));
        }
        return items;
    }

    protected final Object readValue(String key) {
        if (key.equals(this.effectKind + "fxmove")) {
            return BaseSettingsScreen.toBooleanObject(this.moveFx.getValue());
        }
        if (key.equals(this.effectKind + "fxmsg")) {
            return BaseSettingsScreen.toBooleanObject(this.messageFx.getValue());
        }
        if (key.equals(this.effectKind + "fxevent")) {
            return BaseSettingsScreen.toBooleanObject(this.eventFx.getValue());
        }
        if (this.effectKind == 1 && key.equals("fxsndvollvl")) {
            return new Integer(this.volumeSlider.selectedIndex);
        }
        // Unknown keys give null, and so does the volume key for any kind other than 1.
        return null;
    }
}
