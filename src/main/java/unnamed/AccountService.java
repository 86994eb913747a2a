/*
 * Singleton account service. Requests go out through a ProtoCodecC connection, and replies come
 * back through the onAccount* callbacks. Each request registers its listener under the listener
 * interface's Class. The matching callback unregisters that Class to get the listener back and
 * forwards the decoded fields. A reply that arrives with no registration is therefore dropped.
 */
package unnamed;

public final class AccountService extends ActivatableService {

    private static AccountService instance;

    /**
     * Listener keys are cached lazily: each is null until the first register or unregister call
     * assigns the interface literal, so both sides use the same Class object.
     */
    private static Class detailListenerClass;
    public static Class statusListenerClass;
    public static Class listListenerClass;

    private AccountService() {
        super(9, true);
    }

    /**
     * Creates the single instance on the first call; later calls return that same object.
     */
    public static AccountService getInstance() {
        if (AccountService.instance == null) {
            AccountService.instance = new AccountService();
        }
        return AccountService.instance;
    }

    protected MessageHandler createHandler() {
        return new ProtoCodecC(NetworkManager.getMultiplexer(), this);
    }

    protected boolean isReady() {
        return true;
    }

    /**
     * Nothing is shown when label is null. Code 4 gets a dialog with one labeled button wired to a
     * SessionChangeHandler; any other code gets a plain error dialog.
     */
    public static void showError(LabeledCode reply) {
        if (reply.label != null) {
            if (reply.code == 4) {
                WindowManager.createDialog("_err", reply.label,
                        new String[] {"_refilljmbtnlabel"}, new int[] {1}, new SessionChangeHandler(), -1, -1, -14, 0);
            } else {
                WindowManager.createErrorDialog(reply.label, null);
            }
        }
    }

    /**
     * Registers the listener and sends the account detail request.
     */
    public static void subscribe(AccountDetailListener reply) {
        AccountService s = AccountService.getInstance();
        // The request is sent only when registration succeeds, as message type 3 with an empty
        // payload.
        if (s.registerOperationWithProgress(
                AccountService.detailListenerClass == null ?
                    (AccountService.detailListenerClass = AccountDetailListener.class) :
                        AccountService.detailListenerClass, reply, true)) {
            ProtoCodecC c = (ProtoCodecC)((ActivatableService)AccountService.getInstance()).connection;
            c.send(3, ProtoWriter.newInstance().toByteArray());
        }
    }

    public void onAccountDetail(LabeledCode status, Item[] credits, Integer field3, Integer field4, int[] discount) {
        AccountDetailListener reply;
        // unregisterOperation yields null when no detail listener is registered, and the reply is
        // then ignored.
        if ((reply = (AccountDetailListener)this.unregisterOperation(
                AccountService.detailListenerClass == null ?
                    (AccountService.detailListenerClass = AccountDetailListener.class) :
                        AccountService.detailListenerClass)) != null) {
            reply.onDetail(status, credits, field3, field4, discount);
        }
    }

    public void onAccountStatus(LabeledCode status) {
        AccountStatusListener reply;
        if ((reply = (AccountStatusListener)this.unregisterOperation(
                AccountService.statusListenerClass == null ?
                    (AccountService.statusListenerClass = AccountStatusListener.class) :
                        AccountService.statusListenerClass)) != null) {
            reply.onStatus(status);
        }
    }

    public void onAccountList(LabeledCode status, Item[] data) {
        AccountListListener reply;
        if ((reply = (AccountListListener)this.unregisterOperation(
                AccountService.listListenerClass == null ?
                    (AccountService.listListenerClass = AccountListListener.class) :
                        AccountService.listListenerClass)) != null) {
            reply.onList(status, data);
        }
    }

    /**
     * Wraps the checked ClassNotFoundException in the unchecked NoClassDefFoundError, keeping its
     * message.
     */
    public static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
