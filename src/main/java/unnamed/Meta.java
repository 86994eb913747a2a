/*
 * Reads a metadata message of three strings, a count, two boolean flags and an int mode at fields
 * 1 to 7; the boxed fields stay null when absent. Backup.encode writes the same field numbers
 * inline for each entry, and Entry and Section call this decode.
 */
package unnamed;

public final class Meta {
    public String name;
    public String owner;
    public Integer count;
    public Boolean hidden;
    public Boolean locked;
    /**
     * mode is a primitive int read with readEnum, so it stays 0 when field 6 is absent;
     * Backup.encode omits it when 0, so 0 round-trips as absence.
     */
    public int mode;
    public String tag;

    public final void decode(byte[] data) throws ProtoException {
        ProtoReader reader;
        // The local variable tag holds the wire tag and is separate from the field this.tag, which
        // is set only by field 7.
        int tag = (reader = ProtoReader.wrap(data)).readTag();

        while(tag != 0) {
            int fieldNumber = tag >>> 3;
            if(fieldNumber == 1) {
                this.name = reader.readString();
            } else if(fieldNumber == 2) {
                this.owner = reader.readString();
            } else if(fieldNumber == 3) {
                this.count = new Integer(reader.readInt32());
            } else if(fieldNumber == 4) {
                this.hidden = new Boolean(reader.readBool());
            } else if(fieldNumber == 5) {
                this.locked = new Boolean(reader.readBool());
            } else if(fieldNumber == 6) {
                this.mode = reader.readEnum();
            } else if(fieldNumber == 7) {
                this.tag = reader.readString();
            } else {
                reader.skipField(tag);
            }

            tag = reader.readTag();
        }

    }
}
