/*
 * Bookmark with four optional fields, each stored as an object so that null can mean absent.
 * decode reads fields 1 to 4 into name, jid, autojoin and nick and skips unknown fields. encode
 * writes back only the fields that are non-null, so a decode followed by an encode keeps which
 * fields were present.
 */
package unnamed;

public final class Bookmark {
    public String name;
    public String jid;
    public Boolean autojoin;
    public String nick;

    public Bookmark() {
    }

    public Bookmark(String name, String jid, Boolean autojoin, String nick) {
        this.name = name;
        this.jid = jid;
        this.autojoin = autojoin;
        this.nick = nick;
    }

    public final void decode(byte[] data) throws ProtoException {
        final ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    this.name = reader.readString();
                    break;
                case 2:
                    this.jid = reader.readString();
                    break;
                case 3:
                    // Boolean.TRUE and Boolean.FALSE are shared instances, so no new object is
                    // made for each decode.
                    this.autojoin = (reader.readBool() ? Boolean.TRUE : Boolean.FALSE);
                    break;
                case 4:
                    this.nick = reader.readString();
                    break;
                default:
                    reader.skipField(tag);
            }
        }
    }

    /**
     * Null fields are left out entirely; a Bookmark with nothing set encodes to an empty message.
     */
    public final byte[] encode() {
        final ProtoWriter writer = ProtoWriter.newInstance();
        if (this.name != null) {
            writer.writeString(1, this.name);
        }
        if (this.jid != null) {
            writer.writeString(2, this.jid);
        }
        if (this.autojoin != null) {
            writer.writeBool(3, this.autojoin.booleanValue());
        }
        if (this.nick != null) {
            writer.writeString(4, this.nick);
        }
        return writer.toByteArray();
    }
}
