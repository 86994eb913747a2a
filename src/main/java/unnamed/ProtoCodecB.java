/*
 * Decodes protobuf-style wire data for a RegistrationManager, in the same way as the other codecs.
 * receive routes six top-level fields to private parsers; each parser reads its nested fields and
 * makes one handler callback. Every parser except dataFromProto requires a Labeled submessage in
 * field 1 and throws ProtoException if it is missing. Exceptions propagate out of receive, so any
 * later top-level fields are not processed. send wraps an outgoing payload under a field tag and
 * passes it to the transport.
 */
package unnamed;

import java.util.Vector;

/**
 * Decodes the Labeled-based server messages by field number and
 * forwards each decoded message to the handler. Outgoing payloads are
 * wrapped in a field and handed to the transport.
 */
public final class ProtoCodecB implements MessageHandler {

    /**
     * Callback target for every decoded message.
     */
    private RegistrationManager handler;
    private Transport transport;

    public ProtoCodecB(Transport transport, RegistrationManager handler) {
        this.handler = handler;
        this.transport = transport;
    }

    /**
     * Wraps the value as the given field and sends it via the transport.
     */
    public final void send(int fieldTag, byte[] value) {
        ProtoWriter w = ProtoWriter.newInstance();
        w.writeByteArray(fieldTag, value);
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
            // For example, tag 66 (0x42) >>> 3 = 8, which routes to labeledNamesFromProto.
            int field = tag >>> 3;
            if (field == 2) {
                byte[] member = r.readBytes();
                labeledTextFromProto(member, handler);
            } else if (field == 4) {
                byte[] member = r.readBytes();
                labeledNoticeFromProto(member, handler);
            } else if (field == 6) {
                byte[] member = r.readBytes();
                labeledReplyFromProto(member, handler);
            } else if (field == 8) {
                byte[] member = r.readBytes();
                labeledNamesFromProto(member, handler);
            } else if (field == 16) {
                byte[] member = r.readByteArray();
                labeledStatusFromProto(member, handler);
            } else if (field == 14) {
                byte[] member = r.readByteArray();
                dataFromProto(member, handler);
            } else {
                // Unlisted top-level fields, including odd numbers, are skipped without error.
                r.skipField(tag);
            }
            tag = r.readTag();
        }
    }

    // ── Server-to-Client parsers ──

    /**
     * Field 1: Labeled (required), field 2: string.
     */
    private void labeledTextFromProto(byte[] data, RegistrationManager handler) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(data);
        int tag = r.readTag();
        // The Labeled stays null until field 1 is decoded; the has-flag drives the required check.
        Labeled field1Submsg = null;
        boolean field1Has = false;
        String field2String = null;
        while (tag != 0) {
            if ((tag >>> 3) == 1) {
                field1Submsg = new Labeled(); field1Submsg.decodeFrom(r.readBytes());
                field1Has = true;
            } else if ((tag >>> 3) == 2) {
                field2String = r.readString();
            } else {
                r.skipField(tag);
            }
            tag = r.readTag();
        }
        // A missing Labeled aborts the whole message; field 2 is optional and may reach the
        // handler as null.
        if (!field1Has) {
            throw ProtoException.missingRequiredField();
        }
        handler.onLabeledText(field1Submsg, field2String);
    }

    /**
     * Field 1: Labeled (required), field 2: string.
     */
    private void labeledNoticeFromProto(byte[] data, RegistrationManager handler) throws ProtoException {
        // Same field layout and rules as labeledTextFromProto; only the callback differs.
        ProtoReader r = ProtoReader.wrap(data);
        int tag = r.readTag();
        Labeled field1Submsg = null;
        boolean field1Has = false;
        String field2String = null;
        while (tag != 0) {
            if ((tag >>> 3) == 1) {
                field1Submsg = new Labeled(); field1Submsg.decodeFrom(r.readBytes());
                field1Has = true;
            } else if ((tag >>> 3) == 2) {
                field2String = r.readString();
            } else {
                r.skipField(tag);
            }
            tag = r.readTag();
        }
        if (!field1Has) {
            throw ProtoException.missingRequiredField();
        }
        handler.onLabeledNotice(field1Submsg, field2String);
    }

    /**
     * Field 1: Labeled (required), field 2: string.
     */
    private void labeledReplyFromProto(byte[] data, RegistrationManager handler) throws ProtoException {
        // Same field layout and rules again, delivered to onLabeledReply.
        ProtoReader r = ProtoReader.wrap(data);
        int tag = r.readTag();
        Labeled field1Submsg = null;
        boolean field1Has = false;
        String field2String = null;
        while (tag != 0) {
            if ((tag >>> 3) == 1) {
                field1Submsg = new Labeled(); field1Submsg.decodeFrom(r.readBytes());
                field1Has = true;
            } else if ((tag >>> 3) == 2) {
                field2String = r.readString();
            } else {
                r.skipField(tag);
            }
            tag = r.readTag();
        }
        if (!field1Has) {
            throw ProtoException.missingRequiredField();
        }
        handler.onLabeledReply(field1Submsg, field2String);
    }

    /**
     * Field 1: Labeled (required), field 2: repeated strings.
     * The strings are collected but only the Labeled is passed on.
     */
    private void labeledNamesFromProto(byte[] data, RegistrationManager handler) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(data);
        int tag = r.readTag();
        Labeled field1Submsg = null;
        boolean field1Has = false;
        // Repeated field-2 strings accumulate in wire order.
        Vector field2Vector = new Vector();
        while (tag != 0) {
            if ((tag >>> 3) == 1) {
                field1Submsg = new Labeled(); field1Submsg.decodeFrom(r.readByteArray());
                field1Has = true;
            } else if ((tag >>> 3) == 2) {
                field2Vector.addElement(r.readString());
            } else {
                r.skipField(tag);
            }
            tag = r.readTag();
        }
        if (!field1Has) {
            throw ProtoException.missingRequiredField();
        }
        String[] field2Array = new String[field2Vector.size()];
        for (int _i = 0; _i < field2Vector.size(); _i++) {
            field2Array[_i] = (String) field2Vector.elementAt(_i);
        }
        handler.onLabeled(field1Submsg);
    }

    /**
     * Field 1: Labeled (required).
     */
    private void labeledStatusFromProto(byte[] data, RegistrationManager handler) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(data);
        int tag = r.readTag();
        Labeled field1Submsg = null;
        boolean field1Has = false;
        while (tag != 0) {
            if ((tag >>> 3) == 1) {
                // A repeated field 1 overwrites the previous decode.
                field1Submsg = new Labeled(); field1Submsg.decodeFrom(r.readBytes());
                field1Has = true;
            } else {
                r.skipField(tag);
            }
            tag = r.readTag();
        }
        if (!field1Has) {
            throw ProtoException.missingRequiredField();
        }
        // The handler receives only the decoded Labeled.
        handler.onLabeledStatus(field1Submsg);
    }

    /**
     * Field 1: raw bytes, field 2: string; both optional.
     */
    private void dataFromProto(byte[] data, RegistrationManager handler) throws ProtoException {
        ProtoReader r = ProtoReader.wrap(data);
        int tag = r.readTag();
        // Neither field is required, so an empty payload still calls onData(null, null).
        byte[] field1Bytes = null;
        String field2String = null;
        while (tag != 0) {
            if ((tag >>> 3) == 1) {
                // The last occurrence of each field wins.
                field1Bytes = r.readBytes();
            } else if ((tag >>> 3) == 2) {
                field2String = r.readString();
            } else {
                r.skipField(tag);
            }
            tag = r.readTag();
        }
        handler.onData(field1Bytes, field2String);
    }
}
