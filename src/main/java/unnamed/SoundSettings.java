/*
 * Reads and writes sound options in SettingsStore under fixed keys and store version "1.0.0".
 * applyFxSettings plays sound 1 and vibrates, each only if its stored flag is set (default true).
 * Volume defaults to 2 when no value is stored.
 */
package unnamed;

public final class SoundSettings {
    public static final String SETTINGS_SNDVOL = "fxsndvollvl";
    public static final String SETTINGS_FXEVENT = "1fxevent";
    public static final String SETTINGS_VIBRA = "2fxevent";
    public String name;

    public SoundSettings() {
    }

    public static void applyFxSettings() {
        if (SettingsStore.getBoolean(SettingsStore.SETTINGS_STORE_NAME, "1.0.0", SoundSettings.SETTINGS_FXEVENT, true, true)) {
            PlayerController.playSound(1);
        }
        if (SettingsStore.getBoolean(SettingsStore.SETTINGS_STORE_NAME, "1.0.0", SoundSettings.SETTINGS_VIBRA, true, true)) {
            PlayerController.vibrate();
        }
    }

    public static int getFxVolume() {
        return SettingsStore.getInt(SettingsStore.SETTINGS_STORE_NAME, "1.0.0", SoundSettings.SETTINGS_SNDVOL, 2);
    }

    /**
     * Always sets the volume on every player. Stores the value only when apply is true, so a false
     * call previews the volume without saving it.
     */
    public static void setFxVolume(int volume, boolean apply) {
        PlayerController.setVolumeAll(volume);
        if (apply) {
            SettingsStore.setInt(SettingsStore.SETTINGS_STORE_NAME, "1.0.0", SoundSettings.SETTINGS_SNDVOL, volume);
        }
    }

    public SoundSettings(String name) {
        this.name = name;
    }
}
