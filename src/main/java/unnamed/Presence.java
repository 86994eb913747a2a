/*
 * Holds one presence entry (affiliation, role, nick, change and reason) decoded from a tagged
 * binary message with fields 1 to 5. decode only overwrites fields present in the data, so a value
 * given to the affiliation constructor survives unless field 1 appears. Absent ints on a fresh
 * object stay 0, an absent nick stays null, and unknown field numbers are skipped.
 */
package unnamed;

public final class Presence {
    public int affiliation;
    public int role;
    public String nick;
    public int change;
    public int reason;

    public Presence() {
    }

    public Presence(int affiliation) {
        this.affiliation = affiliation;
    }

    public final void decode(byte[] data) throws ProtoException {
        final ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    this.affiliation = reader.readInt32();
                    break;
                case 2:
                    this.role = reader.readInt32();
                    break;
                case 3:
                    this.nick = reader.readString();
                    break;
                case 4:
                    this.change = reader.readInt32();
                    break;
                case 5:
                    this.reason = reader.readInt32();
                    break;
                default:
                    reader.skipField(tag);
            }
        }
    }
}
