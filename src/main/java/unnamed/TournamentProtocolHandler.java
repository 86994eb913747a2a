/*
 * Sends tournament service requests through a transport and decodes responses into calls on one
 * listener. Outgoing payloads are wrapped by sendMessage as a single length-delimited field of an
 * envelope, with this handler passed to the transport as sender. receive walks an incoming
 * envelope and hands each even field number from 2 to 24 to its own decoder. Most decoders require
 * an Ack in field 1 and throw ProtoException without it, then collect optional or repeated fields
 * and call exactly one listener method. Decoders keep no state between calls, so envelopes can
 * arrive in any order.
 */
package unnamed;

import com.valvoro.messages.tournament.service.TournamentServiceMessageDecodedOperations;

import java.util.Vector;

public final class TournamentProtocolHandler implements MessageHandler {
	
	private Transport transport;

	private TournamentServiceMessageDecodedOperations listener;
	
	public TournamentProtocolHandler(Transport eventHandler, TournamentServiceMessageDecodedOperations listener) {
		this.listener = listener;
		this.transport = eventHandler;
	}
	
	/**
	 * Alias for sendMessage with the same arguments.
	 */
	public final void send(int field, byte[] data) { this.sendMessage(field, data); }

	/**
	 * The payload is embedded as bytes under the given field number, so the receiver tells request
	 * kinds apart by that number.
	 */
	public final void sendMessage(int field, byte[] data) {
		ProtoWriter writer = ProtoWriter.newInstance();
		writer.writeByteArray(field, data);
		transport.send(this, writer.toByteArray());
	}

	/**
	 * Builds the query body from optional fields 1 and 2 and one field-3 entry per target, then
	 * sends it as envelope field 1. Example: op1 = 5, op2 = null and two targets give a body of
	 * field 1 then two field-3 entries, with no field 2.
	 */
	public final void sendTournamentQuery(Integer op1, Integer op2, Target[] targets) {
		ProtoWriter writer = ProtoWriter.newInstance();
		
		if (op1 != null) {
			writer.writeInt32(1, op1);
		}
		
		if (op2 != null) {
			writer.writeInt32(2, op2);
		}
		
		// A null array sends no targets; a null element fails with NullPointerException on encode.
		if (targets != null) {
			for (int i = 0; i < targets.length; i++) {
				writer.writeByteArray(3, targets[i].encode());
			}
		}
		
		sendMessage(1, writer.toByteArray());
	}
	
	// Each field number of the response selects the decoder for its embedded message.
	public final void receive(byte[] data) throws ProtoException {
		ProtoReader reader = ProtoReader.wrap(data);
		// The loop ends on a zero tag; each response field triggers its listener call before the
		// next is read, so an exception leaves earlier calls done.
		for (int messageTag = reader.readTag(); messageTag != 0; messageTag = reader.readTag()) {
			switch(messageTag >>> 3) {
				// Field 2 is decoded inline: an Ack is required, and every field-2 entry inside
				// becomes one Snapshot in arrival order.
				case 2:
					// The embedded bytes get their own reader so the inner loop reads only this
					// field's content.
					byte[] bytes = reader.readBytes();
					byte[] bytes1 = bytes;
					ProtoReader reader1 = ProtoReader.wrap(bytes1);
					int tag = reader1.readTag();
					Ack action = null;
					boolean hasAck = false;
					Vector items = new Vector();
					
					while (tag != 0) {
						switch (tag >>> 3) {
							case 1:
								action = new Ack();
								action.decodeFrom(reader1.readByteArray());
								hasAck = true;
								break;
							case 2:
								Snapshot snapshot = new Snapshot();
								snapshot.decodeFrom(reader1.readByteArray());
								items.addElement(snapshot);
								break;
							default:
								reader1.skipField(tag);
								break;
						}
						tag = reader1.readTag();
					}
			
					// Snapshots decoded before the missing Ack is noticed are discarded along with
					// the exception.
					if (!hasAck) {
						throw ProtoException.missingRequiredField();
					}
			
					// Copies the Vector into a typed array sized to the entry count; zero entries
					// give an empty array.
					Snapshot[] snapshots = new Snapshot[items.size()];
					for (int i = 0; i < items.size(); i++) {
						snapshots[i] = (Snapshot) items.elementAt(i);
					}
			
					listener.onParamsResponse(action, snapshots);
					break;
				case 4:
					// Each remaining field is read whole and passed to a private decoder that
					// makes one listener call.
					bytes = reader.readByteArray();
					handleUpdate(bytes);
					break;
				case 6:
					bytes = reader.readByteArray();
					handleParticipants(bytes);
					break;
				case 8:
					bytes = reader.readByteArray();
					handleSeatAssignment(bytes);			
					break;
				case 10:
					bytes = reader.readByteArray();
					handleGameState(bytes);
					break;
				case 12:
					bytes = reader.readByteArray();
					handleStatusChange(bytes);
					break;
				case 14:
					bytes = reader.readByteArray();
					handleFinish(bytes);
					break;
				case 16:
					bytes = reader.readByteArray();
					handlePause(bytes);
					break;
				case 18:
					bytes = reader.readByteArray();
					handleResume(bytes);
					break;
				case 20:
					bytes = reader.readByteArray();
					handleRankings(bytes);
					break;
				case 22:
					bytes = reader.readByteArray();
					handleNotice(bytes);	
					break;
				case 24:
					bytes = reader.readByteArray();
					handleRemoval(bytes);
					break;
				default:
					reader.skipField(messageTag);
					break;
			}
		}
	}
	
	/**
	 * No field is required here: id and state default to 0, time, snapshot and value stay null
	 * when absent, and a repeated field keeps its last value.
	 */
	private void handleUpdate(byte[] data) throws ProtoException {
		ProtoReader reader = ProtoReader.wrap(data);
		int tag = reader.readTag();
		int id = 0;
		Long time = null;
		Snapshot snapshot = null;
		int state = 0;
		Integer value = null;
		
		while (tag != 0) {
			switch (tag >>> 3) {
				case 1:
					id = reader.readRawVarint32();
					break;
				case 2:
					time = new Long(reader.readInt64());
					break;
				case 3:
					snapshot = new Snapshot();
					snapshot.decodeFrom(reader.readByteArray());
					break;
				case 4:
					state = reader.readEnum();
					break;
				case 5:
					value = new Integer(reader.readInt32());
					break;
				default:
					reader.skipField(tag);
					break;
			}
			tag = reader.readTag();
		}
		
		listener.onListEvent(id, time, snapshot, state, value);
	}
	
	
	/**
	 * Decodes a required Ack plus repeated Container2 entries, kept in arrival order, and passes
	 * both to onRowsResponse.
	 */
	private void handleParticipants(byte[] bytes) throws ProtoException {
		ProtoReader r = ProtoReader.wrap(bytes);
		int tag = r.readTag();
		Ack ack = null;
		boolean hasAck = false;
		Vector items = new Vector();
		
		while (tag != 0) {
			switch (tag >>> 3) {
				case 1:
					ack = new Ack();
					ack.decodeFrom(r.readByteArray());
					hasAck = true;
					break;
				case 2:
					Container2 container = new Container2();
					container.decodeFrom(r.readByteArray());
					items.addElement(container);
					break;
				default:
					r.skipField(tag);
					break;
			}
			tag = r.readTag();
		}
		
		if (!hasAck) {
			throw ProtoException.missingRequiredField();
		}

		// The array is sized after the loop because the entry count is unknown until input ends.
		Container2[] containers = new Container2[items.size()];
		for (int i = 0; i < items.size(); i++) {
			containers[i] = (Container2) items.elementAt(i);
		}

		listener.onRowsResponse(ack, containers);
	}
	
	
	/**
	 * The Ack is required; a single optional Snapshot follows, null if absent and the last one if
	 * repeated.
	 */
	private void handleSeatAssignment(byte[] bytes) throws ProtoException {
		ProtoReader reader = ProtoReader.wrap(bytes);
		int tag = reader.readTag();
		Ack ack = null;
		boolean hasAck = false;
		Snapshot snapshot = null;
		
		while (tag != 0) {
			switch (tag >>> 3) {
				case 1:
					ack = new Ack();
					ack.decodeFrom(reader.readBytes());
					hasAck = true;
					break;
				case 2:
					snapshot = new Snapshot();
					snapshot.decodeFrom(reader.readBytes());
					break;
				default:
					reader.skipField(tag);
					break;
			}
			tag = reader.readTag();
		}
		
		if (!hasAck) {
			throw ProtoException.missingRequiredField();
		}
		listener.onStateResponse(ack, snapshot);
	}
	
	/**
	 * No field is required; fields 1, 2, 3, 5, 6, 9 and 10 feed onMoneyEvent, with int values
	 * defaulting to 0 and object values to null when absent.
	 */
	private void handleGameState(byte[] bytes) throws ProtoException {
		ProtoReader reader = ProtoReader.wrap(bytes);
		int tag = reader.readTag();
		int id = 0;
		Long time = null;
		int state = 0;
		Record2 record = null;
		TournamentSummary summary = null;
		Integer firstValue = null;
		Integer secondValue = null;
		
		while (tag != 0) {
			switch (tag >>> 3) {
				case 1:
					id = reader.readRawVarint32();
					break;
				case 2:
					time = new Long(reader.readInt64());
					break;
				case 3:
					state = reader.readEnum();
					break;
				case 4:
					reader.readEnum();
					break;
				case 5:
					record = new Record2();
					record.decodeFrom(reader.readByteArray());
					break;
				case 6:
					summary = new TournamentSummary();
					summary.decodeFrom(reader.readByteArray());
					break;
				case 7:
					reader.readString();
					break;
				case 8:
					new Long(reader.readInt64());
					break;
				case 9:
					firstValue = new Integer(reader.readInt32());
					break;
				case 10:
					secondValue = new Integer(reader.readInt32());
					break;
				default:
					reader.skipField(tag);
					break;
			}
			tag = reader.readTag();
		}
		
		listener.onMoneyEvent(id, time, state, record, summary, firstValue, secondValue);
	}

	
	/**
	 * Only field 1, a required Ack, is kept; anything else is skipped before onDetailResponse gets
	 * the Ack.
	 */
	private void handleStatusChange(byte[] bytes) throws ProtoException {
		ProtoReader reader = ProtoReader.wrap(bytes);
		int tag = reader.readTag();
		Ack ack = null;
		boolean hasAck = false;
		while (tag != 0) {
			switch (tag >>> 3) {
				case 1:
					ack = new Ack();
					ack.decodeFrom(reader.readBytes());
					hasAck = true;
					break;
				default:
					reader.skipField(tag);
					break;
			}
			tag = reader.readTag();
		}
		
		if (!hasAck) {
			throw ProtoException.missingRequiredField();
		}
		
		listener.onDetailResponse(ack);
	}
	
	
	/**
	 * The Ack is decoded and must be present, but the listener callback takes no arguments, so
	 * only its presence reaches the listener.
	 */
	private void handleFinish(byte[] bytes) throws ProtoException {
		ProtoReader reader1 = ProtoReader.wrap(bytes);
		int tag = reader1.readTag();
		
		boolean hasAck = false;
		while (tag != 0) {
			switch (tag >>> 3) {
				case 1:
					Ack ack = new Ack();
					ack.decodeFrom(reader1.readBytes());
					hasAck = true;
					break;
				default:
					reader1.skipField(tag);
					break;
			}
			
			tag = reader1.readTag();
		}
		
		if (hasAck == false) {
			throw ProtoException.missingRequiredField();
		}
		
		listener.onMoneyOperationResponse();
	}
	
	/**
	 * Requires the Ack in field 1 before calling onCreationParameterResponse, which takes no
	 * arguments.
	 */
	private void handlePause(byte[] data) throws ProtoException {
		ProtoReader reader = ProtoReader.wrap(data);
		int tag = reader.readTag();
		boolean hasAck = false;
		
		while (tag != 0) {
			switch (tag >>> 3) {
				case 1:
					Ack ack = new Ack();
					ack.decodeFrom(reader.readBytes());
					hasAck = true;
					break;
				case 2:
					new Long(reader.readInt64());
					break;
				default:
					reader.skipField(tag);
					break;
			}
			tag = reader.readTag();
		}
		
		if (!hasAck) {
			throw ProtoException.missingRequiredField();
		}
		
		listener.onCreationParameterResponse();
	}
	
	
	/**
	 * The Ack in field 1 is required; a missing one throws before onCreateResponse is called.
	 */
	private void handleResume(byte[] data) throws ProtoException {
		ProtoReader reader = ProtoReader.wrap(data);
		int tag = reader.readTag();
		boolean hasAck = false;
		Vector items = new Vector();
		
		while (tag != 0) {
			switch (tag >>> 3) {
				case 1:
					Ack ack = new Ack();
					ack.decodeFrom(reader.readByteArray());
					hasAck = true;
					break;
				case 2:
					Container2 container = new Container2();
					container.decodeFrom(reader.readByteArray());
					items.addElement(container);
					break;
				default:
					reader.skipField(tag);
					break;
			}
			tag = reader.readTag();
		}
		
		if (!hasAck) {
			throw ProtoException.missingRequiredField();
		}
		
		Container2[] containers = new Container2[items.size()];
		for (int i = 0; i < items.size(); i++) {
			containers[i] = (Container2) items.elementAt(i);
		}
		
		listener.onCreateResponse();
	}
	
	
	/**
	 * Size entries are built with mergeFrom and collected in order; the required Ack is checked,
	 * but only the sizes reach onKindsResponse.
	 */
	private void handleRankings(byte[] data) throws ProtoException {
		ProtoReader reader = ProtoReader.wrap(data);
		int tag = reader.readTag();
		boolean hasAck = false;
		Vector items = new Vector();
		
		while (tag != 0) {
			switch (tag >>> 3) {
				case 1:
					new Ack().decodeFrom(reader.readByteArray());
					hasAck = true;
					break;
				case 2:
					Size size = new Size();
					size.mergeFrom(reader.readByteArray());
					items.addElement(size);
					break;
				default:
					reader.skipField(tag);
					break;
			}
			tag = reader.readTag();
		}
		
		if (!hasAck) {
			throw ProtoException.missingRequiredField();
		}
		
		Size[] sizes = new Size[items.size()];
		for (int i = 0; i < items.size(); i++) {
			sizes[i] = (Size) items.elementAt(i);
		}
		
		listener.onKindsResponse(sizes);
	}
	

	/**
	 * Same shape as handleStatusChange: a required Ack, passed on to onAuthorizationResponse.
	 */
	private void handleNotice(byte[] data) throws ProtoException {
		ProtoReader reader = ProtoReader.wrap(data);
		int tag = reader.readTag();
		boolean hasAck = false;
		Ack ack = null;
		
		while (tag != 0) {
			switch (tag >>> 3) {
				case 1:
					ack = new Ack();
					ack.decodeFrom(reader.readBytes());
					hasAck = true;
					break;
				default:
					reader.skipField(tag);
					break;
			}
			tag = reader.readTag();
		}
		
		if (!hasAck) {
			throw ProtoException.missingRequiredField();
		}
		
		listener.onAuthorizationResponse(ack);
	}
	
	/**
	 * Unlike the other Ack decoders, this one checks no presence, so onDeauthorizationResponse may
	 * receive null when field 1 is absent.
	 */
	private void handleRemoval(byte[] data) throws ProtoException {
		ProtoReader reader = ProtoReader.wrap(data);
		int tag = reader.readTag();
		
		Ack ack = null;
		while (tag != 0) {
			switch (tag >>> 3) {
				case 1:
					ack = new Ack();
					ack.decodeFrom(reader.readBytes());
					break;
				default:
					reader.skipField(tag);
					break;
			}
			tag = reader.readTag();
		}
		
		listener.onDeauthorizationResponse(ack);
	}
	
}
