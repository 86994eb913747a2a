/*
 * Keeps a stack of descriptors for registered screens, with the top as the last element, and
 * decides which windows are shown, hidden or shown again as others open and close. Registering
 * routes a window's events through one shared listener that remembers the real callback. Showing
 * moves a window to the top and, unless it is stacked, hides the other visible windows as its
 * children. Destroying removes a window and shows the next window or its children again. Dialog,
 * wait-indicator and network-window helpers feed screens through this path.
 */
package unnamed;

public final class WindowManager {
    /**
     * Alignment codes pair up as 8/4 and 16/32 through flipAlign; defaultAnchor and
     * defaultPosition copy defaultAlign once at class load, so later changes to defaultAlign do
     * not reach them.
     */
    public static int defaultAlign = 8;
    public static int defaultAnchor = defaultAlign;
    public static int defaultPosition = defaultAlign;
    public static int dialogAlign = 16;

    /**
     * Index 0 is the bottom; registerWindow inserts there, and showing a window moves it to the
     * end, the top.
     */
    private static ObjectList windowStack = new ObjectList();
    private static WindowEventListener eventListener = new WindowEventListener();
    private static ScreenFactory windowFactory = new ScreenFactory();
    private static Placeholder windowStyle = new Placeholder((byte) 0);

    /**
     * A null factory is ignored, so the current factory stays in place.
     */
    public static void setWindowFactory(ScreenFactory factory) {
        if (factory != null) {
            windowFactory = factory;
        }
    }

    public static BaseScreen getWindowById(int windowId) {
        synchronized (FrameManager.getLock()) {
            WindowDescriptor desc = findDescriptorById(windowId);
            return (desc != null) ? desc.window : null;
        }
    }

    /**
     * Matches by reference, scanning from the bottom, and returns null for windows that were never
     * registered or are already destroyed.
     */
    public static WindowDescriptor findDescriptor(BaseScreen window) {
        synchronized (FrameManager.getLock()) {
            for (int i = 0; i < windowStack.size(); i++) {
                WindowDescriptor desc = (WindowDescriptor) windowStack.elementAt(i);
                if (desc.window == window) {
                    return desc;
                }
            }
            return null;
        }
    }

    /**
     * Scans from the top, so if several registered windows share an id, the most recently shown
     * one wins.
     */
    private static WindowDescriptor findDescriptorById(int windowId) {
        synchronized (FrameManager.getLock()) {
            for (int i = windowStack.size() - 1; i >= 0; i--) {
                WindowDescriptor desc = (WindowDescriptor) windowStack.elementAt(i);
                if (desc.window.getId() == windowId) {
                    return desc;
                }
            }
            return null;
        }
    }

    /**
     * Registering the same screen twice throws. A null callback is replaced by the window's
     * current listener before that listener is swapped for the shared one. The window starts
     * hidden, unfocusable and at the bottom of the stack.
     */
    private static void registerWindow(BaseScreen window, ActionListener callback, int alignment) {
        if (window != null) {
            synchronized (FrameManager.getLock()) {
                if (findDescriptor(window) != null) {
                    throw new RuntimeException("Window with the given id (" + window.getId() + ") is already registered");
                }
                if (callback == null) {
                    callback = window.getActionListener();
                }
                WindowDescriptor desc = new WindowDescriptor(window, callback);
                windowStack.insertElementAt(desc, 0);
                window.setActionListener(eventListener);
                window.setTag(4491451);
                window.setColor(-15713960);
                window.setFocusable(false);
                window.setVisible(false);
                FrameManager.addFrame(window, window.getId(), alignment);
            }
        } else {
            AppShell.getLogger().error("Cant register null window");
        }
    }

    public static void registerWindow(BaseScreen window, ActionListener callback) {
        registerWindow(window, callback, 0);
    }

    public static void showWindowById(int windowId, boolean centered, int alignment, boolean background) {
        showWindow(getWindowById(windowId), centered, alignment, background);
    }

    /**
     * Gives the opposite animation: 8 and 4 swap, 16 and 32 swap, and any other value, including
     * an unset -1, becomes 3.
     */
    private static int flipAlign(int align) {
        if (align == 8) {
            return 4;
        }
        if (align == 4) {
            return 8;
        }
        if (align == 16) {
            return 32;
        }
        return (align == 32) ? 16 : 3;
    }

    public static void showWindow(BaseScreen window, boolean centered, int alignment, boolean background) {
        showWindowInternal(window, centered, alignment, background, true);
    }

    /**
     * With autoSelect true, centered=false makes the window stacked. background sets align 3 and
     * is stored as the descriptor's centered flag for later re-shows. With autoSelect false, as in
     * the re-shows from destroyDescriptor, the earlier stacked choice is kept.
     */
    private static void showWindowInternal(BaseScreen window, boolean centered, int alignment, boolean background, boolean autoSelect) {
        if (window != null) {
            synchronized (FrameManager.getLock()) {
                AppShell.getLogger().info("Show " + window);
                WindowDescriptor desc = findDescriptor(window);
                if (desc != null) {
                    // Windows that were hidden behind this one are handed to its own parent before
                    // it is detached, so none are left pointing at a window that is now on top.
                    if (desc.parent != null) {
                        WindowDescriptor parent = desc.parent;
                        for (int i = 0; i < windowStack.size(); i++) {
                            WindowDescriptor item = (WindowDescriptor) windowStack.elementAt(i);
                            if (item != desc && item.parent == desc) {
                                item.parent = parent;
                            }
                        }
                    }

                    desc.parent = null;
                    if (autoSelect) {
                        desc.stacked = !centered;
                    }
                    desc.setAlignment(alignment);

                    // A non-stacked window hides every other visible one, using the flipped
                    // alignment as their hide animation; for example, showing with 8 hides the
                    // rest with 4. A stacked window instead becomes the parent of the current top,
                    // which is not hidden.
                    if (!desc.stacked) {
                        hideWindowsExcept(desc, flipAlign(desc.align));
                    } else if (!windowStack.isEmpty()) {
                        ((WindowDescriptor) windowStack.lastElement()).parent = desc;
                    }

                    if (background) {
                        window.setAlign(3);
                    }

                    desc.centered = background;
                    window.showAnimation = desc.align;
                    FrameManager.bringToFront(window);

                    // Moving the descriptor to the end makes it the top seen by isTopWindow,
                    // getTopWindow and destroyDescriptor.
                    if (windowStack.contains(desc)) {
                        windowStack.removeElement(desc);
                        windowStack.addElement(desc);
                    }

                    window.show();
                } else {
                    AppShell.getLogger().error("Can't show window, cuz it's not registered! " + window);
                }
            }
        }
    }

    /**
     * False when the stack is empty; isTopWindowById also gives false for an unknown id, because
     * no registered window is null.
     */
    public static boolean isTopWindow(BaseScreen window) {
        synchronized (FrameManager.getLock()) {
            return !windowStack.isEmpty() && ((WindowDescriptor) windowStack.lastElement()).window == window;
        }
    }

    public static boolean isTopWindowById(int windowId) {
        synchronized (FrameManager.getLock()) {
            return isTopWindow(getWindowById(windowId));
        }
    }

    /**
     * isLast and the neighbour just above are read before removal, because both depend on the old
     * position. With finishWindow set, the real callback is restored before finish. If the top was
     * removed, the new top, or with reparentChildren the removed window's children, are shown
     * again. If a lower window was removed, its children pass to the window that sat just above
     * it.
     */
    static void destroyDescriptor(WindowDescriptor desc, boolean finishWindow, boolean reparentChildren) {
        synchronized (FrameManager.getLock()) {
            if (desc != null) {
                AppShell.getLogger().info("Destroy " + desc.window);

                boolean isLast = (desc == windowStack.lastElement());
                int index = windowStack.indexOf(desc);
                WindowDescriptor neighbor = null;

                if (index != -1) {
                    index++;
                    if (index < windowStack.size()) {
                        neighbor = (WindowDescriptor) windowStack.elementAt(index);
                    }
                }

                windowStack.removeElement(desc);
                if (finishWindow) {
                    desc.window.setActionListener(desc.callback);
                    desc.window.finish(0);
                }

                FrameManager.removeFrame(desc.window);

                if (isLast && !windowStack.isEmpty()) {
                    if (reparentChildren) {
                        ObjectList orphans = new ObjectList();
                        for (int i = 0; i < windowStack.size(); i++) {
                            WindowDescriptor child = (WindowDescriptor) windowStack.elementAt(i);
                            if (child.parent == desc) {
                                orphans.addElement(child);
                                child.parent = null;
                            }
                        }

                        if (orphans.isEmpty()) {
                            WindowDescriptor top = (WindowDescriptor) windowStack.lastElement();
                            if (top != null) {
                                showWindowInternal(top.window, true, computeAlign(top, desc), top.centered, false);
                            }
                        } else {
                            for (int i = 0; i < orphans.size(); i++) {
                                WindowDescriptor orphan = (WindowDescriptor) orphans.elementAt(i);
                                showWindowInternal(orphan.window, false, computeAlign(orphan, desc), orphan.centered, false);
                            }
                        }
                    } else {
                        WindowDescriptor top = (WindowDescriptor) windowStack.lastElement();
                        if (top != null) {
                            // An already visible top needs only show(); a hidden one goes through
                            // the full path, so it comes to the front and hides the others as its
                            // flags require.
                            if (top.window.isVisible()) {
                                top.window.show();
                            } else {
                                showWindowInternal(top.window, true, computeAlign(top, desc), top.centered, false);
                            }
                        }
                    }
                } else if (neighbor != null) {
                    for (int i = 0; i < windowStack.size(); i++) {
                        WindowDescriptor child = (WindowDescriptor) windowStack.elementAt(i);
                        if (child.parent == desc) {
                            if (child != neighbor) {
                                child.parent = neighbor;
                            } else {
                                AppShell.getLogger().error("The assignable WindowDescriptor can't be equals to the current!");
                            }
                        }
                    }
                }
            } else {
                AppShell.getLogger().info("Can't destroy null window");
            }
        }
    }

    /**
     * Chooses the reverse animation for a window revealed by closing source. If source was
     * stacked, the revealed window's first alignment is flipped, otherwise source's own; for
     * example, closing a non-stacked window first shown with 8 reveals the next window with 4.
     */
    private static int computeAlign(WindowDescriptor desc, WindowDescriptor source) {
        return flipAlign(source.stacked ? desc.initialAlign : source.initialAlign);
    }

    public static void destroyWindowById(int windowId, boolean reparentChildren) {
        synchronized (FrameManager.getLock()) {
            WindowDescriptor desc = findDescriptorById(windowId);
            if (desc != null) {
                destroyDescriptor(desc, true, reparentChildren);
            } else {
                AppShell.getLogger().info("Can't destroy window with id=" + windowId + ", cuz not found");
            }
        }
    }

    /**
     * Reuses a window already registered under id. Otherwise the factory builds one, which takes
     * screenId as its id, registers with alignment 1 if it is focused, and stays hidden until
     * shown. Factory failures are logged and not rethrown.
     */
    private static BaseScreen createWindow(int id, int screenId, int alignment) {
        BaseScreen window = getWindowById(id);
        if (window == null) {
            try {
                window = windowFactory.createScreen(id);
                if (window != null) {
                    window.setId(screenId);
                    if (window.focused) {
                        alignment = 1;
                    }
                    window.setVisible(false);
                    registerWindow(window, window.getActionListener(), alignment);
                } else {
                    AppShell.getLogger().error("Can't create window (id=" + screenId + ")");
                }
            } catch (Throwable e) {
                AppShell.getLogger().error("Exception during creating window with id=" + screenId + "):\n" + e.toString());
                e.printStackTrace();
            }
        }
        return window;
    }

    public static BaseScreen getOrCreateWindow(int factoryId, int screenId) {
        return createWindow(factoryId, screenId, 0);
    }

    public static BaseScreen openWindow(int id) {
        return createWindow(id, id, 0);
    }

    public static void resetWindows() {
        synchronized (FrameManager.getLock()) {
            synchronized (FrameManager.getLock()) {
                int removeFilter = 0;
                int i;

                // Each pass finishes the topmost window whose id is not 0 and then scans again,
                // ending only when a pass finds none, so it relies on finish removing the window
                // from the stack. After that last pass, removeFilter holds the bottom window's
                // screenId, or 0 for an empty stack.
                while (true) {
                    boolean hasOthers = false;
                    for (i = windowStack.size() - 1; i >= 0; i--) {
                        WindowDescriptor desc = (WindowDescriptor) windowStack.elementAt(i);
                        if (desc.window.getId() != 0) {
                            desc.window.finish(0);
                            hasOthers = true;
                            break;
                        }
                        removeFilter = desc.window.screenId;
                    }
                    if (!hasOthers) {
                        break;
                    }
                }

                FrameManager.removeFramesExcept(removeFilter);
            }

            int removeFilter = 0;
            // Window 0 is then shown, and created through the factory if it is not registered.
            showWindow(getOrCreateWindow(0, 0), true, defaultAlign, true);
        }
    }

    /**
     * Changes where the shared listener forwards this window's events; windows that are not
     * registered are ignored.
     */
    public static void setWindowCallback(BaseScreen window, ActionListener callback) {
        WindowDescriptor desc = findDescriptor(window);
        if (desc != null) {
            desc.callback = callback;
        }
    }

    public static ChoiceDialog createDialog(String title, String text, String[] buttons, int[] ids,
            ActionListener callback, int textColor, int buttonColor, int bgColor, int spacing, int dialogId) {

        // Shown stacked with dialogAlign, so the windows beneath stay visible and the current top
        // becomes its child.
        ChoiceDialog dialog = buildDialog(title, text, buttons, ids, callback, false, textColor, buttonColor, bgColor, spacing, dialogId, true);
        showWindow(dialog, false, dialogAlign, true);
        return dialog;
    }

    public static ChoiceDialog createDialog(String title, String text, String[] buttons, int[] ids,
            ActionListener callback, int textColor, int buttonColor, int bgColor, int spacing) {
        return createDialog(title, text, buttons, ids, callback, textColor, buttonColor, bgColor, spacing, 2);
    }

    public static ChoiceDialog createMessageDialog(String title, String text, ActionListener callback) {
        int[] noIds = null;
        String[] noButtons = null;
        return createDialog(title, text, noButtons, noIds, callback, -1, -1, -12, 0);
    }

    public static ChoiceDialog createErrorDialog(String text, ActionListener callback) {
        return createMessageDialog("_err", text, callback);
    }

    public static ChoiceDialog createInfoDialog(String title, String text, ActionListener callback) {
        boolean blocking = false;
        String[] noButtons = null;
        int[] noIds = null;
        // Registers the dialog without showing it; the caller decides when to call showWindow.
        return buildDialog(title, text, noButtons, noIds, callback, blocking, -1, -1, -12, 0, 2, true);
    }

    public static ChoiceDialog createTimedDialog(String title, String text, ActionListener callback) {
        // A single OK button with id -1, a dialog id of -1, and the timeout set before the dialog
        // is shown.
        ChoiceDialog dialog = buildDialog(title, text, new String[] { "_ok" }, new int[] { -1 }, callback, false, -1, -1, -12, 0, -1, true);
        dialog.timeout = 5000;
        showWindow(dialog, false, dialogAlign, true);
        return dialog;
    }

    public static ChoiceDialog createDialogWithoutShow(String title, String text, String[] buttons, int[] ids,
            ActionListener callback, int textColor, int buttonColor, int bgColor, int spacing) {
        // Not registered: the callback becomes the dialog's own listener, so the caller must
        // register the dialog before showing it.
        return buildDialog(title, text, buttons, ids, callback, false, textColor, buttonColor, bgColor, 0, 2, false);
    }

    public static ChoiceDialog createCustomDialog(String title, String text, Button[] buttons,
            ActionListener callback, int textColor, int buttonColor, int bgColor) {

        // Like buildDialog but with ready-made buttons and spacing 1; the dialog is registered
        // with id -1 but not shown.
        ChoiceDialog dialog = (ChoiceDialog) windowFactory.createScreen(2);
        dialog.title = title;
        ScreenFactory.getOrCreateSkin(bgColor);
        try {
            dialog.init(text, buttons, 1, bgColor);
        } catch (Exception e) {
            AppShell.getLogger().error("Error during creating dialog: " + e.getMessage());
            e.printStackTrace();
        }

        dialog.setSelectionRange(textColor, buttonColor);
        dialog.setId(-1);
        registerWindow(dialog, callback, 0);
        return dialog;
    }

    private static ChoiceDialog buildDialog(String title, String text, String[] buttons, int[] ids,
            ActionListener callback, boolean blocking, int textColor, int buttonColor, int bgColor, int spacing, int dialogId, boolean show) {

        ChoiceDialog dialog = (ChoiceDialog) windowFactory.createScreen(2);
        dialog.title = title;
        ScreenFactory.getOrCreateSkin(bgColor);

        try {
            Button[] built = null;
            // Buttons are built only when both arrays are given. A length mismatch throws into the
            // catch, which logs it and skips init, and the dialog is still returned.
            boolean hasButtons = (buttons != null && ids != null);
            if (hasButtons) {
                if (buttons.length != ids.length) {
                    throw new Exception("OptionPane.init(). Invalid argument Exception");
                }

                built = new Button[buttons.length];
                for (int i = 0; i < buttons.length; i++) {
                    Button button = new Button(-2, -2, buttons[i]);
                    button.setAlign(1);
                    button.setId(ids[i]);
                    built[i] = button;
                }
            }

            dialog.init(text, built, spacing, bgColor);
        } catch (Exception e) {
            AppShell.getLogger().error("Error during creating dialog: " + e.getMessage());
            e.printStackTrace();
        }

        dialog.setSelectionRange(textColor, buttonColor);
        dialog.setId(dialogId);

        // Registered dialogs route their events through the shared listener, while unregistered
        // ones keep callback as their own listener.
        if (show) {
            registerWindow(dialog, callback, 0);
        } else {
            dialog.setActionListener(callback);
        }

        return dialog;
    }

    /**
     * The indicator takes id 1, which activateWindowOne looks up, and is shown stacked like a
     * dialog.
     */
    public static AnimatedIndicator createTextWindow(String text, ActionListener callback) {
        AnimatedIndicator indicator = new AnimatedIndicator(text);
        indicator.setId(1);
        registerWindow(indicator, callback, 0);
        showWindow(indicator, false, dialogAlign, true);
        return indicator;
    }

    /**
     * Finishes the window with id 1 using code 1; nothing happens when no such window is
     * registered.
     */
    public static void activateWindowOne() {
        FormScreen window = getWindowById(1);
        if (window != null) {
            window.finish(1);
        }
    }

    /**
     * Each visible window other than keep is hidden with the given animation and recorded as
     * keep's child, so destroying keep can bring it back. A failure to hide one window is logged
     * and the loop goes on.
     */
    private static void hideWindowsExcept(WindowDescriptor keep, int hideAnimation) {
        synchronized (FrameManager.getLock()) {
            for (int i = 0; i < windowStack.size(); i++) {
                WindowDescriptor desc = (WindowDescriptor) windowStack.elementAt(i);
                BaseScreen window = desc.window;
                try {
                    if (desc != keep && window.isVisible()) {
                        desc.setAlignment(hideAnimation);
                        window.hideAnimation = hideAnimation;
                        window.hide();
                        desc.parent = keep;
                    }
                } catch (Throwable e) {
                    AppShell.getLogger().error("can't hide window: " + window + " reason:\n" + e + "\n");
                }
            }
        }
    }

    public static ScreenFactory getWindowFactory() {
        return windowFactory;
    }

    /**
     * A guest request made while connected with ready user properties first refuses the current
     * connection. The window is shown at once when the needed connection already exists; otherwise
     * a connection is started with a WindowBuilder that shows the window when it finishes.
     */
    public static void showNetworkWindow(int windowId, QuickGameRequest message, boolean auth) {
        boolean needsAuth = !auth && ClientConnectionManager.isConnected() && UserProperties.isReady();
        if (needsAuth) {
            AppShell.getLogger().info("!!!!!!!!!!!!!!!!!!!!showNetworkWindow \"refusing guest connection to establish connection with not guest server\" windowId=" + windowId);
            ClientConnectionManager.refuseConnection2();
        }

        boolean canShow = (auth && UserProperties.isAuthenticated()) || (!auth && ClientConnectionManager.isConnected());
        if (canShow) {
            // Passes auth=false even for authenticated requests, so showing then depends on the
            // guest quick-game check and checkReady.
            showWindowWhenReady(windowId, false, message);
        } else {
            ClientConnectionManager.start(new WindowBuilder(windowId, message), auth);
        }
    }

    private static void showWindowWhenReady(int windowId, boolean auth, QuickGameRequest message) {
        // A ready guest with a quick-game request starts a GameServiceWaiter instead of opening
        // the window.
        if (!auth && UserProperties.isReady() && message != null) {
            Table.logInfo("starting quick game, cuz we are logged in as guest");
            GameServiceWaiter waiter = new GameServiceWaiter();
            waiter.start();
            return;
        }

        // Otherwise the window is created if needed and shown non-stacked with defaultAlign, which
        // hides the others.
        if (auth || UserProperties.checkReady()) {
            int screenId = windowId;
            int align = 0;
            showWindow(createWindow(windowId, screenId, align), true, defaultAlign, true);
        }
    }

    public static Placeholder getWindowStyle() {
        return windowStyle;
    }

    static void forwardShowWindow(int windowId, boolean auth, QuickGameRequest message) {
        showWindowWhenReady(windowId, auth, message);
    }

    public static AnimatedIndicator showWaitDialog(String text, ActionListener callback) {
        return createTextWindow(text, callback);
    }

    public static void updateWindow(int windowId, boolean hasCustomTitle) {
        synchronized (FrameManager.getLock()) {
            BaseScreen window = getWindowById(windowId);
            if (window != null) {
                // Rebuilds the window's menu items from the factory, keeping its title and ids,
                // then lays it out again; unknown ids are ignored.
                window.setupScreen(windowFactory.buildMenuItems(windowId), window.title, windowId, window.screenId, hasCustomTitle);
                window.finishLayout();
            }
        }
    }

    public static BaseScreen getTopWindow() {
        synchronized (FrameManager.getLock()) {
            return windowStack.isEmpty() ? null : ((WindowDescriptor) windowStack.lastElement()).window;
        }
    }
}
