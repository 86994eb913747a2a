/*
 * Decodes one banner action: field 1 becomes label and field 2 becomes link, and other fields are
 * skipped. A field missing from the message leaves its value null.
 */
package unnamed;

public final class BannerEntry {
    public String label;
    public String link;

    public final void decode(byte[] data) throws ProtoException {
        final ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    this.label = reader.readString();
                    break;
                case 2:
                    this.link = reader.readString();
                    break;
                default:
                    reader.skipField(tag);
            }
        }
    }
}
