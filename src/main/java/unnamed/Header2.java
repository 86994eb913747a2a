/*
 * Decodes an optional integer slot and a title string. Neither field is required, so an absent
 * field keeps its default of 0 or null, and a repeated field keeps its last value.
 */
package unnamed;

public final class Header2 {
	
	public int slot;
	public String title;

    /** Fill in the fields from a byte[] */
    public final void mergeFrom(byte[] buffer) throws ProtoException {
    	ProtoReader pr = ProtoReader.wrap(buffer);
    	for (int tag = pr.readTag(); tag != 0; tag = pr.readTag()) {

    		switch (tag >>> 3) {
    		case 1: // slot
    			this.slot = pr.readRawVarint32();
    			break;
    		case 2: // title
    		    this.title = pr.readString();
    		    break;
    		default:
    			pr.skipField(tag);
    		}
    	}
    }    
}
