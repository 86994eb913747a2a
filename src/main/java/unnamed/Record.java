/*
 * Reads a record message across field numbers 1 to 16: an id, strings, a Group detail, sizes,
 * flags, a repeated list of Section cells, timestamps and counts. Fields 9 and 13 are consumed
 * from the reader but not stored, so their bytes are used up without any field changing. Cells are
 * collected in a Vector and copied into an array after the loop.
 */
package unnamed;

import java.util.Vector;

public final class Record {
    public Integer recordId;
    public String title;
    public String subtitle;
    public Group detail;
    public Integer width;
    public Integer height;
    public Boolean enabled;
    public Section[] cells;
    public Long stamp;
    public Integer columns;
    public Integer rowCount;
    public String caption;
    public Boolean visible;
    public Long lastModified;

    /**
     * No field is required, so this method never throws on its own; a ProtoException can come only
     * from the reader or from the nested Group and Section decodes.
     */
    public final void decode(byte[] data) throws ProtoException {
        ProtoReader reader;
        int fieldNumber;
        int tag = (reader = ProtoReader.wrap(data)).readTag();
        Vector cellList = new Vector();

        while(tag != 0) {
            fieldNumber = tag >>> 3;
            if(fieldNumber == 1) {
                this.recordId = new Integer(reader.readInt32());
            } else if(fieldNumber == 2) {
                this.title = reader.readString();
            } else if(fieldNumber == 3) {
                this.subtitle = reader.readString();
            } else if(fieldNumber == 4) {
                this.detail = new Group();
                // A fresh Group replaces any earlier detail, so a repeated field 4 keeps only the
                // last one.
                this.detail.decode(reader.readByteArray());
            } else if(fieldNumber == 5) {
                this.width = new Integer(reader.readInt32());
            } else if(fieldNumber == 6) {
                this.height = new Integer(reader.readInt32());
            } else if(fieldNumber == 7) {
                this.enabled = new Boolean(reader.readBool());
            } else if(fieldNumber == 8) {
                Section cell;
                (cell = new Section()).decode(reader.readByteArray());
                // Each field 8 yields one Section, appended so cells keeps wire order.
                cellList.addElement(cell);
            } else if(fieldNumber == 9) {
                // read and discarded
                new Boolean(reader.readBool());
            } else if(fieldNumber == 10) {
                this.stamp = new Long(reader.readInt64());
            } else if(fieldNumber == 11) {
                this.columns = new Integer(reader.readInt32());
            } else if(fieldNumber == 12) {
                this.rowCount = new Integer(reader.readInt32());
            } else if(fieldNumber == 13) {
                // read and discarded
                new Integer(reader.readInt32());
            } else if(fieldNumber == 14) {
                this.caption = reader.readString();
            } else if(fieldNumber == 15) {
                this.visible = new Boolean(reader.readBool());
            } else if(fieldNumber == 16) {
                this.lastModified = new Long(reader.readInt64());
            } else {
                reader.skipField(tag);
            }

            tag = reader.readTag();
        }

        // cells is always replaced, zero-length when no field 8 arrived.
        this.cells = new Section[cellList.size()];

        for(int i = 0; i < cellList.size(); ++i) {
            this.cells[i] = (Section)cellList.elementAt(i);
        }

    }
}
