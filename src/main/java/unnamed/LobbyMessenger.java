/*
 * Keeps one lobby service that sends requests through LobbyCodec and gives each reply to the
 * listener waiting for that kind of request. Each send method registers its listener under the
 * listener interface's Class key. Only when registration succeeds does it build a ProtoWriter
 * payload of numbered fields and send it with a message type. The matching on- method unregisters
 * the same key and forwards the reply only if a listener was stored, so a reply is delivered at
 * most once per registration and is dropped when nothing is waiting.
 */
package unnamed;

public final class LobbyMessenger extends ActivatableService {
    private static LobbyMessenger instance;
    /**
     * Built in the static initializer, so it exists before getInstance is first called.
     */
    public static ResultListener defaultListener;
    /**
     * These Class keys are filled in lazily on first use by the paired send and receive methods.
     */
    private static Class carriersListenerClass;
    private static Class resultListenerClass;
    private static Class playerInfoListenerClass;
    private static Class balanceListenerClass;
    private static Class logoutListenerClass;
    private static Class gameStateListenerClass;
    private static Class paymentSystemsListenerClass;

    private LobbyMessenger() {
        super(8, true);
    }

    public static LobbyMessenger getInstance() {
        LobbyMessenger m;
        if (instance == null) {
            m = new LobbyMessenger();
            instance = m;
        }

        return instance;
    }

    protected final boolean isReady() {
        return true;
    }

    protected final MessageHandler createHandler() {
        return new LobbyCodec(NetworkManager.getMultiplexer(), this);
    }

    /**
     * When s is null, field 1 is left out and an empty payload is sent as type 1.
     */
    public static void sendTableEvent(CarriersListener listener, String s) {
        Class c;
        LobbyCodec e;
        ProtoWriter p;
        if (getInstance().registerOperationQuiet((c = carriersListenerClass) == null ? (carriersListenerClass = CarriersListener.class) : c, listener)) {
            e = (LobbyCodec) ((ActivatableService) getInstance()).connection;
            p = ProtoWriter.newInstance();
            if (s != null) {
                p.writeString(1, s);
            }

            e.send(1, p.toByteArray());
        }
    }

    public final void onTableUpdate(Carrier[] states) {
        CarriersListener listener;
        if ((listener = (CarriersListener) this.unregisterOperation(carriersListenerClass == null ? (carriersListenerClass = CarriersListener.class) : carriersListenerClass)) != null) {
            listener.onTableUpdate(states);
        }
    }

    /**
     * Sends type 13 with no fields: the ProtoWriter is created but nothing is written to it.
     */
    public static void sendResult(ResultListener listener) {
        Class c;
        LobbyCodec e;
        ProtoWriter p;
        if (getInstance().registerOperationQuiet((c = resultListenerClass) == null ? (resultListenerClass = ResultListener.class) : c, listener)) {
            (e = (LobbyCodec) ((ActivatableService) getInstance()).connection).send(13, (p = ProtoWriter.newInstance()).toByteArray());
        }
    }

    public final void onResult(ResultHeader message) {
        ResultListener listener;
        if ((listener = (ResultListener) this.unregisterOperation(resultListenerClass == null ? (resultListenerClass = ResultListener.class) : resultListenerClass)) != null) {
            listener.onResult(message);
        }
    }

    /**
     * Fields are written in wire order, not parameter order: 1 playerId, 2 url (optional), 3
     * gameId, 4 name, 5 level as int32, 6 bio (optional). They go out as type 7.
     */
    public static void sendPlayerInfo(PlayerInfoListener listener, String gameId, String url, String playerId, String name, int level, String bio) {
        Class c;
        LobbyCodec e;
        ProtoWriter p;
        if (getInstance().registerOperationQuiet((c = playerInfoListenerClass) == null ? (playerInfoListenerClass = PlayerInfoListener.class) : c, listener)) {
            e = (LobbyCodec) ((ActivatableService) getInstance()).connection;
            p = ProtoWriter.newInstance();
            ProtoWriter p1 = p;
            p1.writeString(1, playerId);
            if (url != null) {
                p1.writeString(2, url);
            }

            p1.writeString(3, gameId);
            p1.writeString(4, name);
            p1.writeInt32(5, level);
            if (bio != null) {
                p1.writeString(6, bio);
            }

            e.send(7, p.toByteArray());
        }
    }

    public final void onPlayerInfo(ResultHeader message, String playerId, String nick, String url) {
        PlayerInfoListener listener;
        if ((listener = (PlayerInfoListener) this.unregisterOperation(playerInfoListenerClass == null ? (playerInfoListenerClass = PlayerInfoListener.class) : playerInfoListenerClass)) != null) {
            listener.onPlayerInfo(message, playerId, nick, url);
        }
    }

    /**
     * The value goes in int32 field 1, sent as type 11.
     */
    public static void sendBalance(BalanceListener listener, int value) {
        Class c;
        LobbyCodec e;
        ProtoWriter p;
        if (getInstance().registerOperationQuiet((c = balanceListenerClass) == null ? (balanceListenerClass = BalanceListener.class) : c, listener)) {
            e = (LobbyCodec) ((ActivatableService) getInstance()).connection;
            (p = ProtoWriter.newInstance()).writeInt32(1, value);
            e.send(11, p.toByteArray());
        }
    }

    public final void onBalance(ResultHeader message, Integer n) {
        BalanceListener listener;
        if ((listener = (BalanceListener) this.unregisterOperation(balanceListenerClass == null ? (balanceListenerClass = BalanceListener.class) : balanceListenerClass)) != null) {
            listener.onBalance(message, n);
        }
    }

    /**
     * Writes name to field 1 and value to int32 field 2, then sends as type 9. Neither field is
     * skipped for null.
     */
    public static void sendLogout(LogoutListener listener, String name, int value) {
        Class c;
        LobbyCodec e;
        ProtoWriter p;
        if (getInstance().registerOperationQuiet((c = logoutListenerClass) == null ? (logoutListenerClass = LogoutListener.class) : c, listener)) {
            e = (LobbyCodec) ((ActivatableService) getInstance()).connection;
            (p = ProtoWriter.newInstance()).writeString(1, name);
            p.writeInt32(2, value);
            e.send(9, p.toByteArray());
        }
    }

    public final void onLogout(ResultHeader message) {
        LogoutListener logoutListener;
        if ((logoutListener = (LogoutListener) this.unregisterOperation(logoutListenerClass == null ? (logoutListenerClass = LogoutListener.class) : logoutListenerClass)) != null) {
            logoutListener.onLogout(message);
        }
    }

    /**
     * Fields 1 to 3 are always written; field 4 only when extra is non-null. Sent as type 5.
     */
    public static void sendGameState(GameStateListener listener, String gameId, String tableId, String playerId, String extra) {
        Class c;
        LobbyCodec e;
        ProtoWriter p;
        if (getInstance().registerOperationQuiet((c = gameStateListenerClass) == null ? (gameStateListenerClass = GameStateListener.class) : c, listener)) {
            e = (LobbyCodec) ((ActivatableService) getInstance()).connection;
            p = ProtoWriter.newInstance();
            ProtoWriter p1 = p;
            p1.writeString(1, gameId);
            p1.writeString(2, tableId);
            p1.writeString(3, playerId);
            if (extra != null) {
                p1.writeString(4, extra);
            }

            e.send(5, p.toByteArray());
        }
    }

    /**
     * A null Boolean from the reply is passed on as false, because the listener takes a primitive.
     */
    public final void onGameState(ResultHeader message, ContentItem[] states, Carrier table, Boolean bl, String s) {
        GameStateListener listener;
        if ((listener = (GameStateListener) this.unregisterOperation(gameStateListenerClass == null ? (gameStateListenerClass = GameStateListener.class) : gameStateListenerClass)) != null) {
            boolean z = false;
            if (bl != null) {
                z = bl.booleanValue();
            }

            listener.onGameState(message, states, table, z, s);
        }
    }

    /**
     * The only send here that uses registerOperationWithProgress with true instead of quiet
     * registration. playerId goes in field 1 and seatId in field 2, sent as type 3.
     */
    public static void sendSeatInfo(PaymentSystemsListener listener, String playerId, String seatId) {
        Class c;
        LobbyCodec e;
        ProtoWriter p;
        if (getInstance().registerOperationWithProgress((c = paymentSystemsListenerClass) == null ? (paymentSystemsListenerClass = PaymentSystemsListener.class) : c, listener, true)) {
            e = (LobbyCodec) ((ActivatableService) getInstance()).connection;
            (p = ProtoWriter.newInstance()).writeString(1, playerId);
            p.writeString(2, seatId);
            e.send(3, p.toByteArray());
        }
    }

    public final void onSeatInfo(ResultHeader message, PaymentSystem[] seats) {
        PaymentSystemsListener listener;
        if ((listener = (PaymentSystemsListener) this.unregisterOperation(paymentSystemsListenerClass == null ? (paymentSystemsListenerClass = PaymentSystemsListener.class) : paymentSystemsListenerClass)) != null) {
            listener.onSeatInfo(message, seats);
        }
    }

    /**
     * When the message text is null, nothing is shown at all.
     */
    public static void reportError(ResultHeader message) {
        if (message.message != null) {
            WindowManager.createMessageDialog("_err", message.message, null);
        }

    }

    /**
     * Wraps ClassNotFoundException in an unchecked NoClassDefFoundError.
     */
    private static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    static {
        defaultListener = new DefaultLobbyListener();
    }
}
