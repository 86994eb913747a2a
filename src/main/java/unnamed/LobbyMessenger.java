package unnamed;

public final class LobbyMessenger extends ActivatableService {
    private static LobbyMessenger instance;
    public static lv defaultListener;
    private static Class luClass;
    private static Class lvClass;
    private static Class lwClass;
    private static Class lxClass;
    private static Class lyClass;
    private static Class lzClass;
    private static Class maClass;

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

    public static void sendTableEvent(lu listener, String s) {
        Class c;
        LobbyCodec e;
        ProtoWriter p;
        if (getInstance().registerOperationQuiet((c = luClass) == null ? (luClass = lu.class) : c, listener)) {
            e = (LobbyCodec) ((ActivatableService) getInstance()).connection;
            p = ProtoWriter.newInstance();
            if (s != null) {
                p.writeString(1, s);
            }

            e.send(1, p.toByteArray());
        }
    }

    public final void onTableUpdate(Carrier[] states) {
        lu listener;
        if ((listener = (lu) this.unregisterOperation(luClass == null ? (luClass = lu.class) : luClass)) != null) {
            listener.onTableUpdate(states);
        }
    }

    public static void sendResult(lv listener) {
        Class c;
        LobbyCodec e;
        ProtoWriter p;
        if (getInstance().registerOperationQuiet((c = lvClass) == null ? (lvClass = lv.class) : c, listener)) {
            (e = (LobbyCodec) ((ActivatableService) getInstance()).connection).send(13, (p = ProtoWriter.newInstance()).toByteArray());
        }
    }

    public final void onResult(ResultHeader message) {
        lv listener;
        if ((listener = (lv) this.unregisterOperation(lvClass == null ? (lvClass = lv.class) : lvClass)) != null) {
            listener.onResult(message);
        }
    }

    public static void sendPlayerInfo(lw listener, String gameId, String url, String playerId, String name, int level, String bio) {
        Class c;
        LobbyCodec e;
        ProtoWriter p;
        if (getInstance().registerOperationQuiet((c = lwClass) == null ? (lwClass = lw.class) : c, listener)) {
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
        lw listener;
        if ((listener = (lw) this.unregisterOperation(lwClass == null ? (lwClass = lw.class) : lwClass)) != null) {
            listener.onPlayerInfo(message, playerId, nick, url);
        }
    }

    public static void sendBalance(lx listener, int value) {
        Class c;
        LobbyCodec e;
        ProtoWriter p;
        if (getInstance().registerOperationQuiet((c = lxClass) == null ? (lxClass = lx.class) : c, listener)) {
            e = (LobbyCodec) ((ActivatableService) getInstance()).connection;
            (p = ProtoWriter.newInstance()).writeInt32(1, value);
            e.send(11, p.toByteArray());
        }
    }

    public final void onBalance(ResultHeader message, Integer n) {
        lx listener;
        if ((listener = (lx) this.unregisterOperation(lxClass == null ? (lxClass = lx.class) : lxClass)) != null) {
            listener.onBalance(message, n);
        }
    }

    public static void sendLogout(ly listener, String name, int value) {
        Class c;
        LobbyCodec e;
        ProtoWriter p;
        if (getInstance().registerOperationQuiet((c = lyClass) == null ? (lyClass = ly.class) : c, listener)) {
            e = (LobbyCodec) ((ActivatableService) getInstance()).connection;
            (p = ProtoWriter.newInstance()).writeString(1, name);
            p.writeInt32(2, value);
            e.send(9, p.toByteArray());
        }
    }

    public final void onLogout(ResultHeader message) {
        ly logoutListener;
        if ((logoutListener = (ly) this.unregisterOperation(lyClass == null ? (lyClass = ly.class) : lyClass)) != null) {
            logoutListener.onLogout(message);
        }
    }

    public static void sendGameState(lz listener, String gameId, String tableId, String playerId, String extra) {
        Class c;
        LobbyCodec e;
        ProtoWriter p;
        if (getInstance().registerOperationQuiet((c = lzClass) == null ? (lzClass = lz.class) : c, listener)) {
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

    public final void onGameState(ResultHeader message, ContentItem[] states, Carrier table, Boolean bl, String s) {
        lz listener;
        if ((listener = (lz) this.unregisterOperation(lzClass == null ? (lzClass = lz.class) : lzClass)) != null) {
            boolean z = false;
            if (bl != null) {
                z = bl.booleanValue();
            }

            listener.onGameState(message, states, table, z, s);
        }
    }

    public static void sendSeatInfo(ma listener, String playerId, String seatId) {
        Class c;
        LobbyCodec e;
        ProtoWriter p;
        if (getInstance().registerOperationWithProgress((c = maClass) == null ? (maClass = ma.class) : c, listener, true)) {
            e = (LobbyCodec) ((ActivatableService) getInstance()).connection;
            (p = ProtoWriter.newInstance()).writeString(1, playerId);
            p.writeString(2, seatId);
            e.send(3, p.toByteArray());
        }
    }

    public final void onSeatInfo(ResultHeader message, PaymentSystem[] seats) {
        ma listener;
        if ((listener = (ma) this.unregisterOperation(maClass == null ? (maClass = ma.class) : maClass)) != null) {
            listener.onSeatInfo(message, seats);
        }
    }

    public static void reportError(ResultHeader message) {
        if (message.message != null) {
            WindowManager.createMessageDialog("_err", message.message, null);
        }

    }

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
