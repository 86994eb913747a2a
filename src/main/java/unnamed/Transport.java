/*
 * Frames a handler's payload with the Integer id it is registered under and writes it to a
 * StreamTransport. listeners maps id to handler and listenerIds maps handler to id, and the two
 * must stay in step: removeListener uses the id found for the handler to drop its entry from
 * listeners.
 */
package unnamed;

import java.util.Hashtable;

public final class Transport {
    public final Hashtable listeners = new Hashtable();
    public final Hashtable listenerIds = new Hashtable();
    private final StreamTransport transport;

    public Transport(StreamTransport transport) {
        this.transport = transport;
    }

    public final void removeListener(MessageHandler listener) {
        final Integer id = (Integer) this.listenerIds.remove(listener);
        if (id != null) {
            this.listeners.remove(id);
        }
    }

    public final void transmit(MessageHandler sender, byte[] payload) {
        final Integer id = (Integer) this.listenerIds.get(sender);
        // nothing goes out once the link is closed (services still send as they deactivate)
        if (id != null && this.transport.isRunning()) {
            // Frame fields: 1 holds the sender's id and 2 the payload bytes; send only forwards
            // here.
            final ProtoWriter frame = ProtoWriter.newInstance();
            frame.writeInt32(1, id.intValue());
            frame.writeByteArray(2, payload);
            this.transport.write(frame.toByteArray());
        }
    }

    public final void send(MessageHandler sender, byte[] payload) {
        this.transmit(sender, payload);
    }
}
