/*
 * Decodes a tournament record from protobuf-style bytes into public fields, including a repeated
 * list of nested seat messages. Scalars are assigned as their tags arrive, so a repeated field
 * keeps its last value. Seat entries are gathered in order and copied into the seats array once
 * input ends.
 */
package unnamed;

import java.util.Vector;

public final class TournamentInfo {
	
	public String code;
	
	public String name;
	
	public Long startTime;
	
	public int status;
	
	public String owner;
	
	public String currency;
	
	public String region;
	
	public String location;
	
	public Long buyIn;
	
	public Long prize;
	
	public Boolean isPrivate;
	
	public String passcode;
	
	public String note;
	
	public SeatInfo[] seats;
	
	public Integer maxSeats;
	
	public String level;
	
	public String category;
	
	public Integer minSeats;
	
	public String variant;
	
	public Integer version;
	
	public final void decodeFrom(byte[] input) throws ProtoException {
		ProtoReader in = ProtoReader.wrap(input);
		int tag = in.readTag();
		// Collects seats of unknown count; the array is sized only after the loop.
		Vector vec = new Vector();
		
		while (tag != 0) {
			// Field 3 has no case and is skipped along with unknown fields.
			switch (tag >>> 3) {
				case 1:
					code = in.readString();
					break;
				case 2:
					name = in.readString();
					break;
				case 4:
					startTime = new Long(in.readInt64());
					break;
				case 5:
					status = in.readEnum();
					break;
				case 6:
					owner = in.readString();
					break;
				case 7:
					currency = in.readString();
					break;
				case 8:
					region = in.readString();
					break;
				case 9:
					location = in.readString();
					break;
				case 10:
					buyIn = new Long(in.readInt64());
					break;
				case 11:
					prize = new Long(in.readInt64());
					break;
				case 12:
					isPrivate = new Boolean(in.readBool());
					break;
				case 13:
					passcode = in.readString();
					break;
				case 14:
					note = in.readString();
					break;
				case 15:
					// Each field-15 entry is a separate embedded message; a ProtoException from it
					// aborts decoding with earlier fields already set.
					final SeatInfo seat = new SeatInfo();
					seat.decodeFrom(in.readByteArray());
					vec.addElement(seat);
					break;
				case 16:
					maxSeats = new Integer(in.readInt32());
					break;
				case 17:
					level = in.readString();
					break;
				case 18:
					category = in.readString();
					break;
				case 19:
					minSeats = new Integer(in.readInt32());
					break;
				case 20:
					variant = in.readString();
					break;
				case 21:
					version = new Integer(in.readInt32());
					break;
				default:
					in.skipField(tag);
					break;
			}
			tag = in.readTag();
		}

		// seats is always replaced, becoming an empty array rather than null when no field 15
		// arrived.
		this.seats = new SeatInfo[vec.size()];
		for (int i = 0; i < this.seats.length; i++) {
			this.seats[i] = (SeatInfo) vec.elementAt(i);
		}
	}
}
