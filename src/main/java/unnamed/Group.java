/*
 * Encodes and decodes a message with one head Target at field 1 and three repeated Target lists at
 * fields 2, 3 and 4. encode writes the head, then every primary, secondary and tertiary element in
 * that order, each through Target.encode as a length-delimited field. decode reads them back
 * through Target.decode, keeping each list in wire order in its own Vector. Backup and Record hold
 * a Group.
 */
package unnamed;

import java.util.Vector;

public final class Group {
    public Target head;
    public Target[] primary;
    public Target[] secondary;
    public Target[] tertiary;

    /**
     * Stores the given arrays themselves, so later changes to them show up in a later encode.
     */
    public Group(Target head, Target[] primary, Target[] secondary, Target[] tertiary) {
        this.head = head;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    public Group() {
    }

    public final byte[] encode() {
        ProtoWriter writer = ProtoWriter.newInstance();
        if(this.head != null) {
            byte[] headBytes = this.head.encode();
            writer.writeByteArray(1, headBytes);
        }

        int i;
        // A null array writes nothing, same as an empty one; a null element throws
        // NullPointerException at item.encode.
        if(this.primary != null) {
            for(i = 0; i < this.primary.length; ++i) {
                Target item = this.primary[i];
                byte[] itemBytes = item.encode();
                writer.writeByteArray(2, itemBytes);
            }
        }

        if(this.secondary != null) {
            for(i = 0; i < this.secondary.length; ++i) {
                Target item = this.secondary[i];
                byte[] itemBytes = item.encode();
                writer.writeByteArray(3, itemBytes);
            }
        }

        if(this.tertiary != null) {
            for(i = 0; i < this.tertiary.length; ++i) {
                Target item = this.tertiary[i];
                byte[] itemBytes = item.encode();
                writer.writeByteArray(4, itemBytes);
            }
        }

        return writer.toByteArray();
    }

    /**
     * Elements of the three lists may arrive interleaved; each field number routes to its own
     * Vector, so order within a list is kept. head keeps its earlier value if no field 1 appears.
     */
    public final void decode(byte[] data) throws ProtoException {
        ProtoReader reader;
        int fieldNumber;
        int tag = (reader = ProtoReader.wrap(data)).readTag();
        Vector primaryList = new Vector();
        Vector secondaryList = new Vector();

        Vector tertiaryList;
        // The tag for the next pass is read at the end of each iteration, and the loop stops when
        // readTag returns 0.
        for(tertiaryList = new Vector(); tag != 0; tag = reader.readTag()) {
            fieldNumber = tag >>> 3;
            Target item;
            if(fieldNumber == 1) {
                (this.head = new Target()).decode(reader.readByteArray());
            } else if(fieldNumber == 2) {
                (item = new Target()).decode(reader.readByteArray());
                primaryList.addElement(item);
            } else if(fieldNumber == 3) {
                (item = new Target()).decode(reader.readByteArray());
                secondaryList.addElement(item);
            } else if(fieldNumber == 4) {
                (item = new Target()).decode(reader.readByteArray());
                tertiaryList.addElement(item);
            } else {
                reader.skipField(tag);
            }
        }

        // The three arrays are filled from separate Vectors, so the order they are built in does
        // not matter; all three are non-null afterwards.
        this.secondary = new Target[secondaryList.size()];

        for(int i = 0; i < secondaryList.size(); ++i) {
            this.secondary[i] = (Target)secondaryList.elementAt(i);
        }

        this.primary = new Target[primaryList.size()];

        for(int i = 0; i < primaryList.size(); ++i) {
            this.primary[i] = (Target)primaryList.elementAt(i);
        }

        this.tertiary = new Target[tertiaryList.size()];

        for(int i = 0; i < tertiaryList.size(); ++i) {
            this.tertiary[i] = (Target)tertiaryList.elementAt(i);
        }

    }
}
