/*
 * Holds one roster entry and converts it to and from a tagged binary message. jid, name and group
 * are string fields 1 to 3, and the two subscription values are int fields 4 and 5. decode
 * overwrites only the fields present, while encode leaves out null strings but always writes both
 * ints.
 */
package unnamed;

public final class RosterItem {
    public String jid;
    public String name;
    public String group;
    public int subscriptionType;
    public int subscriptionAsk;

    public RosterItem() {
    }

    public RosterItem(String jid, String name, String group, int subscriptionType, int subscriptionAsk) {
        this.jid = jid;
        this.name = name;
        this.group = group;
        this.subscriptionType = subscriptionType;
        this.subscriptionAsk = subscriptionAsk;
    }

    /**
     * Unknown field numbers are skipped, so messages carrying extra fields still decode.
     */
    public final void decode(byte[] data) throws ProtoException {
        final ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    this.jid = reader.readString();
                    break;
                case 2:
                    this.name = reader.readString();
                    break;
                case 3:
                    this.group = reader.readString();
                    break;
                case 4:
                    this.subscriptionType = reader.readInt32();
                    break;
                case 5:
                    this.subscriptionAsk = reader.readInt32();
                    break;
                default:
                    reader.skipField(tag);
            }
        }
    }

    public final byte[] encode() {
        final ProtoWriter writer = ProtoWriter.newInstance();
        if (this.jid != null) {
            writer.writeString(1, this.jid);
        }
        if (this.name != null) {
            writer.writeString(2, this.name);
        }
        if (this.group != null) {
            writer.writeString(3, this.group);
        }
        // Writing 0 still adds the field, so a reader of the encoded item sees fields 4 and 5 set
        // even for a default item.
        writer.writeInt32(4, this.subscriptionType);
        writer.writeInt32(5, this.subscriptionAsk);
        return writer.toByteArray();
    }
}
