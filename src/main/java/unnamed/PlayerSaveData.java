/*
 * Converts one player's saved values to and from a tagged binary message. Fields 1 to 8 are
 * nullable Integers and 9 to 12 nullable Booleans. Field 13 is a single encoded Point2, 14 holds
 * repeated Point2 messages for cards and 15 holds repeated int64 scores. encode writes only the
 * fields that are set, so null means absent. decode fills the same fields back, gathering the
 * repeated ones before turning them into arrays.
 */
package unnamed;

import java.util.Vector;

/**
 * Saved state of one player of an offline game.
 */
public final class PlayerSaveData {
    public Integer playerId;
    public Integer seatIndex;
    public Integer bolts;
    public Integer barrels;
    public Integer partiesOnBarrel;
    public Integer stat4;
    public Integer stat5;
    public Integer rating;
    public Boolean computer;
    public Boolean flagA;
    public Boolean flagB;
    public Boolean flagC;
    public Point2 topCard;
    public Point2[] cards = new Point2[0];
    public long[] scores = new long[0];

    /**
     * Writes the fields in number order; the helpers below leave out a null Integer or Boolean, so
     * decoding the result gives null again. Each card and each score becomes its own field entry,
     * so three scores produce three field-15 entries.
     */
    public final byte[] encode() {
        ProtoWriter writer = ProtoWriter.newInstance();
        writeInt(writer, 1, this.playerId);
        writeInt(writer, 2, this.seatIndex);
        writeInt(writer, 3, this.bolts);
        writeInt(writer, 4, this.barrels);
        writeInt(writer, 5, this.partiesOnBarrel);
        writeInt(writer, 6, this.stat4);
        writeInt(writer, 7, this.stat5);
        writeInt(writer, 8, this.rating);
        writeBool(writer, 9, this.computer);
        writeBool(writer, 10, this.flagA);
        writeBool(writer, 11, this.flagB);
        writeBool(writer, 12, this.flagC);
        if (this.topCard != null) {
            writer.writeByteArray(13, this.topCard.encode());
        }
        if (this.cards != null) {
            for (int i = 0; i < this.cards.length; i++) {
                writer.writeByteArray(14, this.cards[i].encode());
            }
        }
        if (this.scores != null) {
            for (int i = 0; i < this.scores.length; i++) {
                writer.writeInt64(15, this.scores[i]);
            }
        }
        return writer.toByteArray();
    }

    /**
     * Scalar fields missing from data keep whatever value this object held before. cards and
     * scores are always replaced, and become empty arrays when no field 14 or 15 appears. A
     * repeated scalar field or a repeated field 13 keeps its last occurrence.
     */
    public final void decode(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        // Repeated entries are collected here because their count is only known once the whole
        // message has been read.
        Vector points = new Vector();
        Vector results = new Vector();
        int tag = reader.readTag();
        while (tag != 0) {
            switch (tag >>> 3) {
                case 1: this.playerId = new Integer(reader.readInt32()); break;
                case 2: this.seatIndex = new Integer(reader.readInt32()); break;
                case 3: this.bolts = new Integer(reader.readInt32()); break;
                case 4: this.barrels = new Integer(reader.readInt32()); break;
                case 5: this.partiesOnBarrel = new Integer(reader.readInt32()); break;
                case 6: this.stat4 = new Integer(reader.readInt32()); break;
                case 7: this.stat5 = new Integer(reader.readInt32()); break;
                case 8: this.rating = new Integer(reader.readInt32()); break;
                case 9: this.computer = new Boolean(reader.readBool()); break;
                case 10: this.flagA = new Boolean(reader.readBool()); break;
                case 11: this.flagB = new Boolean(reader.readBool()); break;
                case 12: this.flagC = new Boolean(reader.readBool()); break;
                case 13:
                    this.topCard = new Point2();
                    this.topCard.decode(reader.readByteArray());
                    break;
                case 14: {
                    Point2 point = new Point2();
                    point.decode(reader.readByteArray());
                    points.addElement(point);
                    break;
                }
                case 15: results.addElement(new Long(reader.readInt64())); break;
                default: reader.skipField(tag); break;
            }
            tag = reader.readTag();
        }
        // Copies the collected entries into arrays in the order they appeared, unboxing each Long.
        this.cards = new Point2[points.size()];
        points.copyInto(this.cards);
        this.scores = new long[results.size()];
        for (int i = 0; i < this.scores.length; i++) {
            this.scores[i] = ((Long) results.elementAt(i)).longValue();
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
