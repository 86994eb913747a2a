/*
 * Message holding one optional int field. decode fills history from field 1 and skips every other
 * field, and encode writes field 1 only when history is set.
 */
package unnamed;

public final class Argument {
    /**
     * A null history means the field is absent; encode then produces an empty message.
     */
    public Integer history;

    public Argument() {
    }

    public Argument(Integer history) {
        this.history = history;
    }

    public final void decode(byte[] data) throws ProtoException {
        final ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    // If field 1 repeats, the last value read wins.
                    this.history = new Integer(reader.readInt32());
                    break;
                default:
                    reader.skipField(tag);
            }
        }
    }

    public final byte[] encode() {
        final ProtoWriter writer = ProtoWriter.newInstance();
        if (this.history != null) {
            writer.writeInt32(1, this.history.intValue());
        }
        return writer.toByteArray();
    }
}
