/*
 * Decodes a message carrying one 64-bit time value from field 1 and skips any other field; when
 * field 1 is absent, time keeps its previous value.
 */
package unnamed;

public final class Message2 {
    public long time;

    public final void decode(byte[] data) throws ProtoException {
        final ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            switch (tag >>> 3) {
                case 1:
                    this.time = reader.readInt64();
                    break;
                default:
                    reader.skipField(tag);
            }
        }
    }
}
