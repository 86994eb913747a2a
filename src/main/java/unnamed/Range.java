/*
 * Reads a message with two optional int32 bounds, minValue at field 1 and maxValue at field 2,
 * skipping any other field; the bounds are stored as read, with no comparison between them.
 */
package unnamed;

public final class Range {
    public Integer minValue;
    public Integer maxValue;

    public final void decode(byte[] data) throws ProtoException {
        ProtoReader reader;
        int tag = (reader = ProtoReader.wrap(data)).readTag();

        while(tag != 0) {
            int fieldNumber = tag >>> 3;
            if(fieldNumber == 1) {
                this.minValue = new Integer(reader.readInt32());
            } else if(fieldNumber == 2) {
                this.maxValue = new Integer(reader.readInt32());
            } else {
                reader.skipField(tag);
            }

            tag = reader.readTag();
        }

    }
}
