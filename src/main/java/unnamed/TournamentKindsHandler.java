/*
 * Collects tournament kind ids from kind responses into TournamentService.kindIds. Once one
 * response per GameConfig.GAMES entry has arrived, it moves ConnectionState to 2; a dropped
 * operation does the same at once.
 */
package unnamed;

final class TournamentKindsHandler implements TournamentKindsListener {

    private int count = 0;

    TournamentKindsHandler() {
        super();
    }

    public final void onOperationDropped(Class clazz, boolean stamp) {
        System.out.println("TournamentService.TournamentKindsResponseHandler().onReject()");
        ConnectionState.setState(2);
    }

    public final void onOperationAccepted(Class clazz) {
        System.out.println("TournamentService.TournamentKindsResponseHandler().onAccept()");
    }

    /**
     * Adds each Size's width only if it is not already listed; with GAMES.length 2, the second
     * call sets state 2.
     */
    public final void onKinds(Size[] kindIds) {
        this.count++;
        TournamentService reg = TournamentService.getInstance();
        for (int i = 0; i < kindIds.length; i++) {
            int kindId = kindIds[i].width;
            Integer kindIdObj = new Integer(kindId);
            if (!reg.kindIds.contains(kindIdObj)) {
                reg.kindIds.addElement(kindIdObj);
            }
        }
        if (this.count >= GameConfig.GAMES.length) {
            ConnectionState.setState(2);
        }
    }
}
