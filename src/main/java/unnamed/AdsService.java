/*
 * Runs banner advertising as a singleton activatable service. Parameters from the server choose
 * the active banner system and the fetch interval, and together with the user's advertising
 * preference they decide readiness. Banner systems are registered by name in a shared table. A
 * lazily started fetch thread is handed the active system each time a fetch fires, either on
 * activation or once accumulated ticks pass the interval. A delivered banner becomes current and
 * goes to a dispatch thread, and listeners added later receive it at once; much of this static
 * state is changed under the frame manager's lock.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class AdsService extends ActivatableService
{
    /**
     * Created lazily by getInstance; several static methods dereference it, so getInstance must
     * have run before they are called.
     */
    private static AdsService instance;
    /**
     * Null when the server sends an empty or unregistered name, which keeps isReady false.
     */
    private static String activeBannerSystemName;
    private static ObjectList bannerListeners;
    /**
     * Keeps fetchBanner2 from posting another request until dispatchNewBanner2 clears it.
     */
    private static volatile boolean fetchInProgress;
    /**
     * Ticks summed since the last delivered banner; dispatchNewBanner2 resets it to zero.
     */
    private static int fetchCounter;
    /**
     * Tick threshold for a fetch; zero or less turns off both periodic fetching and the fetch on
     * activation.
     */
    private static int fetchBannerDuration;
    private static Banner currentBanner;
    /**
     * Set on activation and cleared by stop.
     */
    private static boolean bannerRequested;
    private static BannerFetchThread bannerThread;
    /**
     * When true, ads are ready even if the user's preference disables advertising.
     */
    private static boolean adsRequired;
    private static Hashtable bannerSystems;
    /**
     * While set, onRequestReady does not ask the server for parameters.
     */
    private static boolean bannerShown;
    /**
     * Until receiveParameters sets this, every isReady call asks the server for parameters again.
     */
    private boolean parametersReceived;
    
    private AdsService() {
        super(12, true);
        this.parametersReceived = false;
    }
    
    public static AdsService getInstance() {
        if (AdsService.instance == null) {
            AdsService.instance = new AdsService();
        }
        return AdsService.instance;
    }
    
    @Override
    protected final boolean isReady() {
        // All three must hold: a usable system name, ads required or not disabled in preferences,
        // and parameters received. For example, with a name set, adsRequired false and advertising
        // disabled, the result is false.
        final boolean ready = AdsService.activeBannerSystemName != null && (AdsService.adsRequired || !Preferences.isAdvertisingDisabled()) && this.parametersReceived;
        log("isReady=" + ready);
        // The request is sent as message type 1 with no fields written.
        if (!this.parametersReceived) {
            log("service is not ready - let's request the parameters of Ads. from the server");
            ((AdsRequestHandler)this.connection).send(1, ProtoWriter.newInstance().toByteArray());
        }
        return ready;
    }
    
    /**
     * Writes the two integers as fields 1 and 2 and the locale as field 3, then sends the message
     * as type 3.
     */
    final void requestParameters() {
        final AdsRequestHandler handler = (AdsRequestHandler)this.connection;
        final Integer majorVersion = new Integer(281);
        final Integer minorVersion = new Integer(158);
        final String locale = UserProperties.getLocale();
        final ProtoWriter newInstance;
        (newInstance = ProtoWriter.newInstance()).writeInt32(1, majorVersion);
        newInstance.writeInt32(2, minorVersion);
        // With no locale, the message carries only fields 1 and 2.
        if (locale != null) {
            newInstance.writeString(3, locale);
        }
        handler.send(3, newInstance.toByteArray());
    }
    
    private static void log(final String s) {
        AppShell.getLogger().debug("[AdsService] " + s);
    }
    
    @Override
    protected final MessageHandler createHandler() {
        return new AdsRequestHandler(NetworkManager.getMultiplexer(), this);
    }
    
    @Override
    protected final void onActiveChanged(final boolean active) {
        // Deactivation changes nothing here. On activation a banner is marked as requested, and a
        // fetch starts at once only if fetching is enabled and no banner is held yet. The inner
        // lock is the same monitor, so entering it again does not block.
        synchronized (FrameManager.getLock()) {
            if (active) {
                if (!AdsService.bannerRequested) {
                    AdsService.bannerRequested = true;
                }
                synchronized (FrameManager.getLock()) {
                    if (AdsService.bannerRequested && AdsService.instance.isActive()) {
                        if (AdsService.fetchBannerDuration > 0 && AdsService.currentBanner == null) {
                            fetchBanner2();
                        }
                    }
                }
            }
        }
    }
    
    /**
     * The first registration of a name wins; later ones are logged and ignored, and null systems
     * are dropped. Systems must be registered before receiveParameters, which clears an active
     * name that is not in the table.
     */
    public static void registerBannerSystem(final Plus1BannerSystem plus1BannerSystem, final String activeBannerSystemName) {
        if (plus1BannerSystem != null) {
            if (!AdsService.bannerSystems.containsKey(activeBannerSystemName)) {
                AdsService.bannerSystems.put(activeBannerSystemName, plus1BannerSystem);
            }
            else {
                AppShell.getLogger().warn(String.valueOf(new StringBuffer("Banner system \"").append(activeBannerSystemName).append("\" is already registered.")));
            }
        }
    }
    
    /**
     * A listener is added once and gets the current banner straight away, so it need not wait for
     * the next fetch.
     */
    public static void addBannerListener(final BannerListener connection2) {
        synchronized (FrameManager.getLock()) {
            if (AdsService.bannerListeners != null && !AdsService.bannerListeners.contains(connection2)) {
                AdsService.bannerListeners.addElement(connection2);
                if (AdsService.currentBanner != null) {
                    connection2.setBanner(AdsService.currentBanner);
                }
            }
        }
    }
    
    public static void removeBannerListener(final BannerListener connection2) {
        synchronized (FrameManager.getLock()) {
            AdsService.bannerListeners.removeElement(connection2);
        }
    }
    
    /**
     * Does nothing if a fetch is pending or the service is inactive. On first use it starts the
     * fetch thread and waits on it before posting work. It then sets the thread's request to the
     * active system and wakes it.
     */
    private static void fetchBanner2() {
        if (!AdsService.fetchInProgress && AdsService.instance.isActive()) {
            AdsService.fetchInProgress = true;
            log("fetchBanner()");
            if (AdsService.bannerThread == null) {
                final BannerFetchThread newThread = new BannerFetchThread();
                AdsService.bannerThread = newThread;
                // wait until the fetch thread has started up
                synchronized (newThread) {
                    try {
                        // Starting the thread while holding its monitor means it cannot notify
                        // under that monitor until this wait has released it.
                        AdsService.bannerThread.start();
                        AdsService.bannerThread.wait();
                    }
                    catch (InterruptedException ex) {}
                }
            }
            final BannerFetchThread bannerThread = AdsService.bannerThread;
            // The system is looked up by name on every fetch, so a name changed by
            // receiveParameters takes effect on the next fetch.
            final Plus1BannerSystem activeBannerSystem = (Plus1BannerSystem)AdsService.bannerSystems.get(AdsService.activeBannerSystemName);
            synchronized (bannerThread) {
                bannerThread.request = activeBannerSystem;
                bannerThread.notifyAll();
            }
        }
    }
    
    /**
     * The pending flag and tick counter are cleared even for a null banner, so after a failed
     * fetch the next one waits a full interval. A non-null banner becomes current and is handed to
     * a new dispatch thread.
     */
    public final void dispatchNewBanner2(final Banner currentBanner) {
        AdsService.fetchInProgress = false;
        log("dispatchNewBanner()");
        AdsService.fetchCounter = 0;
        if (currentBanner != null) {
            AdsService.currentBanner = currentBanner;
            final BannerDispatchThread bannerDispatchThread = new BannerDispatchThread(currentBanner);
            bannerDispatchThread.start();
        }
    }
    
    /**
     * Clears bannerRequested. If a fetch thread exists, it is woken and its reference dropped
     * under its monitor, so the next fetch creates a fresh thread.
     */
    public static void stop() {
        if (AdsService.bannerThread != null) {
            synchronized (AdsService.bannerThread) {
                AdsService.bannerRequested = false;
                AdsService.bannerThread.notifyAll();
                AdsService.bannerThread = null;
            }
        }
        else {
            AdsService.bannerRequested = false;
        }
    }
    
    /**
     * With duration 10000 and counter 9500, adding 600 gives 10100, which is over the threshold,
     * so a fetch starts. The counter is not reset here; while a fetch is pending, later calls keep
     * adding to it without starting another fetch.
     */
    static void accumulateFetchTicks(final int ticks) {
        if (AdsService.instance.isActive()) {
            AdsService.fetchCounter += ticks;
            if (AdsService.fetchBannerDuration > 0 && AdsService.fetchCounter > AdsService.fetchBannerDuration) {
                fetchBanner2();
            }
        }
    }
    
    public static void disableAds() {
        stop();
        // Non-VIP users get a dialog whose two choices are handled by ExitHandler.
        if (!UserProperties.isVip("Vip")) {
            WindowManager.createDialog("_err", "_advsecurityexception", new String[] { "_cshdsk", "_exitgame" }, new int[] { 1, 2 }, new ExitHandler(), 1, 2, -17, 0).immediate = false;
        }
    }
    
    public static int getBannerState() {
        return AppConfig.getListItemHeight();
    }
    
    public static Banner getCurrentBanner() {
        return AdsService.currentBanner;
    }
    
    public final void receiveParameters(final String activeBannerSystemName, final int fetchBannerDuration, final boolean adsRequired) {
        synchronized (FrameManager.getLock()) {
            log("received Ads. parameters from server:" + "\nactiveBannerSystemName=" + activeBannerSystemName + "\nfetchBannerDuration=" + fetchBannerDuration + "\nisAdsShowRequired=" + adsRequired);
            // An empty name is stored as null.
            AdsService.activeBannerSystemName = ((activeBannerSystemName != null && activeBannerSystemName.length() == 0) ? null : activeBannerSystemName);
            AdsService.fetchBannerDuration = fetchBannerDuration;
            AdsService.adsRequired = adsRequired;
            // A name missing from the table is also nulled; for example, if "x" was never
            // registered, the service stays not ready.
            if (AdsService.activeBannerSystemName != null && AdsService.activeBannerSystemName.length() != 0 && (AdsService.bannerSystems.isEmpty() || !AdsService.bannerSystems.containsKey(AdsService.activeBannerSystemName))) {
                AppShell.getLogger().warn(String.valueOf(new StringBuffer("[AdsService] Unknown or not registered banner system: ").append(GraphicsHelper.quote(AdsService.activeBannerSystemName)).append("; nullifying the name of active banner system to disable the service")));
                AdsService.activeBannerSystemName = null;
            }
            // Setting the flag before updateState lets isReady pass its last check and stops the
            // repeated parameter requests.
            this.parametersReceived = true;
            this.updateState();
        }
    }
    
    public static void refreshAds() {
        AdsService.instance.updateState();
    }
    
    public final void showBannerDialog(final int type, final String title, final byte[] imageData, final String text, final BannerEntry[] actions) {
        // Only dialog type 1 is handled; other types are ignored.
        if (type != 1) {
            return;
        }
        synchronized (FrameManager.getLock()) {
            // With null image data the dialog shows text only.
            final Image source = (imageData == null) ? null : Image.createImage(imageData, 0, imageData.length);
            final Container container = new Layout();
            if (source != null) {
                final ImageFrame imageFrame;
                (imageFrame = new ImageFrame(source)).setAlign(1);
                container.add(imageFrame);
            }
            final MultiLineLabel multiLineLabel;
            (multiLineLabel = new MultiLineLabel(text)).setAlign(1);
            container.add(multiLineLabel);
            Button[] buttons = null;
            // actions must be non-null. Each button's id is its action index, so
            // BannerClickHandler can map a click back to its entry; with no actions, buttons stays
            // null.
            if (actions.length > 0) {
                buttons = new Button[actions.length];
                for (int i = 0; i < buttons.length; ++i) {
                    buttons[i] = ScreenFactory.createButton(actions[i].label, i, 1);
                }
            }
            // More than three actions switches the dialog to layout mode 1.
            final int layoutMode = actions.length > 3 ? 1 : 0;
            ScreenFactory.getOrCreateSkin(-14);
            final ChoiceDialog pointerScreen;
            (pointerScreen = ScreenFactory.createPointerScreen()).title = title;
            pointerScreen.setSelectionRange(-1, -1);
            pointerScreen.build(container, multiLineLabel, buttons, layoutMode, -14);
            pointerScreen.immediate = false;
            pointerScreen.setActionListener(new BannerClickHandler(this, actions));
            WindowManager.registerWindow(pointerScreen, null);
            WindowManager.showWindow(pointerScreen, false, 0, true);
            // This blocks parameter requests from onRequestReady until resetBannerShown clears it.
            AdsService.bannerShown = true;
        }
    }
    
    public final void onRequestReady() {
        synchronized (FrameManager.getLock()) {
            if (!AdsService.bannerShown) {
                this.requestParameters();
            }
        }
    }
    
    static boolean isBannerRequested() {
        return AdsService.bannerRequested;
    }
    
    static AdsService peekInstance() {
        return AdsService.instance;
    }
    
    static void logMessage(final String s) {
        log(s);
    }
    
    static ObjectList getBannerListeners() {
        return AdsService.bannerListeners;
    }
    
    /**
     * Clears the flag and always returns false.
     */
    static boolean resetBannerShown() {
        return AdsService.bannerShown = false;
    }
    
    static {
        AdsService.bannerListeners = new ObjectList();
        AdsService.fetchInProgress = false;
        AdsService.fetchCounter = 0;
        // Default interval used until the server sends its own value.
        AdsService.fetchBannerDuration = 10000;
        AdsService.currentBanner = null;
        AdsService.bannerRequested = false;
        AdsService.bannerThread = null;
        // Ads count as required until the server says otherwise.
        AdsService.adsRequired = true;
        AdsService.bannerSystems = new Hashtable();
        AdsService.bannerShown = false;
    }
}
