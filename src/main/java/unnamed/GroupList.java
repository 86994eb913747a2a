/*
 * Reads a message whose only known field, number 1, repeats one ClassInfo per occurrence; other
 * fields are skipped, and the collected objects become the groups array in wire order.
 */
package unnamed;

import java.util.Vector;

public final class GroupList {
    public ClassInfo[] groups;

    public final void decode(byte[] data) throws ProtoException {
        ProtoReader reader;
        int tag = (reader = ProtoReader.wrap(data)).readTag();
        Vector groupList = new Vector();

        while(tag != 0) {
            if(tag >>> 3 == 1) {
                ClassInfo group;
                (group = new ClassInfo()).decode(reader.readByteArray());
                groupList.addElement(group);
            } else {
                reader.skipField(tag);
            }

            tag = reader.readTag();
        }

        this.groups = new ClassInfo[groupList.size()];

        for(int i = 0; i < groupList.size(); ++i) {
            this.groups[i] = (ClassInfo)groupList.elementAt(i);
        }

    }
}
