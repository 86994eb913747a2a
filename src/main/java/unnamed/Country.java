/*
 * Country record with code, name, locale, sort order and phone code, read from fields 1 to 5 of
 * protocol-buffer wire data.
 */
package unnamed;

public final class Country {
    public String code;
    public String name;
    public String locale;
    public Integer sortOrder;
    public String phoneCode;

    public Country() {
    }

    /**
     * The arguments put name before code, unlike the field order; phoneCode is left null here and
     * is only set by decode.
     */
    public Country(String name, String code, String locale, Integer sortOrder) {
        this.name = name;
        this.code = code;
        this.locale = locale;
        this.sortOrder = sortOrder;
    }

    public final void decode(byte[] data) throws ProtoException {
        final ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            // Field numbers come from the upper bits of the tag; unknown fields are skipped and
            // absent ones keep their earlier values.
            switch (tag >>> 3) {
                case 1:
                    this.code = reader.readString();
                    break;
                case 2:
                    this.name = reader.readString();
                    break;
                case 3:
                    this.locale = reader.readString();
                    break;
                case 4:
                    this.sortOrder = new Integer(reader.readInt32());
                    break;
                case 5:
                    this.phoneCode = reader.readString();
                    break;
                default:
                    reader.skipField(tag);
            }
        }
    }
}
