/*
 * Holds the signed-in user's state as static fields shared by the whole program: authentication,
 * nick, country, locale, currency balances, per-game ratings and per-nick records. Each setter
 * stores its value and then calls notifyListeners with a fixed key string, so registered listeners
 * see changes synchronously on the caller's thread. Per-nick records live in one table that is
 * created lazily on first write, and readers fall back to defaults when a record or field is
 * absent.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class UserProperties {
    public static final String[] genderLabels = new String[]{"", "_male", "_female"};
    public static final String[] genderShortLabels = new String[]{"", "_maleshort", "_femaleshort"};
    private static boolean authenticated = false;
    private static Country currentCountry;
    private static String nick = "";
    /**
     * Keyed by boxed game id; holds the objects given to setRating2.
     */
    private static Hashtable ratings = new Hashtable();
    private static int totalJm;
    private static int blockedJm;
    private static int totalChips;
    private static int blockedChips;
    /**
     * Maps nick to its record; entries are added by the VIP and limit setters and never removed
     * here.
     */
    private static Hashtable userInfos = new Hashtable();
    private static String locale;
    private static Vector listeners = new Vector();
    private static boolean isReady = false;

    /**
     * Lazily adds an empty record so per-nick setters can write one field without clearing fields
     * set earlier by other setters.
     */
    private static UserInfo getOrCreateUserInfo(String key) {
        UserInfo info = getUserInfo(key);
        if (info == null) {
            info = new UserInfo();
            userInfos.put(key, info);
        }
        return info;
    }

    public static UserInfo getUserInfo(String name) {
        return (UserInfo) userInfos.get(name);
    }

    /**
     * @param nick nick
     * @return true if user is vip
     */
    public static boolean isVip(String nick) {
        long expiredTime = 0;
        UserInfo info = getUserInfo(nick);
        if (info != null && info.vipExpiredTime != null) {
            expiredTime = info.vipExpiredTime.longValue();
        }
        // Any positive stored time counts as VIP; the value is not compared with the clock here.
        return expiredTime > 0;
    }

    /**
     * Shows the registration dialog when the ready flag is set.
     *
     * @return true if the ready flag is not set
     */
    public static boolean checkReady() {
        if (!isReady) {
            return true;
        }
        ScreenFactory.showRegistrationDialog();
        return false;
    }

    public static boolean isAuthenticated() {
        return authenticated;
    }

    public static void setAuthenticated(boolean value) {
        authenticated = value;
        notifyListeners("authenticated", authenticated ? Boolean.TRUE : Boolean.FALSE);
    }

    public static void setCountry(Country country) {
        currentCountry = country;
        notifyListeners("country", country);
    }

    public static Country getCountry() {
        return currentCountry;
    }

    public static void setNick(String nick) {
        UserProperties.nick = nick;
        notifyListeners("nick", nick);
    }

    public static String getNick() {
        return nick;
    }

    public static void setTotalJm(int total) {
        totalJm = total;
        notifyListeners("totaljm", new Integer(total));
    }

    public static void setBlockedJm(int blocked) {
        blockedJm = blocked;
        notifyListeners("blockedjm", new Integer(blocked));
    }

    public static int getTotalJm() {
        return totalJm;
    }

    public static int getBlockedJm() {
        return blockedJm;
    }

    public static void setTotalChips(int totalChips) {
        UserProperties.totalChips = totalChips;
        notifyListeners("totalchips", new Integer(totalChips));
    }

    public static void setBlockedChips(int blockedChips) {
        UserProperties.blockedChips = blockedChips;
        notifyListeners("blockedchips", new Integer(blockedChips));
    }

    public static int getTotalChips() {
        return totalChips;
    }

    public static int getBlockedChips() {
        return blockedChips;
    }

    public static void setRating2(int gameId, SeatInfo rating) {
        final Listener logger = AppShell.getLogger();
        logger.log("setRating(" + gameId + ", " + rating + ")");
        ratings.put(new Integer(gameId), rating);
        // The event key embeds the game id, so game 7 fires "rating7", and the payload is the
        // seatIndex field rather than the whole object.
        notifyListeners("rating" + gameId, rating.seatIndex);
    }

    public static int getRating(int gameId) {
        final SeatInfo rating = (SeatInfo) ratings.get(new Integer(gameId));
        // A missing entry or a null seatIndex both read as 0.
        return rating == null || rating.seatIndex == null ? 0 : rating.seatIndex.intValue();
    }

    /**
     * Listeners are called in registration order, and each sees the new value after the field has
     * already been stored.
     */
    static void notifyListeners(String key, Object newValue) {
        for (int i = 0; i < listeners.size(); i++) {
            ((UserPropertyListener) listeners.elementAt(i)).onUserPropertyChanged(key, newValue);
        }
    }

    public static void addUserPropertiesListener(UserPropertyListener listener) {
        final Listener logger = AppShell.getLogger();
        logger.log("add user properties listener: " + listener);
        // Null is ignored, and a listener equal to one already registered is not added twice, so
        // it is notified once per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public static void removeUserPropertiesListener(UserPropertyListener listener) {
        final Listener logger = AppShell.getLogger();
        logger.log("remove user properties listener: " + listener);
        listeners.removeElement(listener);
    }

    public static String getLocale() {
        if (locale == null) {
            AppShell.getLogger().warn("locale is not set");
        }
        return locale;
    }

    public static void setLocale(String newLocale) {
        // With no locale yet, equalsIgnoreCase(null) is false, so the first call always stores and
        // notifies; a change only in case, such as "en" to "EN", is neither stored nor announced.
        if (!newLocale.equalsIgnoreCase(locale)) {
            locale = newLocale;
            notifyListeners("locale", locale);
        }
    }

    public static void setVipExpiredTime(String nick, Long vipExpiredTime) {
        // Null and non-positive times are both treated as "not VIP" and stored as null, so a value
        // of -5 clears the record's time.
        long expiredTime = vipExpiredTime == null ? 0 : vipExpiredTime.longValue();
        final UserInfo info = getOrCreateUserInfo(nick);
        if (expiredTime > 0) {
            info.vipExpiredTime = vipExpiredTime;
        } else {
            info.vipExpiredTime = null;
        }
        // The payload is the nick, not the time, so listeners must read the new value back through
        // isVip.
        notifyListeners("vipexpiredtime", nick);
    }

    public static String[] getUserNames() {
        // The array is sized from the table first and filled from its key enumeration, in the
        // table's own unspecified order.
        Enumeration keys = userInfos.keys();
        String[] res = new String[userInfos.size()];
        for (int i = 0; i < res.length; ++i) {
            res[i] = (String) keys.nextElement();
        }
        return res;
    }

    public static boolean isReady() {
        return isReady;
    }

    public static void setReady(boolean isReady) {
        UserProperties.isReady = isReady;
    }

    public static void setOrdinaryLimit(String nick, Integer ordinaryLimit) {
        getOrCreateUserInfo(nick).ordinaryLimit = ordinaryLimit;
        notifyListeners("ordinarylimits", nick);
    }

    public static int getOrdinaryLimit(String nick) {
        final UserInfo info = getUserInfo(nick);
        // Returns -1 both when the nick has no record and when its limit was set to null.
        return info == null || info.ordinaryLimit == null ? -1 : info.ordinaryLimit.intValue();
    }
}
