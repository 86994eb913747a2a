/*
 * Decodes a record keyed by a required string, with decodeFrom delegating to mergeFrom. The
 * optional numeric fields are boxed, so an absent one stays null, while kind is a primitive enum
 * value that defaults to 0. Field 5 is consumed and dropped. A buffer without field 1 throws after
 * all fields are read.
 */
package unnamed;

public final class Record2 {
	
	public String key;
	public Long offset;
    public int kind;
    public Integer count;
	public Long length;
	public String text;

    /** Fill in the fields from a byte[] */
    public final void decodeFrom(byte[] data) throws ProtoException { this.mergeFrom(data); }

    public final void mergeFrom(byte[] buffer) throws ProtoException {
    	ProtoReader pr = ProtoReader.wrap(buffer);
    	boolean _rc = false;
    	for (int tag = pr.readTag(); tag != 0; tag = pr.readTag()) {
   		
    		switch (tag >>> 3) {
    		case 1: // key required
    			this.key = pr.readString();
    			_rc = true;
    			break;
    		case 2: // offset
			    this.offset = new Long(pr.readInt64());
    			break;
    		case 3: // kind
    			this.kind = pr.readEnum();
    			break;
    		case 4: // count
			    this.count = new Integer(pr.readInt32());
    			break;
    		case 5: // read and discarded
    			// The read moves the reader past the value; the boxed result is not kept.
    			new Integer(pr.readInt32());
    			break;
    			case 6: // length
			    this.length = new Long(pr.readInt64());
    			break;
    		case 7: // text
    		    this.text = pr.readString();
    			break;
    		default:
    			pr.skipField(tag);
    		}
    	}
    	
    	if (!_rc) {
    		// key required
    		throw ProtoException.missingRequiredField();
    	}
    }
}
