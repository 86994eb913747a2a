/*
 * Sends payloads through a transport and turns incoming event messages into calls on a handler.
 * sendMessage wraps the payload as one length-delimited field of an envelope and passes this
 * dispatcher to the transport as sender. receive walks an envelope and decodes each field 4, 12 or
 * 14 as an embedded message with a required numeric id. It then calls onEvent, onNotice or onAlert
 * respectively, and skips other envelope fields.
 */
package unnamed;

public final class TournamentEventDispatcher implements MessageHandler {
	
	private Transport transport;
	
	private TournamentEventHandler delegate;
	
	public TournamentEventDispatcher(Transport eventHandler, TournamentEventHandler delegate) {
		this.delegate = delegate;
		this.transport = eventHandler;
	}
	
	public final void sendMessage(int field, byte[] data) {
		ProtoWriter writer = ProtoWriter.newInstance();
		writer.writeByteArray(field, data);
		transport.send(this, writer.toByteArray());
	}

	public final void receive(byte[] data) throws ProtoException {
		ProtoReader reader = ProtoReader.wrap(data);
		
		// One envelope may carry several entries; each is dispatched in arrival order, so a
		// failure partway through leaves the earlier callbacks already made.
		for (int messageTag = reader.readTag(); messageTag != 0; messageTag = reader.readTag()) {
			switch(messageTag >>> 3) {
				case 4:
					byte[] bytes = reader.readBytes();
					byte[] bytes1 = bytes;
					ProtoReader reader1 = ProtoReader.wrap(bytes1);
					int tag = reader1.readTag();
					// hasId tracks presence separately because 0 is a legal id value.
					boolean hasId = false;
					int id = 0;
					String s1 = null;
					String s2 = null;
					byte[] secondBytes = null;
					
					while (tag != 0) {
						switch (tag >>> 3) {
							case 1:
								id = reader1.readRawVarint32();
								hasId = true;
								break;
							case 2:
								s1 = reader1.readString();
								break;
							case 3:
								s2 = reader1.readString();
								break;
							case 4:
								secondBytes = reader1.readBytes();
								break;
							default:
								reader1.skipField(tag);
								break;
						}
						
						tag = reader1.readTag();
					}
			
					// Without field 1 the message is rejected and the delegate is not called for
					// it.
					if (!hasId) {
						throw ProtoException.missingRequiredField();
					}
			
					delegate.onEvent(id, s1, s2, secondBytes);
					break;
				case 12:
					// These locals, declared under case 4, stay in scope but are not definitely
					// assigned when control jumps here, so each is reassigned before use.
					bytes = reader.readBytes();
					bytes1 = bytes;
					reader1 = ProtoReader.wrap(bytes1);
					tag = reader1.readTag();
					hasId = false;
					id = 0;
					s1 = null;
					
					while (tag != 0) {
						switch (tag >>> 3) {
							case 1:
								id = reader1.readRawVarint32();
								hasId = true;
								break;
							case 2:
								s1 = reader1.readString();
								break;
							default:
								reader1.skipField(tag);
								break;
						}
						tag = reader1.readTag();
					}
			
					if (!hasId) {
						throw ProtoException.missingRequiredField();
					}
			
					delegate.onNotice(id, s1);
					break;
				case 14:
					bytes = reader.readBytes();
					bytes1 = bytes;
					reader1 = ProtoReader.wrap(bytes1);
					tag = reader1.readTag();
					hasId = false;
					id = 0;
					s1 = null;
					s2 = null;
					secondBytes = null;
					
					while (tag != 0) {
						switch (tag >>> 3) {
							case 1:
								id = reader1.readRawVarint32();
								hasId = true;
								break;
							case 2:
								s1 = reader1.readString();
								break;
							case 3:
								s2 = reader1.readString();
								break;
							case 4:
								secondBytes = reader1.readBytes();
								break;
							default:
								reader1.skipField(tag);
								break;
						}
						tag = reader1.readTag();
					}
			
					if (!hasId) {
						throw ProtoException.missingRequiredField();
					}
			
					delegate.onAlert(id, s1, s2, secondBytes);
					break;
				default:
					reader.skipField(messageTag);
					break;
			}
		}
	}
}
