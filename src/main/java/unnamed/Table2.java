/*
 * Keeps up to four seats in order, with a dealer index, and steps through them in turn. When four
 * seats are present, the dealer's seat is skipped by the turn order, by finishSeats and by
 * totalPoints. Cards are added to a seat's hand. Each seat's played card is summed for points and
 * then cleared by clearSeatCards.
 */
package unnamed;

import java.util.Vector;

public final class Table2 {

	public Vector players = new Vector();
	public int dealer = -1;

	public int turnSeat;

	public int lastSeat;

	public int activeSeat;

	public void addSeat(Player2 s) {
		if (players == null) {
			players = new Vector();

		}
		// A fifth seat is dropped without notice, so four is the most seats the skip rule ever
		// sees.
		if (seatCount() == 4)
			return;
		players.addElement(s);
	}

	public int seatCount() {

		if (players == null)
			return 0;
		return players.size();
	}

	public Player2 dealerSeat() {
		return getSeat(dealer);
	}

	public void setDealer(int d) {
		dealer = d;
	}

	public int nextSeatIndex() {
		if (dealer == -1)
			return -1;
		// Wraps past the last seat, so dealer 3 of 4 gives 0. It does not apply the dealer skip.
		return (dealer + 1) % seatCount();

	}

	public Player2 getSeat(int index) {
		if (players == null || index < 0 || index > players.size() - 1)
			return null;
		return (Player2) players.elementAt(index);
	}

	public Player2 findSeatById(int pid) {
		if (players == null || pid <= 0)
			return null;

		Player2 s = null;
		int size = seatCount();
		for (int y = 0; y < size; y++) {
			s = getSeat(y);
			// Matches on the seat's place field, not its index in the vector.
			if (s.place == pid)
				return s;
		}
		return null;
	}

	public void addCardToSeat(int seat, Card card) {
		Card card2 = card;
		Player2 player = (Player2) players.elementAt(seat);
		// A blocked seat receives a card at row -1, column -1 instead of the one passed in.
		if (player.isBlocked()) {
			card2 = new Card(-1, -1);

		}
		player.placeCard(card2);

	}

	public Vector getSeatCards(int index) {
		return ((Player2) players.elementAt(index)).hand;
	}

	public int indexOfSeat(Player2 seat) {
		return players.indexOf(seat);
	}

	public void finishSeats() {

		int size = seatCount();
		for (int m = 0; m < size; m++) {
			if (isSeatSkipped(m))
				continue;
			Player2 seat = (Player2) players.elementAt(m);
			seat.finish();
		}
	}

	public void clearAllCards() {
		for (int m = 0; m < players.size(); m++) {
			Player2 p = (Player2) players.elementAt(m);
			p.hand = new Vector();
			p.handIndex = -1;

		}
	}

	public int cardCount(int index) {
		Player2 p = (Player2) players.elementAt(index);

		if (p.hand == null)
			return 0;
		return p.hand.size();
	}

	public boolean tryAddCard(int seat, Card c) {
		Player2 p = (Player2) players.elementAt(seat);

		return p.tryPlaceCard(c);
	}

	public int nextActiveIndex(int index) {
		int size = seatCount();
		// One skip step is enough because only the dealer's seat can be skipped. With four seats
		// and dealer 2, index 1 moves to 2, which is skipped, so it gives 3.
		int k = (index + 1) % size;
		if (isSeatSkipped(k)) {
			k++;
			k = k % size;
		}
		return k;

	}

	public int prevActiveIndex(int i) {

		int size = seatCount();
		int k = i - 1;
		if (k == -1)
			k = size - 1;
		if (isSeatSkipped(k)) {
			k--;
			if (k == -1)
				k = size - 1;
		}
		return k;
	}

	public Card getLastCard() {
		return getSeatCard(lastSeat);
	}

	public Card getSeatCard(int index) {
		return ((Player2) players.elementAt(index)).playedCard;
	}

	public int totalPoints() {
		int size = seatCount();
		int value = 0;
		for (int m = 0; m < size; m++) {
			if (isSeatSkipped(m))
				continue;
			Player2 s = (Player2) players.elementAt(m);
			// Every counted seat must hold a played card, so call this before clearSeatCards sets
			// them to null.
			value += HandState.tileValue(s.playedCard.column);
		}
		return value;
	}

	public void clearSeatCards() {

		for (int k = 0; k < seatCount(); k++) {
			Player2 s = (Player2) players.elementAt(k);
			s.playedCard = null;

		}
	}

	public void markSeatsPending() {
		for (int index = 0; index < seatCount(); index++) {
			Player2 s = (Player2) players.elementAt(index);

			s.canPass = true;
			s.passed = false;
		}
	}

	public boolean isSeatSkipped(int index) {

		if ((seatCount() == 4) && (index == dealer)) {
			return true;
		}

		return false;
	}

	public Vector getPlayers() {
		return players;
	}

	public Player2 currentSeat() {

		return getSeat(activeSeat);
	}

}
