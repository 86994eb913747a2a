/*
 * Decodes one seat entry from protobuf-style bytes, mapping four numbered fields to public fields;
 * an unknown field is skipped and a repeated one keeps its last value.
 */
package unnamed;

public final class SeatInfo {

	public Integer rank;
	public Integer seatIndex;
	public String tag;
	public Integer count;
	
	public final void decodeFrom(byte[] input) throws ProtoException {
		ProtoReader br = ProtoReader.wrap(input);
		int tag = br.readTag();
		
		while (tag != 0) {
			switch (tag >>> 3) {
				case 1:
					rank = new Integer(br.readInt32());
					break;
				case 2:
					seatIndex = new Integer(br.readInt32());
					break;
				case 3:
					// The this qualifier is needed because the local tag shadows the field of the
					// same name.
					this.tag = br.readString();
					break;
				case 4:
					count = new Integer(br.readInt32());
					break;
				default:
					br.skipField(tag);
					break;
			}
			tag = br.readTag();
		}	
	}
}
