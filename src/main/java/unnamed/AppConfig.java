/*
 * Static client configuration: identifiers, URLs, text keys, payment method names and fixed layout
 * sizes, plus two avatar switches that are read from persistent storage on every call.
 */
package unnamed;

public class AppConfig {

    public static final String threadName = "MainLoop";
    public static final String marketAppId = "thousand";
    public static final String vendorName = "Generic";
    public static final String screenSize = "352x416";
    public static final String siteUrl = "http://game-portal.example/";
    /**
     * %1% and %2% are placeholders that must be replaced before this template is used as a URL.
     */
    public static final String remindPasswordUrlTemplate = "http://%1%/remindpassword?login=%2%";
    public static final String failureText = "_errorconex";
    public static final String sendingLabel = "_loading";
    public static final String playerLabel = "Player";
    /**
     * String concatenation with the int gives "thousand14".
     */
    public static final String gameStoreName = "thousand" + 14;
    public static final String videoCaptureUrl = "capture://image";

    public static final String payStreamMethod = "paystream";
    public static final String smsCoinMethod = "smscoin";
    public static final String qiwiMethod = "qiwi";
    public static final String webMoneyMethod = "webmoney";
    public static final String cardsMethod = "cards";
    public static final String terminalsMethod = "terminals";
    public static final String mobPayMethod = "mobpay";
    public static final String inetPayMethod = "inetpay";

    public static int getListItemHeight() {
        return 28;
    }

    public static int getCellSize() {
        return 6;
    }

    public static int getCellWidth() {
        return 4;
    }

    public static int getScreenHeight() {
        return 416;
    }

    public static boolean isAvatarThumbEnabled() {
        // The stored value is cast to Boolean, so anything else under this key throws
        // ClassCastException; Boolean.TRUE is passed as the fallback, which makes thumbnails on by
        // default.
        return ((Boolean) FrameManager.getPersistStorage().get("avatarthmbenabled", Boolean.TRUE)).booleanValue();
    }

    public static int getTableSpacing() {
        // Table spacing follows the list item height, so both are 28.
        return getListItemHeight();
    }

    public static String getMarketUrl() {
        // The market URL is the site URL itself.
        return siteUrl;
    }

    public static boolean isAvatarsEnabled() {
        return ((Boolean) FrameManager.getPersistStorage().get("avatarsenabled", Boolean.TRUE)).booleanValue();
    }
}
