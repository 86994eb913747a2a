/*
 * Holds application constants: the single game's sound settings, preference keys, and three
 * bordered theme painters built from three colors each. It also reads two boolean preferences from
 * persistent storage.
 */
package unnamed;

public final class GameConfig extends AppConfig {
    public static final SoundSettings[] GAMES;
    public static final String SHOW_STATUSES_PREF = "imchatshowstatuses";
    public static final String NOTIFY_PRIVATE_PREF = "imnotifyprivatemsgs";
    public static final String DEBUG_PREF = "debug";
    public static final String SERVER_PREFIX = "http://";
    /**
     * Built in the static block by appending 14, giving "game_params14"; GAME_FILTER_KEY likewise
     * becomes "game_filter14".
     */
    public static final String GAME_PARAMS_KEY;
    public static final String GAME_FILTER_KEY;
    public static final String supportNick = "support";
    private static int DEFAULT_THEME_COLOR_1;
    private static int DEFAULT_THEME_COLOR_2;
    private static int DEFAULT_THEME_COLOR_3;
    public static final Painter DEFAULT_THEME;
    private static int ALT_THEME_COLOR_1;
    private static int ALT_THEME_COLOR_2;
    private static int ALT_THEME_COLOR_3;
    public static final Painter ALT_THEME;
    private static int DARK_THEME_COLOR_1;
    private static int DARK_THEME_COLOR_2;
    private static int DARK_THEME_COLOR_3;
    public static final Painter DARK_THEME;

    static {

        GAMES = new SoundSettings[]{new SoundSettings("_gamename")};
        GAME_PARAMS_KEY = new StringBuffer().append("game_params").append(14).toString();
        GAME_FILTER_KEY = new StringBuffer().append("game_filter").append(14).toString();
        // Each theme painter is created right after its three color fields are set, so it receives
        // the assigned values.
        DEFAULT_THEME_COLOR_1 = 5144134;
        DEFAULT_THEME_COLOR_2 = 4220730;
        DEFAULT_THEME_COLOR_3 = 3165484;
        DEFAULT_THEME = new BorderPainter(DEFAULT_THEME_COLOR_1, DEFAULT_THEME_COLOR_2, DEFAULT_THEME_COLOR_3);
        ALT_THEME_COLOR_1 = 6713462;
        ALT_THEME_COLOR_2 = 5529189;
        ALT_THEME_COLOR_3 = 4278610;
        ALT_THEME = new BorderPainter(ALT_THEME_COLOR_1, ALT_THEME_COLOR_2, ALT_THEME_COLOR_3);
        DARK_THEME_COLOR_1 = 6841974;
        DARK_THEME_COLOR_2 = 5657701;
        DARK_THEME_COLOR_3 = 4538706;
        DARK_THEME = new BorderPainter(DARK_THEME_COLOR_1, DARK_THEME_COLOR_2, DARK_THEME_COLOR_3);
    }

    /**
     * Defaults to true when the preference is absent; the stored value is cast to Boolean and
     * unboxed, so it must be a Boolean.
     */
    public static boolean isNotifyPrivateMsgs() {
        return (Boolean) FrameManager.getPersistStorage().get(NOTIFY_PRIVATE_PREF, Boolean.TRUE);
    }

    /**
     * Defaults to InvitationsSettingsScreen.defaultAllowInvites when unset, and is read from the
     * same persistent storage.
     */
    public static boolean isInvitesAllowedToGame() {
        return (Boolean) FrameManager.getPersistStorage().get("allowinvitstogame", InvitationsSettingsScreen.defaultAllowInvites);
    }


}
