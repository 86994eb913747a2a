/*
 * Subclass of PlayerRowFactory that only passes the font to its parent constructor.
 */
package unnamed;

public final class CompactRowFactory extends PlayerRowFactory {
	public CompactRowFactory(GameFont fnt) {
		super(fnt);
	}
}
