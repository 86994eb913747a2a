/*
 * Reads a small message with a required integer code at field 1 and an optional message string at
 * field 2, throwing ProtoException when field 1 never appears.
 */
package unnamed;

public final class Header {
    public int code;
    public String message;

    public final void decode(byte[] data) throws ProtoException {
        ProtoReader reader;
        int fieldNumber;
        int tag = (reader = ProtoReader.wrap(data)).readTag();
        // Needed because code is a primitive int: a code of 0 on the wire and a missing field both
        // leave it at 0.
        boolean hasCode = false;

        while(tag != 0) {
            fieldNumber = tag >>> 3;
            if(fieldNumber == 1) {
                this.code = reader.readRawVarint32();
                hasCode = true;
            } else if(fieldNumber == 2) {
                this.message = reader.readString();
            } else {
                reader.skipField(tag);
            }

            tag = reader.readTag();
        }

        if(!hasCode) {
            throw ProtoException.missingRequiredField();
        }
    }
}
