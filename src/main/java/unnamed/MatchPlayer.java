/*
 * Decodes a player's score list from a protobuf-encoded message: every field-1 value is read as an
 * int32 and collected in arrival order, other fields are skipped, and the collected values become
 * the scores array.
 */
package unnamed;

import java.util.Vector;

/**
 * One player's scores in a match; the last one is the number of games won.
 */
public final class MatchPlayer {
    public int[] scores = new int[0];

    public final void decode(byte[] data) throws ProtoException {
        ProtoReader reader = ProtoReader.wrap(data);
        Vector values = new Vector();
        int tag = reader.readTag();
        while (tag != 0) {
            if ((tag >>> 3) == 1) {
                values.addElement(new Integer(reader.readInt32()));
            } else {
                reader.skipField(tag);
            }
            tag = reader.readTag();
        }
        // A message without any field 1 leaves scores as an empty array, never null.
        this.scores = new int[values.size()];
        for (int i = 0; i < this.scores.length; i++) {
            this.scores[i] = ((Integer) values.elementAt(i)).intValue();
        }
    }
}
