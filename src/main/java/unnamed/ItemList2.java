/*
 * Wraps a list of Target objects as repeated field 1. encode writes each element through
 * Target.encode as a length-delimited field, and decode rebuilds the array with Target.decode. The
 * constructor keeps the array it is given, not a copy.
 */
package unnamed;

import java.util.Vector;

public final class ItemList2 {
    public Target[] items;

    public ItemList2(Target[] items) {
        this.items = items;
    }

    public ItemList2() {
    }

    public final byte[] encode() {
        ProtoWriter writer = ProtoWriter.newInstance();
        if(this.items != null) {
            // Every element must be non-null, and so must its target Reference, because
            // Target.encode reads that reference's fields without a check.
            for(int i = 0; i < this.items.length; ++i) {
                Target item = this.items[i];
                byte[] itemBytes = item.encode();
                writer.writeByteArray(1, itemBytes);
            }
        }

        return writer.toByteArray();
    }

    public final void decode(byte[] data) throws ProtoException {
        ProtoReader reader;
        int tag = (reader = ProtoReader.wrap(data)).readTag();
        Vector itemList = new Vector();

        while(tag != 0) {
            if(tag >>> 3 == 1) {
                Target item;
                (item = new Target()).decode(reader.readByteArray());
                itemList.addElement(item);
            } else {
                reader.skipField(tag);
            }

            tag = reader.readTag();
        }

        // decode always leaves items non-null, with zero length when no field 1 arrived.
        this.items = new Target[itemList.size()];

        for(int i = 0; i < itemList.size(); ++i) {
            this.items[i] = (Target)itemList.elementAt(i);
        }

    }
}
