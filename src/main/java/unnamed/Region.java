/*
 * Decodes a tagged binary message into a zone id (field 1) and a name (field 2), both strings.
 * Other fields are skipped, and absent ones keep their prior values.
 */
package unnamed;

public final class Region {
    public String zoneId;
    public String name;

    public final void decode(byte[] data) throws ProtoException {
        final ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    this.zoneId = reader.readString();
                    break;
                case 2:
                    this.name = reader.readString();
                    break;
                default:
                    reader.skipField(tag);
            }
        }
    }
}
