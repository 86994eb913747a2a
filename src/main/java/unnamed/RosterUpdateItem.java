/*
 * Decodes one roster update: an int action (field 1), a jid (field 2) and a name (field 3). Fields
 * with other numbers are skipped, and fields absent from the data keep their previous values in
 * this object.
 */
package unnamed;

public final class RosterUpdateItem {
    public int action;
    public String jid;
    public String name;

    public final void decode(byte[] data) throws ProtoException {
        final ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    this.action = reader.readInt32();
                    break;
                case 2:
                    this.jid = reader.readString();
                    break;
                case 3:
                    this.name = reader.readString();
                    break;
                default:
                    reader.skipField(tag);
            }
        }
    }
}
