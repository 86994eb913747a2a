/*
 * Wraps a TournamentSummary, moving its entries array into an ObjectList for list-style access.
 */
package unnamed;

public final class TournamentHolder {

    public TournamentSummary request;
    public ObjectList entries;

    public static TournamentHolder wrap(TournamentSummary filter) {
        TournamentHolder decorator = new TournamentHolder();
        decorator.entries = new ObjectList(filter.entries.length, (byte)0);
        for (int i = 0; i < filter.entries.length; i++) {
            decorator.entries.addElement(filter.entries[i]);
        }
        decorator.request = filter;
        // The summary's array is cleared after the move, so later code must read the entries from
        // the holder's list, not from the summary.
        decorator.request.entries = null;
        return decorator;
    }
}
