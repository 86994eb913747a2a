/*
 * Sends single-field requests over a Transport and decodes result replies. send wraps the given
 * bytes as one length-delimited field of the given number and passes itself along with the message
 * to Transport.send. receive treats each field 2 of incoming data as a message holding one
 * ResultHeader and repeated PlayerRecords. It hands each decoded pair to the ResultEventProxy,
 * keeping the records in arrival order.
 */
package unnamed;

import java.util.Vector;

public final class ResultChannel implements MessageHandler {
    private ResultEventProxy handler;
    public Transport channel;

    public ResultChannel(Transport channel, ResultEventProxy handler) {
        this.channel = channel;
        this.handler = handler;
    }

    public final void send(int fieldTag, byte[] value) {
        final ProtoWriter writer = ProtoWriter.newInstance();
        writer.writeByteArray(fieldTag, value);
        channel.send(this, writer.toByteArray());
    }

    // reply 2 {1: ResultHeader, 2: repeated PlayerRecord}
    public final void receive(byte[] data) throws ProtoException {
        final ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            // Only field 2 carries a result; other fields are skipped.
            if (tag >>> 3 != 2) {
                reader.skipField(tag);
                continue;
            }
            final ProtoReader body = ProtoReader.wrap(reader.readBytes());
            ResultHeader header = null;
            final Vector items = new Vector();
            for (int tag2 = body.readTag(); tag2 != 0; tag2 = body.readTag()) {
                final int field = tag2 >>> 3;
                if (field == 1) {
                    header = new ResultHeader();
                    header.decode(body.readBytes());
                } else if (field == 2) {
                    final PlayerRecord record = new PlayerRecord();
                    record.decode(body.readBytes());
                    items.addElement(record);
                } else {
                    body.skipField(tag2);
                }
            }
            // A result without a header throws, and any field-2 entries after it in the same data
            // are not decoded. If the header appears twice, the last one is used.
            if (header == null) {
                throw ProtoException.missingRequiredField();
            }
            final PlayerRecord[] records = new PlayerRecord[items.size()];
            items.copyInto(records);
            handler.dispatchResult(header, records);
        }
    }
}
