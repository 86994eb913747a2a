/*
 * Encodes and decodes a message with a name, a nested Reference, an unsigned index and two
 * optional strings. encode writes name, the Reference body built inline with its own writer, and
 * index without any check, then label and description when non-null. decode reads the Reference
 * back through Reference.decode and checks that at least one of fields 1 to 3 appeared. Group,
 * ItemList2 and Section hold Targets.
 */
package unnamed;

public final class Target {
    public String name;
    public Reference target;
    public int index;
    public String label;
    public String description;

    /**
     * Stores the given references as they are, without copying the Reference.
     */
    public Target(String name, Reference target, int index, String label, String description) {
        this.name = name;
        this.target = target;
        this.index = index;
        this.label = label;
        this.description = description;
    }

    public Target() {
    }

    public final byte[] encode() {
        ProtoWriter writer;
        (writer = ProtoWriter.newInstance()).writeString(1, this.name);
        // the reference is written inline as a nested message
        Reference reference = this.target;
        // target must be non-null before encode, because its fields are read here without a check.
        ProtoWriter referenceWriter = ProtoWriter.newInstance();
        if(reference.kind != null) {
            referenceWriter.writeInt32(1, reference.kind.intValue());
        }

        if(reference.amount != null) {
            referenceWriter.writeInt64(2, reference.amount.longValue());
        }

        if(reference.label != null) {
            referenceWriter.writeString(3, reference.label);
        }

        if(reference.active != null) {
            referenceWriter.writeBool(4, reference.active.booleanValue());
        }

        byte[] referenceBytes = referenceWriter.toByteArray();
        writer.writeByteArray(2, referenceBytes);
        // index is a primitive int, so it is always written, even as 0; decode reads it back with
        // readRawVarint32.
        writer.writeUInt32(3, this.index);
        if(this.label != null) {
            writer.writeString(4, this.label);
        }

        if(this.description != null) {
            writer.writeString(5, this.description);
        }

        return writer.toByteArray();
    }

    public final void decode(byte[] data) throws ProtoException {
        ProtoReader reader;
        int fieldNumber;
        int tag = (reader = ProtoReader.wrap(data)).readTag();
        // Presence flags are needed because index is primitive and name can be an empty string, so
        // the values alone cannot show whether fields 1 to 3 arrived.
        boolean hasName = false;
        boolean hasTarget = false;
        boolean hasIndex = false;

        while(tag != 0) {
            fieldNumber = tag >>> 3;
            if(fieldNumber == 1) {
                this.name = reader.readString();
                hasName = true;
            } else if(fieldNumber == 2) {
                this.target = new Reference();
                this.target.decode(reader.readBytes());
                hasTarget = true;
            } else if(fieldNumber == 3) {
                this.index = reader.readRawVarint32();
                hasIndex = true;
            } else if(fieldNumber == 4) {
                this.label = reader.readString();
            } else if(fieldNumber == 5) {
                this.description = reader.readString();
            } else {
                reader.skipField(tag);
            }

            tag = reader.readTag();
        }

        // rejected only when all required fields are absent
        if(!hasName && !hasTarget && !hasIndex) {
            // For example, bytes holding only field 4 leave all three flags false and throw, while
            // bytes holding only field 3 pass even though name and target stay null.
            throw ProtoException.missingRequiredField();
        }
    }
}
