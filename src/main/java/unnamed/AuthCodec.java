/*
 * Codec between the transport and AuthenticateManager. send writes a payload under the given field
 * tag and passes the bytes to the transport. receive decodes op 2 into a Header and a nick and
 * reports them through onAuthResult.
 */
package unnamed;

public final class AuthCodec implements MessageHandler {
    private AuthenticateManager handler;
    private Transport transport;

    public AuthCodec(Transport transport, AuthenticateManager handler) {
        this.transport = transport;
        this.handler = handler;
    }

    public final void send(int fieldTag, byte[] value) {
        final ProtoWriter writer = ProtoWriter.newInstance();
        writer.writeByteArray(fieldTag, value);
        transport.send(this, writer.toByteArray());
    }

    public final void receive(byte[] data) throws ProtoException {
        final ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            // Only op 2 is decoded; every other top-level field is skipped.
            if (tag >>> 3 == 2) {
                final ProtoReader body = ProtoReader.wrap(reader.readBytes());
                Header header = null;
                String nick = null;
                for (int tag2 = body.readTag(); tag2 != 0; tag2 = body.readTag()) {
                    switch (tag2 >>> 3) {
                        case 1:
                            header = new Header();
                            header.decode(body.readBytes());
                            break;
                        case 2:
                            nick = body.readString();
                            break;
                        default:
                            body.skipField(tag2);
                    }
                }
                // The header is required, but nick may still be null when field 2 is missing.
                if (header == null) {
                    throw ProtoException.missingRequiredField();
                }
                handler.onAuthResult(header, nick);
            } else {
                reader.skipField(tag);
            }
        }
    }
}
