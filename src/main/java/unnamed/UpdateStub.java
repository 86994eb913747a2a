/*
 * Decodes update-check replies and passes each one to the UpdateManager. Only outer field 2 is
 * read and every other field is skipped, and each field 2 found yields one onUpToDate call.
 */
package unnamed;

public final class UpdateStub implements MessageHandler {
    private UpdateManager handler;
    public Transport channel;

    public UpdateStub(Transport channel, UpdateManager handler) {
        this.channel = channel;
        this.handler = handler;
    }

    // reply 2 {1: bool up to date, 2: string newer version, 3: string its address}
    public final void receive(byte[] data) throws ProtoException {
        final ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            // A tag keeps the field number above its low three wire-type bits, e.g. tag 18 >>> 3 =
            // 2, a length-delimited field 2.
            if (tag >>> 3 != 2) {
                reader.skipField(tag);
                continue;
            }
            final ProtoReader body = ProtoReader.wrap(reader.readBytes());
            // Defaults when a field is absent: up to date, with no version and no address.
            boolean upToDate = true;
            String version = null;
            String url = null;
            for (int tag2 = body.readTag(); tag2 != 0; tag2 = body.readTag()) {
                if (tag2 >>> 3 == 1) {
                    upToDate = body.readBool();
                } else if (tag2 >>> 3 == 2) {
                    version = body.readString();
                } else if (tag2 >>> 3 == 3) {
                    url = body.readString();
                } else {
                    body.skipField(tag2);
                }
            }
            handler.onUpToDate(upToDate, version, url);
        }
    }
}
