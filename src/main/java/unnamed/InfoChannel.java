/*
 * Sends info-service requests through the Transport and turns replies into calls on an
 * InfoEventProxy. send nests a prepared body under the given field number. receive parses only ops
 * 2, 4 and 6. Op 2 yields three numbers, op 4 a list of RoEvent records and op 6 a list of
 * strings.
 */
package unnamed;

import java.util.Vector;

public final class InfoChannel implements MessageHandler {
    private InfoEventProxy handler;
    private Transport transport;

    public InfoChannel(Transport transport, InfoEventProxy handler) {
        this.transport = transport;
        this.handler = handler;
    }

    public final void send(int fieldTag, byte[] value) {
        final ProtoWriter writer = ProtoWriter.newInstance();
        writer.writeByteArray(fieldTag, value);
        transport.send(this, writer.toByteArray());
    }

    // replies: 2 {1: int, 2: int, 3: int}, 4 {1: repeated RoEvent}, 6 {1: repeated string}
    public final void receive(byte[] data) throws ProtoException {
        final ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            final int op = tag >>> 3;
            // Other top-level fields are skipped whole, so the fields after them are still read.
            if (op != 2 && op != 4 && op != 6) {
                reader.skipField(tag);
                continue;
            }
            final ProtoReader body = ProtoReader.wrap(reader.readBytes());
            final Vector items = new Vector();
            // Integer objects are used so that a missing field reaches dispatchNumbers as null,
            // not 0. Field 2, for example, lands in numbers[1].
            final Integer[] numbers = new Integer[3];
            for (int tag2 = body.readTag(); tag2 != 0; tag2 = body.readTag()) {
                final int field = tag2 >>> 3;
                if (op == 2 && field >= 1 && field <= 3) {
                    numbers[field - 1] = new Integer(body.readInt32());
                } else if (op == 4 && field == 1) {
                    final RoEvent event = new RoEvent();
                    event.decode(body.readBytes());
                    items.addElement(event);
                } else if (op == 6 && field == 1) {
                    items.addElement(body.readString());
                } else {
                    body.skipField(tag2);
                }
            }
            // Only ops 2, 4 and 6 get this far, so the final branch handles op 6.
            if (op == 2) {
                handler.dispatchNumbers(numbers[0], numbers[1], numbers[2]);
            } else if (op == 4) {
                final RoEvent[] events = new RoEvent[items.size()];
                items.copyInto(events);
                handler.dispatchRecords(events);
            } else {
                final String[] values = new String[items.size()];
                items.copyInto(values);
                handler.dispatchStrings(values);
            }
        }
    }
}
