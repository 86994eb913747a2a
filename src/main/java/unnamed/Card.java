/*
 * Treats a grid point as a playing card, with the column as the rank and the row as the suit. It
 * prints the card or ranks it against another card.
 */
package unnamed;

public final class Card extends GridPoint {

	public Card() {

	}

	public Card(int row, int column) {

		super(row, column);
	}

	public final String toString() {
		String win = "";

		// Each rank takes two characters, with a leading space where needed, so "10" lines up with
		// " 9". A column outside 0 to 5 prints " ?".
		switch (column) {
		case 0:
			win += " 9";
			break;
		case 1:
			win += " J";
			break;
		case 2:
			win += " Q";
			break;
		case 3:
			win += " K";
			break;
		case 4:
			win += "10";
			break;
		case 5:
			win += " A";
			break;
		default:
			win += " ?";
		}

		switch (row) {
		case 0:
			win += 's';
			break;
		case 1:
			win += 'c';
			break;
		case 2:
			win += 'd';
			break;
		case 3:
			win += 'h';
			break;
		default:
			win += '?';
		}
		return win;
	}

	public final String toSymbolString() {
		String win = "";
		String ch = "";
		switch (column) {
		case 0:
			win += " 9";
			break;
		case 1:
			win += " J";
			break;
		case 2:
			win += " Q";
			break;
		case 3:
			win += " K";
			break;
		case 4:
			win += "10";
			break;
		case 5:
			win += " A";
			break;
		default:
			win += " ?";
		}

		// Uses the same rank text as toString, but the suit is one of four control-range
		// characters rather than a letter.
		switch (row) {
		case 0:

			ch = new StringBuffer().append(win).append('\u0081').toString();
			break;
		case 1:

			ch = new StringBuffer().append(win).append('\u0082').toString();
			break;
		case 2:

			ch = new StringBuffer().append(win).append('\u0083').toString();
			break;
		case 3:

			ch = new StringBuffer().append(win).append('\u0084').toString();
			break;
		default:
			ch = new StringBuffer().append(win).append('?').toString();
		}
		return ch;

	}

	/**
	 * Never returns 0, and a null card gives 1. In the same row the higher column gives 1. In
	 * different rows, a lockedSuit of -1 gives 1, and otherwise the result is -1 only when card is
	 * in lockedSuit. For example, row 0 against row 2 with lockedSuit 2 gives -1.
	 */
	public int compareCard(Card card, int lockedSuit) {

		if (card == null)
			return 1;

		if ((row == card.row))
			if (column > card.column)
				return 1;
			else
				return -1;

		if (lockedSuit == -1)
			return 1;
		if (card.row == lockedSuit) {
			return -1;
		} else
			return 1;

	}

}
