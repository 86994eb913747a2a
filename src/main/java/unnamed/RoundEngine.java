/*
 * Runs one round of a card game on a Table2. It deals cards from a HandState deck seat by seat,
 * checks for an early hand result, offers bid values, limits which cards may be played, and scores
 * a set of cards. It then settles seat scores. Each seat's score travels in a long: the code reads
 * it as the long's int cast and writes it with BitOps.withLowWord, while the higher bits carry
 * flags. updateSeats works out every seat's change and ends by calling applyResults, which adds
 * penalties and commits. The flags bet, ready and standing are shared across these steps, so
 * setBet should run before updateSeats.
 */
package unnamed;

import java.util.Vector;

public final class RoundEngine {

	public Table2 table;
	public HandState deck;
	public GameOptions rules;
	/**
	 * Set in updateSeats when the turn seat reaches the bet while scores are being doubled.
	 */
	public boolean standing;
	public boolean ready;
	public boolean locked;
	public boolean finished;
	/**
	 * Kept as whatever roundToNearestFive returns through setBet; updateSeats uses it as the turn
	 * seat's capped gain or its loss.
	 */
	public int bet;
	/**
	 * Starts at 1; refreshSeats uses it modulo the seat count.
	 */
	public int roundCount;

	public byte[][] scratch;

	public RandomIndex rng;

	public RoundEngine(Table2 table, GameOptions rules, RandomIndex r) {
		this.table = table;
		this.rules = rules;
		this.rng = r;
		deck = new HandState(r);
		new BitOps();
		standing = false;
		ready = false;
		roundCount = 1;
	}

	public final void dealInitialCards() {

		int size = table.seatCount();

		// cardsPerDeal passes 3 for more than two seats, otherwise 6.
		deck.dealHand(cardsPerDeal(size));
		Card card = null;
		// Cards go round-robin starting left of the dealer until drawTile returns null; with 4
		// seats and dealer 3 the order is 0,1,2,3,0 and so on.
		int tempIndex = (table.dealer + 1) % size;

		while ((card = deck.drawTile()) != null) {
			table.addCardToSeat(tempIndex, card);
			tempIndex++;
			tempIndex = tempIndex % size;
		}
	}

	public final void dealCardsSkipping() {
		int size = table.seatCount();
		deck.dealHand(cardsPerDeal(size));
		Card card = null;

		int tempIndex = (table.dealer + 1) % size;

		while ((card = deck.drawTile()) != null) {
			table.addCardToSeat(tempIndex, card);
			tempIndex++;
			tempIndex = tempIndex % size;
			// The dealer is stepped over; with 3 seats and dealer 0 the order is 1,2,1,2.
			if (tempIndex == table.dealer) {
				tempIndex++;
				tempIndex = tempIndex % size;
			}
		}
	}

	/**
	 * With hand false it returns a result for the first unskipped, unblocked seat that passes
	 * every check below, or null if none does; with hand true it checks only the deck's hand
	 * score.
	 */
	public final HandResult chooseResult(boolean hand) {

		HandResult result = null;
		if (hand == false) {
			int fiveCount = 0;
			int size = table.seatCount();
			for (int position = 0; position < size; position++) {
				if (table.isSeatSkipped(position))
					continue;
				fiveCount = 0;
				int index = 0;
				Vector cards2 = table.getSeatCards(position);
				Player2 seat = table.getSeat(position);
				if (seat.isBlocked()) {
					// Each rejected seat clears result, so only the seat that breaks out of the
					// loop can supply it.
					result = null;
					continue;
				}
				boolean ok = false;
				while (index < cards2.size()) {
					Card c = (Card) cards2.elementAt(index);

					// Four cards in column 0 give HandResult(2) for this seat immediately, before
					// any other check.
					if (c.column == 0)
						fiveCount++;
					if (fiveCount == 4) {
						result = new HandResult(2);
						result.position = position;
						ok = true;
						break;
					}
					index++;

				}
				if (ok)
					break;
				int gridWidth = 0;

				ok = false;
				for (int suit = 0; suit < 4; suit++) {
					// Any suit with a positive meld bonus rules the seat out.
					if ((gridWidth = HandState.countMeldBonus(cards2, suit)) > 0) {
						result = null;
						ok = true;
						break;
					}
				}

				if (ok)
					continue;

				if (rules.timerEnabled && HandState.hasFourSpecials(cards2)) {
					result = null;
					continue;
				}

				ok = false;
				for (int k = 0; k < cards2.size(); k++) {
					// Tile values accumulate until the total reaches handLimit for this seat
					// count, which rules the seat out.
					gridWidth += HandState.tileValue(((Card) cards2.elementAt(k)).column);
					if (gridWidth >= HandResult.handLimit(table.seatCount())) {
						ok = true;
						result = null;
						break;

					}
				}
				if (ok)
					continue;

				// The seat passed every check, so it gets HandResult(3) and the scan stops.
				result = new HandResult(3);
				result.position = position;

				break;
			}

		} else {
			int pr = deck.computeHandScore();
			// A hand score below 5 gives HandResult(1) to the turn seat; otherwise null is
			// returned.
			if (pr < 5) {
				result = new HandResult(1);
				result.position = table.turnSeat;
				return result;
			}
		}

		return result;
	}

	/**
	 * Lists bids from minValue up to the seat's meld bonuses plus 120 in steps of 5; minValue 80
	 * with bonus 20 gives 80, 85, …, 140. It is empty if minValue exceeds that cap.
	 */
	public final Vector candidateValues(int index, int minValue) {

		Vector values = new Vector();
		Vector cards3 = table.getSeatCards(index);
		int gridWidth = 0;

		for (int suit = 0; suit < 4; suit++) {
			gridWidth += HandState.countMeldBonus(cards3, suit);
		}
		// Holding four specials with the timer option adds 200 to the cap.
		if (rules.timerEnabled && HandState.hasFourSpecials(cards3)) {
			gridWidth += 200;
		}

		for (int value = minValue; value <= gridWidth + 120; value += 5) {
			values.addElement(new Integer(value));
		}
		return values;
	}

	private static int cardsPerDeal(int seats) {
		if (seats > 2)
			return 3;
		return 6;
	}

	public final Player2 findFullSeat() {
		int size = table.seatCount();
		for (int counter = 0; counter < size; counter++) {
			Player2 seat = table.getSeat(counter);
			// Returns the first seat in index order whose score has reached rules.mode, or null.
			if ((int) seat.getScore() >= rules.mode)
				return seat;
		}
		return null;
	}

	public final boolean isPlayAllowed() {
		// Without the bonus option, play is always allowed; with it, the ready flag decides, and
		// updateSeats doubles winnings whenever this is false.
		if (!rules.bonusEnabled)
			return true;
		return ready;

	}

	public final void setBet(int bet) {
		this.bet = HandState.roundToNearestFive(bet);
	}

	public final int getBet() {
		return bet;
	}

	public final Vector selectActiveCards() {
		Vector cards2 = new Vector();
		int active = table.activeSeat;
		int last = table.lastSeat;

		Vector cards = table.getSeatCards(active);
		// The seat that played the last card may play anything.
		if (active == last) {
			return cards;
		}

		Card c0 = table.getLastCard();

		int size = cards.size();
		for (int temp = 0; temp < size; temp++) {
			Card card = (Card) cards.elementAt(temp);
			// Breaking at the first higher row assumes the hand is sorted by row ascending.
			if (card.row > c0.row)
				break;

			if (card.row == c0.row) {
				cards2.addElement(card);

			}
		}
		if (cards2.size() > 0)
			return cards2;

		// If nothing matches the last card's row, the locked suit is tried next (-1 means none);
		// failing both, the whole hand is returned.
		int lockedSuit = deck.getLockedSuit();
		if (lockedSuit == -1) {
			return cards;
		}
		for (int k = 0; k < size; k++) {
			Card card = (Card) cards.elementAt(k);
			if (card.row > lockedSuit)
				break;

			if (card.row == lockedSuit) {
				cards2.addElement(card);

			}
		}
		if (cards2.size() > 0)
			return cards2;

		return cards;
	}

	public final boolean currentSeatHasCards() {
		if (table.cardCount(table.activeSeat) > 0)
			return true;

		return false;
	}

	public final void updateSeats(int skippedIndex) {

		long updateInfo = 0;

		Vector punishedIndices = new Vector();
		int punishedIndex = -1;

		int size = table.seatCount();
		for (int index = 0; index < size; index++) {
			Player2 seat = table.getSeat(index);
			updateInfo = 0L;
			int currentScore = (int) seat.getScore();
			int winnings = seat.chips;

			if (index == table.dealer) {
				// Dealer marker bit.
				updateInfo |= 0x2000000000L;

			}

			if (index == table.turnSeat) {
				// In a two-seat game, the seat named by skippedIndex also collects the deck's
				// remaining hand value.
				if (size == 2 && index == skippedIndex) {

					winnings += deck.sumHandValue();
				}
				// Meeting the bet earns exactly the bet; with bet 100 and 130 chips the gain is
				// 100, while 60 chips would give -100.
				if (winnings >= bet) {
					winnings = bet;
					if (!isPlayAllowed()) {
						standing = true;
					}
					if (seat.pending) {
						seat.resetRound();

						// A pending seat is reset, and its gain is dropped, with a flag, when bet
						// plus 880 is still below rules.mode.
						if (winnings + 880 < rules.mode) {
							winnings = 0;
							updateInfo |= 0x20000000000L;

						}
					}
				} else {
					winnings = -bet;
					if (seat.pending) {
						updateInfo = settleSeat(seat, updateInfo);

					}

				}
			} else if (table.isSeatSkipped(index)) {
				// Skipped seats that are not pending score the deck's hand score rounded; pending
				// ones keep their chips.
				if (!seat.pending)
					winnings = HandState.roundToNearestFive(deck.computeHandScore());
			} else {

				if (size == 2 && index == skippedIndex) {

					winnings += deck.sumHandValue();
				}
				winnings = HandState.roundToNearestFive(winnings);
				if (seat.pending) {

					seat.resetRound();

					// Other pending seats are reset and earn nothing this round.
					updateInfo |= 0x20000000000L;

					winnings = 0;
				}
			}
			if (!isPlayAllowed()) {
				// Doubling applies to every seat's change, negative ones included.
				winnings = winnings << 1;

				updateInfo |= 0x200000000L;
			}

			updateInfo = BitOps.withLowWord(updateInfo, currentScore + winnings);

			// A seat with no streak that was not skipped takes a strike, or two while doubling.
			if (seat.streak == 0 && !table.isSeatSkipped(index)) {
				seat.addStrike();
				if (!isPlayAllowed()) {
					seat.addStrike();
				}
				updateInfo |= 0x1000000000L;

			}

			// Reaching 880 makes a non-pending seat pending, capped at 880, and records it; an
			// already pending seat is remembered in punishedIndex, and a later one overwrites an
			// earlier one.
			if ((int) updateInfo >= 880) {
				if (!seat.pending) {
					seat.pending = true;
					seat.fouls = 0;
					punishedIndices.addElement(new Integer(index));

					updateInfo = BitOps.withLowWord(updateInfo, 880);
				}

				else {

					punishedIndex = index;

				}
			}

			seat.applyBits(updateInfo);

		}

		applyResults(punishedIndices, punishedIndex);

	}

	/**
	 * Only when some seat newly became pending are force settlements applied; the per-seat penalty
	 * pass runs every time.
	 */
	public final void applyResults(Vector punishedIndices, int punishedIndex) {

		if (punishedIndices.size() > 0) {

			if (punishedIndex != -1) {
				Player2 seat = table.getSeat(punishedIndex);
				int amt = (int) seat.getScore();
				// The already pending seat is force-settled unless it has reached rules.mode.
				if (amt < rules.mode)
					forceSettle(seat);
			}

			// Several seats going pending at once are all force-settled.
			if (punishedIndices.size() > 1) {

				for (int k = 0; k < punishedIndices.size(); k++) {
					int _index = ((Integer) punishedIndices.elementAt(k)).intValue();
					Player2 seat = table.getSeat(_index);
					forceSettle(seat);
				}
			}
		}
		int size = table.seatCount();
		for (int m = 0; m < size; m++) {

			Player2 seat = table.getSeat(m);
			long updateInfo = seat.getScore();

			int score = (int) updateInfo;

			int penalty = seat.pendingPenalty;

			// Three or more pending penalties cost 120; more than three also add a strike.
			if (penalty >= 3) {
				score -= 120;

				updateInfo |= 0x10000000000L;
				seat.pendingPenalty = 0;
				if (penalty > 3) {
					seat.addStrike();
				}

				// A pending seat is settled unless it has 3 fouls and is still below rules.mode;
				// that case is handled just below.
				if (seat.pending && (seat.fouls != 3 || score >= rules.mode)) {

					updateInfo = settleSeat(seat, updateInfo);
				}
			}

			// A score of exactly 555 or -555 resets to 0, with a flag.
			if (Math.abs(score) == 555) {
				updateInfo |= 0x100000000L;

				score = 0;
			}

			// settleSeat raises penaltyStreak, so this settlement can itself push it to 3 and zero
			// the score in the next check.
			if (seat.fouls == 3 && score < rules.mode) {
				updateInfo |= 0x4000000000L;

				updateInfo = settleSeat(seat, updateInfo);
				score -= 120;
			}

			if (seat.penaltyStreak >= 3) {

				updateInfo |= 0x800000000L;

				seat.penaltyStreak = 0;

				score = 0;

			}

			updateInfo = BitOps.withLowWord(updateInfo, score);

			seat.commitBits(updateInfo);

		}
	}

	/**
	 * Clears pending and fouls and raises penaltyStreak at once, but the flag only reaches the
	 * seat if the caller commits the returned value.
	 */
	public static long settleSeat(Player2 seat, long updateInfo) {

		updateInfo |= 0x40000000000L;

		seat.pending = false;

		seat.penaltyStreak++;

		seat.fouls = 0;

		return updateInfo;
	}

	/**
	 * Unlike settleSeat, this commits straight away, with an extra flag and 120 taken off.
	 */
	private static void forceSettle(Player2 seat) {

		long updateInfo = seat.getScore();
		updateInfo = settleSeat(seat, updateInfo);

		int score = (int) updateInfo;
		score -= 120;

		updateInfo = BitOps.withLowWord(updateInfo | 0x8000000000L, score);

		seat.commitBits(updateInfo);
	}

	public final boolean hasFinishedRound() {
		return finished;
	}

	public final boolean allSeatsSettled() {

		int size = table.seatCount();
		byte index = 0;
		for (int k = 0; k < size; k++) {
			Player2 s = (Player2) table.players.elementAt(k);
			// Returns true once all but one seat have passed, are out or are skipped; with 4
			// seats, the third such seat ends the scan.
			if (s.passed || isSeatOut(k) || table.isSeatSkipped(k)) {
				index++;
				if (index == size - 1) {
					return true;
				}
			}
		}
		return false;
	}

	public final boolean hasThreeFives() {

		Player2 seat = table.getSeat(table.activeSeat);
		int fives = 0;
		Card hotCard = seat.playedCard;
		// Cards in column 5 are counted only when the active seat's played card is itself in
		// column 5, and counting stops at three.
		if (hotCard.column == 5) {
			Vector cards2 = seat.hand;
			for (int k = 0; k < cards2.size(); k++) {
				if (fives == 3)
					break;
				Card c = (Card) cards2.elementAt(k);
				if (c.column == 5)
					fives++;

			}
		}
		if (fives == 3 && seat.streak > 0) {
			return true;
		}
		return false;
	}

	public final int scoreHand(Vector cards) {

		int tempScore = 0;
		int size = table.seatCount();
		// Weight added per card toward the fill count: 2 with more than two seats, otherwise 1.
		byte temp = size > 2 ? (byte) 2 : (byte) 1;

		int cardscore = 0;
		int fuCount = 0;
		int ninesOfSuit = 0;
		int specialSuitCount = 0;
		byte[] specialBonus = new byte[4];

		int bonus = 0;
		byte[][] fuck = toGrid(cards);
		// A second copy of the grid marks cells already used, so the fill pass below skips them.
		byte[][] fuck2 = toGrid(cards);

		for (int suit = 0; suit < 4; suit++) {
			cardscore = 0;

			if (fuck[suit][5] == 1) {
				ninesOfSuit++;

				cardscore += HandState.tileValue(5);
				fuCount += temp;

				specialSuitCount++;

				// Starting from column 5, the unbroken run of held cards down through column 4 is
				// counted.
				for (int row = 4; row >= 0; row--) {

					if (fuck[suit][row] == 0)
						break;
					cardscore += HandState.tileValue(row);
					fuCount += temp;
					specialSuitCount++;

				}
			} else
				continue;

			if (cardscore < HandState.meldThreshold()) {

				int count = 0;
				int cmp = 2;
				if (cardscore == HandState.tileValue(5))
					cmp = 4;
				for (int m = 3; m >= 0; m--) {
					count += fuck[suit][m];
				}
				if (count >= cmp) {
					// A completed suit scores the full total; its missing columns are marked as
					// used and each costs one fill card.
					cardscore = 0 + HandState.totalTileValue();
					for (int m = 4; m >= 0; m--) {
						if (fuck[suit][m] == 0) {
							fuCount--;
							fuck2[suit][m] = 1;

						}
					}
					if (cmp == 4) {
						cardscore += HandState.seatBonus(suit);
						specialBonus[suit] = 1;
						bonus = 1;
					}
					fuCount += count * temp;
					specialSuitCount += count;

				}
			} else {
				cardscore = 0 + HandState.totalTileValue();

				for (int m = 3; m >= 0; m--) {
					if (fuck[suit][m] == 0) {
						fuCount--;
						fuck2[suit][m] = 1;

					}
				}
				if (fuck[suit][3] == 1 && fuck[suit][2] == 1) {
					cardscore += HandState.seatBonus(suit);
					specialBonus[suit] = 1;
					bonus = 1;
				}
			}
			tempScore += cardscore;
		}

		int bar = 10;
		if (table.seatCount() > 2)
			bar = 8;
		// Holding 8 special cards (10 with two seats) scores a flat 120 plus the bonuses of the
		// flagged suits.
		if (specialSuitCount == bar) {

			tempScore = 120;

			for (int suit = 0; suit < 4; suit++) {
				if (specialBonus[suit] != 0) {
					tempScore += HandState.seatBonus(suit);
				}
			}
		}

		else {
			// Remaining fill cards take unmarked cells column by column from column 0, adding each
			// cell's tile value.
			for (int col = 0; col <= 5; col++) {
				if (fuCount <= 0) {

					break;
				}

				for (int row = 0; row <= 3; row++) {
					if (fuCount <= 0) {
						break;
					}

					if (fuck2[row][col] == 0) {

						fuCount--;
						tempScore += HandState.tileValue(col);
					}
				}
			}
		}

		byte baz = 3;
		while (baz >= 0)

		{

			// The highest suit without a bonus that holds columns 3 and 2 gets its seat bonus if
			// any suit held column 5 or a bonus was given.
			if (specialBonus[baz] == 0 && fuck[baz][3] == 1
					&& fuck[baz][2] == 1) {
				if (ninesOfSuit > 0 || bonus != 0) {
					tempScore += HandState.seatBonus(baz);
				}
				break;

			}
			baz--;

		}

		if (rules.timerEnabled && ninesOfSuit == 4) {
			boolean bazz = false;
			for (byte g = 0; g < 4; g++) {
				if (fuck[g][4] != 0) {
					bazz = true;
					break;
				}
			}
			if (bazz)
				tempScore += 200;

		}
		// The score is rounded down to a multiple of five, so 137 becomes 135.
		int dcc = tempScore % 5;
		return tempScore - dcc;
	}

	public static byte[][] toGrid(Vector cards) {

		// Indexed by row then column, so rows must be 0–3 and columns 0–5; duplicate cards
		// collapse into one cell.
		byte[][] backup = new byte[4][6];
		for (int x = 0; x < cards.size(); x++) {

			Card c = (Card) cards.elementAt(x);
			backup[c.row][c.column] = 1;
		}
		return backup;
	}

	public final boolean isSeatOut(int i) {
		// The turn seat is never out; any other seat is out at a score of -240 or below.
		if (i == table.turnSeat)
			return false;
		if ((int) table.getSeat(i).getScore() <= -240)
			return true;
		return false;
	}

	public final boolean isLocked() {
		return locked;
	}

	public final void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * @return Returns the roundCount.
	 */
	public final int getRoundCount() {
		return roundCount;
	}

	public final void incrementRoundCount() {
		roundCount++;
	}

	public final void refreshSeats() {

		if (rules.fastMode && !isPlayAllowed()) {
			// In fast mode while doubling, scores and pending penalties are cleared every
			// seat-count rounds; with 4 seats that is rounds 4, 8 and so on.
			if (roundCount % table.seatCount() == 0) {

				int size = table.seatCount();

				for (int index = 0; index < size; index++) {
					Player2 seat = table.getSeat(index);
					long bits = seat.getScore();
					bits = BitOps.withLowWord(bits, 0);
					seat.commitBits(bits);
					seat.pendingPenalty = 0;
				}
			}
		}

	}

	public final boolean isStanding() {
		return standing;
	}

	public final void setStanding(boolean standing) {
		this.standing = standing;
	}

	public final void setReady(boolean ready) {
		this.ready = ready;
	}

	public final void setFinished(boolean b) {
		finished = b;

	}

	public final void setRoundCount(int roundCount2) {
		roundCount = roundCount2;

	}

}
