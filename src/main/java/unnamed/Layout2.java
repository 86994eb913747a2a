/*
 * Encodes and decodes a message with a required schema version, a repeated list of Point2 values,
 * four optional integers and a repeated list of 64-bit offsets. encode always writes field 1, then
 * the points via Point2.encode, then the remaining non-null fields in field-number order. decode
 * reverses this and rejects input lacking field 1.
 */
package unnamed;

import java.util.Vector;

public final class Layout2 {
    public int schemaVersion;
    public Point2[] points;
    public Integer radius;
    public Integer segments;
    public Integer scale;
    /**
     * offsets is private with no setter, so it only carries values gathered by decode, which
     * encode writes back as one field 6 per element.
     */
    private long[] offsets;
    public Integer extra;

    public final byte[] encode() {
        ProtoWriter writer;
        (writer = ProtoWriter.newInstance()).writeUInt32(1, this.schemaVersion);
        int i;
        if(this.points != null) {
            for(i = 0; i < this.points.length; ++i) {
                Point2 point = this.points[i];
                byte[] pointBytes = point.encode();
                writer.writeByteArray(2, pointBytes);
            }
        }

        if(this.radius != null) {
            writer.writeInt32(3, this.radius.intValue());
        }

        if(this.segments != null) {
            writer.writeInt32(4, this.segments.intValue());
        }

        if(this.scale != null) {
            writer.writeInt32(5, this.scale.intValue());
        }

        if(this.offsets != null) {
            // Each offset goes out as its own field 6 entry; decode appends every field 6 to
            // offsetList, so the order survives a round trip.
            for(i = 0; i < this.offsets.length; ++i) {
                long offset = this.offsets[i];
                writer.writeInt64(6, offset);
            }
        }

        if(this.extra != null) {
            writer.writeInt32(7, this.extra.intValue());
        }

        return writer.toByteArray();
    }

    public final void decode(byte[] data) throws ProtoException {
        ProtoReader reader;
        int fieldNumber;
        int tag = (reader = ProtoReader.wrap(data)).readTag();
        // Tracked separately because a schemaVersion of 0 on the wire and a missing field 1 would
        // otherwise look the same.
        boolean hasSchemaVersion = false;
        Vector pointList = new Vector();
        Vector offsetList = new Vector();

        while(tag != 0) {
            if((fieldNumber = tag >>> 3) == 1) {
                this.schemaVersion = reader.readEnum();
                hasSchemaVersion = true;
            } else if(fieldNumber == 2) {
                Point2 point;
                (point = new Point2()).decode(reader.readByteArray());
                pointList.addElement(point);
            } else if(fieldNumber == 3) {
                this.radius = new Integer(reader.readInt32());
            } else if(fieldNumber == 4) {
                this.segments = new Integer(reader.readInt32());
            } else if(fieldNumber == 5) {
                this.scale = new Integer(reader.readInt32());
            } else if(fieldNumber == 6) {
                // Boxed in Long only because a Vector holds objects; the values are unboxed again
                // when the array is built.
                offsetList.addElement(new Long(reader.readInt64()));
            } else if(fieldNumber == 7) {
                this.extra = new Integer(reader.readInt32());
            } else {
                reader.skipField(tag);
            }

            tag = reader.readTag();
        }

        if(!hasSchemaVersion) {
            // The throw happens before offsets and points are assigned, so those keep their
            // earlier contents while the other fields read from data stay set.
            throw ProtoException.missingRequiredField();
        } else {
            this.offsets = new long[offsetList.size()];

            for(int i = 0; i < offsetList.size(); ++i) {
                this.offsets[i] = ((Long)offsetList.elementAt(i)).longValue();
            }

            this.points = new Point2[pointList.size()];

            for(int i = 0; i < pointList.size(); ++i) {
                this.points[i] = (Point2)pointList.elementAt(i);
            }

        }
    }
}
