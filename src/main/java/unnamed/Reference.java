/*
 * Reads a small message with an optional kind, amount, label and active flag at fields 1 to 4,
 * each boxed so null means absent. The label-only constructor leaves the other three null.
 * Target.encode writes these same four field numbers inline, and ClassInfo and Target call this
 * decode.
 */
package unnamed;

public final class Reference {
    public Integer kind;
    public Long amount;
    public String label;
    public Boolean active;

    public Reference(String label) {
        // These assignments repeat the null defaults Java already gives these fields; only label
        // gets a value.
        this.kind = null;
        this.amount = null;
        this.label = label;
        this.active = null;
    }

    public Reference() {
    }

    public final void decode(byte[] data) throws ProtoException {
        ProtoReader reader;
        int tag = (reader = ProtoReader.wrap(data)).readTag();

        while(tag != 0) {
            int fieldNumber = tag >>> 3;
            if(fieldNumber == 1) {
                this.kind = new Integer(reader.readInt32());
            } else if(fieldNumber == 2) {
                this.amount = new Long(reader.readInt64());
            } else if(fieldNumber == 3) {
                this.label = reader.readString();
            } else if(fieldNumber == 4) {
                this.active = new Boolean(reader.readBool());
            } else {
                reader.skipField(tag);
            }

            tag = reader.readTag();
        }

    }
}
