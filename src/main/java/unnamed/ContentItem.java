/*
 * Reads a content entry's id, title and url from fields 1, 2 and 3 of protocol-buffer wire data.
 */
package unnamed;

public final class ContentItem {
    public Integer id;
    public String title;
    public String url;

    public final void decode(byte[] data) throws ProtoException {
        final ProtoReader reader = ProtoReader.wrap(data);
        // Unknown fields are skipped, fields not present keep their previous values, and a readTag
        // result of 0 ends the loop.
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    this.id = new Integer(reader.readInt32());
                    break;
                case 2:
                    this.title = reader.readString();
                    break;
                case 3:
                    this.url = reader.readString();
                    break;
                default:
                    reader.skipField(tag);
            }
        }
    }
}
