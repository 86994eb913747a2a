/*
 * Parses a message describing a named item with three Reference slots, a list of parameter
 * References, a list of strings, several flags and enum-read integers. decode reads tags until
 * readTag returns 0, hands each nested message to Reference.decode, and collects repeated fields 9
 * and 10 in Vectors that become arrays after the loop. Only a check on fields 1 and 3 can reject
 * the input.
 */
package unnamed;

import java.util.Vector;

public final class ClassInfo {
    public String name;
    public String boundTo;
    /**
     * order, offset and capacity are plain ints read with readEnum; they stay 0 when their fields
     * are absent.
     */
    public int order;
    public int offset;
    public Reference requestType;
    public Boolean cacheable;
    public Reference responseType;
    public Reference errorType;
    public Reference[] parameters;
    public String[] names;
    public int capacity;
    public Boolean hasState;
    public Boolean streaming;

    public final void decode(byte[] data) throws ProtoException {
        ProtoReader reader;
        int fieldNumber;
        int tag = (reader = ProtoReader.wrap(data)).readTag();
        // hasName and hasOrder record whether fields 1 and 3 appeared at all, since an empty name
        // or an order of 0 could not show that afterwards.
        boolean hasName = false;
        boolean hasOrder = false;
        Vector parameterList = new Vector();
        Vector nameList = new Vector();

        while(tag != 0) {
            fieldNumber = tag >>> 3;
            if(fieldNumber == 1) {
                this.name = reader.readString();
                hasName = true;
            } else if(fieldNumber == 2) {
                this.boundTo = reader.readString();
            } else if(fieldNumber == 3) {
                this.order = reader.readEnum();
                hasOrder = true;
            } else if(fieldNumber == 4) {
                this.offset = reader.readEnum();
            } else if(fieldNumber == 5) {
                // Each field 5 builds a fresh Reference, so a repeated field replaces the earlier
                // one instead of merging.
                this.requestType = new Reference();
                this.requestType.decode(reader.readByteArray());
            } else if(fieldNumber == 6) {
                this.cacheable = new Boolean(reader.readBool());
            } else if(fieldNumber == 7) {
                this.responseType = new Reference();
                this.responseType.decode(reader.readByteArray());
            } else if(fieldNumber == 8) {
                this.errorType = new Reference();
                this.errorType.decode(reader.readByteArray());
            } else if(fieldNumber == 9) {
                Reference parameter;
                (parameter = new Reference()).decode(reader.readByteArray());
                parameterList.addElement(parameter);
            } else if(fieldNumber == 10) {
                // Each field 10 occurrence appends one string, keeping wire order.
                nameList.addElement(reader.readString());
            } else if(fieldNumber == 11) {
                this.capacity = reader.readEnum();
            } else if(fieldNumber == 12) {
                this.hasState = new Boolean(reader.readBool());
            } else if(fieldNumber == 13) {
                this.streaming = new Boolean(reader.readBool());
            } else {
                reader.skipField(tag);
            }

            tag = reader.readTag();
        }

        // rejected only when both required fields are absent
        if(!hasOrder && !hasName) {
            // The throw comes before parameters and names are assigned, so on failure those arrays
            // keep their earlier contents while singular fields already read from data stay set.
            throw ProtoException.missingRequiredField();
        } else {
            // After a successful decode both arrays are non-null, zero-length when their fields
            // never appeared.
            this.parameters = new Reference[parameterList.size()];

            for(int i = 0; i < parameterList.size(); ++i) {
                this.parameters[i] = (Reference)parameterList.elementAt(i);
            }

            this.names = new String[nameList.size()];

            for(int i = 0; i < nameList.size(); ++i) {
                this.names[i] = (String)nameList.elementAt(i);
            }

        }
    }
}
