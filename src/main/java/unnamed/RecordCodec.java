/*
 * Routes avatar messages to an AvatarManager. send wraps a payload under a field number for the
 * transport, and receive decodes each outer field's embedded message inline. Fields 2 and 6 each
 * carry a byte array plus an integer and go to receiveAvatarFromServer and receiveAvatar
 * respectively. Field 4 carries a nested Label and goes to onAvatarReply. Unknown fields at every
 * level are skipped.
 */
package unnamed;

public final class RecordCodec implements MessageHandler {
	
	private AvatarManager listener;
	
	private Transport transport;

	public RecordCodec(Transport out, AvatarManager in) {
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
				// Neither field is required here: a missing field 1 passes null and a missing
				// field 2 passes 0.
				byte[] val = null;
				int _aux = 0 ;
				for (int tag2 = pr2.readTag(); tag2 != 0; tag2 = pr2.readTag()) {
					switch (tag2 >>> 3) {
					case 1:
						val = pr2.readBytes();
						break;
					case 2:
						_aux = pr2.readRawVarint32();
						break;
					default:
						pr2.skipField(tag2);
					}
				}
				
				
				this.listener.receiveAvatarFromServer(val, _aux);
				break;
			}
			case 4: {
				byte[] data = pr.readBytes();
				
				// decode the embedded message
				ProtoReader pr2 = ProtoReader.wrap(data);
				
				Label val = null ;
				boolean _rc = false;
				for (int tag2 = pr2.readTag(); tag2 != 0; tag2 = pr2.readTag()) {
					switch (tag2 >>> 3) {
					case 1:
						// Each occurrence of field 1 builds a new Label, so the last one wins; its
						// slot is required separately from the outer requirement.
						val = new Label();
						
						// decode the nested label
						ProtoReader pr3 = ProtoReader.wrap(pr2.readBytes());
						boolean _rc2 = false;
						for (int tag3 = pr3.readTag(); tag3 != 0; tag3 = pr3.readTag()) {
							switch (tag3 >>> 3) {
							case 1:
								val.slot = pr3.readRawVarint32();
								_rc2 = true;
								break;
							case 2:
								val.text = pr3.readString();
								break;
							default:
								pr3.skipField(tag3);
							}
						}
						
						// The check runs for each nested Label, so an occurrence missing its slot
						// throws even if a later one is complete.
						if (!_rc2) {
							throw ProtoException.missingRequiredField();
						}
						
						_rc = true;
						break;
					default:
						pr2.skipField(tag2);
					}
				}
				
				// _rc is set only after a nested Label passed its own check, so reaching the
				// callback means val is non-null.
				if (!_rc) {
					throw ProtoException.missingRequiredField();
				}
				
				this.listener.onAvatarReply(val);
				break;
			}
			case 6: {
				byte[] data = pr.readBytes();
				
				// decode the embedded message
				ProtoReader pr2 = ProtoReader.wrap(data);
				byte[] val = null;
				int _aux = 0 ;
				for (int tag2 = pr2.readTag(); tag2 != 0; tag2 = pr2.readTag()) {
					switch (tag2 >>> 3) {
					case 1:
						val = pr2.readBytes();
						break;
					case 2:
						_aux = pr2.readRawVarint32();
						break;
					default:
						pr2.skipField(tag2);
					}
				}
				
				
				this.listener.receiveAvatar(val, _aux);
				break;
			}
			default:
				pr.skipField(tag);
			}
		}
	}
}
