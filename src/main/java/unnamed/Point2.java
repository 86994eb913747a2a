/*
 * Holds an optional x and y, each boxed so null means absent. encode writes only the non-null
 * coordinates as fields 1 and 2, and decode sets them from those fields, keeping the last value if
 * a field repeats. Layout2 uses it for its points list.
 */
package unnamed;

public final class Point2 {
    public Integer x;
    public Integer y;

    public Point2(Integer x, Integer y) {
        this.x = x;
        this.y = y;
    }

    public Point2() {
    }

    /**
     * With both coordinates null the output carries no fields, and decoding it leaves x and y
     * null.
     */
    public final byte[] encode() {
        ProtoWriter writer = ProtoWriter.newInstance();
        if(this.x != null) {
            writer.writeInt32(1, this.x.intValue());
        }

        if(this.y != null) {
            writer.writeInt32(2, this.y.intValue());
        }

        return writer.toByteArray();
    }

    public final void decode(byte[] data) throws ProtoException {
        ProtoReader reader;
        int tag = (reader = ProtoReader.wrap(data)).readTag();

        while(tag != 0) {
            int fieldNumber = tag >>> 3;
            if(fieldNumber == 1) {
                this.x = new Integer(reader.readInt32());
            } else if(fieldNumber == 2) {
                this.y = new Integer(reader.readInt32());
            } else {
                reader.skipField(tag);
            }

            tag = reader.readTag();
        }

    }
}
