/*
 * Runs the client's connection and login flow as a single state machine. The flow goes from
 * network connect to service list, update check, authentication or registration, and ends with an
 * established, unauthenticated or refused connection. setState is the only place transitions
 * happen. NetworkManager events, the update check, registration and password handlers, and window
 * callbacks all feed new states into it. Static flags are shared across attempts:
 * disconnectRequested, authRequired, noLoginRegistration and the reconnect timing fields. start()
 * stores the callback that finishConnection reports to once and then clears. A failed link either
 * schedules a back-off reconnect or disconnects into the refused state.
 */
package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton that implements every listener interface itself, so network, update-service and window
 * events all arrive on the one object that owns the state.
 */
public final class ClientConnectionManager implements UpdateCheckListener, ConnectCallback, ConnectionListener, ServiceListener, ActionListener
{
    /**
     * Callback of the start() call in progress. While it is non-null, start() ignores further
     * calls. finishConnection calls and clears it, and the refused state clears it without calling
     * it.
     */
    private ConnectionFinishedCallback connectionListener;

    /**
     * Assigned both in the constructor and in getInstance, so code that reads it directly
     * (isConnected) relies on getInstance having run at least once.
     */
    private static ClientConnectionManager instance;

    /**
     * Holds one of the STATE_ constants. Negative values are outcomes (established, first-time,
     * without authentication, refused). startConnection only restarts from these or STATE_NONE,
     * because it tests state <= STATE_NONE.
     */
    private int state;
    /**
     * True for the whole reconnect cycle. The first STATE_START_RECONNECT sets it.
     * finishConnection and disconnectInternal clear it through setReconnecting, which also cancels
     * any pending task.
     */
    private boolean reconnecting = false;

    /**
     * Progress window shown while logging in. It is null once hidden or once onAction sees the
     * window destroyed. hasLoginProgress uses it to decide whether the user is still waiting for
     * the agreement screen.
     */
    private AnimatedIndicator loginProgress;

    /**
     * Set by disconnectInternal so that the onConnectionClosed that follows is treated as
     * intentional and not as a cause to reconnect. That handler clears it, and so does
     * STATE_START_CONNECTION.
     */
    private static boolean disconnectRequested = false;

    /**
     * Set by onRegistrationRequired. When registration is active but no login is stored, it routes
     * the registration check to the number-input screen. The disconnecting branch of
     * refuseConnection2 clears it.
     */
    private static boolean noLoginRegistration = false;
    /**
     * Copied from start()'s waitLogin. When false, a missing login or password ends in a
     * connection without authentication instead of a login screen.
     */
    private static boolean authRequired = true;

    /**
     * Time the latest reconnect attempt began, set in onReconnectStarted2. The back-off subtracts
     * the time elapsed since then.
     */
    private static long reconnectStartTime = 0;
    /**
     * Exponent input for the back-off. It is reset to 1 at the start of a cycle and incremented
     * each time a further attempt is scheduled.
     */
    private static int reconnectAttempt;
    /**
     * One Timer runs every scheduled reconnect; only one task at a time is kept in reconnectTask.
     */
    private Timer reconnectTimer = new Timer();
    /**
     * Pending reconnect task. It is replaced and cancelled only while FrameManager's lock is held.
     */
    TimerTask reconnectTask = null;

    public static final int STATE_NONE                                 = 0;
    private static final int STATE_START_CONNECTION                    = 1;
    private static final int STATE_START_AUTHENTICATION                = 2;
    private static final int STATE_REQUEST_AVAILABLE_SERVICES          = 3;
    private static final int STATE_CHECK_UPDATE                        = 4;
    private static final int STATE_CHECK_REGISTRATION_IN_PROGRESS      = 5;
    private static final int STATE_CONFIRM_REGISTRATION                = 6;
    private static final int STATE_CONFIRM_REGISTRATION_IS_NOT_AVAILABLE_NOW = 7;
    private static final int STATE_WAIT_AUTHENTICATION                 = 8;
    private static final int STATE_WAIT_AGREEMENT_RESULT               = 9;
    private static final int STATE_SHOW_LOGIN_SCREEN                   = 10;
    private static final int STATE_START_REGISTRATION                  = 11;
    private static final int STATE_START_LOGIN                         = 12;
    private static final int STATE_REGISTRATION_COMPLETED              = 13;
    private static final int STATE_START_RECONNECT                     = 14;
    private static final int STATE_WAIT_NEXT_RECONNECT                 = 15;
    private static final int STATE_USER_NUMBER_INPUT                   = 16;
    private static final int STATE_ENTER_REGISTRATION_PASSWORD         = 17;
    private static final int STATE_ENTER_REGISTRATION_PASSWORD_WITH_INVITER         = 18;
    private static final int STATE_SELECT_LOGIN_METHOD                 = 19;
    private static final int STATE_CONNECT_TO_GUEST_SERVER             = 20;
    private static final int STATE_PRE_CLIENT_CONNECTION_ESTABLISHED   = 21;
    /**
     * Outcome states are negative so that startConnection's <= STATE_NONE test treats all of them
     * as finished and restartable.
     */
    private static final int STATE_CLIENT_CONNECTION_ESTABLISHED       = -2;
    private static final int STATE_CLIENT_CONNECTION_ESTABLISHED_FIRST_TIME = -3;
    private static final int STATE_CLIENT_CONNECTION_WITHOUT_AUTHENTICATION = -4;
    private static final int STATE_CLIENT_CONNECTION_REFUSED           = -1;

    /**
     * Registers for connection events at construction, so onConnectionClosed arrives from the
     * first instance onward.
     */
    private ClientConnectionManager() {
        state = STATE_NONE;
        instance = this;
        NetworkManager.addConnectionListener(this);
    }

    /**
     * Lazily creates the single instance on first use; every static entry point goes through here.
     */
    public static ClientConnectionManager getInstance() {
        if (instance == null) {
            instance = new ClientConnectionManager();
        }
        return instance;
    }

    /**
     * A second start() while a callback is still pending does nothing, and then authRequired is
     * not overwritten either.
     */
    public static void start(ConnectionFinishedCallback callback, boolean waitLogin) {
        ClientConnectionManager clientConnectionManager = getInstance();
        if (clientConnectionManager.connectionListener == null) {
            authRequired = waitLogin;
            clientConnectionManager.connectionListener = callback;
            clientConnectionManager.startConnection();
        }
    }

    /**
     * Logs the current and requested state names, then throws IllegalStateException. The
     * registration entry points use it when they are called in the wrong state.
     */
    private static void failWrongState(int states) {
        final ClientConnectionManager instance1 = getInstance();
        final StringBuffer buffer = new StringBuffer();
        buffer.append("ERROR! Wrong state request (curState=");
        buffer.append(stateName(instance1.state));
        buffer.append(" desiredState=");
        buffer.append(stateName(states));
        buffer.append(")");
        final String string = buffer.toString();
        logError(string);
        throw new IllegalStateException(string);
    }

    /**
     * Makes sure the progress window exists. It only begins a new flow from STATE_NONE or an
     * outcome state; any positive state means an attempt is already running and is left alone.
     */
    private void startConnection() {
        ensureLoginProgress();
        if (state <= STATE_NONE) {
            setState(ClientConnectionManager.STATE_START_CONNECTION);
        }
    }

    /**
     * Creates the progress window once with this as its listener, so onAction is told when the
     * user closes it.
     */
    final void ensureLoginProgress() {
        if (loginProgress == null) {
            loginProgress = WindowManager.createTextWindow("_loginprogresslabel", this);
        }
    }

    // states that lead directly to another state continue the loop, the others return
    final void setState(int newState) {
        // Requesting the state already held is a no-op, because the loop never runs. Case bodies
        // often call setState or callbacks that call it again, so the inner call may move state on
        // before this call returns.
        while (state != newState) {
            int oldState = state;
            // State is stored before the case runs, so callbacks fired from within the case
            // already see the new value.
            state = newState;
            logInfo(new StringBuffer().append("onStateChanged(): from ").append(
                stateName(oldState)).append(" to ").append(stateName(newState)).toString());
            switch (newState) {
                case STATE_CLIENT_CONNECTION_WITHOUT_AUTHENTICATION: {
                    finishConnection();
                    return;
                }
                // Shows the first-login screen with a LogoutHandler instead of calling
                // finishConnection, so the start() callback is not reported here.
                case STATE_CLIENT_CONNECTION_ESTABLISHED_FIRST_TIME: {
                    showFirstTimeEstablished();
                    return;
                }
                case STATE_CLIENT_CONNECTION_ESTABLISHED: {
                    finishConnection();
                    return;
                }
                // The pending start() callback is dropped without being called, so a later start()
                // is accepted again.
                case STATE_CLIENT_CONNECTION_REFUSED: {
                    hideLoginProgress();
                    if (connectionListener != null) {
                        connectionListener = null;
                    }
                    WindowManager.resetWindows();
                    return;
                }
                // If the network link is already up, the flow skips straight to authentication.
                // Otherwise NetworkManager.connect answers later through onConnectionOpened or
                // onConnectFailed.
                case STATE_START_CONNECTION: {
                    disconnectRequested = false;
                    if (NetworkManager.isConnected()) {
                        newState = STATE_START_AUTHENTICATION;
                        continue;
                    }
                    NetworkManager.connect(this);
                    return;
                }
                case STATE_START_AUTHENTICATION: {
                    logInfo("starting authentication");
                    // Authentication is skipped only when there are no stored credentials and
                    // UserProperties is not ready. In that case the agreement step runs first.
                    if (!AuthenticateManager.hasStoredCredentials()
                        && !UserProperties.isReady()) {
                        logInfo("login or password or both not exist - waiting for agreement accept");
                        newState = STATE_WAIT_AGREEMENT_RESULT;
                        continue;
                    }
                    AuthenticateManager.authenticate(new LoginCallbackHandler(this));
                    return;
                }
                // The service list answer arrives in onServicesReceived, which moves on to the
                // update check.
                case STATE_REQUEST_AVAILABLE_SERVICES: {
                    NetworkManager.addServiceListener(this);
                    NetworkManager.requestAvailableServices();
                    return;
                }
                case STATE_CHECK_UPDATE: {
                    // With the update service inactive, the flow goes straight on to
                    // authentication. With it active, the result comes back through
                    // onUpToDateChecked or, if the operation is dropped, onOperationDropped.
                    if (UpdateManager.getInstance().isActive()) {
                        logInfo("update service is active - checking updates");
                        // If the operation cannot be registered, no request is sent and the state
                        // stays at STATE_CHECK_UPDATE with nothing pending.
                        if (UpdateManager.getInstance().registerOperationQuiet(UpdateCheckListener.class, this)) {
                            UpdateStub updateStub = (UpdateStub) ((ActivatableService) UpdateManager.getInstance()).connection;
                            String appId = AppConfig.marketAppId;
                            String version = AppShell.getVersion();
                            String locale = UserProperties.getLocale();
                            // Request fields: 1 is the app id, 2 is the client version, and 3 is
                            // the locale, written only when it is non-null. The result is then
                            // nested as field 1 of an outer message.
                            ProtoWriter request = ProtoWriter.create();
                            request.setString(1, appId);
                            request.setString(2, version);
                            if (locale != null) {
                                request.setString(3, locale);
                            }
                            byte[] requestBytes = request.toByteArray();
                            ProtoWriter envelope = ProtoWriter.create();
                            envelope.writeByteArray(1, requestBytes);
                            updateStub.channel.send(updateStub, envelope.toByteArray());
                        }
                        return;
                    }
                    logInfo("update service is not active - let's try to authenticate");
                    newState = STATE_START_AUTHENTICATION;
                    continue;
                }
                case STATE_CHECK_REGISTRATION_IN_PROGRESS: {
                    logInfo("checkRegistrationStatus()");
                    if (RegistrationManager.getInstance().isActive()) {
                        // A non-empty stored login is sent to the server for its registration
                        // status. The reply is handled by RegistrationFlowHandler.
                        if (SettingsStore.getLogin().length() > 0) {
                            logInfo("checkRegistrationStatus() requesting the registration status from server");
                            RegistrationManager.requestConfirm(SettingsStore.getLogin(), null, new RegistrationFlowHandler(this));
                            return;
                        }
                        if (noLoginRegistration) {
                            logInfo("checkRegistrationStatus() Registration service is active, but there is no login - let user enter his login");
                            newState = STATE_USER_NUMBER_INPUT;
                            continue;
                        }
                        if (authRequired) {
                            logInfo("checkRegistrationStatus() Registration service is active, but there is no login and authentication is required - let user select the login method");
                            newState = STATE_SELECT_LOGIN_METHOD;
                            continue;
                        }
                        logInfo("authentication is not required - treating this connection as established");
                        // The pre-established state is set first, and ConnectionState is told
                        // which final state to use, here the one without authentication.
                        setState(STATE_PRE_CLIENT_CONNECTION_ESTABLISHED);
                        ConnectionState.requestTournaments(STATE_CLIENT_CONNECTION_WITHOUT_AUTHENTICATION);
                        return;
                    }
                    // With the registration service inactive there is no server status. The null
                    // result takes processRegistrationStatus's no-status branch.
                    processRegistrationStatus(null, null);
                    return;
                }
                case STATE_CONFIRM_REGISTRATION: {
                    logInfo("continuing registration (setting the ConfirmRegistrationScreen)");
                    if (RegistrationManager.getInstance().isActive()) {
                        // Confirming needs the registration password, so an empty one first
                        // detours through the password-entry state.
                        if ( SettingsStore.getRegistrationPassword().length() == 0 ) {
                            logInfo("registration password is missing - let user enter it at first");
                            newState = STATE_ENTER_REGISTRATION_PASSWORD;
                            continue;
                        }
                        showScreenById(22);
                        return;
                    }
                    newState = STATE_CONFIRM_REGISTRATION_IS_NOT_AVAILABLE_NOW;
                    continue;
                }
                case STATE_CONFIRM_REGISTRATION_IS_NOT_AVAILABLE_NOW: {
                    logInfo("RegistrationService is not active now - \"It's not possible to continue the registration now, please try later\"");
                    // refuseConnection2 may itself move to reconnect or to refused before the
                    // error dialog is created.
                    refuseConnection2();
                    WindowManager.createErrorDialog("_regservicenotavailcontinuelater", null);
                    return;
                }
                // Stays here until loginWithCredentials supplies credentials, because that method
                // acts only in this state.
                case STATE_WAIT_AUTHENTICATION: {
                    logInfo("waiting for authentication");
                    return;
                }
                case STATE_WAIT_AGREEMENT_RESULT: {
                    if (!SettingsStore.isAgreementAccepted()) {
                        // If the progress window is gone, the user is taken to have stopped
                        // waiting. The state stays at STATE_WAIT_AGREEMENT_RESULT and no screen is
                        // shown.
                        if (hasLoginProgress()) {
                            logInfo("user still waiting - showing agreement screen");
                            logInfo("showing the agreement screen and waiting for user choise");
                            showScreenWithListener(10, new AgreementListener(this));
                            return;
                        }
                        logInfo( "user is not waiting any more - skipping agreement screen showing" );
                        return;
                    }
                    // An agreement accepted earlier is applied at once; onAgreementResult moves on
                    // to the registration check.
                    onAgreementResult();
                    return;
                }
                case STATE_SHOW_LOGIN_SCREEN: {
                    logInfo("showing the login screen");
                    int[] loginLayout = LoginScreen.loginModesFull;
                    BaseScreen screen = new LoginScreen(loginLayout,"_loginscreen");
                    WindowManager.registerWindow(screen,(ActionListener) null);
                    showScreen(screen);
                    // Chaining to STATE_WAIT_AUTHENTICATION makes loginWithCredentials accept the
                    // credentials this screen collects.
                    newState = STATE_WAIT_AUTHENTICATION;
                    continue;
                }
                case STATE_START_REGISTRATION: {
                    // Leaves the state at STATE_START_REGISTRATION, which continueRegistration and
                    // requestLoginScreen check for.
                    RegistrationManager.sendPassword(SettingsStore.getLogin(), null, AppShell.getPartnerName(), new RegistrationHandler(this));
                    return;
                }
                case STATE_START_LOGIN: {
                    logInfo("starting login attempt");
                    AuthenticateManager.authenticate(new LoginRetryHandler(this));
                    return;
                }
                case STATE_REGISTRATION_COMPLETED: {
                    newState = STATE_START_AUTHENTICATION;
                    continue;
                }
                case STATE_START_RECONNECT: {
                    // The first call of a cycle starts attempt 1 immediately. Later calls go
                    // through the back-off below.
                    if (!reconnecting) {
                        setReconnecting(true);
                        reconnectAttempt = 1;
                        logInfo("starting reconnect");
                        onReconnectStarted2();
                        return;
                    }
                    // exponential back-off, counted from the start of the previous attempt
                    long reconnectTimeout = AppUtils.clampTimeout(1000L * MiscUtil.powerOfTwo(reconnectAttempt));
                    reconnectAttempt++;
                    // Waiting time equals the clamped timeout minus the time since the last
                    // attempt began. For example, a 2000 ms timeout with 500 ms already elapsed
                    // gives a wait of 1500 ms.
                    long nextReconnectTimeToWait = reconnectTimeout-(System.currentTimeMillis()-reconnectStartTime);
                    logInfo("scheduling next reconnect attempt; nextReconnect will be started after "+nextReconnectTimeToWait+" ms");
                    // If more time than the timeout has already passed, the wait is negative and
                    // the next attempt starts at once without the timer. A wait of exactly 0 is
                    // still scheduled.
                    if (nextReconnectTimeToWait < 0) {
                        onReconnectStarted2();
                        return;
                    }
                    // Switches to the waiting state first, which shows the loading overlay, and
                    // only then schedules the task.
                    setState(STATE_WAIT_NEXT_RECONNECT);
                    // Holding the lock that cancelReconnectTask takes keeps the old task's
                    // cancellation and the storing of the new task from interleaving with another
                    // cancel.
                    synchronized (FrameManager.getLock()) {
                        cancelReconnectTask();
                        reconnectTask = new ReconnectTimerTask(this);
                        logInfo(">>> scheduling next reconnect in nextReconnectTimeToWait=" + nextReconnectTimeToWait
                            + "; reconnectSchedulerTask=" + reconnectTask + "| " + this);
                        reconnectTimer.schedule(reconnectTask, nextReconnectTimeToWait);
                    }
                    return;
                }
                case STATE_WAIT_NEXT_RECONNECT: {
                    AppShell.showLoadingBarOverlay();
                    return;
                }
                case STATE_USER_NUMBER_INPUT: {
                    showScreenById(30);
                    return;
                }
                case STATE_ENTER_REGISTRATION_PASSWORD: {
                    if ( SettingsStore.getRegistrationPassword().length() == 0 ) {
                        logInfo("registration password is not entered yet - let user enter it at first - showing enter registration password");
                        showConfirmPasswordScreen(LoginScreen.loginModesExtended);
                        return;
                    }
                    logInfo("registration password is present - showing confirm registration screen");
                    newState = STATE_CONFIRM_REGISTRATION;
                    continue;
                }
                case STATE_ENTER_REGISTRATION_PASSWORD_WITH_INVITER: {
                    if ( SettingsStore.getRegistrationPassword().length() == 0 ) {
                        logInfo("registration password is not entered yet - let user enter it at first - showing enter registration password screen (with inviter)");
                        showConfirmPasswordScreen(LoginScreen.loginModesShort);
                        return;
                    }
                    logInfo("registration password is present - showing confirm registration screen (with inviter)");
                    newState = STATE_CONFIRM_REGISTRATION;
                    continue;
                }
                case STATE_SELECT_LOGIN_METHOD: {
                    showScreenWithListener(32, new AccountStatusHandler(this));
                    return;
                }
                // Re-enters the normal connect step, which reconnects or, if the link is up, goes
                // straight to authentication.
                case STATE_CONNECT_TO_GUEST_SERVER: {
                    newState = STATE_START_CONNECTION;
                    continue;
                }
                // STATE_NONE, STATE_PRE_CLIENT_CONNECTION_ESTABLISHED and any unlisted value are
                // just stored, with no action taken.
                default:
                    return;
            }
        }
    }

    /**
     * Only used for log and error text. An unlisted value such as 99 becomes "UNKNOWN_STATE[99]".
     */
    private static String stateName(final int name) {
        String curName;
        switch (name) {
            case STATE_NONE: {
                curName = "STATE_NONE";
                break;
            }
            case STATE_START_CONNECTION: {
                curName = "STATE_START_CONNECTION";
                break;
            }
            case STATE_START_AUTHENTICATION: {
                curName = "STATE_START_AUTHENTICATION";
                break;
            }
            case STATE_REQUEST_AVAILABLE_SERVICES: {
                curName = "STATE_REQUEST_AVAILABLE_SERVICES";
                break;
            }
            case STATE_CHECK_UPDATE: {
                curName = "STATE_CHECK_UPDATE";
                break;
            }
            case STATE_CHECK_REGISTRATION_IN_PROGRESS: {
                curName = "STATE_CHECK_REGISTRATION_IN_PROGRESS";
                break;
            }
            case STATE_CONFIRM_REGISTRATION: {
                curName = "STATE_CONFIRM_REGISTRATION";
                break;
            }
            case STATE_CONFIRM_REGISTRATION_IS_NOT_AVAILABLE_NOW: {
                curName = "STATE_CONFIRM_REGISTRATION_IS_NOT_AVAILABLE_NOW";
                break;
            }
            case STATE_WAIT_AUTHENTICATION: {
                curName = "STATE_WAIT_AUTHENTICATION";
                break;
            }
            case STATE_WAIT_AGREEMENT_RESULT: {
                curName = "STATE_WAIT_AGREEMENT_RESULT";
                break;
            }
            case STATE_SHOW_LOGIN_SCREEN: {
                curName = "STATE_SHOW_LOGIN_SCREEN";
                break;
            }
            case STATE_START_REGISTRATION: {
                curName = "STATE_START_REGISTRATION";
                break;
            }
            case STATE_START_LOGIN: {
                curName = "STATE_START_LOGIN";
                break;
            }
            case STATE_REGISTRATION_COMPLETED: {
                curName = "STATE_REGISTRATION_COMPLETED";
                break;
            }
            case STATE_CLIENT_CONNECTION_ESTABLISHED: {
                curName = "STATE_CLIENT_CONNECTION_ESTABLISHED";
                break;
            }
            case STATE_CLIENT_CONNECTION_REFUSED: {
                curName = "STATE_CLIENT_CONNECTION_REFUSED";
                break;
            }
            case STATE_START_RECONNECT: {
                curName = "STATE_START_RECONNECT";
                break;
            }
            case STATE_WAIT_NEXT_RECONNECT: {
                curName = "STATE_WAIT_NEXT_RECONNECT";
                break;
            }
            case STATE_USER_NUMBER_INPUT: {
                curName = "STATE_USER_NUMBER_INPUT";
                break;
            }
            case STATE_ENTER_REGISTRATION_PASSWORD: {
                curName = "STATE_ENTER_REGISTRATION_PASSWORD";
                break;
            }
            case STATE_ENTER_REGISTRATION_PASSWORD_WITH_INVITER: {
                curName = "STATE_ENTER_REGISTRATION_PASSWORD_WITH_INVITER";
                break;
            }
            case STATE_SELECT_LOGIN_METHOD: {
                curName = "STATE_SELECT_LOGIN_METHOD";
                break;
            }
            case STATE_CLIENT_CONNECTION_WITHOUT_AUTHENTICATION: {
                curName = "STATE_CLIENT_CONNECTION_WITHOUT_AUTHENTICATION";
                break;
            }
            case STATE_CONNECT_TO_GUEST_SERVER: {
                curName = "STATE_CONNECT_TO_GUEST_SERVER";
                break;
            }
            case STATE_PRE_CLIENT_CONNECTION_ESTABLISHED: {
                curName = "STATE_PRE_CLIENT_CONNECTION_ESTABLISHED";
                break;
            }
            case STATE_CLIENT_CONNECTION_ESTABLISHED_FIRST_TIME: {
                curName = "STATE_CLIENT_CONNECTION_ESTABLISHED_FIRST_TIME";
                break;
            }
            default: {
                curName = new StringBuffer().append("UNKNOWN_STATE").append("[").append(name).append("]").toString();
                break;
            }
        }
        return curName;
    }

    public static boolean isConnected() {
        // Needs both a live network link and one of the four connected states. The pre-established
        // state counts too, even though ConnectionState has not yet set the final state.
        return NetworkManager.isConnected() && (instance.state == ClientConnectionManager.STATE_CLIENT_CONNECTION_WITHOUT_AUTHENTICATION ||
            instance.state == ClientConnectionManager.STATE_CLIENT_CONNECTION_ESTABLISHED ||
            instance.state == ClientConnectionManager.STATE_PRE_CLIENT_CONNECTION_ESTABLISHED
            || instance.state == ClientConnectionManager.STATE_CLIENT_CONNECTION_ESTABLISHED_FIRST_TIME);
    }
	
	public static boolean isAuthReady(){
		// False only when authentication is optional for this connection and no credentials are
		// stored.
		return (authRequired || AuthenticateManager.hasStoredCredentials())?true:false;
	}

    /**
     * Ends any reconnect cycle (which cancels its timer task and hides the loading bar), hides the
     * progress window, and calls the start() callback at most once.
     */
    private void finishConnection() {
        if (reconnecting) {
            setReconnecting(false);
        }
        hideLoginProgress();
        if (connectionListener != null) {
            connectionListener.onConnectionFinished();
            connectionListener = null;
        }
    }

    /**
     * Both password screens use the same caption. Only the layout differs: extended without an
     * inviter, short with one.
     */
    private void showConfirmPasswordScreen(int[] layout) {
        LoginScreen loginScreen = new LoginScreen(layout,"_confirmpasscaption");
        WindowManager.registerWindow(loginScreen, (ActionListener) null);
        showScreen(loginScreen);
    }

    /**
     * Re-checks the stored flag, so it works both from the agreement screen's listener and from
     * STATE_WAIT_AGREEMENT_RESULT when the agreement was accepted earlier.
     */
    final void onAgreementResult() {
        if (SettingsStore.isAgreementAccepted()) {
            logInfo("agreement is accepted - let's check user registration");
            setState(STATE_CHECK_REGISTRATION_IN_PROGRESS);
        } else {
            logInfo("user didn't accept agreement - refusing client connection attempt");
            refuseConnection2();
        }
    }

    public static void loginWithCredentials(final String login, final String password) {
        // Credentials are stored in every state. The login attempt starts only when the flow is
        // waiting for authentication.
        SettingsStore.setLogin(login);
        SettingsStore.setPassword(password);
        if (getInstance().state == STATE_WAIT_AUTHENTICATION) {
            getInstance().setState(STATE_START_LOGIN);
        }
    }

    final boolean hasLoginProgress() {
        return (loginProgress!=null)?true:false;
    }

    /**
     * Legal only right after STATE_START_REGISTRATION. In any other state it throws through
     * failWrongState.
     */
    public static void continueRegistration() {
        if (getInstance().state == STATE_START_REGISTRATION) {
            getInstance().setState(STATE_CONFIRM_REGISTRATION);
        }
        else failWrongState(STATE_CONFIRM_REGISTRATION);
    }

    /**
     * Legal only while confirming a registration. Reaching STATE_REGISTRATION_COMPLETED then
     * chains straight back into authentication.
     */
    public static void completeRegistration() {
        if (getInstance().state == STATE_CONFIRM_REGISTRATION) {
            getInstance().setState(STATE_REGISTRATION_COMPLETED);
        }
        else failWrongState(STATE_REGISTRATION_COMPLETED);
    }

    public static void requestLoginScreen() {
        if (getInstance().state == STATE_CONFIRM_REGISTRATION
                || getInstance().state == STATE_START_REGISTRATION) {
            // resetToLogin clears the stored credentials and shows number input, since both
            // allowed states are in its list.
            ClientConnectionManager.resetToLogin();
        } else {
            failWrongState(STATE_SHOW_LOGIN_SCREEN);
        }
    }

    private void showScreen(final BaseScreen item) {
        // The progress window is hidden before any screen is shown, so it never stays on top of
        // the screen.
        hideLoginProgress();
        WindowManager.showWindow(item, true, WindowManager.defaultAlign, true);
    }

    private BaseScreen showScreenById(int windowId) {
        BaseScreen baseScreen = WindowManager.openWindow(windowId);
        showScreen(baseScreen);
        return baseScreen;
    }

    private BaseScreen showScreenWithListener(int windowId, ActionListener callback) {
        BaseScreen baseScreen = WindowManager.openWindow(windowId);
        // The callback is attached before the window is shown, so the first user action already
        // reaches it.
        WindowManager.setWindowCallback(baseScreen, callback);
        showScreen(baseScreen);
        return baseScreen;
    }

    final void hideLoginProgress() {
        if (loginProgress != null) {
            // Passes 1 to finish; onAction disconnects only when the destroyed window's resultCode
            // is 0.
            loginProgress.finish(1);
            loginProgress = null;
        }
    }

    final void processRegistrationStatus(final Labeled result, final String inviterNick) {
        logInfo(new StringBuffer().append("saving inviter's nick (").append(inviterNick).append(")").toString());
        // The inviter nick is stored on every call, including null, before any branch is taken.
        SettingsStore.setInviterNick(inviterNick);
        // Checked before the server result: with an empty login and ready user properties, the
        // user picks a login method whatever the result says.
        if (SettingsStore.getLogin().length() == 0 && UserProperties.isReady()) {
            logInfo("guest login (there is no login in RMS - let user select the login method");
            setState(ClientConnectionManager.STATE_SELECT_LOGIN_METHOD);
            return;
        }
        // A null result means there is no server status. The next step then depends only on stored
        // credentials, authRequired and whether a login exists.
        if (result == null) {
            if (AuthenticateManager.hasStoredCredentials()) {
                logInfo("login and password exist, but we don't have the registration status - starting authentication");
                setState(ClientConnectionManager.STATE_START_AUTHENTICATION);
            } else {
                if (authRequired) {
                    if (SettingsStore.getLogin().length() == 0) {
                        logInfo("we don't have the registration status and there is no LOGIN - let user select the login method");
                        setState(ClientConnectionManager.STATE_SELECT_LOGIN_METHOD);
                    } else {
                        logInfo("we don't have the registration status and there is no PASSWORD, but the LOGIN exists - let user enter password");
                        setState(ClientConnectionManager.STATE_SHOW_LOGIN_SCREEN);
                    }
                } else {
                    logInfo("we don't have the registration status and there is no LOGIN or PASSWORD, "
                    + "but this connection attempt not require the authentication - treating the connection as established");
                    setState(ClientConnectionManager.STATE_PRE_CLIENT_CONNECTION_ESTABLISHED);
                    ConnectionState.requestTournaments(ClientConnectionManager.STATE_CLIENT_CONNECTION_WITHOUT_AUTHENTICATION);
                }
            }
            return;
        }
        // Code 14 is handled before the registration flag, so that flag is not consulted for this
        // code.
        if (result.code == 14) {
            if (AuthenticateManager.hasStoredCredentials()) {
                logInfo("registered user, registration is not requested, has LOGIN and PASSWORD - starting authentication");
                setState(STATE_START_AUTHENTICATION);
            } else {
                logInfo("registered user, registration is not requested, user don't have PASSWORD - showing login screen with forgot password");
                setState(STATE_SHOW_LOGIN_SCREEN);
            }
            return;
        }
        // With the registration flag set, the inviter nick chooses between the two password
        // screens, using the short layout when a non-empty nick is present.
        if (RegistrationManager.isRegFlagSet()) {
            if (inviterNick != null && inviterNick.length() > 0) {
                logInfo("registration by invitation - setting enter password screen");
                setState(STATE_ENTER_REGISTRATION_PASSWORD_WITH_INVITER);
            } else {
                logInfo("registration is requested - setting enter confirm password screen");
                setState(STATE_ENTER_REGISTRATION_PASSWORD);
            }
            return;
        }
        // Code 18 clears login, password and registration password. The number-input state is
        // entered only through the error dialog's listener.
        if (result.code == 18) {
            logInfo("registration login is invalid - let user change his login");
            SettingsStore.setLogin("");
            SettingsStore.setPassword("");
            SettingsStore.setRegistrationPassword("");
            showErrorAndGoto(STATE_USER_NUMBER_INPUT, "_errlogininvalid");
            return;
        }
        logInfo("not registered user, registration is not started - asking him to register");
        // unknown user - ask if he wants to register
        WindowManager.createDialog("_info"
                        , AppUtils.fillPlaceholders(ConfirmDialog.hasAtSign()
                                ? "_regnotfoundwantregisteremail"
                                : "_regnotfoundwantregister", new String[] {SettingsStore.getLogin()})
                        , new String[] {"_yes", "_no"}
                        , new int[] {1, 2}
                        , new RegisterPromptHandler(this)
                        , 1, 2
                        , -10, 0).show();
    }

    /**
     * Every log line gets the same class prefix so connection-flow messages can be filtered
     * together.
     */
    private static String withLogPrefix(final String message) {
        return new StringBuffer().append("[ClientConnectionManager] ").append(message).toString();
    }

    static void logInfo(final String message) {
        AppShell.getLogger().info(withLogPrefix(message));
    }

    static void logError(final String message) {
        AppShell.getLogger().error(withLogPrefix(message));
    }

    /**
     * While reconnecting, and unless a disconnect was asked for, a refusal only schedules the next
     * attempt. Otherwise it clears noLoginRegistration and disconnects, which ends in
     * STATE_CLIENT_CONNECTION_REFUSED.
     */
    public static void refuseConnection2() {
        logInfo("refuseConnection()");
        if (getInstance().reconnecting && !disconnectRequested) {
            getInstance().setState(STATE_START_RECONNECT);
        } else {
            noLoginRegistration = false;
            logInfo("disconnecting from the server");
            disconnectInternal(false);
        }
    }

    /**
     * With the show-profile setting on, it goes to the first-time screen. Otherwise it sets the
     * pre-established state and lets ConnectionState finish with
     * STATE_CLIENT_CONNECTION_ESTABLISHED.
     */
    final void grantConnection2() {
        logInfo("grantConnection()");
        if (SettingsStore.isShowProfileAfterLogin()) {
            setState(STATE_CLIENT_CONNECTION_ESTABLISHED_FIRST_TIME);
        }
        else {
            setState(STATE_PRE_CLIENT_CONNECTION_ESTABLISHED);
            ConnectionState.requestTournaments(STATE_CLIENT_CONNECTION_ESTABLISHED);
        }
    }
    
    /**
     * Window 13 gets a LogoutHandler as its callback; the start() callback is not called here.
     */
    public final void showFirstTimeEstablished(){
        showScreenWithListener(13, new LogoutHandler(this));
    }
    
    public final void onAction(final int type, final Widget dialog, final Widget source) {
        // Reacts only to type 2 events from the current progress window. Once hidden through
        // hideLoginProgress, the field is already null and never matches.
        if (type==2 && source==loginProgress ) {
            loginProgress = null;
            logInfo("progress destroyed");
            if ( ((BaseScreen)source).resultCode==0 ) {
                disconnectInternal(false);
            }
        }
    }

    /**
     * Acts only on an actual change. Turning it off cancels the pending task and hides the loading
     * bar; turning it on has no side effect here.
     */
    private void setReconnecting(final boolean val) {
        if (reconnecting != val) {
            reconnecting = val;
            if (!val) {
                cancelReconnectTask();
                AppShell.hideLoadingBar();
            }
        }
    }

    private void cancelReconnectTask() {
        synchronized (FrameManager.getLock()) {
            if (reconnectTask != null) {
                // cancel's result is only logged; the reference is dropped either way.
                boolean cancelResult = reconnectTask.cancel();
                logInfo(new StringBuffer().append("cancelling reconnect scheduler task (isCancelled=").append(
                        cancelResult).append(") ").append(reconnectTask).toString());
                reconnectTask = null;
            } else {
                logInfo("skipping cancelling of reconnect scheduler task");
            }
        }
    }

    /**
     * Does nothing outside a reconnect cycle. Otherwise it records the attempt's start time for
     * the next back-off and re-enters the connect step, which is a real transition because the
     * current state is a reconnect state.
     */
    final void onReconnectStarted2() {
        if (getInstance().reconnecting) {
            logInfo("onReconnectStarted()");
            reconnectStartTime = System.currentTimeMillis();
            AppShell.showLoadingBar();
            setState(STATE_START_CONNECTION);
        } else {
            logInfo("skipping onReconnectStarted(), cuz it's not reconnect now");
        }
    }

    public final void onConnectFailed(final int errorCode) {
        logInfo(new StringBuffer().append("connectionCreateFailed()").append("resultId=").append(errorCode).toString());
        // while reconnecting, refuseConnection2 schedules the next attempt instead of reporting the error
        boolean callNetworkManagerConnectError = (!reconnecting && !disconnectRequested);
        // The flag is captured before this call, because refuseConnection2 may go through
        // disconnectInternal, which sets disconnectRequested and clears reconnecting.
        refuseConnection2();
        if (callNetworkManagerConnectError) {
            NetworkManager.showConnectError(errorCode);
        }
    }

    public final void onConnectionOpened() {
        logInfo("connectionCreateSuccess()");
        // The link is open, so the flow asks which services are available.
        setState(STATE_REQUEST_AVAILABLE_SERVICES);
    }

    public final void onServicesReceived(int[] availableServicesList) {
        // The service list is only logged; any answer moves on to the update check.
        logInfo(new StringBuffer().append("availableServicesList()").append("services=").append(
                MiscUtil.intsToString(availableServicesList)).toString());
        setState(STATE_CHECK_UPDATE);
    }

    public final void onServiceAvailable(int eventParam) {

    }

    public final void onServiceUnavailable(int eventParam) {

    }

    public final void onUpToDateChecked(boolean isUpToDate) {
        logInfo(new StringBuffer().append("checkApplicationUpToDateHandler()").append("isUpToDate=").append(
                isUpToDate).toString());
        // A false answer refuses the connection. During a reconnect cycle that means scheduling
        // another attempt instead of disconnecting.
        if (isUpToDate) {
            logInfo("app is up to date - let's try to authenticate");
            setState(STATE_START_AUTHENTICATION);
        } else {
            logInfo("app is not up to date (update is critical) - refusing the connection");
            refuseConnection2();
        }
    }

    private static Class updateCheckListenerClass;

    public final void onOperationAccepted(Class operationHandler) {
        logInfo(new StringBuffer().append("onAccept()").append("operationHandler=").append(operationHandler)
                .toString());
    }

    /**
     * Only the update-check operation matters here, and it refuses the connection whether it was
     * dropped by timeout or otherwise.
     */
    public final void onOperationDropped(Class operationHandler, boolean byTimeout) {
        logInfo(new StringBuffer().append("onReject()").append("operationHandler=").append(operationHandler)
                .toString());
        if (operationHandler == (updateCheckListenerClass==null?(updateCheckListenerClass = UpdateCheckListener.class):updateCheckListenerClass)) {
            refuseConnection2();
        }
    }

    public final void connectionOpened() {

    }

    public final void onConnectionClosed() {
        logInfo("connectionClosed()");
        // A close the client asked for only consumes disconnectRequested and triggers nothing
        // else.
        if (!disconnectRequested) {
            // Closing an established link, or any close during a reconnect cycle, starts or
            // continues the back-off reconnect.
            if (state == STATE_CLIENT_CONNECTION_ESTABLISHED
                    || getInstance().reconnecting) {
                setState(STATE_START_RECONNECT);
            } else {
                ClientConnectionManager clientConnectionManager = this;
                WindowManager.resetWindows();
                // Resetting to STATE_NONE first is needed because startConnection only restarts
                // from states <= STATE_NONE; any positive mid-flow state would otherwise block it.
                clientConnectionManager.setState(STATE_NONE);
                clientConnectionManager.startConnection();
            }
        } else {
            disconnectRequested = false;
        }
    }

    /**
     * Runs under FrameManager's lock. disconnectRequested is set before NetworkManager.disconnect,
     * so the close event that follows is seen as intentional. The reconnect cycle is stopped, and
     * the refused state then drops the pending callback and resets windows.
     */
    public static void disconnectInternal(boolean noReconnectRequired) {
        synchronized (FrameManager.getLock()) {
            logInfo(">>> disconnect()");
            UserProperties.setReady(false);
            disconnectRequested = true;
            ClientConnectionManager clientConnectionManager = getInstance();
            clientConnectionManager.setReconnecting(false);
            NetworkManager.disconnect(noReconnectRequired);
            getInstance().setState(STATE_CLIENT_CONNECTION_REFUSED);
            logInfo("<<< disconnect()");
        }
    }

    public static void resetToLogin() {
        final ClientConnectionManager curInstance = getInstance();
        final int action = curInstance.state;
        // Only the login and registration entry states qualify; in any other state the call does
        // nothing and the credentials are kept.
        if(action == STATE_WAIT_AUTHENTICATION
                || action == STATE_CONFIRM_REGISTRATION
                || action == STATE_START_REGISTRATION
                || action == STATE_ENTER_REGISTRATION_PASSWORD
                || action == STATE_ENTER_REGISTRATION_PASSWORD_WITH_INVITER) {
            SettingsStore.setLogin("");
            SettingsStore.setPassword("");
            SettingsStore.setRegistrationPassword("");
            curInstance.setState(STATE_USER_NUMBER_INPUT);
        }
    }

    public static void disconnect() {
        disconnectInternal(false);
    }

    /**
     * Use only when no more reconnects are wanted: a cancelled java.util.Timer throws
     * IllegalStateException on any later schedule call, which STATE_START_RECONNECT makes.
     */
    public final void cancelReconnectTimer() {
        if(reconnectTimer != null) {
            reconnectTimer.cancel();
        }
    }

    /**
     * Checks whether the user may continue without registering.
     * @return true if authentication is not required or credentials are stored; otherwise shows the registration dialog
     */
    public static boolean checkAuthOrWarn() {
        if (!isAuthReady()) {
            ScreenFactory.showRegistrationDialog();
            return false;
        }
        return true;
    }

    public static void registerWithLogin(String phone){
        // The password is cleared and the registration check re-run. With a non-empty login, that
        // check asks the server for the status.
        SettingsStore.setLogin(phone);
        SettingsStore.setPassword("");
        getInstance().setState(STATE_CHECK_REGISTRATION_IN_PROGRESS);
    }

    private static void showErrorAndGoto(int targetState, String errorString){
        // The target state is given to the StateSwitchListener attached to the error dialog
        // instead of being set here, so the flow stays put until the dialog reports back.
        ActionListener stateSwitchListener = new StateSwitchListener(targetState);
        WindowManager.createErrorDialog(errorString, stateSwitchListener);
    }

    public static void onPasswordChecked(final Labeled result){
        // Code 16 goes on to confirmation. Code 11 only logs and leaves the state unchanged for
        // another attempt. Code 4 shows the error and then re-checks registration. Any other code
        // is only logged. result must be non-null.
        if(result.code == 16){
            logInfo("password is correct, confirming registration");
            getInstance().setState(ClientConnectionManager.STATE_CONFIRM_REGISTRATION);
        }else{
            if(result.code == 11){
                logInfo("password is invalid, waiting next attempt");
            }else{
                logError(new StringBuffer().append("error on checking password: ").append(result.label).toString());
                if(result.code == 4){
                    logInfo("REGISTRATION_NOT_FOUND_OR_ABORTED - checking the registration again");
                    showErrorAndGoto(ClientConnectionManager.STATE_CHECK_REGISTRATION_IN_PROGRESS, result.label);
                }
            }
        }
    }

    public static void onRegistrationRequired() {
        // The flag is set before the window factory reloads. Disconnecting, with
        // noReconnectRequired true, happens only when user properties are ready.
        noLoginRegistration = true;
        if (UserProperties.isReady()) {
            disconnectInternal(true);
        }
        WindowManager.getWindowFactory().reload();
    }

    /**
     * The id is not checked. An unlisted value is just stored through the default case and appears
     * as UNKNOWN_STATE in logs.
     */
    public static void setStateById(int stateId) {
        getInstance().setState(stateId);
    }
    
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError carrying the
     * same message.
     */
    private static Class loadClassByName(final String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            NoClassDefFoundError error = new NoClassDefFoundError(ex.getMessage());
            throw error;
        }
    }
}
