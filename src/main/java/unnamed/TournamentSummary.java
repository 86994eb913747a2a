/*
 * Decodes a summary message from protobuf-style bytes: field 2 sets timestamp, field 3 sets label,
 * and each field-4 entry adds one Stamp built with mergeFrom.
 */
package unnamed;

import java.util.Vector;

public final class TournamentSummary {
	
	public Long timestamp;
	
	public String label;
	
	public Stamp[] entries;
	
	public final void decodeFrom(byte[] input) throws ProtoException {
		ProtoReader br = ProtoReader.wrap(input);
		int tag = br.readTag();
		Vector vec = new Vector();
		
		while (tag != 0) {
			switch (tag >>> 3) {
				case 1:
					new Long(br.readInt64());
					break;
				case 2:
					timestamp = new Long(br.readInt64());
					break;
				case 3:
					label = br.readString();
					break;
				case 4:
					final Stamp datastamp = new Stamp();
					datastamp.mergeFrom(br.readByteArray());
					vec.addElement(datastamp);
					break;
				case 5:
					new Boolean(br.readBool());
					break;
				default:
					br.skipField(tag);
					break;
			}
			tag = br.readTag();
		}
		// entries is always replaced, becoming an empty array when no field 4 arrived, with stamps
		// in arrival order.
		entries = new Stamp[vec.size()];
		for (int i = 0; i < vec.size(); i++) {
			entries[i] = (Stamp) vec.elementAt(i);
		}
	}
}
