package unnamed;

import java.util.Vector;

public final class Table2 {

	public Vector players = new Vector();
	public int dealer = -1;

	public int turnSeat;

	public int lastSeat;

	public int activeSeat;

	public void addSeat(Seat s) {
		if (players == null) {
			players = new Vector();

		}
		if (seatCount() == 4)
			return;
		players.addElement(s);
	}

	public int seatCount() {

		if (players == null)
			return 0;
		return players.size();
	}

	public Seat dealerSeat() {
		return getSeat(dealer);
	}

	public void setDealer(int d) {
		dealer = d;
	}

	public int nextSeatIndex() {
		if (dealer == -1)
			return -1;
		return (dealer + 1) % seatCount();

	}

	public Seat getSeat(int index) {
		if (players == null || index < 0 || index > players.size() - 1)
			return null;
		return (Seat) players.elementAt(index);
	}

	public Seat findSeatById(int pid) {
		if (players == null || pid <= 0)
			return null;

		Seat s = null;
		int size = seatCount();
		for (int y = 0; y < size; y++) {
			s = getSeat(y);
			if (s.seatId == pid)
				return s;
		}
		return null;
	}

	public void addCardToSeat(int seat, Card card) {
		Card card2 = card;
		Seat player = (Seat) players.elementAt(seat);
		if (player.isBlocked()) {
			card2 = new Card(-1, -1);

		}
		player.placeCard(card2);

	}

	public Vector getSeatCards(int index) {
		return ((Seat) players.elementAt(index)).cards;
	}

	public int indexOfSeat(Seat seat) {
		return players.indexOf(seat);
	}

	public void finishSeats() {

		int size = seatCount();
		for (int m = 0; m < size; m++) {
			if (isSeatSkipped(m))
				continue;
			Seat seat = (Seat) players.elementAt(m);
			seat.finish();
		}
	}

	public void clearAllCards() {
		for (int m = 0; m < players.size(); m++) {
			Seat p = (Seat) players.elementAt(m);
			p.cards = new Vector();
			p.handIndex = -1;

		}
	}

	public int cardCount(int index) {
		Seat p = (Seat) players.elementAt(index);

		if (p.cards == null)
			return 0;
		return p.cards.size();
	}

	public boolean tryAddCard(int seat, Card c) {
		Seat p = (Seat) players.elementAt(seat);

		return p.tryPlaceCard(c);
	}

	public int nextActiveIndex(int index) {
		int size = seatCount();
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
		return ((Seat) players.elementAt(index)).lastCard;
	}

	public int totalPoints() {
		int size = seatCount();
		int value = 0;
		for (int m = 0; m < size; m++) {
			if (isSeatSkipped(m))
				continue;
			Seat s = (Seat) players.elementAt(m);
			value += HandState.tileValue(s.lastCard.column);
		}
		return value;
	}

	public void clearSeatCards() {

		for (int k = 0; k < seatCount(); k++) {
			Seat s = (Seat) players.elementAt(k);
			s.lastCard = null;

		}
	}

	public void markSeatsPending() {
		for (int index = 0; index < seatCount(); index++) {
			Seat s = (Seat) players.elementAt(index);

			s.markedPending = true;
			s.fresh = false;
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

	public Seat currentSeat() {

		return getSeat(activeSeat);
	}

}
