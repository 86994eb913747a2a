/*
 * Reads a message with an optional string key at field 1 and an optional int32 level at field 2,
 * skipping anything else; both stay null when absent.
 */
package unnamed;

public final class Tag {
    public String key;
    public Integer level;

    public final void decode(byte[] data) throws ProtoException {
        ProtoReader reader;
        int tag = (reader = ProtoReader.wrap(data)).readTag();

        while(tag != 0) {
            int fieldNumber = tag >>> 3;
            if(fieldNumber == 1) {
                this.key = reader.readString();
            } else if(fieldNumber == 2) {
                this.level = new Integer(reader.readInt32());
            } else {
                reader.skipField(tag);
            }

            tag = reader.readTag();
        }

    }
}
