/*
 * Decodes protobuf-style wire data for a ProfileSync handler. receive walks the top-level tags and
 * passes each known field's nested payload to one private parser. Each parser runs the same tag
 * loop over its own fields, checks that required fields were present and then makes exactly one
 * handler callback. Unknown fields are skipped at both levels, and a tag of 0 ends each loop. send
 * goes the other way: it wraps a payload under a field tag with a fresh ProtoWriter and hands the
 * bytes to the transport. The handler and transport are fixed by the constructor.
 */
package unnamed;

import java.util.Vector;

/**
 * Decodes one group of server messages by field number and forwards
 * each decoded message to the handler. Outgoing payloads are wrapped
 * in a field and handed to the transport.
 */
public final class ProtoCodec implements MessageHandler {

    /**
     * Every decoded server message ends in a callback on this handler; the transport only carries
     * outgoing bytes.
     */
    private ProfileSync handler;
    private Transport transport;

    public ProtoCodec(Transport transport, ProfileSync handler) {
        this.handler = handler;
        this.transport = transport;
    }

    /**
     * Wraps the value as the given field and sends it via the transport.
     */
    public final void send(int fieldTag, byte[] value) {
        // A new writer is created per call, so no encoder state carries over between sends.
        ProtoWriter w = ProtoWriter.newInstance();
        w.writeByteArray(fieldTag, value);
        // The codec passes itself to the transport along with the encoded bytes.
        transport.send(this, w.toByteArray());
    }

    /**
     * Parses a top-level message and dispatches each known field to its
     * decoder; unknown fields are skipped.
     */
    public final void receive(byte[] data) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(data);
        int tag = r.readTag();
        while (tag != 0) {
            // The field number is the tag with its low 3 wire-type bits dropped; for example, tag
            // 34 (0x22) >>> 3 = 4, which routes to scoreUpdateFromProto.
            int field = tag >>> 3;
            if (field == 2) {
                byte[] member = r.readBytes();
                tournamentFromProto(member, handler);
            } else if (field == 4) {
                byte[] member = r.readBytes();
                scoreUpdateFromProto(member, handler);
            } else if (field == 6) {
                byte[] member = r.readBytes();
                matchTableUpdateFromProto(member, handler);
            } else if (field == 7) {
                byte[] member = r.readByteArray();
                addArrayElementFromProto(member, handler);
            } else if (field == 10) {
                byte[] member = r.readByteArray();
                removeArrayElementsFromProto(member, handler);
            } else if (field == 12) {
                byte[] member = r.readByteArray();
                ackFromProto(member, handler);
            } else if (field == 14) {
                byte[] member = r.readByteArray();
                blockTableUpdateFromProto(member, handler);
            } else if (field == 15) {
                byte[] member = r.readByteArray();
                blockUpdateFromProto(member, handler);
            } else if (field == 17) {
                byte[] member = r.readByteArray();
                statusTextFromProto(member, handler);
            } else {
                // Unknown fields are skipped using the whole tag, whose low 3 bits hold the wire
                // type.
                r.skipField(tag);
            }
            // Each branch consumes its field before the next tag is read, which keeps the loop
            // advancing until a tag of 0 is returned.
            tag = r.readTag();
        }
    }

    // ── Server-to-Client parsers ──

    /**
     * Field 1: TournamentInfo, field 2: int value.
     * At least one of the two fields is required.
     */
    private void tournamentFromProto(byte[] data, ProfileSync handler) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(data);
        int tag = r.readTag();
        // Separate has-flags track presence, because 0 and null are also the values an absent
        // field leaves behind.
        TournamentInfo field1Submsg = null;
        boolean field1Has = false;
        int field2Int = 0;
        boolean field2Has = false;
        while (tag != 0) {
            int field = tag >>> 3;
            if (field == 1) {
                // If field 1 appears more than once, each occurrence replaces the earlier decode,
                // so the last one wins.
                field1Submsg = new TournamentInfo(); field1Submsg.decodeFrom(r.readBytes());
                field1Has = true;
            } else if (field == 2) {
                field2Int = r.readRawVarint32();
                field2Has = true;
            } else {
                r.skipField(tag);
            }
            tag = r.readTag();
        }
        // Throws only when neither field arrived; if just one is present, the other reaches the
        // handler as null or 0.
        if (!(field2Has || field1Has)) {
            throw ProtoException.missingRequiredField();
        }
        handler.onSeatEvent(field1Submsg, field2Int);
    }

    /**
     * Field 1: count (int32, required).
     */
    private void scoreUpdateFromProto(byte[] data, ProfileSync handler) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(data);
        int tag = r.readTag();
        int field1Int = 0;
        boolean field1Has = false;
        while (tag != 0) {
            int field = tag >>> 3;
            if (field == 1) {
                field1Int = r.readRawVarint32();
                field1Has = true;
            } else {
                r.skipField(tag);
            }
            tag = r.readTag();
        }
        // An absent count throws before notifyUpdateResult is called, so the handler never sees
        // the default 0 for a missing field.
        if (!field1Has) {
            throw ProtoException.missingRequiredField();
        }
        handler.notifyUpdateResult(field1Int);
    }

    /**
     * Field 1: repeated strings,
     * field 2: repeated MatchInfo messages.
     */
    private void matchTableUpdateFromProto(byte[] data, ProfileSync handler) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(data);
        int tag = r.readTag();
        // Both repeated fields are gathered in wire order into untyped Vectors and copied into
        // typed arrays afterwards.
        Vector names = new Vector();
        Vector matches = new Vector();
        while (tag != 0) {
            int field = tag >>> 3;
            if (field == 1) {
                names.addElement(r.readString());
            } else if (field == 2) {
                // A fresh MatchInfo is decoded for each occurrence of field 2.
                MatchInfo entry = new MatchInfo();
                entry.decodeFrom(r.readByteArray());
                matches.addElement(entry);
            } else {
                r.skipField(tag);
            }
            tag = r.readTag();
        }
        // A message with no entries yields two zero-length arrays rather than null.
        String[] groupArr = new String[names.size()];
        for (int _i = 0; _i < names.size(); _i++) {
            groupArr[_i] = (String) names.elementAt(_i);
        }
        MatchInfo[] detailsArr = new MatchInfo[matches.size()];
        for (int _i = 0; _i < matches.size(); _i++) {
            detailsArr[_i] = (MatchInfo) matches.elementAt(_i);
        }
        handler.onSearchResults(groupArr, detailsArr);
    }

    /**
     * Field 1: int32, field 2: int32 (at least one required),
     * field 3: optional int32.
     */
    private void addArrayElementFromProto(byte[] data, ProfileSync handler) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(data);
        int tag = r.readTag();
        int field1Int = 0;
        boolean field1Has = false;
        int field2Int = 0;
        boolean field2Has = false;
        // Field 3 is boxed so that an absent value stays null and can be told apart from 0.
        Integer field3Int = null;
        while (tag != 0) {
            int field = tag >>> 3;
            if (field == 1) {
                field1Int = r.readRawVarint32();
                field1Has = true;
            } else if (field == 2) {
                field2Int = r.readRawVarint32();
                field2Has = true;
            } else if (field == 3) {
                field3Int = new Integer(r.readInt32());
            } else {
                r.skipField(tag);
            }
            tag = r.readTag();
        }
        // Same at-least-one rule as tournamentFromProto: an int that is missing is passed as 0.
        if (!(field2Has || field1Has)) {
            throw ProtoException.missingRequiredField();
        }
        handler.onAccountChanged(field1Int, field2Int, field3Int);
    }

    /**
     * Field 3: repeated TimedName entries.
     */
    private void removeArrayElementsFromProto(byte[] data, ProfileSync handler) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(data);
        int tag = r.readTag();
        Vector entries = new Vector();
        while (tag != 0) {
            int field = tag >>> 3;
            // Only field 3 is read here; fields 1 and 2, if sent, are skipped like any unknown
            // field.
            if (field == 3) {
                TimedName entry = new TimedName();
                entry.decodeFrom(r.readByteArray());
                entries.addElement(entry);
            } else {
                r.skipField(tag);
            }
            tag = r.readTag();
        }
        // The array keeps arrival order, and it is empty when no field 3 arrived.
        TimedName[] removalsArr = new TimedName[entries.size()];
        for (int _i = 0; _i < entries.size(); _i++) {
            removalsArr[_i] = (TimedName) entries.elementAt(_i);
        }
        handler.onAccountsLoaded(removalsArr);
    }

    /**
     * Field 1: int32 (required, value ignored).
     */
    private void ackFromProto(byte[] data, ProfileSync handler) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(data);
        int tag = r.readTag();
        boolean field1Has = false;
        while (tag != 0) {
            if ((tag >>> 3) == 1) {
                // The value is read only to move past it; presence alone satisfies the
                // requirement.
                r.readRawVarint32(); field1Has = true;
            } else {
                r.skipField(tag);
            }
            tag = r.readTag();
        }
        if (!field1Has) {
            throw ProtoException.missingRequiredField();
        }
        // The callback carries no data from the message.
        handler.onNotificationsAck();
    }

    /**
     * Field 1: repeated SeatInfo descriptors.
     */
    private void blockTableUpdateFromProto(byte[] data, ProfileSync handler) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(data);
        int tag = r.readTag();
        Vector entries = new Vector();
        while (tag != 0) {
            int field = tag >>> 3;
            // Each field-1 occurrence is decoded into its own SeatInfo and appended in arrival
            // order.
            if (field == 1) {
                SeatInfo entry = new SeatInfo();
                entry.decodeFrom(r.readByteArray());
                entries.addElement(entry);
            } else {
                r.skipField(tag);
            }
            tag = r.readTag();
        }
        // An update with no entries still calls onItemsUpdated, with an empty array.
        SeatInfo[] entriesArr = new SeatInfo[entries.size()];
        for (int _i = 0; _i < entries.size(); _i++) {
            entriesArr[_i] = (SeatInfo) entries.elementAt(_i);
        }
        handler.onItemsUpdated(entriesArr);
    }

    /**
     * Field 1: optional SeatInfo descriptor.
     */
    private void blockUpdateFromProto(byte[] data, ProfileSync handler) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(data);
        int tag = r.readTag();
        SeatInfo field1Submsg = null;
        while (tag != 0) {
            if ((tag >>> 3) == 1) {
                field1Submsg = new SeatInfo(); field1Submsg.decodeFrom(r.readBytes());
            } else {
                r.skipField(tag);
            }
            tag = r.readTag();
        }
        // No field is required, so onItemUpdated receives null when field 1 is absent.
        handler.onItemUpdated(field1Submsg);
    }

    /**
     * Field 1: status code (int32, required),
     * field 2: TournamentInfo sub-message,
     * field 3: status string,
     * field 4: optional int32.
     */
    private void statusTextFromProto(byte[] data, ProfileSync handler) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(data);
        int tag = r.readTag();
        int field1Int = 0;
        boolean field1Has = false;
        TournamentInfo field2Submsg = null;
        String field3String = null;
        // Field 4 is boxed so that its absence reaches the handler as null instead of 0.
        Integer field4Int = null;
        while (tag != 0) {
            if ((tag >>> 3) == 1) {
                field1Int = r.readRawVarint32(); field1Has = true;
            } else if ((tag >>> 3) == 2) {
                field2Submsg = new TournamentInfo(); field2Submsg.decodeFrom(r.readBytes());
            } else if ((tag >>> 3) == 3) {
                field3String = r.readString();
            } else if ((tag >>> 3) == 4) {
                field4Int = new Integer(r.readInt32());
            } else {
                r.skipField(tag);
            }
            tag = r.readTag();
        }
        // Only the status code is enforced; the submessage, the string and field 4 may all arrive
        // as null.
        if (!(field1Has)) {
            throw ProtoException.missingRequiredField();
        }
        handler.onNotification(field1Int, field2Submsg, field3String, field4Int);
    }
}
