package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Sends registration requests and routes each reply to the listener registered for its operation
 * class.
 */
public final class RegistrationManager extends ActivatableService {
    public static final int CODE_REGISTERED = 14;
    private static RegistrationManager instance;
    public static CountryListener countryChangeHandler = new DefaultCountryListener();
    public static CountryListener updateListener = new DefaultCountryListener();
    /**
     * Set when a password request is sent. Cleared only by a reply whose code is CODE_REGISTERED.
     */
    private static boolean regFlag = false;

    private RegistrationManager() {
        super(6, false);
    }

    public static RegistrationManager getInstance() {
        if (instance == null) {
            instance = new RegistrationManager();
        }
        return instance;
    }

    protected final boolean isReady() {
        return true;
    }

    protected final MessageHandler createHandler() {
        return new ProtoCodecB(NetworkManager.getMultiplexer(), this);
    }

    public static boolean isRegFlagSet() {
        return regFlag;
    }

    /**
     * A null title falls back to "_err". A null or empty label falls back to
     * "_regservicenotavail".
     */
    public static void reportError(Labeled result, String title) {
        WindowManager.createMessageDialog(title == null ? "_err" : title,
                result.label == null || result.label.length() == 0 ? "_regservicenotavail" : result.label, null);
    }

    /**
     * Each request below is written and sent only when this returns true.
     */
    private static boolean start(Class operation, OperationHandler listener) {
        return getInstance().registerOperationWithProgress(operation, listener, true);
    }

    private static void send(int op, ProtoWriter writer) {
        ((ProtoCodecB) getInstance().connection).send(op, writer.toByteArray());
    }

    /**
     * Null or empty values are left out, so the field is absent rather than empty.
     */
    private static void writeOptional(ProtoWriter writer, int field, String value) {
        if (value != null && value.length() > 0) {
            writer.writeString(field, value);
        }
    }

    // op 1 {1: login, 2: captcha token} -> 2 {1: Labeled, 2: inviter nick}
    public static void requestConfirm(String login, String token, ConfirmCallback listener) {
        if (start(ConfirmCallback.class, listener)) {
            final ProtoWriter writer = ProtoWriter.newInstance();
            writer.writeString(1, login);
            writeOptional(writer, 2, token);
            send(1, writer);
        }
    }

    // op 3 {1: login, 2: captcha token, 3: partner} -> 4 {1: Labeled, 2: string}
    public static void sendPassword(String login, String token, String partner, PasswordCallback listener) {
        if (start(PasswordCallback.class, listener)) {
            regFlag = true;
            final ProtoWriter writer = ProtoWriter.newInstance();
            writer.writeString(1, login);
            writeOptional(writer, 2, token);
            writeOptional(writer, 3, partner);
            send(3, writer);
        }
    }

    // op 5 {1: login, 2: nick, 3: password, 4: inviter} -> 6 {1: Labeled, 2: string}
    public static void sendSmsCode(SmsCallback listener, String login, String nick, String password, String inviter) {
        if (start(SmsCallback.class, listener)) {
            final ProtoWriter writer = ProtoWriter.newInstance();
            writer.writeString(1, login);
            writeOptional(writer, 2, nick);
            writeOptional(writer, 3, password);
            writeOptional(writer, 4, inviter);
            send(5, writer);
        }
    }

    // op 7 {1: nick} -> 8 {1: Labeled, 2: repeated suggested nick}
    public static void requestToken(TokenCallback listener, String nick) {
        if (start(TokenCallback.class, listener)) {
            final ProtoWriter writer = ProtoWriter.newInstance();
            writeOptional(writer, 1, nick);
            send(7, writer);
        }
    }

    // op 13 {} -> 14 {1: bytes image, 2: string}
    public static void requestCaptcha(CaptchaListener listener) {
        if (start(CaptchaListener.class, listener)) {
            send(13, ProtoWriter.newInstance());
        }
    }

    // op 15 {1: login, 2: password} -> 16 {1: Labeled}
    public static void requestNickChange(String login, String password, NickCallback listener) {
        if (start(NickCallback.class, listener)) {
            final ProtoWriter writer = ProtoWriter.newInstance();
            writer.writeString(1, login);
            // Login and password are always written, even when empty.
            writer.writeString(2, password);
            send(15, writer);
        }
    }

    public final void onLabeledText(Labeled result, String inviterNick) {
        // regFlag is cleared before dispatch. The inviter nick is stored even when no listener is
        // waiting.
        if (result.code == CODE_REGISTERED) {
            regFlag = false;
        }
        Credentials.inviterNick = inviterNick;
        final ConfirmCallback listener = (ConfirmCallback) this.unregisterOperation(ConfirmCallback.class);
        if (listener != null) {
            listener.onRegistrationResponse(result, inviterNick);
        }
    }

    public final void onLabeledNotice(Labeled result, String text) {
        final PasswordCallback listener = (PasswordCallback) this.unregisterOperation(PasswordCallback.class);
        if (listener != null) {
            listener.onRegistrationResult(result);
        }
    }

    public final void onLabeledReply(Labeled result, String text) {
        final SmsCallback listener = (SmsCallback) this.unregisterOperation(SmsCallback.class);
        if (listener != null) {
            listener.onRegistrationResponse(result);
        }
    }

    public final void onLabeled(Labeled result) {
        final TokenCallback listener = (TokenCallback) this.unregisterOperation(TokenCallback.class);
        if (listener != null) {
            listener.onLoginResponse(result);
        }
    }

    public final void onLabeledStatus(Labeled result) {
        final NickCallback listener = (NickCallback) this.unregisterOperation(NickCallback.class);
        if (listener != null) {
            listener.onPasswordResult(result);
        }
    }

    public final void onData(byte[] image, String text) {
        final CaptchaListener listener = (CaptchaListener) this.unregisterOperation(CaptchaListener.class);
        if (listener != null) {
            // Null image bytes give the listener a null Image. The text is passed through
            // unchanged.
            listener.onCaptchaLoaded(image == null ? null : Image.createImage(image, 0, image.length), text);
        }
    }
}
