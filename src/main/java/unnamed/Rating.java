/*
 * Decodes a label with an optional score and weight. These two are boxed Integers, so null tells
 * the caller a field was absent rather than reading it as 0.
 */
package unnamed;

public final class Rating {
	
	public String label;
	public Integer score;
	public Integer weight;

    /** Fill in the fields from a byte[] */
    public final void mergeFrom(byte[] buffer) throws ProtoException {
    	ProtoReader pr = ProtoReader.wrap(buffer);
    	for (int tag = pr.readTag(); tag != 0; tag = pr.readTag()) {
    		
    		switch (tag >>> 3) {
    		case 1: // label
    			this.label = pr.readString();
    			break;
    		case 2: // score
    		    this.score = new Integer(pr.readInt32());
    		    break;
    		case 3: // weight
    		    this.weight = new Integer(pr.readInt32());
    		    break;
    		default:
    			pr.skipField(tag);
    		}
    	}
    }
}
