/*
 * Turns a Snapshot into list form. parseFrom copies the records, tiles and entries into the
 * members, prizes and profiles lists. It wraps each group with TournamentHolder to fill tables,
 * keeps the snapshot as source, and then sets the snapshot's four arrays to null. A second
 * parseFrom on the same snapshot would throw NullPointerException when it reads records.length.
 */
package unnamed;

public final class TournamentData {
    public Snapshot source;
    public ObjectList members;
    public ObjectList tables;
    public ObjectList prizes;
    ObjectList profiles;

    public static TournamentData parseFrom(Snapshot snapshot) {
        TournamentData data;
        (data = new TournamentData()).members = new ObjectList(snapshot.records.length, (byte)0);
        System.out.println(new StringBuffer().append("TournamentData.parseFrom()tInfo.memberList.length= ").append(snapshot.records.length).toString());

        int i;
        for(i = 0; i < snapshot.records.length; ++i) {
            data.members.addElement(snapshot.records[i]);
        }

        data.prizes = new ObjectList(snapshot.tiles.length, (byte)0);
        System.out.println(new StringBuffer().append("TournamentData.parseFrom()tInfo.prizeInfo.length= ").append(snapshot.tiles.length).toString());

        for(i = 0; i < snapshot.tiles.length; ++i) {
            data.prizes.addElement(snapshot.tiles[i]);
        }

        data.tables = new ObjectList(snapshot.groups.length, (byte)0);
        System.out.println(new StringBuffer().append("TournamentData.parseFrom()tInfo.tableList.length= ").append(snapshot.groups.length).toString());

        for(i = 0; i < snapshot.groups.length; ++i) {
            // Groups are wrapped rather than added directly, so tables holds TournamentHolder.wrap
            // results, unlike the other three lists.
            data.tables.addElement(TournamentHolder.wrap(snapshot.groups[i]));
        }

        data.profiles = new ObjectList(snapshot.entries.length, (byte)0);
        System.out.println(new StringBuffer().append("TournamentData.parseFrom()tInfo.tournamentProfile.length= ").append(snapshot.entries.length).toString());

        for(i = 0; i < snapshot.entries.length; ++i) {
            data.profiles.addElement(snapshot.entries[i]);
        }

        data.source = snapshot;
        // From here on the elements are reachable only through the lists and the wrappers, because
        // the snapshot's arrays are cleared. Code that later reads source.records, tiles, groups
        // or entries gets null.
        snapshot.records = null;
        snapshot.tiles = null;
        snapshot.groups = null;
        snapshot.entries = null;
        return data;
    }
}
