/*
 * Reads one entry message: an optional Meta at field 1, an order, raw data bytes and four 64-bit
 * values at fields 4 to 7, each boxed so null means absent. Backup.decode calls this once for each
 * field 5 it meets.
 */
package unnamed;

public final class Entry {
    public Meta meta;
    public Integer order;
    public byte[] data;
    public Long createdAt;
    public Long updatedAt;
    public Long lastSeen;
    public Long expiresAt;

    public final void decode(byte[] bytes) throws ProtoException {
        ProtoReader reader;
        int tag = (reader = ProtoReader.wrap(bytes)).readTag();

        while(tag != 0) {
            int fieldNumber = tag >>> 3;
            if(fieldNumber == 1) {
                // A fresh Meta is built for each field 1, so a repeated field 1 replaces the
                // earlier one rather than merging.
                this.meta = new Meta();
                this.meta.decode(reader.readBytes());
            } else if(fieldNumber == 2) {
                this.order = new Integer(reader.readInt32());
            } else if(fieldNumber == 3) {
                this.data = reader.readBytes();
            } else if(fieldNumber == 4) {
                this.createdAt = new Long(reader.readInt64());
            } else if(fieldNumber == 5) {
                this.updatedAt = new Long(reader.readInt64());
            } else if(fieldNumber == 6) {
                this.lastSeen = new Long(reader.readInt64());
            } else if(fieldNumber == 7) {
                this.expiresAt = new Long(reader.readInt64());
            } else {
                // Unknown fields are skipped by wire type; no field is required, so this decode
                // never throws on its own.
                reader.skipField(tag);
            }

            tag = reader.readTag();
        }

    }
}
