/*
 * Holds a slot number and text; RecordCodec fills it when decoding an avatar reply.
 */
package unnamed;

public final class Label {
	
	public int slot;
	public String text;
}
