/*
 * Decodes a tagged binary message into a phone string (field 1) and an int status (field 2).
 * Unknown fields are skipped, and absent ones keep their prior values.
 */
package unnamed;

public final class RoEvent {
    public String phone;
    public int status;

    public final void decode(byte[] data) throws ProtoException {
        final ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    this.phone = reader.readString();
                    break;
                case 2:
                    this.status = reader.readInt32();
                    break;
                default:
                    reader.skipField(tag);
            }
        }
    }
}
