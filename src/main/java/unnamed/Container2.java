/*
 * Parses a message holding one ClassInfo header at field 1 and a repeated list of GroupList items
 * at field 2, delegating each nested body to that type's decode; decodeFrom just forwards to
 * decode.
 */
package unnamed;

import java.util.Vector;

public final class Container2 {
    public ClassInfo header;
    public GroupList[] items;

    public final void decodeFrom(byte[] data) throws ProtoException { this.decode(data); }

    public final void decode(byte[] data) throws ProtoException {
        ProtoReader reader;
        int fieldNumber;
        int tag = (reader = ProtoReader.wrap(data)).readTag();
        Vector itemList = new Vector();

        while(tag != 0) {
            fieldNumber = tag >>> 3;
            if(fieldNumber == 1) {
                this.header = new ClassInfo();
                // A ProtoException from ClassInfo.decode propagates out of this decode, leaving
                // items unassigned.
                this.header.decode(reader.readByteArray());
            } else if(fieldNumber == 2) {
                GroupList item;
                (item = new GroupList()).decode(reader.readByteArray());
                itemList.addElement(item);
            } else {
                reader.skipField(tag);
            }

            tag = reader.readTag();
        }

        // items is always replaced, zero-length when no field 2 arrived.
        this.items = new GroupList[itemList.size()];

        for(int i = 0; i < itemList.size(); ++i) {
            this.items[i] = (GroupList)itemList.elementAt(i);
        }

    }
}
