/*
 * Routes tournament messages to a TournamentManager. send wraps a payload under a field number for
 * the transport. receive sends outer field 2 to onTournamentResult and field 4 to
 * onTournamentUpdate. Both decode the same embedded shape: an optional Header2, repeated Rating
 * entries and an enum that is read and dropped. Field 2 is parsed inline, while field 4 goes
 * through readGroups.
 */
package unnamed;

import java.util.Vector;

public final class GroupCodec implements MessageHandler {
	
	private TournamentManager listener;
	
	private Transport transport;

	public GroupCodec(Transport out, TournamentManager in) {
		this.listener = in;
		this.transport = out;
	}

	public final void send(int kind, byte[] data) {
		final ProtoWriter pw = ProtoWriter.newInstance();
		pw.writeByteArray(kind, data);
		transport.transmit(this, pw.toByteArray());
	}
	
	public final void receive(byte[] buffer) throws ProtoException {
		ProtoReader pr = ProtoReader.wrap(buffer);
		for (int tag = pr.readTag(); tag != 0; tag = pr.readTag()) {
			switch (tag >>> 3) {
			case 2: {
				byte[] data = pr.readBytes();
				
				// decode the embedded message
				ProtoReader pr2 = ProtoReader.wrap(data);
				// header2 stays null if field 1 is absent; if the field repeats, a fresh Header2
				// replaces the earlier one rather than merging into it.
				Header2 header2 = null;
				Vector historyOfRatings = new Vector();
				for (int tag2 = pr2.readTag(); tag2 != 0; tag2 = pr2.readTag()) {
					switch (tag2 >>> 3) {
					case 1: {
						header2 = new Header2();
						header2.mergeFrom(pr2.readByteArray());
						break;
					}
					case 2: {
						Rating rating = new Rating();
						rating.mergeFrom(pr2.readByteArray());
						historyOfRatings.addElement(rating);
						break;
					}
					case 3: {
						// read and discarded
						pr2.readEnum();
						break;
					}
					default:
						pr2.skipField(tag2);
					}
				}
				// Ratings are copied in the order received; with none present the listener gets an
				// empty array.
				Rating[] historyOfRatings2 = new Rating[historyOfRatings.size()];
				for (int i = 0; i < historyOfRatings.size(); i++) {
					historyOfRatings2[i] = (Rating)historyOfRatings.elementAt(i);
				}
				this.listener.onTournamentResult(header2, historyOfRatings2);
				break;
			}
			case 4: {
				this.readGroups(pr.readByteArray());
				break;
			}
			default:
				pr.skipField(tag);
			}
		}
	}
	
	/**
	 * Parses a group update body by the same rules as field 2 in receive, then reports it through
	 * onTournamentUpdate; an empty buffer gives a null header and an empty rating array.
	 */
	private void readGroups(byte[] buffer) throws ProtoException {
		ProtoReader pr = ProtoReader.wrap(buffer);
		Header2 header2 = null;
		Vector historyOfRatings = new Vector();
		for (int tag = pr.readTag(); tag != 0; tag = pr.readTag()) {
			switch (tag >>> 3) {
			case 1: {
				header2 = new Header2();
				header2.mergeFrom(pr.readByteArray());
				break;
			}
			case 2: {
				Rating rating = new Rating();
				rating.mergeFrom(pr.readByteArray());
				historyOfRatings.addElement(rating);
				break;
			}
			case 3: {
				// read and discarded
				pr.readEnum();
				break;
			}
			default:
				pr.skipField(tag);
			}
		}
		Rating[] historyOfRatings2 = new Rating[historyOfRatings.size()];
		for (int i = 0; i < historyOfRatings.size(); i++) {
			historyOfRatings2[i] = (Rating)historyOfRatings.elementAt(i);
		}
		this.listener.onTournamentUpdate(header2, historyOfRatings2);
	}
}
