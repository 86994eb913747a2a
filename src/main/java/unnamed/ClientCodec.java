/*
 * Carries network-level messages for a NetworkManager. send wraps a payload as one
 * length-delimited field under the given field number and hands the result to the transport.
 * receive walks the outer fields, decodes each embedded message inline and calls the matching
 * listener callback. Field 4 yields a kick string, fields 3, 5 and 6 a required integer, and field
 * 8 a list of integers; unknown fields are skipped at both levels.
 */
package unnamed;

import java.util.Vector;

public final class ClientCodec implements MessageHandler {
	
	private NetworkManager listener;
	
	private Transport transport;

	public ClientCodec(Transport out, NetworkManager in) {
		this.listener = in;
		this.transport = out;
	}

	/**
	 * kind becomes the field number of the single wrapped field, and data is written as that
	 * field's bytes.
	 */
	public final void send(int kind, byte[] data) {
		final ProtoWriter pw = ProtoWriter.newInstance();
		pw.writeByteArray(kind, data);
		transport.transmit(this, pw.toByteArray());
	}
	
	/**
	 * One buffer may carry several messages, and they are dispatched in order of appearance; a
	 * missing required value throws and stops any later fields from being read.
	 */
	public final void receive(byte[] buffer) throws ProtoException {
		ProtoReader pr = ProtoReader.wrap(buffer);
		for (int tag = pr.readTag(); tag != 0; tag = pr.readTag()) {
			// tag >>> 3 drops the three wire-type bits and leaves the field number; for example,
			// tag 34 (0x22) gives field 4.
			switch (tag >>> 3) {
			case 4: {
				byte[] data = pr.readBytes();
				
				// decode the embedded message
				ProtoReader pr2 = ProtoReader.wrap(data);
				// val stays null if the embedded message lacks field 1, and onKick is still called
				// with null.
				String val = null;
				for (int tag2 = pr2.readTag(); tag2 != 0; tag2 = pr2.readTag()) {
					switch (tag2 >>> 3) {
					case 1:
						val = pr2.readString();
						break;
					default:
						pr2.skipField(tag2);
					}
				}
				
				this.listener.onKick(val);
				break;
			}
			case 3: {
				byte[] data = pr.readBytes();
				
				// decode the embedded message
				ProtoReader pr2 = ProtoReader.wrap(data);
				// Fields 3, 5 and 6 share this shape: field 1 must appear at least once, and if it
				// repeats, the last value wins.
				int val = 0 ;
				boolean _rc = false;
				for (int tag2 = pr2.readTag(); tag2 != 0; tag2 = pr2.readTag()) {
					switch (tag2 >>> 3) {
					case 1:
						val = pr2.readRawVarint32();
						_rc = true;
						break;
					default:
						pr2.skipField(tag2);
					}
				}
				
				if (!_rc) {
					throw ProtoException.missingRequiredField();
				}
				
				this.listener.onPong(val);
				break;
			}
			case 5: {
				byte[] data = pr.readBytes();
				
				// decode the embedded message
				ProtoReader pr2 = ProtoReader.wrap(data);
				int val = 0 ;
				boolean _rc = false;
				for (int tag2 = pr2.readTag(); tag2 != 0; tag2 = pr2.readTag()) {
					switch (tag2 >>> 3) {
					case 1:
						val = pr2.readRawVarint32();
						_rc = true;
						break;
					default:
						pr2.skipField(tag2);
					}
				}
				
				if (!_rc) {
					throw ProtoException.missingRequiredField();
				}
				
				this.listener.onServiceUnavailable(val);
				break;
			}
			case 6: {
				byte[] data = pr.readBytes();
				
				// decode the embedded message
				ProtoReader pr2 = ProtoReader.wrap(data);
				int val = 0 ;
				boolean _rc = false;
				for (int tag2 = pr2.readTag(); tag2 != 0; tag2 = pr2.readTag()) {
					switch (tag2 >>> 3) {
					case 1:
						val = pr2.readRawVarint32();
						_rc = true;
						break;
					default:
						pr2.skipField(tag2);
					}
				}
				
				if (!_rc) {
					throw ProtoException.missingRequiredField();
				}
				
				this.listener.onServiceAvailable(val);
				break;
			}
			case 8: {
				byte[] data = pr.readBytes();
				
				// decode the embedded message
				ProtoReader pr2 = ProtoReader.wrap(data);
				// Repeated field 1 values are kept in arrival order; an empty embedded message
				// yields a zero-length array, not null.
				Vector tmp2 = new Vector();
				for (int tag2 = pr2.readTag(); tag2 != 0; tag2 = pr2.readTag()) {
					switch (tag2 >>> 3) {
					case 1:
						tmp2.addElement(new Integer(pr2.readInt32()));
						break;
					default:
						pr2.skipField(tag2);
					}
				}
				int[] val = new int[tmp2.size()];
				for (int i = 0; i < tmp2.size(); i++) {
					val[i] = ((Integer)(tmp2.elementAt(i))).intValue();
				}
				
				this.listener.onAvailableServices(val);
				break;
			}
			default:
				pr.skipField(tag);
			}
		}
	}
}
