/*
 * Sends lobby requests through the Transport and decodes the replies, ops 2 to 14 even, into
 * LobbyMessenger calls. Each reply body is parsed into a ResultHeader from field 1, a vector of
 * typed records and a few op-specific extras. Then exactly one handler call is made per reply.
 * Every reply except op 2 must carry a header; if it does not, a ProtoException is thrown before
 * the handler is reached.
 */
package unnamed;

import java.util.Vector;

public final class LobbyCodec implements MessageHandler {
    private LobbyMessenger handler;
    private Transport transport;

    public LobbyCodec(Transport transport, LobbyMessenger handler) {
        this.transport = transport;
        this.handler = handler;
    }

    /**
     * The value is nested under fieldTag as one length-delimited field.
     */
    public final void send(int fieldTag, byte[] value) {
        final ProtoWriter writer = ProtoWriter.newInstance();
        writer.writeByteArray(fieldTag, value);
        transport.send(this, writer.toByteArray());
    }

    private static ResultHeader readHeader(ProtoReader reader) throws ProtoException {
        final ResultHeader header = new ResultHeader();
        header.decode(reader.readBytes());
        return header;
    }

    public final void receive(byte[] data) throws ProtoException {
        final ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            final int op = tag >>> 3;
            if (op != 2 && op != 4 && op != 6 && op != 8 && op != 10 && op != 12 && op != 14) {
                reader.skipField(tag);
                continue;
            }
            final ProtoReader body = ProtoReader.wrap(reader.readBytes());
            ResultHeader header = null;
            final Vector items = new Vector();
            Carrier carrier = null;
            Boolean flag = null;
            Integer number = null;
            final String[] texts = new String[3];
            for (int tag2 = body.readTag(); tag2 != 0; tag2 = body.readTag()) {
                final int field = tag2 >>> 3;
                // For op 2, field 1 holds the repeated Carrier list rather than a header. This
                // branch must therefore stay ahead of the generic field-1 test.
                if (op == 2 && field == 1) {
                    final Carrier c = new Carrier();
                    c.decode(body.readBytes());
                    items.addElement(c);
                } else if (field == 1) {
                    header = readHeader(body);
                } else if (op == 4 && field == 2) {
                    final PaymentSystem p = new PaymentSystem();
                    p.decode(body.readBytes());
                    items.addElement(p);
                } else if (op == 6 && field == 2) {
                    final ContentItem c = new ContentItem();
                    c.decode(body.readBytes());
                    items.addElement(c);
                } else if (op == 6 && field == 3) {
                    carrier = new Carrier();
                    carrier.decode(body.readBytes());
                } else if (op == 6 && field == 4) {
                    // A Boolean keeps an absent field null, which is distinct from false.
                    flag = body.readBool() ? Boolean.TRUE : Boolean.FALSE;
                } else if (op == 6 && field == 5) {
                    texts[0] = body.readString();
                } else if (op == 8 && field >= 2 && field <= 4) {
                    // Fields 2 to 4 map to texts 0 to 2. For example, field 3 is stored in
                    // texts[1].
                    texts[field - 2] = body.readString();
                } else if (op == 12 && field == 2) {
                    number = new Integer(body.readInt32());
                } else {
                    body.skipField(tag2);
                }
            }
            // The exception leaves receive, so any replies later in the same frame are not
            // dispatched.
            if (op != 2 && header == null) {
                throw ProtoException.missingRequiredField();
            }
            switch (op) {
                case 2: {
                    final Carrier[] carriers = new Carrier[items.size()];
                    items.copyInto(carriers);
                    handler.onTableUpdate(carriers);
                    break;
                }
                case 4: {
                    final PaymentSystem[] systems = new PaymentSystem[items.size()];
                    items.copyInto(systems);
                    handler.onSeatInfo(header, systems);
                    break;
                }
                case 6: {
                    final ContentItem[] contents = new ContentItem[items.size()];
                    items.copyInto(contents);
                    handler.onGameState(header, contents, carrier, flag, texts[0]);
                    break;
                }
                case 8:
                    handler.onPlayerInfo(header, texts[0], texts[1], texts[2]);
                    break;
                case 10:
                    handler.onLogout(header);
                    break;
                case 12:
                    // number is null when field 2 was absent.
                    handler.onBalance(header, number);
                    break;
                // Only op 14 reaches this branch.
                default:
                    handler.onResult(header);
            }
        }
    }
}
