/*
 * Codec between the transport and an AdsService. send writes one payload under the given field tag
 * and passes the bytes to the transport with itself as the handler. receive walks the top-level
 * fields and acts only on ops 2, 4 and 6. Each of those fields holds a nested message, which is
 * parsed with one shared set of locals and then handed to the matching AdsService callback.
 * Unknown ops and unknown inner fields are skipped, so extra fields from the server do not break
 * decoding.
 */
package unnamed;

import java.util.Vector;

public final class AdsRequestHandler implements MessageHandler {
    private AdsService handler;
    private Transport transport;

    public AdsRequestHandler(Transport transport, AdsService handler) {
        this.transport = transport;
        this.handler = handler;
    }

    public final void send(int fieldTag, byte[] value) {
        final ProtoWriter writer = ProtoWriter.newInstance();
        writer.writeByteArray(fieldTag, value);
        transport.send(this, writer.toByteArray());
    }

    // replies: 2 {1: banner system name, 2: fetch duration, 3: ads required},
    // 4 {1: type, 2: title, 3: bytes image, 4: text, 5: repeated BannerEntry}; push 6 {}: request ready
    public final void receive(byte[] data) throws ProtoException {
        final ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            // Shifting away the low three wire-type bits leaves the field number; for example tag
            // 34 (binary 100010) gives op 4.
            final int op = tag >>> 3;
            if (op != 2 && op != 4 && op != 6) {
                reader.skipField(tag);
                continue;
            }
            // The op's field holds a nested message, so its bytes are read whole and parsed by a
            // second reader.
            final ProtoReader body = ProtoReader.wrap(reader.readBytes());
            String name = null;
            String text = null;
            byte[] image = null;
            // Locals are reset for every op, so a field missing from this body arrives as null, 0
            // or false rather than a value from an earlier op.
            int number = 0;
            boolean flag = false;
            final Vector entries = new Vector();
            for (int tag2 = body.readTag(); tag2 != 0; tag2 = body.readTag()) {
                final int field = tag2 >>> 3;
                // One local serves two meanings: name holds the banner system name for op 2 and
                // the title for op 4, and number holds the fetch duration for op 2 and the type
                // for op 4.
                if (op == 2 && field == 1 || op == 4 && field == 2) {
                    name = body.readString();
                } else if (op == 2 && field == 2 || op == 4 && field == 1) {
                    number = body.readInt32();
                } else if (op == 2 && field == 3) {
                    flag = body.readBool();
                } else if (op == 4 && field == 3) {
                    image = body.readBytes();
                } else if (op == 4 && field == 4) {
                    text = body.readString();
                } else if (op == 4 && field == 5) {
                    final BannerEntry entry = new BannerEntry();
                    entry.decode(body.readBytes());
                    entries.addElement(entry);
                } else {
                    body.skipField(tag2);
                }
            }
            if (op == 2) {
                handler.receiveParameters(name, number, flag);
            } else if (op == 4) {
                // Entries keep the order in which the repeated field 5 arrived.
                final BannerEntry[] actions = new BannerEntry[entries.size()];
                entries.copyInto(actions);
                handler.showBannerDialog(number, name, image, text, actions);
            } else {
                // For op 6 every inner field is skipped, so only onRequestReady is called.
                handler.onRequestReady();
            }
        }
    }
}
