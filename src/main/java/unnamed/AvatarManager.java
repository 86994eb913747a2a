/*
 * Keeps one avatar service that sends image requests to a shared AvatarLoader and passes the
 * images that come back to that loader. Incoming bytes first clear the operation registered under
 * the AvatarLoader class key. They are then decoded into an Image, which is null when decoding
 * fails, and handed to the loader. When the service becomes active, the loader's pending work
 * runs. Avatar uploads register an AvatarReplyListener before sending, and onAvatarReply removes
 * that listener and shows the outcome.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class AvatarManager extends ActivatableService {
    private static AvatarManager instance;
    /**
     * The single AvatarLoader that every static request method and both receive methods go
     * through, so its caches and pending requests are shared by all callers.
     */
    private static AvatarLoader resolver;
    /**
     * Class keys are cached on first use: the literal is stored when the field is null and reused
     * after that.
     */
    static Class avatarRequestClass;
    static Class avatarLoaderClass;
    private static Class avatarReplyListenerClass;

    /**
     * Only activation (bl true) triggers processing of the loader's pending requests; deactivation
     * does nothing.
     */
    protected final void onActiveChanged(boolean bl) {
        if (bl) {
            AvatarLoader.processPending(resolver);
        }

    }

    private AvatarManager() {
        super(13, false);
    }

    public static AvatarManager getInstance() {
        AvatarManager a;
        if (instance == null) {
            a = new AvatarManager();
            instance = a;
        }

        return instance;
    }

    protected final boolean isReady() {
        return true;
    }

    /**
     * Casts the inherited connection field to RecordCodec, the type of handler that createHandler
     * builds.
     */
    public final RecordCodec getConnection() {
        return (RecordCodec)connection;
    }

    protected final MessageHandler createHandler() {
        return new RecordCodec(NetworkManager.getMultiplexer(), this);
    }

    public static void addAvatarRequest(String key, AvatarCallback listener, boolean reload) {
        resolver.requestFull(key, listener, reload);
    }

    /**
     * Fire-and-forget full request with a do-nothing callback and reload true; requestAvatarRetry
     * below does the same through the small variant.
     */
    public static void requestAvatar(String key) {
        addAvatarRequest(key, new NullAvatarCallback(), true);
    }

    public static void requestAvatarRetry(String key) {
        requestAvatarUrl(key, new NullAvatarCallback(), true);
    }

    public static void requestAvatarUrl(String key, AvatarCallback listener, boolean reload) {
        resolver.requestSmall(key, listener, reload);
    }

    /**
     * The handler returned by unregisterOperation is discarded. The decoded image, which may be
     * null, goes to onImageReceived, while receiveAvatarFromServer uses onImageLoaded instead.
     */
    public final void receiveAvatar(byte[] imageData, int size) {
        Class c;
        this.unregisterOperation((c = avatarLoaderClass) == null ? (avatarLoaderClass = AvatarLoader.class) : c);
        resolver.onImageReceived(decodeAvatar(imageData), size);
    }

    /**
     * Returns null for null or zero-length data and for any Throwable from createImage, which is
     * logged, so callers get null rather than an exception.
     */
    private static Image decodeAvatar(byte[] data) {
        Image img = null;
        if (data != null && data.length != 0) {
            try {
                img = Image.createImage(data, 0, data.length);
            } catch (Throwable e) {
                AppShell.getLogger().d(new StringBuffer().append("Can't create avatar image: ").append(e).toString());
            }
        }

        return img;
    }

    public static void removeAvatarListener(String key, AvatarCallback listener) {
        resolver.removeListener(key, listener);
    }

    public final void receiveAvatarFromServer(byte[] data, int size) {
        Class c;
        this.unregisterOperation((c = avatarLoaderClass) == null ? (avatarLoaderClass = AvatarLoader.class) : c);
        resolver.onImageLoaded(decodeAvatar(data), size);
    }

    /**
     * The payload is built and sent as message type 3, with the image bytes in field 1, only when
     * the progress-style registration returns true.
     */
    public static void sendAvatarUpload(AvatarReplyListener listener, byte[] avatarImage) {
        Class c;
        RecordCodec e;
        ProtoWriter p;
        if (getInstance().registerOperationWithProgress((c = avatarReplyListenerClass) == null ? (avatarReplyListenerClass = AvatarReplyListener.class) : c, listener, true)) {
            e = (RecordCodec)((ActivatableService)getInstance()).connection;
            (p = ProtoWriter.newInstance()).writeBytes(1, avatarImage);
            e.send(3, p.toByteArray());
        }
    }

    /**
     * The listener is removed before the outcome is shown, so it is notified once. Slot 1 counts
     * as success and shows non-null text as a long notification, and any other slot opens an error
     * dialog. The dialogs still appear when no listener was registered.
     */
    public final void onAvatarReply(Label label) {
        Class c;
        AvatarReplyListener listener = (AvatarReplyListener)this.unregisterOperation((c = avatarReplyListenerClass) == null ? (avatarReplyListenerClass = AvatarReplyListener.class) : c);
        if (label.slot == 1) {
            if (label.text != null) {
                NotificationManager.showLong(label.text);
            }
        } else {
            WindowManager.createErrorDialog(label.text, null);
        }

        if (listener != null) {
            listener.onAvatarReply(label);
        }
    }

    /**
     * Runs under FrameManager's lock, the same lock clearSmallCache uses.
     */
    public static void clearFullCache() {
        synchronized(FrameManager.getLock()) {
            AvatarLoader.fullCacheOf(resolver).clear();
        }

    }

    public static void clearSmallCache() {
        synchronized(FrameManager.getLock()) {
            AvatarLoader.smallCacheOf(resolver).clear();
        }

    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static boolean tryRegister(AvatarManager m, Class c, OperationHandler listener) {
        return m.registerOperationQuiet(c, listener);
    }

    static boolean tryRegisterDefault(AvatarManager m, Class c, OperationHandler listener) {
        return m.registerOperationQuiet(c, listener);
    }

    static {
        resolver = new AvatarLoader();
    }
}
