package unnamed;

/**
 * A numeric code with an optional label.
 *
 * Wire format:
 *   field 1: code (required varint int32)
 *   field 2: label string (optional)
 */
public final class LabeledCode {
    public int code;
    public String label;

    public final void decodeFrom(byte[] data) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(data);
        int tag = r.readTag();
        int presenceFlags = 0;
        while (tag != 0) {
            if ((tag >>> 3) == 1) {
                code = r.readRawVarint32();
                presenceFlags = presenceFlags | 1;
            } else if ((tag >>> 3) == 2) {
                label = r.readString();
            } else {
                r.skipField(tag);
            }
            tag = r.readTag();
        }
        if ((presenceFlags & 1) == 0) {
            throw ProtoException.missingRequiredField();
        }
    }
}
