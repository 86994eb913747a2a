/*
 * Reads user flags from persistent storage, falling back to a default when a key is absent.
 */
package unnamed;

public final class Preferences {

    public static int getAnimateWindowsDelay() {
        // 500 when window animation is stored as enabled, otherwise 0; FocusNavigator uses this as
        // the slide duration.
        if ((Boolean) FrameManager.getPersistStorage().get("animatewindows",
                Boolean.FALSE)) return 500;
        return 0;
    }

    public static boolean isTactileFeedbackEnabled() {
        return (Boolean) FrameManager.getPersistStorage().get("tactilefb", Boolean.FALSE);
    }

    public static boolean isKineticScrollingEnabled() {
        return (Boolean) FrameManager.getPersistStorage().get("kineticscrolling",
                Boolean.TRUE);
    }

    public static boolean isAdvertisingDisabled() {
        return !(Boolean) (FrameManager.getPersistStorage().get("advdisabled",
                Boolean.TRUE));
    }

    public static int getPimVersion() {
        return 10;
    }

    public static boolean hasPimSupport() {
        // Support is detected only by whether the system property is defined.
        return System.getProperty("microedition.pim.version") != null;
    }
}
