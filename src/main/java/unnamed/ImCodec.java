/*
 * Turns instant-messaging requests into nested protobuf-style messages and turns replies back into
 * calls on an ImService. Each send method builds a body with ProtoWriter, and sendPacket nests
 * that body under a field numbered by the op before handing it to the Transport. receive walks the
 * top-level fields of an incoming frame and passes each known reply op to dispatch. dispatch sorts
 * the fields of the reply into generic text and number slots plus typed records, then makes the
 * one handler call for that op. The error Header sits in a different field for each reply, so
 * dispatch first looks its field up in errorField.
 */
package unnamed;

import java.util.Vector;

public final class ImCodec implements MessageHandler {
    private ImService handler;
    private Transport transport;

    public ImCodec(Transport transport, ImService handler) {
        this.transport = transport;
        this.handler = handler;
    }

    /**
     * The op becomes the field number of the outer message, and the whole body is its
     * length-delimited value. For example, op 3 with a presence body becomes one field 3 holding
     * those bytes.
     */
    public final void sendPacket(int op, byte[] body) {
        final ProtoWriter writer = ProtoWriter.newInstance();
        writer.writeByteArray(op, body);
        transport.send(this, writer.toByteArray());
    }

    /**
     * A null value writes nothing, so the field is absent on the wire. The receiving side then
     * leaves that slot null.
     */
    private static void writeString(ProtoWriter writer, int field, String value) {
        if (value != null) {
            writer.writeString(field, value);
        }
    }

    /**
     * Nests the Header as {1: code, 2: message}. A null error adds no field at all.
     */
    private static void writeError(ProtoWriter writer, int field, Header error) {
        if (error != null) {
            final ProtoWriter inner = ProtoWriter.newInstance();
            inner.writeInt32(1, error.code);
            writeString(inner, 2, error.message);
            writer.writeByteArray(field, inner.toByteArray());
        }
    }

    // op 3 {1: from, 2: to, 3: status, 4: show, 5: type, 6: Header, 7: Presence}
    public final void sendPresence(String from, String to, String status, int show, int type, Header error, Presence presence) {
        // show and type are written on every call, whatever their value, while each of the three
        // strings is skipped when it is null.
        final ProtoWriter writer = ProtoWriter.newInstance();
        writeString(writer, 1, from);
        writeString(writer, 2, to);
        writeString(writer, 3, status);
        writer.writeInt32(4, show);
        writer.writeInt32(5, type);
        writeError(writer, 6, error);
        // Presence is nested as {1: affiliation, 2: role, 3: nick}.
        if (presence != null) {
            final ProtoWriter inner = ProtoWriter.newInstance();
            inner.writeInt32(1, presence.affiliation);
            inner.writeInt32(2, presence.role);
            writeString(inner, 3, presence.nick);
            writer.writeByteArray(7, inner.toByteArray());
        }
        this.sendPacket(3, writer.toByteArray());
    }

    // op 5 {1: from, 2: to, 3: resource, 4: subject, 5: body, 6: type, 7: Header, 8: Message2, 9: repeated RosterUpdateItem}
    public final void sendMessage(String from, String to, String resource, String subject, String body, int type,
            Header error, Message2 message, RosterUpdateItem[] updates) {
        final ProtoWriter writer = ProtoWriter.newInstance();
        writeString(writer, 1, from);
        writeString(writer, 2, to);
        writeString(writer, 3, resource);
        writeString(writer, 4, subject);
        writeString(writer, 5, body);
        writer.writeInt32(6, type);
        writeError(writer, 7, error);
        // Only the time is carried, as an int64 in field 1 of the nested message.
        if (message != null) {
            final ProtoWriter inner = ProtoWriter.newInstance();
            inner.writeInt64(1, message.time);
            writer.writeByteArray(8, inner.toByteArray());
        }
        // Each update becomes its own field-9 entry, so the field repeats once per element. A null
        // or empty array adds nothing.
        for (int i = 0; updates != null && i < updates.length; i++) {
            final ProtoWriter inner = ProtoWriter.newInstance();
            inner.writeInt32(1, updates[i].action);
            writeString(inner, 2, updates[i].jid);
            writeString(inner, 3, updates[i].name);
            writer.writeByteArray(9, inner.toByteArray());
        }
        this.sendPacket(5, writer.toByteArray());
    }

    // op 7 {1: action (1 get, 2 add, 3 update, 4 remove), 2: repeated RosterItem, 3: Header}
    public final void sendRoster(int action, RosterItem[] items, Header error) {
        // Each roster item encodes itself, and its bytes are repeated under field 2.
        final ProtoWriter writer = ProtoWriter.newInstance();
        writer.writeInt32(1, action);
        for (int i = 0; items != null && i < items.length; i++) {
            writer.writeByteArray(2, items[i].encode());
        }
        writeError(writer, 3, error);
        this.sendPacket(7, writer.toByteArray());
    }

    // op 13 {1: action (1 get, 2 set, 3 remove), 2: repeated Bookmark, 3: Header}
    public final void sendBookmarks(int action, Bookmark[] items, Header error) {
        final ProtoWriter writer = ProtoWriter.newInstance();
        writer.writeInt32(1, action);
        for (int i = 0; items != null && i < items.length; i++) {
            writer.writeByteArray(2, items[i].encode());
        }
        writeError(writer, 3, error);
        this.sendPacket(13, writer.toByteArray());
    }

    // op 17 {1: type (4 join/leave, 5 enter), 2: room jid, 3: Argument}
    public final void sendGroupChatPresence(int type, String jid, Argument argument) {
        final ProtoWriter writer = ProtoWriter.newInstance();
        writer.writeInt32(1, type);
        writeString(writer, 2, jid);
        // The argument is optional. When it is null, field 3 is left out.
        if (argument != null) {
            writer.writeByteArray(3, argument.encode());
        }
        this.sendPacket(17, writer.toByteArray());
    }

    /**
     * Consumes the next length-delimited value, so it may only be called when the current field
     * has wire type 2. dispatch checks this before calling it.
     */
    private static Header readError(ProtoReader reader) throws ProtoException {
        final Header error = new Header();
        error.decode(reader.readBytes());
        return error;
    }

    /**
     * An empty vector yields an empty array, not null.
     */
    private static String[] toStrings(Vector values) {
        final String[] result = new String[values.size()];
        values.copyInto(result);
        return result;
    }

    /**
     * The loop ends when readTag returns 0. Each recognised reply is read as bytes and parsed by a
     * fresh reader. Any other field is skipped, so one frame can carry several replies and unknown
     * ones do not stop the rest.
     */
    public final void receive(byte[] data) throws ProtoException {
        final ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            // The low three bits of a tag are the wire type, and the rest is the field number. For
            // example, tag 34 gives op 4 with wire type 2.
            final int op = tag >>> 3;
            switch (op) {
                case 2: case 4: case 6: case 8: case 10: case 12: case 14: case 15: case 18: case 20: case 22:
                    this.dispatch(op, ProtoReader.wrap(reader.readBytes()));
                    break;
                default:
                    reader.skipField(tag);
            }
        }
    }

    // the field that carries the Header in each reply
    private static int errorField(int op) {
        switch (op) {
            case 2:
                return 2;
            case 4:
                return 6;
            case 6:
                return 7;
            case 8: case 14: case 18:
                return 3;
            case 12: case 15:
                return 4;
            case 20:
                return 8;
            default:
                return 1;
        }
    }

    private void dispatch(int op, ProtoReader body) throws ProtoException {
        // Both arrays are indexed by field number 1 to 8, and slot 0 stays unused. Fields 9 and
        // above are never stored here.
        final String[] texts = new String[9];
        final int[] numbers = new int[9];
        Header error = null;
        Presence presence = null;
        Message2 message = null;
        Boolean flag = null;
        final Vector items = new Vector();
        final Vector others = new Vector();
        final int errorField = errorField(op);
        for (int tag = body.readTag(); tag != 0; tag = body.readTag()) {
            final int field = tag >>> 3;
            final int wire = tag & 7;
            // The Header is tested first, so for op 2 a length-delimited field 2 is read as a
            // Header and not as text. A varint in that same field drops through to the number
            // slots.
            if (field == errorField && wire == 2) {
                error = readError(body);
            } else if (op == 4 && field == 7) {
                presence = new Presence();
                presence.decode(body.readBytes());
            } else if (op == 6 && field == 8) {
                message = new Message2();
                message.decode(body.readBytes());
            } else if (op == 6 && field == 9) {
                final RosterUpdateItem update = new RosterUpdateItem();
                update.decode(body.readBytes());
                items.addElement(update);
            } else if (op == 8 && field == 2) {
                final RosterItem item = new RosterItem();
                item.decode(body.readBytes());
                items.addElement(item);
            } else if (op == 14 && field == 2) {
                final Bookmark bookmark = new Bookmark();
                bookmark.decode(body.readBytes());
                items.addElement(bookmark);
            } else if (op == 10 && field == 2) {
                items.addElement(body.readString());
            } else if (op == 10 && field == 3) {
                others.addElement(body.readString());
            } else if (op == 20 && field == 6) {
                // A Boolean is used so that an absent field stays null and can be told apart from
                // false.
                flag = body.readBool() ? Boolean.TRUE : Boolean.FALSE;
            } else if (field < 9 && wire == 2) {
                texts[field] = body.readString();
            } else if (field < 9 && wire == 0) {
                numbers[field] = body.readInt32();
            } else {
                body.skipField(tag);
            }
        }
        // receive only passes ops 2, 4, 6, 8, 10, 12, 14, 15, 18, 20 and 22. Of these, only op 22
        // reaches the default branch.
        switch (op) {
            case 2:
                handler.onAuthorized(texts[1], error);
                break;
            case 4:
                handler.onPresence(texts[1], texts[2], texts[3], numbers[4], numbers[5], error, presence);
                break;
            case 6: {
                final RosterUpdateItem[] updates = new RosterUpdateItem[items.size()];
                items.copyInto(updates);
                handler.onMessage(texts[1], texts[2], texts[3], texts[4], texts[5], numbers[6], error, message, updates);
                break;
            }
            case 8: {
                final RosterItem[] roster = new RosterItem[items.size()];
                items.copyInto(roster);
                handler.onRoster(numbers[1], roster, error);
                break;
            }
            case 10:
                handler.onHostedRooms(error, toStrings(items), toStrings(others));
                break;
            case 12:
                // A field 3 that is zero or absent becomes null. The two cases cannot be told
                // apart.
                handler.onRoomInfo(texts[1], texts[2], numbers[3] == 0 ? null : new Integer(numbers[3]), error);
                break;
            case 14: {
                final Bookmark[] bookmarks = new Bookmark[items.size()];
                items.copyInto(bookmarks);
                handler.onBookmarks(numbers[1], bookmarks, error);
                break;
            }
            case 15:
                handler.sendClientInfo(numbers[1], texts[2], texts[3], error);
                break;
            case 18:
                handler.onMessageError(texts[1], texts[2], error);
                break;
            case 20:
                handler.onInvitation(texts[1], texts[2], texts[3], texts[4], texts[5], flag, numbers[7], error);
                break;
            default:
                handler.onDeauthorized(error);
        }
    }
}
