/*
 * Tracks whether the server operation identified by operationId is usable, and manages the
 * per-class operation handlers bound to it. Network and session callbacks change the requested and
 * paused flags through setRequested and updateState, which recompute active and, on deactivation,
 * drop the registered handlers. Callers register handlers with registerOperation, which can also
 * add the class to a progress list shared by all instances and lazily create one shared indicator
 * window. Handler and progress changes run under FrameManager's lock. attach or init must run
 * first so the callbacks arrive.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class ActivatableService implements ConnectionListener, ServiceListener, SessionListener {
    public MessageHandler connection;
    /**
     * Shared by every service; holds the operation classes that asked for progress, and the
     * indicator is finished when the list becomes empty.
     */
    private static ObjectList progressOperations;
    private static AnimatedIndicator progressIndicator;
    private final int operationId;
    private final boolean pausable;
    /**
     * Result of the last updateState computation; it changes only there, and each change fires
     * onActiveChanged.
     */
    private boolean active;
    /**
     * Set from service announcements and cleared when the connection closes.
     */
    private boolean requested;
    /**
     * Set true by onAuthenticated and false by onUserNotAuthenticated; consulted only when
     * pausable.
     */
    private boolean paused;
    /**
     * Maps an operation Class to the handler registered for it, so each class has at most one
     * handler.
     */
    private Hashtable handlers;

    public ActivatableService(final int operationId, final boolean pausable) {
        this.active = false;
        this.requested = false;
        this.paused = false;
        this.handlers = new Hashtable();
        this.operationId = operationId;
        this.pausable = pausable;
    }

    public final void attach() {
        NetworkManager.addConnectionListener(this);
        NetworkManager.addServiceListener(this);
        // Only pausable services need session events, because only they consult paused.
        if (this.pausable) {
            AuthenticateManager.addAuthListener(this);
        }
    }

    public final void init() { this.attach(); }

    public final boolean isActive() {
        return this.active;
    }

    public final void onServiceAvailable(final int id) {
        if (id == this.operationId) {
            this.setRequested(true);
        }
    }

    public final void onAuthenticated() {
        this.paused = true;
        this.updateState();
    }

    public final void onUserNotAuthenticated(final int code) {
        this.paused = false;
        this.updateState();
    }

    /**
     * A new handler is created for each opened connection and registered under operationId, so
     * messages for this operation reach it.
     */
    public final void connectionOpened() {
        this.connection = this.createHandler();
        NetworkManager.setMessageListener(this.operationId, this.connection);
    }

    public void onConnectionClosed() {
        NetworkManager.removeMessageListener(this.connection);
        this.setRequested(false);
    }

    public final void onServicesReceived(final int[] array) {
        // Membership test: for the array {3, 7} and operationId 7 this sets requested to true; an
        // empty array yields false.
        boolean requested = false;
        for (int i = 0; i < array.length; ++i) {
            if (array[i] == this.operationId) {
                requested = true;
                break;
            }
        }
        this.setRequested(requested);
    }

    public final void onServiceUnavailable(final int id) {
        if (id == this.operationId) {
            this.setRequested(false);
        }
    }

    private void setRequested(final boolean requested) {
        // Skipping equal values avoids redundant updateState runs.
        if (this.requested != requested) {
            this.requested = requested;
            this.updateState();
        }
    }

    public final void updateState() {
        // Example: pausable true, paused false, requested true and isReady true give false, so an
        // active service would deactivate.
        final boolean ready = (!this.pausable || this.paused) && this.requested && this.isReady();
        // When the computed value matches the current one nothing happens, and onActiveChanged is
        // not called.
        if (ready != this.active) {
            this.active = ready;
            if (!ready) {
                // the service went inactive: drop every registered operation
                synchronized (FrameManager.getLock()) {
                    final Enumeration keys = this.handlers.keys();
                    while (keys.hasMoreElements()) {
                        final Class operationClass = (Class) keys.nextElement();
                        synchronized (FrameManager.getLock()) {
                            if (this.isRegistered(operationClass)) {
                                final OperationHandler connection2 = (OperationHandler) this.handlers.remove(operationClass);
                                // Closes window 31 if the dropped handler is an AuthListener.
                                releaseAuthorization(connection2);
                                removeProgress(operationClass);
                                if (connection2 != null) {
                                    // Passing true tells the handler it was dropped by
                                    // deactivation, unlike the false passed on a rejected
                                    // registration.
                                    connection2.onOperationDropped(operationClass, true);
                                }
                            }
                        }
                    }
                }
            }
            this.onActiveChanged(this.active);
        }
    }

    /**
     * Hook for subclasses; the default does nothing.
     */
    protected void onActiveChanged(final boolean active) {
    }

    private static void removeProgress(final Class clazz) {
        synchronized (FrameManager.getLock()) {
            // The indicator is finished only when this call removed the class and left the list
            // empty, so other pending classes keep it shown. The reference stays set until
            // clearProgress resets it.
            if (ActivatableService.progressOperations.removeElement(clazz) && ActivatableService.progressOperations.isEmpty() && ActivatableService.progressIndicator != null) {
                ActivatableService.progressIndicator.finish(0);
            }
        }
    }

    public final boolean registerOperation(final Class clazz, final OperationHandler connection2, final boolean showProgress, final boolean requireActive) {
        synchronized (FrameManager.getLock()) {
            // The handler must be an instance of the class it registers under; otherwise a warning
            // is logged and false is returned without notifying the handler.
            if (clazz.isAssignableFrom(connection2.getClass())) {
                // With requireActive the service must be active; without it, being connected and
                // requested is enough, so registration can come before isReady or session state
                // allow activation. Registering a class a second time fails here.
                if (((requireActive && this.active) || (!requireActive && ClientConnectionManager.isConnected() && this.requested)) && !this.isRegistered(clazz)) {
                    this.handlers.put(clazz, connection2);
                    connection2.onOperationAccepted(clazz);
                    if (showProgress) {
                        synchronized (FrameManager.getLock()) {
                            if (!ActivatableService.progressOperations.contains(clazz)) {
                                if (ActivatableService.progressIndicator == null) {
                                    // Created once and reused by every service until clearProgress
                                    // sets it to null.
                                    ActivatableService.progressIndicator = WindowManager.createTextWindow("", new ProgressResetHandler());
                                }
                                ActivatableService.progressOperations.addElement(clazz);
                            }
                            else {
                                AppShell.getLogger().warn(String.valueOf(new StringBuffer("The progress is already requested for this operation: ").append(clazz)));
                            }
                        }
                    }
                    return true;
                }
                // A rejected registration notifies the handler with false and returns false.
                connection2.onOperationDropped(clazz, false);
            }
            else {
                AppShell.getLogger().warn(String.valueOf(new StringBuffer("Operation handler is not instance of the operation class (opCl=").append(clazz).append(" opHandlerClass=").append(connection2.getClass())));
            }
            return false;
        }
    }

    public final boolean registerOperationWithProgress(final Class clazz, final OperationHandler connection2, final boolean showProgress) {
        return this.registerOperation(clazz, connection2, showProgress, true);
    }

    public final boolean registerOperationQuiet(final Class clazz, final OperationHandler connection2) {
        // Registers with requireActive true and no progress.
        return this.registerOperationWithProgress(clazz, connection2, false);
    }

    public static boolean startAuthorization(final AuthListener authListener) {
        // Window 31 is reused when it is already registered, so repeated calls show the same
        // screen. The method always returns true.
        CaptchaScreen captchaScreen = (CaptchaScreen)WindowManager.getWindowById(31);
        if (captchaScreen == null) {
            captchaScreen = new CaptchaScreen(new ServiceHolder(authListener));
            WindowManager.registerWindow(captchaScreen, new ResultHandler(authListener));
        }
        WindowManager.showWindow(captchaScreen, true, WindowManager.defaultAlign, true);
        return true;
    }

    private static void releaseAuthorization(final OperationHandler connection2) {
        // A null handler fails the instanceof test and leaves the window alone.
        if (connection2 instanceof AuthListener) {
            final CaptchaScreen captchaScreen;
            if ((captchaScreen = (CaptchaScreen)WindowManager.getWindowById(31)) != null) {
                captchaScreen.finish(1);
            }
        }
    }

    /**
     * Returns the removed handler, or null if none was registered; the progress and authorization
     * cleanup steps run either way.
     */
    public final OperationHandler unregisterOperation(final Class clazz) {
        final OperationHandler connection2;
        synchronized (FrameManager.getLock()) {
            connection2 = (OperationHandler) this.handlers.remove(clazz);
            releaseAuthorization(connection2);
            removeProgress(clazz);
        }
        return connection2;
    }

    private boolean isRegistered(final Class clazz) {
        return this.handlers.containsKey(clazz);
    }

    /**
     * Removes every class mapped to this exact handler instance, compared by identity, not only
     * the first one found.
     */
    public final void unregisterHandler(final OperationHandler connection2) {
        synchronized (FrameManager.getLock()) {
            final Enumeration keys = this.handlers.keys();
            while (keys.hasMoreElements()) {
                final Class clazz = (Class) keys.nextElement();
                final OperationHandler connection3 = (OperationHandler) this.handlers.get(clazz);
                if (connection3 == connection2) {
                    releaseAuthorization(connection2);
                    removeProgress(clazz);
                    this.handlers.remove(clazz);
                }
            }
        }
    }

    static Object getLock() {
        return FrameManager.getLock();
    }

    static AnimatedIndicator clearProgress() {
        // Always returns null; the next progress request then creates a new indicator.
        return ActivatableService.progressIndicator = null;
    }

    /**
     * Called on each connectionOpened, and the result is stored in connection.
     */
    protected abstract MessageHandler createHandler();

    /**
     * Combined into the active computation; nothing here polls it, so updateState must be called
     * again when its answer changes.
     */
    protected abstract boolean isReady();

    static {
        ActivatableService.progressOperations = new ObjectList();
        ActivatableService.progressIndicator = null;
    }
}
