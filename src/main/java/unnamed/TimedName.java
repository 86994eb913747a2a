/*
 * Decodes a message into a text (field 2) and an optional boxed 64-bit timestamp (field 3), which
 * stays null when absent; field 1's varint is consumed but dropped, and other fields are skipped.
 */
package unnamed;

/**
 * A text with an optional timestamp. Field 1 is read and ignored.
 */
public final class TimedName {
    public String text;
    public Long timestamp;

    /**
     * Fields are not cleared first, so decoding into a reused instance keeps earlier values for
     * any fields that are absent.
     */
    public final void decodeFrom(byte[] data) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(data);
        int tag = r.readTag();
        while (tag != 0) {
            if ((tag >>> 3) == 1) {
                r.readRawVarint32();
            } else if ((tag >>> 3) == 2) {
                text = r.readString();
            } else if ((tag >>> 3) == 3) {
                timestamp = new Long(r.readInt64());
            } else {
                r.skipField(tag);
            }
            tag = r.readTag();
        }
    }
}
