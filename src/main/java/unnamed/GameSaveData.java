/*
 * Stores a game's state as protocol-buffer wire data: encode writes each non-null field under
 * numbers 1 to 29, and decode reads them back. Cards (19) and scratch rows (28) repeat with one
 * entry each, and decode gathers them in vectors before copying them into arrays. The range (29)
 * is a nested message holding min under 1 and max under 2.
 */
package unnamed;

import java.util.Vector;

/**
 * Saved state of an offline game: options, table, talon and round.
 */
public final class GameSaveData {
    public Boolean hintsEnabled;
    public Boolean timerEnabled;
    public Boolean bonusEnabled;
    public Boolean fastMode;
    public Boolean animated;
    public Integer mode;
    public Boolean redealing;
    public Integer state;
    public Integer dealCounter;
    public Integer passCounter;
    public Integer bidCounter;
    public Integer seatCount;
    public Integer tally1;
    public Integer tally2;
    public Integer dealer;
    public Integer turnSeat;
    public Integer lastSeat;
    public Integer activeSeat;
    /**
     * Empty by default; decode always replaces it, with an empty array when no field 19 is read.
     */
    public Point2[] hand = new Point2[0];
    public Integer handKind;
    public Integer lockedSuit;
    public Boolean ready;
    public Boolean standing;
    public Boolean locked;
    public Boolean finished;
    public Integer bet;
    public Integer roundCount;
    /**
     * Null by default; decode sets it only when at least one field 28 is read, and otherwise keeps
     * its previous value.
     */
    public byte[][] scratch;
    public Range range;

    /**
     * Null fields are left out entirely, so decoding into a fresh object leaves them null again.
     */
    public final byte[] encode() {
        ProtoWriter writer = ProtoWriter.newInstance();
        writeBool(writer, 1, this.hintsEnabled);
        writeBool(writer, 2, this.timerEnabled);
        writeBool(writer, 3, this.bonusEnabled);
        writeBool(writer, 4, this.fastMode);
        writeBool(writer, 5, this.animated);
        writeInt(writer, 6, this.mode);
        writeBool(writer, 7, this.redealing);
        writeInt(writer, 8, this.state);
        writeInt(writer, 9, this.dealCounter);
        writeInt(writer, 10, this.passCounter);
        writeInt(writer, 11, this.bidCounter);
        writeInt(writer, 12, this.seatCount);
        writeInt(writer, 13, this.tally1);
        writeInt(writer, 14, this.tally2);
        writeInt(writer, 15, this.dealer);
        writeInt(writer, 16, this.turnSeat);
        writeInt(writer, 17, this.lastSeat);
        writeInt(writer, 18, this.activeSeat);
        // A null hand writes nothing, but every element must be non-null because each one is
        // encoded.
        if (this.hand != null) {
            for (int i = 0; i < this.hand.length; i++) {
                // Each card is its own nested entry under 19, so decode keeps their order.
                writer.writeByteArray(19, this.hand[i].encode());
            }
        }
        writeInt(writer, 20, this.handKind);
        writeInt(writer, 21, this.lockedSuit);
        writeBool(writer, 22, this.ready);
        writeBool(writer, 23, this.standing);
        writeBool(writer, 24, this.locked);
        writeBool(writer, 25, this.finished);
        writeInt(writer, 26, this.bet);
        writeInt(writer, 27, this.roundCount);
        // Each row is written as its own field 28 entry, in array order.
        if (this.scratch != null) {
            for (int i = 0; i < this.scratch.length; i++) {
                writer.writeBytes(28, this.scratch[i]);
            }
        }
        if (this.range != null) {
            // The range is built in its own writer and then nested. With both bounds null it is
            // still written, empty, and decodes to a Range with null bounds.
            ProtoWriter rangeWriter = ProtoWriter.newInstance();
            if (this.range.minValue != null) {
                rangeWriter.writeInt32(1, this.range.minValue.intValue());
            }
            if (this.range.maxValue != null) {
                rangeWriter.writeInt32(2, this.range.maxValue.intValue());
            }
            writer.writeByteArray(29, rangeWriter.toByteArray());
        }
        return writer.toByteArray();
    }

    /**
     * Decodes into this object. A scalar field seen twice keeps its last value, and fields absent
     * from the data keep their current values, except hand.
     */
    public final void decode(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        // Repeated entries are collected here because the array sizes are only known once the loop
        // ends.
        Vector cards = new Vector();
        Vector rows = new Vector();
        int tag = reader.readTag();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: this.hintsEnabled = new Boolean(reader.readBool()); break;
                case 2: this.timerEnabled = new Boolean(reader.readBool()); break;
                case 3: this.bonusEnabled = new Boolean(reader.readBool()); break;
                case 4: this.fastMode = new Boolean(reader.readBool()); break;
                case 5: this.animated = new Boolean(reader.readBool()); break;
                case 6: this.mode = new Integer(reader.readInt32()); break;
                case 7: this.redealing = new Boolean(reader.readBool()); break;
                case 8: this.state = new Integer(reader.readInt32()); break;
                case 9: this.dealCounter = new Integer(reader.readInt32()); break;
                case 10: this.passCounter = new Integer(reader.readInt32()); break;
                case 11: this.bidCounter = new Integer(reader.readInt32()); break;
                case 12: this.seatCount = new Integer(reader.readInt32()); break;
                case 13: this.tally1 = new Integer(reader.readInt32()); break;
                case 14: this.tally2 = new Integer(reader.readInt32()); break;
                case 15: this.dealer = new Integer(reader.readInt32()); break;
                case 16: this.turnSeat = new Integer(reader.readInt32()); break;
                case 17: this.lastSeat = new Integer(reader.readInt32()); break;
                case 18: this.activeSeat = new Integer(reader.readInt32()); break;
                case 19: {
                    Point2 point = new Point2();
                    // Each card is decoded from its own nested byte array.
                    point.decode(reader.readByteArray());
                    cards.addElement(point);
                    break;
                }
                case 20: this.handKind = new Integer(reader.readInt32()); break;
                case 21: this.lockedSuit = new Integer(reader.readInt32()); break;
                case 22: this.ready = new Boolean(reader.readBool()); break;
                case 23: this.standing = new Boolean(reader.readBool()); break;
                case 24: this.locked = new Boolean(reader.readBool()); break;
                case 25: this.finished = new Boolean(reader.readBool()); break;
                case 26: this.bet = new Integer(reader.readInt32()); break;
                case 27: this.roundCount = new Integer(reader.readInt32()); break;
                // Rows use readBytes, matching writeBytes in encode, while nested messages use
                // readByteArray.
                case 28: rows.addElement(reader.readBytes()); break;
                // Each field 29 creates a new Range, so the last one wins; its own tags are read
                // in a nested loop that skips unknown fields.
                case 29: {
                    this.range = new Range();
                    ProtoReader rangeReader = ProtoReader.wrap(reader.readByteArray());
                    int rangeTag = rangeReader.readTag();
                    while (rangeTag != 0) {
                        if ((rangeTag >>> 3) == 1) {
                            this.range.minValue = new Integer(rangeReader.readInt32());
                        } else if ((rangeTag >>> 3) == 2) {
                            this.range.maxValue = new Integer(rangeReader.readInt32());
                        } else {
                            rangeReader.skipField(rangeTag);
                        }
                        rangeTag = rangeReader.readTag();
                    }
                    break;
                }
                default: reader.skipField(tag); break;
            }
            tag = reader.readTag();
        }
        // copyInto needs an array sized to the vector: three field 19 entries give hand a length
        // of 3.
        this.hand = new Point2[cards.size()];
        cards.copyInto(this.hand);
        if (rows.size() > 0) {
            this.scratch = new byte[rows.size()][];
            rows.copyInto(this.scratch);
        }
    }

    private static void writeBool(ProtoWriter writer, int field, Boolean value) {
        if (value != null) {
            writer.writeBool(field, value.booleanValue());
        }
    }

    private static void writeInt(ProtoWriter writer, int field, Integer value) {
        if (value != null) {
            writer.writeInt32(field, value.intValue());
        }
    }
}
