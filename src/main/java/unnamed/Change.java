/*
 * Decodes a player's result message. Fields 1 to 3 become strings. Each field 4 is decoded as a
 * nested Target, and each field 5 adds one int to points. The repeated values are collected in
 * Vectors while reading and copied into arrays, in arrival order, once the message ends.
 */
package unnamed;

import java.util.Vector;

/**
 * One player's result of a finished game, as sent by the server.
 */
public final class Change {
    public String playerName;
    public String outcome;
    public String resultType;
    /**
     * Both arrays start empty, so a message without field 4 or field 5 still leaves non-null
     * arrays.
     */
    public Target[] details = new Target[0];
    public int[] points = new int[0];

    public final void decode(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        Vector targets = new Vector();
        Vector values = new Vector();
        int tag = reader.readTag();
        while (tag != 0) {
            int field = tag >>> 3;
            if (field == 1) {
                this.playerName = reader.readString();
            } else if (field == 2) {
                this.outcome = reader.readString();
            } else if (field == 3) {
                this.resultType = reader.readString();
            } else if (field == 4) {
                Target target = new Target();
                target.decode(reader.readByteArray());
                targets.addElement(target);
            } else if (field == 5) {
                values.addElement(new Integer(reader.readInt32()));
            } else {
                reader.skipField(tag);
            }
            tag = reader.readTag();
        }
        // The arrays are replaced rather than appended to, so decoding twice keeps only the second
        // message's repeated values.
        this.details = new Target[targets.size()];
        targets.copyInto(this.details);
        this.points = new int[values.size()];
        for (int i = 0; i < this.points.length; i++) {
            this.points[i] = ((Integer) values.elementAt(i)).intValue();
        }
    }
}
