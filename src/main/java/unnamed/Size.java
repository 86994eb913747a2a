/*
 * Decodes width, height and a limit type as integers, with decodeFrom delegating to mergeFrom. No
 * field is required, so an empty buffer leaves all three at 0, and a repeated field keeps its last
 * value.
 */
package unnamed;

public final class Size {
	
	public int width;
	public int height;
	public int limitType;

    /** Fill in the fields from a byte[] */
    public final void decodeFrom(byte[] data) throws ProtoException { this.mergeFrom(data); }

    public final void mergeFrom(byte[] buffer) throws ProtoException {
    	ProtoReader pr = ProtoReader.wrap(buffer);
    	for (int tag = pr.readTag(); tag != 0; tag = pr.readTag()) {
   		
    		switch (tag >>> 3) {
    		case 1: // width
    			this.width = pr.readRawVarint32();
    			break;
    		case 2: // height
    			this.height = pr.readRawVarint32();
    			break;
    		case 3: // limit type
    			this.limitType = pr.readRawVarint32();
    			break;
    		default:
    			pr.skipField(tag);
    		}
    	}
    }
}
