/*
 * Decodes a message holding a required integer slot and an optional text, with decodeFrom
 * delegating to mergeFrom. mergeFrom reads tags until the reader returns 0, skips unknown fields,
 * and throws after the whole buffer is read if field 1 never appeared.
 */
package unnamed;

public final class Ack {
	
	public int slot;
	public String text;

    /** Fill in the fields from a byte[] */
    public final void decodeFrom(byte[] data) throws ProtoException { this.mergeFrom(data); }

    public final void mergeFrom(byte[] buffer) throws ProtoException {
    	ProtoReader pr = ProtoReader.wrap(buffer);
    	boolean _rc = false;
    	for (int tag = pr.readTag(); tag != 0; tag = pr.readTag()) {
    		
    		switch (tag >>> 3) {
    		case 1: // slot required
    			this.slot = pr.readRawVarint32();
    			_rc = true;
    			break;
    		case 2: {
    			this.text = pr.readString();
    			break;
    		}
    		default:
    			pr.skipField(tag);
    		}
    	}
    	
    	if (!_rc) {
    		// slot required
    		throw ProtoException.missingRequiredField();
    	}
    }
}
