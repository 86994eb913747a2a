/*
 * Decodes a protobuf-style byte array into public fields; fields absent from the input keep their
 * prior value, so boxed ones stay null on a new object.
 */
package unnamed;

public final class MatchInfo {
	
	public String title;
	
	public String description;
	
	public Integer maxPlayers;
	
	public int flags;
	
	public Boolean enabled;
	
	public final void decodeFrom(byte[] input) throws ProtoException {
		ProtoReader br = ProtoReader.wrap(input);
		int tag = br.readTag();
		
		while (tag != 0) {
			// Dropping the 3 wire-type bits leaves the field number: tag 24 gives 3, which sets
			// maxPlayers.
			switch (tag >>> 3) {
				case 1:
					title = br.readString();
					break;
				case 2:
					description = br.readString();
					break;
				case 3:
					maxPlayers = new Integer(br.readInt32());
					break;
				case 4:
					flags = br.readEnum();
					break;
				case 5:
					enabled = new Boolean(br.readBool());
					break;
				default:
					br.skipField(tag);
					break;
			}
			tag = br.readTag();
		}
	}
}
