/*
 * Static application shell that boots the client and holds its global UI state. start2 creates the
 * canvas and the main loop thread, then waits on the FrameManager lock until the logo period ends.
 * After that it installs widget skins and initializes the services, then shows either the language
 * screen or the first-launch flow. GameCanvas.paint reads the logo and initialized state to decide
 * what to draw, and MainLoopThread runs while running stays true; destroy clears both flags. The
 * remaining methods expose app properties, platform info, URL opening and the loading-bar state.
 */
package unnamed;

import com.valvoro.client.j2me.ShellMIDlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

public final class AppShell {

    static {
        new StringBuffer();
    }

    /**
     * Set by start2 and used directly by GameCanvas, MainLoopThread and PlatformRequestThread.
     */
    static Canvas canvas;
    static ShellMIDlet midlet;
    
    private static boolean initialized = false;
    /**
     * MainLoopThread loops while this is true; destroy clears it to stop the loop.
     */
    static boolean running = true;
    static Thread mainThread;
    static Listener logger;

    /**
     * Free heap measured right after a garbage collection at startup.
     */
    private static long freeMemoryAtStart;

    /**
     * Negative until GameCanvas.paint first draws the logo, then the time of that paint; zero
     * together with logoSkipped means there was no logo.
     */
    private static long logoStartTime = -1L;
    private static boolean logoSkipped = false;

    private static TileSheet logoImage;
    private static AnimatedSprite loadingBar;
    /**
     * Bit flags set by showLoadingBar (2) and showLoadingBarOverlay (4); 0 means the bar is
     * stopped and hidden.
     */
    private static int loadingState = 0;

    public static Canvas getCanvas() {
        return canvas;
    }

    public static void start2(ShellMIDlet applicationMidlet) {
        Runtime.getRuntime().gc();
        freeMemoryAtStart = Runtime.getRuntime().freeMemory();
        new StringBuffer().append(freeMemoryAtStart).toString();
        logger = new LogEntry();

        // Guards against booting twice; destroy resets it so a later start2 can boot again.
        if (!initialized) {
            midlet = applicationMidlet;

            try {
                // init persistent data 
                SettingsStore.init();
                // prepare the screen
                FrameManager.initialize(null, midlet, null,logger,SettingsStore.getSettingsStore(), null);

                canvas = new GameCanvas();
                canvas.setFullScreenMode(true);
                Display.getDisplay(midlet).setCurrent(canvas);
                // FrameManager is initialized three times, each with more of what is ready: first
                // before the canvas exists, then with the canvas, and later with image set 10 and
                // the window style.
                FrameManager.initialize(canvas, midlet, null, logger, SettingsStore.getSettingsStore(), null);

                // start main thread
                mainThread = new MainLoopThread(AppConfig.threadName);
                mainThread.start();

                synchronized (FrameManager.getLock()) {
                    logoImage = ResourceManager.loadFirstImageSet();
                    if (logoImage != null) {
                        // Blocks this thread until GameCanvas.paint clears the logo image and
                        // calls notifyAll; wait releases the lock so paint can take it in the
                        // meantime.
                        FrameManager.getLock().wait();
                    } else {
                        logger.onLoaded("logoImage=NULL");
                        // With no logo, a start time of 0 and the skipped flag make isLogoShowing
                        // false at once.
                        logoStartTime = 0;
                        logoSkipped = true;
                    }
                }

                // init reusable resources
                ResourceManager.startLoading(applicationMidlet);
                // Skins are stored in static fields of the widget classes, so they are set before
                // any window is built; image set 9 serves both the progress bar and the slider.
                TileSheet defaultButtonSkin = ResourceManager.getImageSet(3);
                Button.defaultSkin = defaultButtonSkin;
                CheckBox.skin = ResourceManager.getImageSet(7);
                ProgressBar2.barImage = ResourceManager.getImageSet(9);
                TileSheet sliderSkin = ResourceManager.getImageSet(9);
                SliderPanel.setStyle(sliderSkin);
                TextInput.skin = ResourceManager.getImageSet(6);
                DateField.skin = ResourceManager.getImageSet(6);
                TileSheet choiceSkin = ResourceManager.getImageSet(4);
                TileSheet choiceFocusSkin = ResourceManager.getImageSet(5);
                ChoiceItem.skin = choiceSkin;
                ChoiceItem.focusSkin = choiceFocusSkin;
                TileSheet tabSkin = ResourceManager.getImageSet(11);
                TileSheet tabFocusSkin = ResourceManager.getImageSet(20);
                TabState.skin = tabSkin;
                TabState.focusSkin = tabFocusSkin;
                Hud.skin = ResourceManager.getImageSet(13);

                WindowManager.setWindowFactory(new GameLobbyController());
                FrameManager.initialize(canvas, midlet, ResourceManager.getImageSet(10), logger, SettingsStore.getSettingsStore(), WindowManager.getWindowStyle());


                // init boot sequence
                NotificationManager.init();
                ProfileSync.getInstance().init();
                new Bootstrap();
                AuthenticateManager.getInstance().init();
                ImService.ensureInstance();
                ImService.restoreSavedChats();
                RegistrationManager.getInstance().init();
                UpdateManager.getInstance().init();
                LobbyMessenger.getInstance().init();
                AccountService.getInstance().init();
                BannerEventProxy.getInstance().init();
                InfoEventProxy.getInstance().init();
                AvatarManager.getInstance().init();
                TournamentManager.getInstance().init();
                ResultEventProxy.getInstance().init();
                TournamentService.getInstance().init();
                GameServiceManager.registerWithServices();

                // The loading bar is added to the root layer hidden and is driven later by
                // setLoadingState.
                loadingBar = new AnimatedSprite(ResourceManager.getImageSet(19));
                loadingBar.setPadding(10, 10, 10, 10);
                loadingBar.setAlign(17);
                loadingBar.setVisible(false);
                FrameManager.getRootLayer().add(loadingBar);

                RotatorUrlBuilder urlBuilder = new RotatorUrlBuilder();
                urlBuilder.useSiteId();
                new Plus1BannerSystem(urlBuilder);
                AdsService.getInstance().init();

                // From here on GameCanvas.paint renders the FrameManager scene instead of the
                // loading screen.
                initialized = true;

                System.out.println(new StringBuffer().append(">>>Shell.init()screenWidth=").append(352).toString());
                System.out.println(new StringBuffer().append(">>>Shell.init()screenHeight=").append(416).toString());
                // Window changes run under the frame lock so they do not interleave with updates
                // and painting.
                synchronized (FrameManager.getLock()) {
                    ResourceManager.releaseSecondImageSet();
                    // A user who has already picked a language goes straight to the first-launch
                    // flow; otherwise the language screen is shown and its FirstLaunchListener
                    // continues the flow.
                    if (SettingsStore.isLocaleSelected()) {
                        showFirstLaunch();
                    } else {
                        LanguageScreen fs = new LanguageScreen(true);
                        WindowManager.registerWindow(fs, new FirstLaunchListener());
                        WindowManager.showWindow(fs, true, WindowManager.defaultAlign, true);
                    }
                }

            } catch (Throwable t) {
                // On any failure initialized stays false, so the canvas keeps showing the loading
                // screen, and InitFailedThread is started.
                logger.onLoaded(new StringBuffer().append("Shell initialization failed: ").append(t).toString());
                t.printStackTrace();
                new InitFailedThread().start();
            }
        }
    }

    /**
     * Clears open windows, then shows the greeting dialog only on a first launch. Stored
     * credentials count as the greeting already shown, so a user with saved credentials never sees
     * it.
     */
    static void showFirstLaunch() {
        WindowManager.resetWindows();
        if (AuthenticateManager.hasStoredCredentials()) {
            SettingsStore.setFirstLaunchGreetingsShown();
        }
        if (!SettingsStore.isFirstLaunchGreetingsShown()) {
            ChoiceDialog greetings = WindowManager.createInfoDialog("_firstlaunchgreetingscaption", "_firstlaunchgreetings", new GreetingListener());
            greetings.setTheme(GameFont.getDefaultFont());
            WindowManager.showWindow(greetings, false, WindowManager.defaultAlign, true);
        }
    }

    /**
     * Trace: -1 means the logo has not been painted yet, so the result is true. After a first
     * paint at t=1000 it stays true up to t=5999, unless skipLogo is called first.
     */
    static boolean isLogoShowing() {
        if (logoStartTime < 0) {
            return true;
        } else if (!logoSkipped && System.currentTimeMillis() - logoStartTime < 5000L) {
            return true;
        }
        return false;
    }

    static void skipLogo() {
        logoSkipped = true;
    }

    public static void destroy() {
        ClientConnectionManager.disconnectInternal(true);
        running = false;
        SettingsStore.stop();
        AdsService.stop();
        DeviceSetup.stopLight();
        ClientConnectionManager.getInstance().cancelReconnectTimer();
        initialized = false;
        midlet = null;
    }

    static boolean isInitialized() {
        return initialized;
    }

    /**
     * URLs over 100 characters are shortened for display only; ConfirmDialog keeps the full URL to
     * open if the user confirms.
     */
    public static void askPlatformRequest(String url) {
        ConfirmDialog wnd = new ConfirmDialog(url);
        String message = url;
        if (url.length() > 100) {
            message = ObjectUtil.truncate(url, 100);
        }
        WindowManager.createDialog(
                null,
                new StringBuffer().append("_plfrmrqstquery\n").append(message).toString(),
                new String[]{"_yes", "_no"},
                new int[]{0, 1},
                wnd,
                0,
                1,
                -11,
                0
                );
    }

    public static void openUrl(String url, boolean asking) {
        try {
            new PlatformRequestThread(url, asking).start();
        } catch (Throwable e) {
        }
    }

    public static String formatWithHost(String s) {
        return formatText(UserProperties.getNick(), s);
    }

    /**
     * The server name fills the first placeholder and host the second.
     */
    public static String formatText(String host, String text) {
        return AppUtils.fillPlaceholders(text, new String[]{SettingsStore.getServer(), host});
    }

    public static void exit() {
        new ExitThread().start();
    }

    public static Listener getLogger() {
        return logger;
    }

    public static boolean hasPointerEvents() {
        return FrameManager.hasPointerEvents();
    }

    /**
     * Never returns null: a missing property or a null key, which is also logged, gives an empty
     * string.
     */
    private static String getAppPropertyNicely(String key) {
        String sval = null;
        if (key == null) {
            logger.onFailed("getAppPropertyNicely - the propertyName parameter is null");
        } else {
            sval = midlet.getAppProperty(key);
        }
        if (sval == null) {
            sval = "";
        }
        return sval;
    }

    public static String getUserAgent() {
        return new StringBuffer().append(AppConfig.marketAppId).append('/').append(getAppPropertyNicely("PORTNAME")).toString();
    }

    public static String getVersion() {
        return getAppPropertyNicely("MIDlet-Version");
    }

    public static String getTimestamp() {
        return getAppPropertyNicely("TIMESTAMP");
    }

    /**
     * Unlike the getters above, this returns null when the property is missing.
     */
    public static String getPartnerName() {
        return midlet.getAppProperty("Partner-Name");
    }

    /**
     * Trace: with no microedition.platform, model X and software 1.2 give X(1.2), or j2me(1.2)
     * without a model. A platform starting with j2me becomes the emulator model name, or otherwise
     * the model, prefixed with Motorola- when microedition.hostname is set, plus the software
     * version. Any other platform is returned as is.
     */
    public static String getPlatformName() {
        String platform = System.getProperty("microedition.platform");
        String deviceModel = System.getProperty("device.model");
        String softwareVer = System.getProperty("device.software.version");
        String platformPostfix = System.getProperty("microedition.hostname");

        if (platform == null) {
            platform = (deviceModel != null ? deviceModel : "j2me");
            if (softwareVer != null) {
                platform = new StringBuffer().append(platform).append("(").append(softwareVer).append(")").toString();
            }
        } else if (platform.startsWith("j2me") && deviceModel != null) {
            if (deviceModel.startsWith("wtk-emulator")) {
                platform = deviceModel;
            } else {
                platform = (platformPostfix != null ? new StringBuffer().append("Motorola-").append(deviceModel).toString() : deviceModel);
                if (softwareVer != null) {
                    platform = new StringBuffer().append(platform).append("(").append(softwareVer).append(")").toString();
                }
            }
        }

        return platform;
    }

    /**
     * Acts only when the state changes, under the frame lock: a non-zero state restarts the
     * animation from frame 0, and zero stops it and hides the bar.
     */
    private static void setLoadingState(int state) {
        synchronized (FrameManager.getLock()) {
            if (loadingState != state) {
                loadingState = state;
                if (state != 0) {
                    loadingBar.setFrameIndex(0);
                    loadingBar.setPlaying(true);
                } else {
                    loadingBar.setPlaying(false);
                    loadingBar.setVisible(false);
                }
            }
        }
    }

    public static void showLoadingBar() {
        setLoadingState(1 << 1);
    }

    public static void hideLoadingBar() {
        setLoadingState(0);
    }

    public static void showLoadingBarOverlay() {
        // ORs in bit 4 so the overlay adds to the current state, e.g. 2 becomes 6 and 0 becomes 4.
        setLoadingState(loadingState | (1 << 2));
    }

    static TileSheet getLogoImage() {
        return logoImage;
    }

    static long getLogoStartTime() {
        return logoStartTime;
    }

    static long setLogoStartTime(long logoStartTime) {
        AppShell.logoStartTime = logoStartTime;
        return logoStartTime;
    }

    /**
     * Always returns null; once the image is gone, paint stops notifying the lock.
     */
    static TileSheet clearLogoImage() {
        logoImage = null;
        return logoImage;
    }
}
