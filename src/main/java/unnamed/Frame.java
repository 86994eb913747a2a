/*
 * Holds a numeric kind and a raw body; the empty constructor leaves them 0 and null.
 */
package unnamed;

public final class Frame {
	
	public Frame(int kind, byte[] body) {
		this.kind = kind;
		this.body = body;
	}
	
	public Frame() {}
	
	public int kind;
	public byte[] body;
}
