/*
 * Reads and writes a protobuf-style tagged wire format for a game service session. Outgoing data
 * goes through sendMessage, which writes a payload as one numbered field of a new outer message
 * and hands the bytes to the transport; sendRequest builds one such payload and sends it as field
 * 57. Incoming bytes enter through receive, which walks the outer message tag by tag, takes the
 * field number from each tag, and decodes each known field's bytes, inline for field 2 and in a
 * private decoder for the others. Most decoders end by calling one delegate callback with the
 * decoded values. The delegate and transport given to the constructor are the only state these
 * methods share, and each decode uses its own reader.
 */
package unnamed;

import java.util.Vector;

// Decodes incoming protocol messages and forwards their contents to the delegate
public final class ProtocolHandler implements MessageHandler {
    /**
     * Receives every decoded message through one callback per message kind; within this class it
     * is assigned only in the constructor.
     */
    private GameServiceManager delegate;
    /**
     * Sink for all outgoing bytes; sendMessage is the only method here that uses it.
     */
    private Transport transport;

    /**
     * No argument is checked. A null delegate fails with a NullPointerException only once receive
     * reaches a field that calls it, and a null transport fails only on the first send.
     */
    public ProtocolHandler(Transport transport, GameServiceManager delegate) {
        this.delegate = delegate;
        this.transport = transport;
    }

    /**
     * Writes data as the field numbered field of a fresh outer message and sends the whole message
     * at once. The caller chooses the field number, and it must match a number the receiving side
     * dispatches on.
     */
    public final void sendMessage(int field, byte[] data) {
        // A new writer per call keeps sends independent, so no buffered bytes carry over from an
        // earlier message.
        ProtoWriter w = ProtoWriter.newInstance();
        w.writeByteArray(field, data);
        // The handler itself is passed along with the bytes, so the transport can tell which
        // handler a message came from.
        transport.send(this, w.toByteArray());
    }

    /**
     * Builds an inner message in which a null first or last is left out entirely rather than
     * written as zero. Each target becomes its own field-2 entry, in array order. For example,
     * first = 5, two targets and last = null give fields 1, 2, 2 and no field 3. The inner bytes
     * are then sent as field 57 of the outer message.
     */
    public final void sendRequest(Integer first, Target[] targets, Integer last) {
        ProtoWriter w = ProtoWriter.newInstance();
        if (first != null) w.writeInt32(1, first);
        // A null targets array writes no field 2 at all. A null element inside the array throws
        // when encode is called on it.
        if (targets != null) {
            for (int i = 0; i < targets.length; i++) {
                w.writeByteArray(2, targets[i].encode());
            }
        }
        if (last != null) w.writeInt32(3, last);
        sendMessage(57, w.toByteArray());
    }

/**
 * Decodes one complete outer message and dispatches each field as it is reached, so delegate
 * callbacks run in wire order. If a ProtoException is thrown partway through, callbacks for
 * earlier fields have already run and later fields are never looked at.
 */
public final void receive(byte[] data) throws ProtoException {
    ProtoReader r = ProtoReader.wrap(data);
    // The loop relies on readTag returning 0 once the input is used up, and every branch must
    // consume its field so the next readTag starts at a tag.
    int tag = r.readTag();
    while (tag != 0) {
        // The low three bits of a tag hold the wire type and the rest hold the field number. For
        // example, tag 82 >>> 3 = 10, so it goes to handleRecordList, and tag 18 >>> 3 = 2 goes to
        // the inline branch below.
        int fn = tag >>> 3;
        if (fn == 2) {
            // Field 2 is decoded inline rather than in a helper, using a second reader over just
            // the nested bytes so the outer reader's position is left untouched.
            byte[] nested = r.readBytes();
            {
                ProtocolHandler self = this;
                {
                    ProtoReader r2 = ProtoReader.wrap(nested);
                    int tag2 = r2.readTag();
                    // h stays null and hasH stays false until field 1 arrives. The flag, not the
                    // null check, is what decides the required-field error.
                    Header h = null;
                    boolean hasH = false;
                    // Both repeated int lists are buffered in Vectors because their counts are not
                    // known until the nested message ends.
                    Vector values = new Vector();
                    Vector eitherOr = new Vector();
                    while (tag2 != 0) {
                        int fn2 = tag2 >>> 3;
                        if (fn2 == 1) {
                            // Each field-1 occurrence builds a new Header, so if the field
                            // repeats, the last one wins.
                            h = new Header();
                            h.decode(r2.readByteArray());
                            hasH = true;
                        } else if (fn2 == 2) {
                            // Every field-2 value is appended, so duplicates are kept and wire
                            // order is preserved. Field 3 below works the same way.
                            values.addElement(new Integer(r2.readInt32()));
                        } else if (fn2 == 3) {
                            eitherOr.addElement(new Integer(r2.readInt32()));
                        } else {
                            // Unknown nested fields are skipped by wire type instead of rejected.
                            r2.skipField(tag2);
                        }
                        tag2 = r2.readTag();
                    }
                    // The check runs after the loop, so the header may appear anywhere in the
                    // nested message. A missing header throws out of receive and stops the rest of
                    // the outer message.
                    if (!hasH) throw ProtoException.missingRequiredField();
                    // An absent list yields a zero-length array, never null, so the delegate can
                    // loop over it without a null check.
                    int[] valueArr = new int[values.size()];
                    for (int i2 = 0; i2 < values.size(); i2++) {
                        valueArr[i2] = ((Integer) values.elementAt(i2)).intValue();
                    }
                    int[] eitherOrArr = new int[eitherOr.size()];
                    for (int i2 = 0; i2 < eitherOr.size(); i2++) {
                        eitherOrArr[i2] = ((Integer) eitherOr.elementAt(i2)).intValue();
                    }
                    // The callback runs only after the whole nested message has been read and
                    // validated.
                    self.delegate.onAuthorizationResponse(h, valueArr, eitherOrArr);
                }
            }
        } else if (fn == 4) {
            // The branches are not in numeric order. Each field number is tested once, so
            // reordering them changes only how many comparisons run, not the result.
            this.handleReset(r.readByteArray());
        } else if (fn == 10) {
            this.handleRecordList(r.readByteArray());
        } else if (fn == 12) {
            this.handleSingle(r.readByteArray());
        } else if (fn == 5) {
            this.handleFullState(r.readByteArray());
        } else if (fn == 7) {
            this.handleIdOnly(r.readByteArray());
        } else if (fn == 28) {
            this.handleMetaList(r.readByteArray());
        } else if (fn == 14) {
            this.handleUpdate(r.readByteArray());
        } else if (fn == 16) {
            this.handleContainerList(r.readByteArray());
        } else if (fn == 18) {
            this.handleDelete(r.readByteArray());
        } else if (fn == 20) {
            this.handlePair(r.readByteArray());
        } else if (fn == 22) {
            this.handleCount(r.readByteArray());
        } else if (fn == 24) {
            this.handleFlags(r.readByteArray());
        } else if (fn == 50) {
            this.handleFlagPair(r.readByteArray());
        } else if (fn == 26) {
            this.handleRemoveId(r.readByteArray());
        } else if (fn == 30) {
            this.handleDropId(r.readByteArray());
        } else if (fn == 36) {
            this.handleAttributes(r.readByteArray());
        } else if (fn == 38) {
            this.handleClose(r.readByteArray());
        } else if (fn == 40) {
            this.handleNamedValue(r.readByteArray());
        } else if (fn == 54) {
            this.handleDismiss(r.readByteArray());
        } else if (fn == 42) {
            this.handleName(r.readByteArray());
        } else if (fn == 32) {
            this.handleEntitiesFirst(r.readByteArray());
        } else if (fn == 34) {
            this.handleEntitiesWithId(r.readByteArray());
        } else if (fn == 44) {
            this.handleGroups(r.readByteArray());
        } else if (fn == 46) {
            this.handleFlagged(r.readByteArray());
        } else if (fn == 48) {
            this.handleValueItem(r.readByteArray());
        } else if (fn == 52) {
            this.handleLong(r.readByteArray());
        } else if (fn == 56) {
            this.handleEntities(r.readByteArray());
        } else if (fn == 58) {
            this.handleEnd(r.readByteArray());
        } else if (fn == 60) {
            skipRequest(r.readByteArray());
        } else if (fn == 62) {
            this.handlePayloads(r.readByteArray());
        } else if (fn == 64) {
            this.handleId(r.readByteArray());
        } else if (fn == 66) {
            this.handleGroupList(r.readByteArray());
        } else if (fn == 68) {
            this.handleRefresh(r.readByteArray());
        } else if (fn == 70) {
            this.handleStatuses(r.readByteArray());
        } else {
            // Unknown outer fields are skipped, so a message carrying fields this handler does not
            // know still dispatches the ones it does.
            r.skipField(tag);
        }
        tag = r.readTag();
    }
}

    /**
     * Unlike most decoders here, this one does not require the header, so onTablesClosed can
     * receive null when field 1 is absent.
     */
    private void handleReset(byte[] data) throws ProtoException {
    ProtoReader r = ProtoReader.wrap(data);
    int tag = r.readTag();
    Header h = null;
    while (tag != 0) {
        int fn = tag >>> 3;
        if (fn == 1) {
            h = new Header();
            h.decode(r.readBytes());
        } else {
            r.skipField(tag);
        }
        tag = r.readTag();
    }
    delegate.onTablesClosed(h);
}

    /**
     * The header in field 1 is required. Field 3 repeats and is collected into a Record array.
     * Field 4 is optional and stays null when absent.
     */
    private void handleRecordList(byte[] data) throws ProtoException {
    ProtoReader r = ProtoReader.wrap(data);
    int tag = r.readTag();
    Header h = null;
    boolean hasH = false;
    Vector records = new Vector();
    Integer ts = null;
    while (tag != 0) {
        int fn = tag >>> 3;
        if (fn == 1) {
            h = new Header();
            h.decode(r.readByteArray());
            hasH = true;
        } else if (fn == 2) {
            new Integer(r.readInt32());
        } else if (fn == 3) {
            // Each field-3 occurrence is decoded into its own Record and appended, so the array
            // keeps wire order. For example, three field-3 entries give recordArr.length == 3.
            Record lr = new Record();
            lr.decode(r.readByteArray());
            records.addElement(lr);
        } else if (fn == 4) {
            ts = new Integer(r.readInt32());
        } else {
            r.skipField(tag);
        }
        tag = r.readTag();
    }
    // Thrown only after every field is read, so a late header still counts. With no header, the
    // delegate is not called at all.
    if (!hasH) throw ProtoException.missingRequiredField();
    Record[] recordArr = new Record[records.size()];
    for (int i = 0; i < records.size(); i++) {
        recordArr[i] = (Record) records.elementAt(i);
    }
    // ts is null when field 4 never arrived, and holds the last value read when it appeared more
    // than once.
    delegate.onTableListResponse(h, recordArr, ts);
}

    /**
     * Requires the header. The record in field 2 is optional, so onPlayerUpdated can receive a
     * null record alongside a non-null header.
     */
    private void handleSingle(byte[] data) throws ProtoException {
    ProtoReader r = ProtoReader.wrap(data);
    int tag = r.readTag();
    Header h = null;
    boolean hasH = false;
    Record rec = null;
    while (tag != 0) {
        int fn = tag >>> 3;
        if (fn == 1) {
            h = new Header();
            h.decode(r.readBytes());
            hasH = true;
        } else if (fn == 2) {
            rec = new Record();
            rec.decode(r.readBytes());
        } else {
            r.skipField(tag);
        }
        tag = r.readTag();
    }
    if (!hasH) throw ProtoException.missingRequiredField();
    delegate.onPlayerUpdated(h, rec);
}

    /**
     * Decodes the largest message: field 1, an enum, is required, and every other field is
     * optional. Object fields stay null when absent, while online is an int and defaults to 0.
     * Field 9 is the only repeated field collected, becoming the Change array. Any field that
     * repeats keeps its last value.
     */
    private void handleFullState(byte[] data) throws ProtoException {
    ProtoReader r = ProtoReader.wrap(data);
    int tag = r.readTag();
    int state = 0;
    boolean hasState = false;
    Integer type = null;
    String title = null;
    Integer color = null;
    Long timestamp = null;
    Record rec = null;
    Backup bak = null;
    Vector updates = new Vector();
    Meta meta = null;
    Integer member = null;
    String memberMail = null;
    int online = 0;
    byte[] uid = null;
    Long ts2 = null;
    Target sel = null;
    Integer selType = null;
    String selName = null;
    while (tag != 0) {
        int fn = tag >>> 3;
        if (fn == 1) {
            state = r.readEnum();
            // hasState rather than state marks presence, because an enum value of 0 read from the
            // wire must still count as present.
            hasState = true;
        } else if (fn == 2) {
            type = new Integer(r.readInt32());
        } else if (fn == 3) {
            title = r.readString();
        } else if (fn == 4) {
            color = new Integer(r.readInt32());
        } else if (fn == 5) {
            timestamp = new Long(r.readInt64());
        } else if (fn == 6) {
            rec = new Record();
            rec.decode(r.readByteArray());
        } else if (fn == 7) {
            Group g = new Group();
            g.decode(r.readByteArray());
        } else if (fn == 8) {
            bak = new Backup();
            bak.decode(r.readByteArray());
        } else if (fn == 9) {
            Change u = new Change();
            u.decode(r.readByteArray());
            // Updates are appended in wire order and turned into a Change array after the loop.
            updates.addElement(u);
        } else if (fn == 10) {
            meta = new Meta();
            meta.decode(r.readByteArray());
        } else if (fn == 11) {
            member = new Integer(r.readInt32());
        } else if (fn == 12) {
            memberMail = r.readString();
        } else if (fn == 13) {
            // Read as an enum into a primitive, so the delegate cannot tell an explicit 0 from a
            // missing field 13.
            online = r.readEnum();
        } else if (fn == 14) {
            uid = r.readBytes();
        } else if (fn == 15) {
            ts2 = new Long(r.readInt64());
        } else if (fn == 16) {
            sel = new Target();
            sel.decode(r.readByteArray());
        } else if (fn == 17) {
            selType = new Integer(r.readInt32());
        } else if (fn == 18) {
            new Integer(r.readInt32());
        } else if (fn == 19) {
            selName = r.readString();
        } else {
            r.skipField(tag);
        }
        tag = r.readTag();
    }
    // Only field 1 is checked, and the check runs after all fields are read. Without it nothing
    // reaches the delegate.
    if (!hasState) throw ProtoException.missingRequiredField();
    Change[] uArr = new Change[updates.size()];
    for (int i = 0; i < updates.size(); i++) {
        uArr[i] = (Change) updates.elementAt(i);
    }
    // The argument order here must match the delegate's onTableEvent signature exactly. Several
    // adjacent parameters share a type, such as type, color, member and selType, so a swap would
    // still compile.
    delegate.onTableEvent(state, type, title, color, timestamp, rec, bak, uArr, meta, member, memberMail, online, uid, ts2, sel, selType, selName);
}

    /**
     * No field is required: onMoveError can receive a null header, a null id, or both.
     */
    private void handleIdOnly(byte[] data) throws ProtoException {
    ProtoReader r = ProtoReader.wrap(data);
    int tag = r.readTag();
    Header h = null;
    Integer id = null;
    while (tag != 0) {
        int fn = tag >>> 3;
        if (fn == 1) {
            h = new Header();
            h.decode(r.readBytes());
        } else if (fn == 2) {
            id = new Integer(r.readInt32());
        } else {
            r.skipField(tag);
        }
        tag = r.readTag();
    }
    delegate.onMoveError(h, id);
}

    /**
     * Requires the header. Repeated field 2 becomes a Meta array in wire order, and field 3 is an
     * optional integer passed as null when absent.
     */
    private void handleMetaList(byte[] data) throws ProtoException {
    ProtoReader r = ProtoReader.wrap(data);
    int tag = r.readTag();
    Header h = null;
    boolean hasH = false;
    Vector groups = new Vector();
    Integer ts = null;
    while (tag != 0) {
        int fn = tag >>> 3;
        if (fn == 1) {
            h = new Header();
            h.decode(r.readByteArray());
            hasH = true;
        } else if (fn == 2) {
            Meta g = new Meta();
            g.decode(r.readByteArray());
            groups.addElement(g);
        } else if (fn == 3) {
            ts = new Integer(r.readInt32());
        } else {
            r.skipField(tag);
        }
        tag = r.readTag();
    }
    // As in the other required-header decoders, this check comes after the loop, so field order on
    // the wire does not matter.
    if (!hasH) throw ProtoException.missingRequiredField();
    Meta[] gArr = new Meta[groups.size()];
    for (int i = 0; i < groups.size(); i++) {
        gArr[i] = (Meta) groups.elementAt(i);
    }
    delegate.onSeatsUpdate(h, gArr, ts);
}

    /**
     * Requires the header. Field 2 is an optional single Record, with the last occurrence winning,
     * and it reaches onCreateTableResponse as null when absent.
     */
    private void handleUpdate(byte[] data) throws ProtoException {
    ProtoReader r = ProtoReader.wrap(data);
    int tag = r.readTag();
    Header h = null;
    boolean hasH = false;
    Record u = null;
    while (tag != 0) {
        int fn = tag >>> 3;
        if (fn == 1) {
            h = new Header();
            h.decode(r.readBytes());
            hasH = true;
        } else if (fn == 2) {
            u = new Record();
            u.decode(r.readBytes());
        } else {
            r.skipField(tag);
        }
        tag = r.readTag();
    }
    if (!hasH) throw ProtoException.missingRequiredField();
    delegate.onCreateTableResponse(h, u);
}

    /**
     * Requires the header. Each field-2 entry is decoded into its own Container2, and the delegate
     * receives them as an array in wire order, possibly empty.
     */
    private void handleContainerList(byte[] data) throws ProtoException {
    ProtoReader r = ProtoReader.wrap(data);
    int tag = r.readTag();
    Header h = null;
    boolean hasH = false;
    Vector rangeCounts = new Vector();
    while (tag != 0) {
        int fn = tag >>> 3;
        if (fn == 1) {
            h = new Header();
            h.decode(r.readByteArray());
            hasH = true;
        } else if (fn == 2) {
            Container2 rc = new Container2();
            rc.decode(r.readByteArray());
            rangeCounts.addElement(rc);
        } else {
            r.skipField(tag);
        }
        tag = r.readTag();
    }
    if (!hasH) throw ProtoException.missingRequiredField();
    Container2[] rcArr = new Container2[rangeCounts.size()];
    for (int i = 0; i < rangeCounts.size(); i++) {
        rcArr[i] = (Container2) rangeCounts.elementAt(i);
    }
    delegate.onDeviceProfiles(h, rcArr);
}

    /**
     * Same shape as handleUpdate: required header, optional Record in field 2, passed on to
     * onUpdateProfile.
     */
    private void handleDelete(byte[] data) throws ProtoException {
    ProtoReader r = ProtoReader.wrap(data);
    int tag = r.readTag();
    Header h = null;
    boolean hasH = false;
    Record rec = null;
    while (tag != 0) {
        int fn = tag >>> 3;
        if (fn == 1) {
            h = new Header();
            h.decode(r.readBytes());
            hasH = true;
        } else if (fn == 2) {
            rec = new Record();
            rec.decode(r.readBytes());
        } else {
            r.skipField(tag);
        }
        tag = r.readTag();
    }
    if (!hasH) throw ProtoException.missingRequiredField();
    delegate.onUpdateProfile(h, rec);
}

    /**
     * Requires the header. The Record in field 2 and the Backup in field 3 are independent and
     * optional, so either can be null in the callback.
     */
    private void handlePair(byte[] data) throws ProtoException {
    ProtoReader r = ProtoReader.wrap(data);
    int tag = r.readTag();
    Header h = null;
    boolean hasH = false;
    Record rec = null;
    Backup bak = null;
    while (tag != 0) {
        int fn = tag >>> 3;
        if (fn == 1) {
            h = new Header();
            h.decode(r.readBytes());
            hasH = true;
        } else if (fn == 2) {
            rec = new Record();
            rec.decode(r.readBytes());
        } else if (fn == 3) {
            bak = new Backup();
            bak.decode(r.readBytes());
        } else {
            r.skipField(tag);
        }
        tag = r.readTag();
    }
    if (!hasH) throw ProtoException.missingRequiredField();
    delegate.onEnterTableResponse(h, rec, bak);
}

    /**
     * Requires the header. The count in field 2 is boxed so that an absent value reaches
     * onLeaveTableResponse as null rather than 0.
     */
    private void handleCount(byte[] data) throws ProtoException {
    ProtoReader r = ProtoReader.wrap(data);
    int tag = r.readTag();
    Header h = null;
    boolean hasH = false;
    Integer count = null;
    while (tag != 0) {
        int fn = tag >>> 3;
        if (fn == 1) {
            h = new Header();
            h.decode(r.readBytes());
            hasH = true;
        } else if (fn == 2) {
            count = new Integer(r.readInt32());
        } else {
            r.skipField(tag);
        }
        tag = r.readTag();
    }
    if (!hasH) throw ProtoException.missingRequiredField();
    delegate.onLeaveTableResponse(h, count);
}

    /**
     * Requires the header. Two optional integers and an optional boolean are boxed, so each one
     * can be null, which keeps "absent" distinct from 0 or false.
     */
    private void handleFlags(byte[] data) throws ProtoException {
    ProtoReader r = ProtoReader.wrap(data);
    int tag = r.readTag();
    Header h = null;
    boolean hasH = false;
    Integer first = null;
    Integer second = null;
    Boolean flag = null;
    while (tag != 0) {
        int fn = tag >>> 3;
        if (fn == 1) {
            h = new Header();
            h.decode(r.readBytes());
            hasH = true;
        } else if (fn == 2) {
            first = new Integer(r.readInt32());
        } else if (fn == 3) {
            second = new Integer(r.readInt32());
        } else if (fn == 4) {
            // Boxed as Boolean so that three states reach the delegate: true, false or null.
            flag = new Boolean(r.readBool());
        } else {
            r.skipField(tag);
        }
        tag = r.readTag();
    }
    if (!hasH) throw ProtoException.missingRequiredField();
    delegate.onSitDownSpectatorResponse(h, first, second, flag);
}

    /**
     * Same as handleFlags with one more optional boolean in field 5. All four optional values can
     * be null independently.
     */
    private void handleFlagPair(byte[] data) throws ProtoException {
    ProtoReader r = ProtoReader.wrap(data);
    int tag = r.readTag();
    Header h = null;
    boolean hasH = false;
    Integer first = null;
    Integer second = null;
    Boolean flag = null;
    Boolean secondFlag = null;
    while (tag != 0) {
        int fn = tag >>> 3;
        if (fn == 1) {
            h = new Header();
            h.decode(r.readBytes());
            hasH = true;
        } else if (fn == 2) {
            first = new Integer(r.readInt32());
        } else if (fn == 3) {
            second = new Integer(r.readInt32());
        } else if (fn == 4) {
            flag = new Boolean(r.readBool());
        } else if (fn == 5) {
            secondFlag = new Boolean(r.readBool());
        } else {
            r.skipField(tag);
        }
        tag = r.readTag();
    }
    if (!hasH) throw ProtoException.missingRequiredField();
    delegate.onChangeSitOutResponse(h, first, second, flag, secondFlag);
}

    /**
     * Requires the header. The optional integer in field 2 is passed to onBuyinResponse, or null
     * when absent.
     */
    private void handleRemoveId(byte[] data) throws ProtoException {
    ProtoReader r = ProtoReader.wrap(data);
    int tag = r.readTag();
    Header h = null;
    boolean hasH = false;
    Integer id = null;
    while (tag != 0) {
        int fn = tag >>> 3;
        if (fn == 1) {
            h = new Header();
            h.decode(r.readBytes());
            hasH = true;
        } else if (fn == 2) {
            id = new Integer(r.readInt32());
        } else {
            r.skipField(tag);
        }
        tag = r.readTag();
    }
    if (!hasH) throw ProtoException.missingRequiredField();
    delegate.onBuyinResponse(h, id);
}

    /**
     * Identical decoding to handleRemoveId; the two differ only in the delegate callback they
     * reach.
     */
    private void handleDropId(byte[] data) throws ProtoException {
    ProtoReader r = ProtoReader.wrap(data);
    int tag = r.readTag();
    Header h = null;
    boolean hasH = false;
    Integer id = null;
    while (tag != 0) {
        int fn = tag >>> 3;
        if (fn == 1) {
            h = new Header();
            h.decode(r.readBytes());
            hasH = true;
        } else if (fn == 2) {
            id = new Integer(r.readInt32());
        } else {
            r.skipField(tag);
        }
        tag = r.readTag();
    }
    if (!hasH) throw ProtoException.missingRequiredField();
    delegate.onTableError(h, id);
}

    /**
     * Requires the header. Repeated field 2 is decoded into Backup objects and handed over as an
     * array in wire order.
     */
    private void handleAttributes(byte[] data) throws ProtoException {
    ProtoReader r = ProtoReader.wrap(data);
    int tag = r.readTag();
    Header h = null;
    boolean hasH = false;
    Vector bucks = new Vector();
    while (tag != 0) {
        int fn = tag >>> 3;
        if (fn == 1) {
            h = new Header();
            h.decode(r.readByteArray());
            hasH = true;
        } else if (fn == 2) {
            Backup b = new Backup();
            b.decode(r.readByteArray());
            bucks.addElement(b);
        } else {
            r.skipField(tag);
        }
        tag = r.readTag();
    }
    if (!hasH) throw ProtoException.missingRequiredField();
    Backup[] bArr = new Backup[bucks.size()];
    for (int i = 0; i < bucks.size(); i++) {
        bArr[i] = (Backup) bucks.elementAt(i);
    }
    delegate.onTableParamsUpdate(h, bArr);
}

    /**
     * Only the header is read, and it is required. Every other field is skipped before
     * onGameLoadResponse is called.
     */
    private void handleClose(byte[] data) throws ProtoException {
    ProtoReader r = ProtoReader.wrap(data);
    int tag = r.readTag();
    Header h = null;
    boolean hasH = false;
    while (tag != 0) {
        int fn = tag >>> 3;
        if (fn == 1) {
            h = new Header();
            h.decode(r.readBytes());
            hasH = true;
        } else {
            r.skipField(tag);
        }
        tag = r.readTag();
    }
    if (!hasH) throw ProtoException.missingRequiredField();
    delegate.onGameLoadResponse(h);
}

    /**
     * Requires the header. The value in field 2 is a primitive that stays 0 when absent, while the
     * name in field 3 stays null when absent.
     */
    private void handleNamedValue(byte[] data) throws ProtoException {
    ProtoReader r = ProtoReader.wrap(data);
    int tag = r.readTag();
    Header h = null;
    boolean hasH = false;
    int value = 0;
    String name = null;
    while (tag != 0) {
        int fn = tag >>> 3;
        if (fn == 1) {
            h = new Header();
            h.decode(r.readBytes());
            hasH = true;
        } else if (fn == 2) {
            // Read with readRawVarint32 rather than readInt32, unlike the other integer fields in
            // this class.
            value = r.readRawVarint32();
        } else if (fn == 3) {
            name = r.readString();
        } else if (fn == 4) {
            new Integer(r.readInt32());
        } else {
            r.skipField(tag);
        }
        tag = r.readTag();
    }
    if (!hasH) throw ProtoException.missingRequiredField();
    delegate.onInvitationNotice(h, value, name);
}

    /**
     * Requires the header, and only the header reaches onNoOpResponse.
     */
    private void handleDismiss(byte[] data) throws ProtoException {
    ProtoReader r = ProtoReader.wrap(data);
    int tag = r.readTag();
    Header h = null;
    boolean hasH = false;
    while (tag != 0) {
        int fn = tag >>> 3;
        if (fn == 1) {
            h = new Header();
            h.decode(r.readBytes());
            hasH = true;
        } else if (fn == 2) {
            new Integer(r.readInt32());
        } else {
            r.skipField(tag);
        }
        tag = r.readTag();
    }
    if (!hasH) throw ProtoException.missingRequiredField();
    delegate.onNoOpResponse(h);
}

    /**
     * Requires the header. The string in field 2 is optional and reaches onKicked as null when
     * absent.
     */
    private void handleName(byte[] data) throws ProtoException {
    ProtoReader r = ProtoReader.wrap(data);
    int tag = r.readTag();
    Header h = null;
    boolean hasH = false;
    String n = null;
    while (tag != 0) {
        int fn = tag >>> 3;
        if (fn == 1) {
            h = new Header();
            h.decode(r.readBytes());
            hasH = true;
        } else if (fn == 2) {
            n = r.readString();
        } else if (fn == 3) {
            new Integer(r.readInt32());
        } else {
            r.skipField(tag);
        }
        tag = r.readTag();
    }
    if (!hasH) throw ProtoException.missingRequiredField();
    delegate.onKicked(h, n);
}

    /**
     * The field numbers are swapped relative to most messages here: the repeated entries are field
     * 1 and the required header is field 2. The callback also takes the array first.
     */
    private void handleEntitiesFirst(byte[] data) throws ProtoException {
    ProtoReader r = ProtoReader.wrap(data);
    int tag = r.readTag();
    Vector entities = new Vector();
    Header h = null;
    boolean hasH = false;
    while (tag != 0) {
        int fn = tag >>> 3;
        if (fn == 1) {
            Container2 e = new Container2();
            e.decode(r.readByteArray());
            entities.addElement(e);
        } else if (fn == 2) {
            h = new Header();
            h.decode(r.readByteArray());
            hasH = true;
        } else {
            r.skipField(tag);
        }
        tag = r.readTag();
    }
    // An empty entity list is allowed. Only a missing header field 2 is rejected.
    if (!hasH) throw ProtoException.missingRequiredField();
    Container2[] eArr = new Container2[entities.size()];
    for (int i = 0; i < entities.size(); i++) {
        eArr[i] = (Container2) entities.elementAt(i);
    }
    delegate.onFilterInfos(eArr, h);
}

    /**
     * Same layout as handleEntitiesFirst plus an optional integer in field 3, which is passed to
     * onFilterSaved or is null when absent.
     */
    private void handleEntitiesWithId(byte[] data) throws ProtoException {
    ProtoReader r = ProtoReader.wrap(data);
    int tag = r.readTag();
    Vector entities = new Vector();
    Header h = null;
    boolean hasH = false;
    Integer id = null;
    while (tag != 0) {
        int fn = tag >>> 3;
        if (fn == 1) {
            Container2 e = new Container2();
            e.decode(r.readByteArray());
            entities.addElement(e);
        } else if (fn == 2) {
            h = new Header();
            h.decode(r.readByteArray());
            hasH = true;
        } else if (fn == 3) {
            id = new Integer(r.readInt32());
        } else {
            r.skipField(tag);
        }
        tag = r.readTag();
    }
    if (!hasH) throw ProtoException.missingRequiredField();
    Container2[] eArr = new Container2[entities.size()];
    for (int i = 0; i < entities.size(); i++) {
        eArr[i] = (Container2) entities.elementAt(i);
    }
    delegate.onFilterSaved(eArr, h, id);
}

    /**
     * Requires the header. Repeated field 2 becomes a Meta array for onSeatsUpdated. It differs
     * from handleMetaList only in lacking the optional integer field.
     */
    private void handleGroups(byte[] data) throws ProtoException {
    ProtoReader r = ProtoReader.wrap(data);
    int tag = r.readTag();
    Header h = null;
    boolean hasH = false;
    Vector metas = new Vector();
    while (tag != 0) {
        int fn = tag >>> 3;
        if (fn == 1) {
            h = new Header();
            h.decode(r.readByteArray());
            hasH = true;
        } else if (fn == 2) {
            Meta m = new Meta();
            m.decode(r.readByteArray());
            metas.addElement(m);
        } else {
            r.skipField(tag);
        }
        tag = r.readTag();
    }
    if (!hasH) throw ProtoException.missingRequiredField();
    Meta[] mArr = new Meta[metas.size()];
    for (int i = 0; i < metas.size(); i++) {
        mArr[i] = (Meta) metas.elementAt(i);
    }
    delegate.onSeatsUpdated(h, mArr);
}

    /**
     * Decodes the same field layout as handleFlags and ends in a different callback,
     * onTableStateResponse.
     */
    private void handleFlagged(byte[] data) throws ProtoException {
    ProtoReader r = ProtoReader.wrap(data);
    int tag = r.readTag();
    Header h = null;
    boolean hasH = false;
    Integer first = null;
    Integer second = null;
    Boolean flag = null;
    while (tag != 0) {
        int fn = tag >>> 3;
        if (fn == 1) {
            h = new Header();
            h.decode(r.readBytes());
            hasH = true;
        } else if (fn == 2) {
            first = new Integer(r.readInt32());
        } else if (fn == 3) {
            second = new Integer(r.readInt32());
        } else if (fn == 4) {
            flag = new Boolean(r.readBool());
        } else {
            r.skipField(tag);
        }
        tag = r.readTag();
    }
    if (!hasH) throw ProtoException.missingRequiredField();
    delegate.onTableStateResponse(h, first, second, flag);
}

    /**
     * The header is not required here, so onQuickGameResponse can get null for the header, the
     * value and the target.
     */
    private void handleValueItem(byte[] data) throws ProtoException {
    ProtoReader r = ProtoReader.wrap(data);
    int tag = r.readTag();
    Header h = null;
    Integer value = null;
    Target target = null;
    while (tag != 0) {
        int fn = tag >>> 3;
        if (fn == 1) {
            h = new Header();
            h.decode(r.readBytes());
        } else if (fn == 2) {
            value = new Integer(r.readInt32());
        } else if (fn == 3) {
            target = new Target();
            target.decode(r.readByteArray());
        } else {
            r.skipField(tag);
        }
        tag = r.readTag();
    }
    delegate.onQuickGameResponse(h, value, target);
}

    /**
     * The header is optional, and field 2 is a 64-bit value boxed as Long, null when absent.
     */
    private void handleLong(byte[] data) throws ProtoException {
    ProtoReader r = ProtoReader.wrap(data);
    int tag = r.readTag();
    Header h = null;
    Long n = null;
    while (tag != 0) {
        int fn = tag >>> 3;
        if (fn == 1) {
            h = new Header();
            h.decode(r.readBytes());
        } else if (fn == 2) {
            n = new Long(r.readInt64());
        } else {
            r.skipField(tag);
        }
        tag = r.readTag();
    }
    delegate.onTableUnknownResponse(h, n);
}

    /**
     * Neither the header nor any entity is required: the delegate can get a null header with an
     * empty array.
     */
    private void handleEntities(byte[] data) throws ProtoException {
    ProtoReader r = ProtoReader.wrap(data);
    int tag = r.readTag();
    Header h = null;
    Vector entities = new Vector();
    while (tag != 0) {
        int fn = tag >>> 3;
        if (fn == 1) {
            h = new Header();
            h.decode(r.readByteArray());
        } else if (fn == 2) {
            Container2 e = new Container2();
            e.decode(r.readByteArray());
            entities.addElement(e);
        } else {
            r.skipField(tag);
        }
        tag = r.readTag();
    }
    Container2[] eArr = new Container2[entities.size()];
    for (int i = 0; i < entities.size(); i++) {
        eArr[i] = (Container2) entities.elementAt(i);
    }
    delegate.onFilterData(h, eArr);
}

    /**
     * The header is optional, and onErrorOnly is called even for an empty payload, with null.
     */
    private void handleEnd(byte[] data) throws ProtoException {
    ProtoReader r = ProtoReader.wrap(data);
    int tag = r.readTag();
    Header h = null;
    while (tag != 0) {
        int fn = tag >>> 3;
        if (fn == 1) {
            h = new Header();
            h.decode(r.readBytes());
        } else {
            r.skipField(tag);
        }
        tag = r.readTag();
    }
    delegate.onErrorOnly(h);
}

    private static void skipRequest(byte[] data) throws ProtoException {
    ProtoReader r = ProtoReader.wrap(data);
    int tag = r.readTag();
    while (tag != 0) {
        int fn = tag >>> 3;
        if (fn == 1) {
            Header hdr = new Header();
            hdr.decode(r.readBytes());
        } else {
            r.skipField(tag);
        }
        tag = r.readTag();
    }
}

    /**
     * No field is required. Records from field 2 keep wire order, and the string in field 3 is
     * null when absent.
     */
    private void handlePayloads(byte[] data) throws ProtoException {
    ProtoReader r = ProtoReader.wrap(data);
    int tag = r.readTag();
    Header h = null;
    Vector records = new Vector();
    String other = null;
    while (tag != 0) {
        int fn = tag >>> 3;
        if (fn == 1) {
            h = new Header();
            h.decode(r.readByteArray());
        } else if (fn == 2) {
            Record rr = new Record();
            rr.decode(r.readByteArray());
            records.addElement(rr);
        } else if (fn == 3) {
            other = r.readString();
        } else {
            r.skipField(tag);
        }
        tag = r.readTag();
    }
    Record[] rArr = new Record[records.size()];
    for (int i = 0; i < records.size(); i++) {
        rArr[i] = (Record) records.elementAt(i);
    }
    delegate.onFriendGamesResponse(h, rArr, other);
}

    /**
     * No header is read at all. Only field 1 reaches onPlaceNumber, as null when absent.
     */
    private void handleId(byte[] data) throws ProtoException {
    ProtoReader r = ProtoReader.wrap(data);
    int tag = r.readTag();
    Integer id = null;
    while (tag != 0) {
        int fn = tag >>> 3;
        if (fn == 1) {
            id = new Integer(r.readInt32());
        } else if (fn == 2) {
            new Integer(r.readInt32());
        } else {
            r.skipField(tag);
        }
        tag = r.readTag();
    }
    delegate.onPlaceNumber(id);
}

/**
 * This message carries no header. Each field-1 entry becomes a Meta in wire order, and an empty
 * payload still calls onPlayersUpdated with a zero-length array.
 */
private void handleGroupList(byte[] data) throws ProtoException {
    ProtoReader r = ProtoReader.wrap(data);
    int tag = r.readTag();
    Vector items = new Vector();
    while (tag != 0) {
        int fn = tag >>> 3;
        if (fn == 1) {
            Meta item = new Meta();
            item.decode(r.readByteArray());
            items.addElement(item);
        } else {
            r.skipField(tag);
        }
        tag = r.readTag();
    }
    Meta[] itemArr = new Meta[items.size()];
    for (int j = 0; j < items.size(); j++) {
        itemArr[j] = (Meta) items.elementAt(j);
    }
    delegate.onPlayersUpdated(itemArr);
}

/**
 * onRefreshDone is called only after the whole payload has been read without a decode error, and
 * it receives no arguments.
 */
private void handleRefresh(byte[] data) throws ProtoException {
    ProtoReader r = ProtoReader.wrap(data);
    int tag = r.readTag();
    while (tag != 0) {
        int fn = tag >>> 3;
        if (fn == 1) {
            Meta em = new Meta();
            em.decode(r.readBytes());
        } else {
            r.skipField(tag);
        }
        tag = r.readTag();
    }
    delegate.onRefreshDone();
}

    /**
     * The header is optional. Each field-2 entry is decoded into a Tag and passed to
     * onLevelsResponse as an array in wire order, possibly empty.
     */
    private void handleStatuses(byte[] data) throws ProtoException {
    ProtoReader r = ProtoReader.wrap(data);
    int tag = r.readTag();
    Header h = null;
    Vector statuses = new Vector();
    while (tag != 0) {
        int fn = tag >>> 3;
        if (fn == 1) {
            h = new Header();
            h.decode(r.readByteArray());
        } else if (fn == 2) {
            Tag st = new Tag();
            st.decode(r.readByteArray());
            statuses.addElement(st);
        } else {
            r.skipField(tag);
        }
        tag = r.readTag();
    }
    Tag[] stArr = new Tag[statuses.size()];
    for (int j = 0; j < statuses.size(); j++) {
        stArr[j] = (Tag) statuses.elementAt(j);
    }
    delegate.onLevelsResponse(h, stArr);
}

} // end ProtocolHandler
