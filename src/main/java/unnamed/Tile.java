/*
 * Decodes an optional index and label; index is boxed so null marks it absent, and a repeated
 * field keeps its last value.
 */
package unnamed;

public final class Tile {
	
	public Integer index;
	public String label;

    /** Fill in the fields from a byte[] */
    public final void mergeFrom(byte[] buffer) throws ProtoException {
    	ProtoReader pr = ProtoReader.wrap(buffer);
    	for (int tag = pr.readTag(); tag != 0; tag = pr.readTag()) {
    		
    		switch (tag >>> 3) {
    		case 1: // index
    		    this.index = new Integer(pr.readInt32());
    		    break;
    		case 2: // label
    		    this.label = pr.readString();
    			break;
    		default:
    			pr.skipField(tag);
    		}
    	}
    }    
}
