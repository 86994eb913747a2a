/*
 * Decodes a required 64-bit timestamp and reads and drops field 2. mergeFrom throws after reading
 * the whole buffer if field 1 never appeared.
 */
package unnamed;

public final class Stamp {
	
	public long timestamp;

    /** Fill in the fields from a byte[] */
    public final void mergeFrom(byte[] buffer) throws ProtoException {
    	ProtoReader pr = ProtoReader.wrap(buffer);
    	boolean _rc = false;
    	for (int tag = pr.readTag(); tag != 0; tag = pr.readTag()) {
   		
    		switch (tag >>> 3) {
    		case 1: // timestamp required
    			this.timestamp = pr.readRawVarint64();
    			_rc = true;
    			break;
    		case 2:
    			new Integer(pr.readInt32());
    			break;
    		default:
    			pr.skipField(tag);
    		}
    	}
    	
    	if (!_rc) {
    		// timestamp required
    		throw ProtoException.missingRequiredField();
    	}
    }
}
