/*
 * Singleton tournament service built on AuthorizedService that exchanges field-numbered messages,
 * written with ProtoWriter, through a TournamentProtocolHandler. Request methods register a
 * listener under its interface's Class, then send. The matching on*Response callback unregisters
 * that Class to recover the listener and hands it the decoded reply. Pushed list and money events
 * go instead to the static listListener and moneyListener fields when these are set. Authorization
 * is requested with message 21, and its response sets the inherited authorized flag before
 * updateState runs.
 */
package unnamed;

import com.valvoro.messages.tournament.service.TournamentServiceMessageDecodedOperations;

public final class TournamentService
        extends AuthorizedService
        implements TournamentServiceMessageDecodedOperations {

    private static TournamentService instance;

    /**
     * Kind ids merged in by TournamentKindsHandler, which keeps them free of duplicates.
     */
    public ObjectList kindIds = new ObjectList();

    /**
     * Receivers of pushed events; while null, such events are dropped. resetListener clears
     * listListener.
     */
    public static TournamentListScreen listListener;
    public static TournamentScreen moneyListener;

    /**
     * Last rows received, kept whether or not a rows listener was waiting.
     */
    public Container2[] rows;

    /**
     * Class keys for registerOperation and unregisterOperation, set lazily to the listener
     * interface literal on first use.
     */
    public static Class paramsListenerClass;
    public static Class rowsListenerClass;
    public static Class stateListenerClass;
    private static Class kindsListenerClass;
    private static Class detailListenerClass;

    public TournamentService() {
        super();
        System.out.println("TournamentService.TournamentService()");
    }

    public static TournamentService getInstance() {
        if (TournamentService.instance == null) {
            TournamentService.instance = new TournamentService();
        }
        return TournamentService.instance;
    }

    protected MessageHandler createHandler() {
        return new TournamentProtocolHandler(NetworkManager.getMultiplexer(), this);
    }

    /**
     * Forwards the ack and the parameter snapshots to the waiting params listener, if one is
     * registered.
     */
    public void onParamsResponse(Ack response, Snapshot[] tournamentParametersResponse) {
        TournamentParamsListener reply;
        if ((reply = (TournamentParamsListener)this.unregisterOperation(
                TournamentService.paramsListenerClass == null ?
                    (TournamentService.paramsListenerClass = TournamentParamsListener.class) :
                        TournamentService.paramsListenerClass)) != null) {
            reply.onParams(response, tournamentParametersResponse);
        }
    }

    public void onRowsResponse(Ack ack, Container2[] rows) {
        TournamentRowsListener list = (TournamentRowsListener)this.unregisterOperation(
                TournamentService.rowsListenerClass == null ?
                    (TournamentService.rowsListenerClass = TournamentRowsListener.class) :
                        TournamentService.rowsListenerClass);
        // rows is stored before the listener check, so it is updated even when no listener is
        // waiting.
        this.rows = rows;
        if (list != null) {
            list.onRows(ack, rows);
        }
    }

    public void onStateResponse(Ack ack, Snapshot snapshot) {
        TournamentStateListener list;
        if ((list = (TournamentStateListener)this.unregisterOperation(
                TournamentService.stateListenerClass == null ?
                    (TournamentService.stateListenerClass = TournamentStateListener.class) :
                        TournamentService.stateListenerClass)) != null) {
            list.onState(ack, snapshot);
        }
    }

    /**
     * Each kinds response unregisters and feeds one TournamentKindsListener registration, if there
     * is one.
     */
    public void onKindsResponse(Size[] kindIds) {
        TournamentKindsListener list;
        if ((list = (TournamentKindsListener)this.unregisterOperation(
                TournamentService.kindsListenerClass == null ?
                    (TournamentService.kindsListenerClass = TournamentKindsListener.class) :
                        TournamentService.kindsListenerClass)) != null) {
            list.onKinds(kindIds);
        }
    }

    public void onListEvent(int type, Long stamp, Snapshot snapshot, int id, Integer bufferStatistics) {
        System.out.println("TournamentService.tournamentListEvent()");
        if (TournamentService.listListener != null) {
            TournamentService.listListener.onListEvent(type, stamp, snapshot, id, bufferStatistics);
        }
    }

    /**
     * Sent only when registration succeeds. Message 11 carries stamp as int64 field 1 and extCount
     * as int32 field 3, which is left out when zero; for example, extCount 0 yields a payload with
     * field 1 alone.
     */
    public static void sendDetailRequest(long stamp, int extCount, TournamentDetailListener list) {
        if (TournamentService.getInstance().registerOperationWithProgress(
                TournamentService.detailListenerClass == null ?
                    (TournamentService.detailListenerClass = TournamentDetailListener.class) :
                        TournamentService.detailListenerClass, list, true)) {
            TournamentProtocolHandler handler = (TournamentProtocolHandler)((ActivatableService)TournamentService.getInstance()).connection;
            ProtoWriter writer = ProtoWriter.newInstance();
            writer.writeInt64(1, stamp);
            if (extCount != 0) {
                writer.writeInt32(3, extCount);
            }
            handler.send(11, writer.toByteArray());
        }
    }

    public void onDetailResponse(Ack response) {
        TournamentDetailListener reply;
        if ((reply = (TournamentDetailListener)this.unregisterOperation(
                TournamentService.detailListenerClass == null ?
                    (TournamentService.detailListenerClass = TournamentDetailListener.class) :
                        TournamentService.detailListenerClass)) != null) {
            reply.onDetail(response);
        }
    }

    public void onMoneyEvent(int eventType, Long stamp, int code, Record2 estimation, TournamentSummary memberEvent, Integer success, Integer info) {
        if (TournamentService.moneyListener != null) {
            TournamentService.moneyListener.onTournamentEvent(eventType, stamp, code, estimation, memberEvent, success, info);
        }
    }

    public void onMoneyOperationResponse() {
        System.out.println("TournamentService.tournamentMoneyOperationResponse()");
    }

    public void onCreationParameterResponse() {
        System.out.println("TournamentService.tournamentCreationParameterResponse()");
    }

    public void onCreateResponse() {
        System.out.println("TournamentService.tournamentCreateResponse()");
    }

    /**
     * Only slot 1 counts as success; any other slot leaves authorized unchanged and skips
     * updateState.
     */
    public void onAuthorizationResponse(Ack response) {
        System.out.println("TournamentService.authorizationResponse(): " + response.slot);
        if (response.slot == 1) {
            System.out.println("AuthorizedService.onAuthorizationResponse()");
            this.authorized = true;
            this.updateState();
        }
    }

    /**
     * Clears authorization whatever slot the response carries.
     */
    public void onDeauthorizationResponse(Ack rsp) {
        System.out.println("TournamentService.deauthorizationResponse(): " + rsp.slot);
        System.out.println("AuthorizedService.onDeAuthorizationResponse()");
        this.authorized = false;
        this.updateState();
    }

    /**
     * Sends message 21 with each entry of kinds written as repeated field 1; here that is the
     * single kind 14.
     */
    protected void requestAuthorization() {
        System.out.println("TournamentService.requestAuthorization()");
        TournamentProtocolHandler handler = (TournamentProtocolHandler)this.connection;
        int[] kinds = {14};
        ProtoWriter writer = ProtoWriter.newInstance();
        for (int i = 0; i < kinds.length; i++) {
            writer.addInt(1, kinds[i]);
        }
        handler.send(21, writer.toByteArray());
    }

    /**
     * The superclass update runs first; on deactivation the list listener is then reset without
     * unregistering any handler.
     */
    protected void onActiveChanged(boolean active) {
        System.out.println("TournamentService.onServiceActivityChanged(): " + active);
        super.onActiveChanged(active);
        if (!active) {
            TournamentService.resetListener(null);
        }
    }

    /**
     * One TournamentKindsHandler is shared by every iteration, so its counter can tell when
     * GameConfig.GAMES.length responses have come in. Each iteration that registers successfully
     * sends message 19 with fields 1 and 2 both set to 14; the payload does not depend on i.
     */
    public static void requestKinds() {
        TournamentKindsHandler persister = new TournamentKindsHandler();
        for (int i = 0; i < GameConfig.GAMES.length; i++) {
            TournamentService instance = TournamentService.getInstance();
            Class clazz = (TournamentService.kindsListenerClass == null ? (TournamentService.kindsListenerClass = TournamentKindsListener.class) :
                    TournamentService.kindsListenerClass);
            if (instance.registerOperation(clazz, persister, true, false)) {
                TournamentProtocolHandler handler = (TournamentProtocolHandler)((ActivatableService)TournamentService.getInstance()).connection;
                ProtoWriter writer = ProtoWriter.newInstance();
                writer.addInt(1, 14);
                writer.addInt(2, 14);
                handler.send(19, writer.toByteArray());
            }
        }
    }

    /**
     * Unregisters the given handler when one is passed, and sends message 3 with an empty payload
     * only while the service is active. It then clears listListener in every case, so pushed list
     * events stop reaching a screen.
     */
    public static void resetListener(OperationHandler list) {
        if (list != null) {
            TournamentService.getInstance().unregisterHandler(list);
        }
        if (TournamentService.getInstance().isActive()) {
            ((TournamentProtocolHandler)((ActivatableService)TournamentService.getInstance()).connection).send(3, ProtoWriter.newInstance().toByteArray());
        }
        TournamentService.listListener = null;
    }

    /**
     * Converts the checked ClassNotFoundException into NoClassDefFoundError with the same message.
     */
    public static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
