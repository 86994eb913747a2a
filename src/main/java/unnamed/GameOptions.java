/*
 * Holds one game's option flags and a mode number, with defaults set in the constructor. The
 * fields are public, so other code can read them directly as well as through the getters;
 * MeldPicker reads mode and timerEnabled straight from the fields.
 */
package unnamed;

public final class GameOptions {
    /**
     * The mode setters only ever store this value or 1001.
     */
    public final static int MODE_NORMAL = 1000;

    public boolean hintsEnabled;
    public boolean timerEnabled;
    public boolean bonusEnabled;
    public boolean fastMode;
    public boolean animated;

    public int mode;

    public GameOptions() {
        this.hintsEnabled = true;
        this.timerEnabled = true;
        this.mode = GameOptions.MODE_NORMAL;
        this.bonusEnabled = false;
        this.fastMode = false;
        this.animated = true;
    }

    public final boolean isHintsEnabled() {
        return this.hintsEnabled;
    }

    public final void setHintsEnabled(boolean enabled) {
        this.hintsEnabled = enabled;
    }

    public final boolean isTimerEnabled() {
        return this.timerEnabled;
    }

    public final void setTimerEnabled(boolean enabled) {
        this.timerEnabled = enabled;
    }

    public final boolean isBonusEnabled() {
        return this.bonusEnabled;
    }

    public final void setBonusEnabled(boolean enabled) {
        this.bonusEnabled = enabled;
    }

    public final int getMode() {
        return this.mode;
    }

    public final void setModeNormal() {
        this.mode = GameOptions.MODE_NORMAL;
    }

    public final void setModeAlternate() {
        this.mode = 1001;
    }
    
    public final boolean isFastMode() {
        return this.fastMode;
    }

    public final void setFastMode(boolean enabled) {
        this.fastMode = enabled;
    }

    public final boolean isAnimated() {
        return this.animated;
    }

    public final void setAnimated(boolean enabled) {
        this.animated = enabled;
    }

    /**
     * The three can queries have no fields of their own: this one reports hintsEnabled, the next
     * timerEnabled and the last animated, so changing those flags also changes these answers.
     */
    public final boolean canRedealAfterTalon() {
        return this.hintsEnabled;
    }

    public final boolean canAnnounceAces() {
        return this.timerEnabled;
    }

    public final boolean canSkipBid() {
        return this.animated;
    }

}
