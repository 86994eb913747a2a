package unnamed;

/**
 * An entry decoded from a message:
 * <pre>
 * field 1: index varint
 * field 2: text string
 * field 3: optional count (int32)
 * field 4: optional stamp (int64)
 * </pre>
 */
public final class Item {
    public int index;
    public String text;
    public Integer count;
    public Long stamp;

    public final void decodeFrom(byte[] data) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(data);
        int tag = r.readTag();
        while (tag != 0) {
            if ((tag >>> 3) == 1) {
                index = r.readRawVarint32();
            } else if ((tag >>> 3) == 2) {
                text = r.readString();
            } else if ((tag >>> 3) == 3) {
                count = new Integer(r.readInt32());
            } else if ((tag >>> 3) == 4) {
                stamp = new Long(r.readInt64());
            } else {
                r.skipField(tag);
            }
            tag = r.readTag();
        }
    }
}
