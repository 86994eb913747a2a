/*
 * Reads a section message: a sequence number, a Meta at field 2, a flag, and a repeated list of
 * Target rows at field 6. Fields 4 and 5 are read as booleans and dropped, and any other field is
 * skipped. Rows come from Target.decode and end up in an array in wire order; Record holds
 * Sections as its cells.
 */
package unnamed;

import java.util.Vector;

public final class Section {
    public Integer sequence;
    public Meta meta;
    public Boolean flagged;
    public Target[] rows;

    public final void decode(byte[] data) throws ProtoException {
        ProtoReader reader;
        int fieldNumber;
        int tag = (reader = ProtoReader.wrap(data)).readTag();
        Vector rowList = new Vector();

        while(tag != 0) {
            fieldNumber = tag >>> 3;
            if(fieldNumber == 1) {
                this.sequence = new Integer(reader.readInt32());
            } else if(fieldNumber == 2) {
                this.meta = new Meta();
                // A fresh Meta replaces any earlier one, so a repeated field 2 keeps only the
                // last.
                this.meta.decode(reader.readByteArray());
            } else if(fieldNumber == 3) {
                this.flagged = new Boolean(reader.readBool());
            } else if(fieldNumber == 4) {
                // read and discarded
                new Boolean(reader.readBool());
            } else if(fieldNumber == 5) {
                // read and discarded
                new Boolean(reader.readBool());
            } else if(fieldNumber == 6) {
                Target row;
                (row = new Target()).decode(reader.readByteArray());
                // A Target lacking all of its fields 1, 2 and 3 throws inside Target.decode,
                // ending this decode before rows is assigned.
                rowList.addElement(row);
            } else {
                reader.skipField(tag);
            }

            tag = reader.readTag();
        }

        // rows is always replaced, zero-length when no field 6 arrived.
        this.rows = new Target[rowList.size()];

        for(int i = 0; i < rowList.size(); ++i) {
            this.rows[i] = (Target)rowList.elementAt(i);
        }

    }
}
