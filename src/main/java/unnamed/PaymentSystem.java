/*
 * Holds one payment option: an identifier, a display name, a type, the payment data to request
 * with its type and allowed length, an SMS flag and a URL. An instance is filled either by the
 * constructors or by decode, which reads a protobuf-encoded message in which field numbers 1 to 9
 * map in order onto these members and any other field is skipped.
 */
package unnamed;

public final class PaymentSystem {
    public String name;
    public String displayName;
    public int type;
    public String payDataRequest;
    public int payDataType;
    /**
     * Boxed so that a field missing from the message stays null, unlike the int members, which
     * default to 0.
     */
    public Integer minLength;
    public Integer maxLength;
    public Boolean smsEnabled;
    public String url;

    public PaymentSystem() {
    }

    public PaymentSystem(String name, String displayName, Boolean smsEnabled) {
        this.name = name;
        this.displayName = displayName;
        this.smsEnabled = smsEnabled;
    }

    /**
     * Fields absent from the message keep their current values, so decoding into a constructed
     * instance only overrides what arrives.
     */
    public final void decode(byte[] data) throws ProtoException {
        final ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    this.name = reader.readString();
                    break;
                case 2:
                    this.displayName = reader.readString();
                    break;
                case 3:
                    this.type = reader.readInt32();
                    break;
                case 4:
                    this.payDataRequest = reader.readString();
                    break;
                case 5:
                    this.payDataType = reader.readInt32();
                    break;
                case 6:
                    this.minLength = new Integer(reader.readInt32());
                    break;
                case 7:
                    this.maxLength = new Integer(reader.readInt32());
                    break;
                case 8:
                    this.smsEnabled = (reader.readBool() ? Boolean.TRUE : Boolean.FALSE);
                    break;
                case 9:
                    this.url = reader.readString();
                    break;
                default:
                    reader.skipField(tag);
            }
        }
    }
}
