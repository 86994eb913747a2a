/*
 * Decodes a tagged binary message into nick, which is string field 1; fields with other numbers
 * are skipped, and the loop ends when readTag returns 0.
 */
package unnamed;

public final class PlayerRecord {
    public String nick;

    public final void decode(byte[] data) throws ProtoException {
        final ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    this.nick = reader.readString();
                    break;
                default:
                    reader.skipField(tag);
            }
        }
    }
}
