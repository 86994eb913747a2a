/*
 * Serializes and parses one top-level protobuf-style message. encode walks the fields in ascending
 * field number and writes each non-null one through a ProtoWriter. decode reads tags from a
 * ProtoReader until readTag returns 0 and assigns each known field number. Entry and Meta bodies
 * are written inline with nested writers but read back through Entry.decode and Meta.decode, while
 * the group goes through Group.encode and Group.decode. Repeated entries are gathered in a Vector
 * during decode and copied into an array at the end, so the array keeps wire order.
 */
package unnamed;

import java.util.Vector;

public final class Backup {
    public Long version;
    /**
     * extra, flags and size are private with no setter, so they hold values only after decode has
     * read fields 2, 8 and 9, and encode writes them back only then.
     */
    private byte[] extra;
    public byte[] payload;
    public byte[] signature;
    public Entry[] entries;
    public Group group;
    public Long timestamp;
    private Long flags;
    private Long size;
    public Long count;

    /**
     * Null fields are skipped entirely, so an unset field and one that was never on the wire look
     * the same to a reader of the output.
     */
    public final byte[] encode() {
        ProtoWriter writer = ProtoWriter.newInstance();
        if(this.version != null) {
            writer.writeInt64(1, this.version.longValue());
        }

        if(this.extra != null) {
            writer.writeBytes(2, this.extra);
        }

        if(this.payload != null) {
            writer.writeBytes(3, this.payload);
        }

        if(this.signature != null) {
            writer.writeBytes(4, this.signature);
        }

        // Each entry becomes its own length-delimited field 5, repeated once per element in array
        // order; a null element throws NullPointerException at entry.meta.
        if(this.entries != null) {
            for(int i = 0; i < this.entries.length; ++i) {
                Entry entry = this.entries[i];
                ProtoWriter entryWriter = ProtoWriter.newInstance();
                // the entry's metadata is written inline as a nested message
                if(entry.meta != null) {
                    Meta meta = entry.meta;
                    ProtoWriter metaWriter = ProtoWriter.newInstance();
                    if(meta.name != null) {
                        metaWriter.writeString(1, meta.name);
                    }

                    if(meta.owner != null) {
                        metaWriter.writeString(2, meta.owner);
                    }

                    if(meta.count != null) {
                        metaWriter.writeInt32(3, meta.count.intValue());
                    }

                    if(meta.hidden != null) {
                        metaWriter.writeBool(4, meta.hidden.booleanValue());
                    }

                    if(meta.locked != null) {
                        metaWriter.writeBool(5, meta.locked.booleanValue());
                    }

                    // mode is a primitive int, so 0 counts as unset and is not written; a mode of
                    // 0 therefore decodes back as the default 0 with no field 6 on the wire.
                    if(meta.mode != 0) {
                        metaWriter.writeUInt32(6, meta.mode);
                    }

                    if(meta.tag != null) {
                        metaWriter.writeString(7, meta.tag);
                    }

                    byte[] metaBytes = metaWriter.toByteArray();
                    // The finished Meta bytes become field 1 of the entry's own nested message.
                    entryWriter.writeByteArray(1, metaBytes);
                }

                if(entry.order != null) {
                    entryWriter.writeInt32(2, entry.order.intValue());
                }

                if(entry.data != null) {
                    entryWriter.writeBytes(3, entry.data);
                }

                if(entry.createdAt != null) {
                    entryWriter.writeInt64(4, entry.createdAt.longValue());
                }

                if(entry.updatedAt != null) {
                    entryWriter.writeInt64(5, entry.updatedAt.longValue());
                }

                if(entry.lastSeen != null) {
                    entryWriter.writeInt64(6, entry.lastSeen.longValue());
                }

                if(entry.expiresAt != null) {
                    entryWriter.writeInt64(7, entry.expiresAt.longValue());
                }

                byte[] entryBytes = entryWriter.toByteArray();
                writer.writeByteArray(5, entryBytes);
            }
        }

        // Group serializes itself, and its bytes become length-delimited field 6.
        if(this.group != null) {
            byte[] groupBytes = this.group.encode();
            writer.writeByteArray(6, groupBytes);
        }

        if(this.timestamp != null) {
            writer.writeInt64(7, this.timestamp.longValue());
        }

        if(this.flags != null) {
            writer.writeInt64(8, this.flags.longValue());
        }

        if(this.size != null) {
            writer.writeInt64(9, this.size.longValue());
        }

        if(this.count != null) {
            writer.writeInt64(10, this.count.longValue());
        }

        return writer.toByteArray();
    }

    /**
     * Fields absent from data leave their current values untouched, so decoding into a reused
     * object keeps old singular values, while entries is always replaced, as a zero-length array
     * when no field 5 arrives; a singular field that repeats keeps the last value read.
     */
    public final void decode(byte[] data) throws ProtoException {
        ProtoReader reader;
        int fieldNumber;
        int tag = (reader = ProtoReader.wrap(data)).readTag();
        Vector entryList = new Vector();

        while(tag != 0) {
            // the field number sits above the three wire-type bits
            fieldNumber = tag >>> 3;
            if(fieldNumber == 1) {
                this.version = new Long(reader.readInt64());
            } else if(fieldNumber == 2) {
                this.extra = reader.readBytes();
            } else if(fieldNumber == 3) {
                this.payload = reader.readBytes();
            } else if(fieldNumber == 4) {
                this.signature = reader.readBytes();
            } else if(fieldNumber == 5) {
                Entry entry;
                (entry = new Entry()).decode(reader.readByteArray());
                entryList.addElement(entry);
            } else if(fieldNumber == 6) {
                this.group = new Group();
                this.group.decode(reader.readByteArray());
            } else if(fieldNumber == 7) {
                this.timestamp = new Long(reader.readInt64());
            } else if(fieldNumber == 8) {
                this.flags = new Long(reader.readInt64());
            } else if(fieldNumber == 9) {
                this.size = new Long(reader.readInt64());
            } else if(fieldNumber == 10) {
                this.count = new Long(reader.readInt64());
            } else {
                // Unknown field numbers are skipped using the wire type carried in the full tag,
                // so fields this class does not know do not stop parsing.
                reader.skipField(tag);
            }

            tag = reader.readTag();
        }

        // Sized from the Vector only after the loop, because the number of field 5 occurrences is
        // unknown until the input ends.
        this.entries = new Entry[entryList.size()];

        for(int i = 0; i < entryList.size(); ++i) {
            this.entries[i] = (Entry)entryList.elementAt(i);
        }

    }
}
