/*
 * Plain holder of a move's type, integer value and card, with a debug string.
 */
package unnamed;

public final class MoveInfo {
	public int moveType;
	public Integer intMove;
	public Card card;

	public final String toString() {
		return "ThMove: moveType = " + this.moveType + " intMove = " + this.intMove + " card = " + this.card;
	}
}
