/*
 * Reads a city's id (field 1) and name (field 2) from protocol-buffer wire data, skipping unknown
 * fields.
 */
package unnamed;

public final class City {
    public Integer id;
    public String name;

    public City() {
    }

    public City(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public final void decode(byte[] data) throws ProtoException {
        final ProtoReader reader = ProtoReader.wrap(data);
        for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
            // Shifting the tag right by three gives the field number; fields absent from the data
            // keep their prior values.
            switch (tag >>> 3) {
                case 1:
                    this.id = new Integer(reader.readInt32());
                    break;
                case 2:
                    this.name = reader.readString();
                    break;
                default:
                    reader.skipField(tag);
            }
        }
    }
}
