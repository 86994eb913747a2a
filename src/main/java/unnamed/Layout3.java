/*
 * Decodes a layout made of one optional head Target and three repeated Target lists taken from
 * fields 2, 3 and 4. Each Target is decoded from its own byte slice as it arrives and buffered in
 * a Vector. The Vectors are copied into arrays only after the whole buffer is read, so each array
 * keeps its field's arrival order.
 */
package unnamed;

import java.util.Vector;

public final class Layout3 {
	
	/**
	 * Stays null unless field 1 was present; a repeated field 1 replaces the earlier head.
	 */
	private Target head;
	
	private Target[] first;
	private Target[] second;
	private Target[] third;

    /** Fill in the fields from a byte[] */
    public final void mergeFrom(byte[] buffer) throws ProtoException {
    	ProtoReader pr = ProtoReader.wrap(buffer);
    	Vector tmp1 = new Vector();
    	Vector tmp2 = new Vector();
    	Vector tmp3 = new Vector();
    	for (int tag = pr.readTag(); tag != 0; tag = pr.readTag()) {

    		switch (tag >>> 3) {
    		case 1: // head
    		    this.head = new Target();
    		    this.head.decode(pr.readByteArray());
    		    break;
    		case 2: {
    			Target target = new Target();
    			target.decode(pr.readByteArray());
        		tmp1.addElement(target);
        		break;
        	}
    		case 3: {
    			Target target = new Target();
    			target.decode(pr.readByteArray());
        		tmp2.addElement(target);
        		break;
        	}
    		case 4: {
    			Target target = new Target();
    			target.decode(pr.readByteArray());
        		tmp3.addElement(target);
        		break;
        	}
    		default:
    			pr.skipField(tag);
    		}
    	}
    	// The arrays are always replaced, so merging a second buffer discards lists from an
    	// earlier call, whereas head is kept when the new buffer lacks field 1.
    	this.second = new Target[tmp2.size()];
    	for (int i = 0; i < tmp2.size(); i++) {
    		this.second[i] = (Target)tmp2.elementAt(i);
    	}
    	this.first = new Target[tmp1.size()];
    	for (int i = 0; i < tmp1.size(); i++) {
    		this.first[i] = (Target)tmp1.elementAt(i);
    	}
    	this.third = new Target[tmp3.size()];
    	for (int i = 0; i < tmp3.size(); i++) {
    		this.third[i] = (Target)tmp3.elementAt(i);
    	}
    }
}
