/*
 * Keeps one seat's state in a card game: the hand as a Vector of Card objects, the card last
 * played, a bid, several counters and flags, and a history of long score records. Many accessors
 * are aliases over the same few fields, so a write through one name shows through the others. A
 * hand may hold face-down placeholders, which are recognized by HandState.isSentinel on its first
 * card; removals then take the first card instead of the given one. The history grows by one
 * record for each addResult, applyBits or setFlags call, while commitBits overwrites the newest
 * record.
 */
package unnamed;

import java.util.Vector;

/**
 * One player at the Thousand table: hand, card on the table, bidding,
 * points of the current deal and the score sheet.
 */
public final class Player2 {
    /**
     * Seat index; getPlace, getId and setPlaceNumber all read or write it.
     */
    public int place;
    public String name = "";
    /**
     * Set from the constructor's computer argument and returned by isComputer.
     */
    public boolean active;
    public MeldPicker picker;

    public Vector hand = new Vector();
    public int handIndex = -1;
    public Card playedCard;

    public int bid;
    public boolean canPass;
    public boolean passed;

    public int chips;
    public int streak;

    public int pendingPenalty;
    public boolean pending;
    public int fouls;
    public int penaltyStreak;

    /**
     * Score records as Long values, oldest first; getResults and getScores return this same
     * Vector.
     */
    private Vector results = new Vector();

    public Player2(int place, boolean computer) {
        this.place = place;
        this.active = computer;
    }

    public final int getPlace() {
        return place;
    }

    public final int getId() {
        return place;
    }

    public final void setPlaceNumber(int place) {
        this.place = place;
    }

    public final boolean isComputer() {
        return active;
    }

    public final Vector getHand() {
        return hand;
    }

    public final void addCard(Card card) {
        hand.addElement(card);
    }

    public final void placeCard(Card card) {
        addCard(card);
    }

    /** Takes a discarded card out of the hand; a hidden hand loses one placeholder. */
    public final boolean tryPlaceCard(Card card) {
        if (isHidden()) {
            return hand.removeElement(hand.firstElement());
        }
        // Vector.removeElement matches by equals and removes only the first equal card, returning
        // false when none is found.
        return hand.removeElement(card);
    }

    /** Sorts the hand by suit, then by rank. */
    public final void finish() {
        // Stable insertion sort in place: the scan stops at the first earlier card that is not
        // greater, so equal cards keep their order. Rows [2, 1] become [1, 2] because the row-1
        // card moves to index 0.
        for (int i = 1; i < hand.size(); i++) {
            Card card = (Card) hand.elementAt(i);
            int j = i - 1;
            while (j >= 0) {
                Card prev = (Card) hand.elementAt(j);
                if (prev.row < card.row || (prev.row == card.row && prev.column <= card.column)) {
                    break;
                }
                j--;
            }
            // Removing at i before inserting at j + 1, which is below i, keeps both indices valid.
            if (j + 1 != i) {
                hand.removeElementAt(i);
                hand.insertElementAt(card, j + 1);
            }
        }
    }

    public final void allowExpansion() {
        finish();
    }

    /** True when the hand holds face-down placeholders (an opponent online). */
    public final boolean isHidden() {
        // A null or empty hand counts as not hidden.
        return hand != null && hand.size() > 0 && HandState.isSentinel((Card) hand.firstElement());
    }

    public final boolean isBlocked() {
        return isHidden();
    }

    public final boolean hasHiddenCards() {
        return isHidden();
    }

    public final Card getCard() {
        return playedCard;
    }

    public final void playCard(Card card) {
        // The first card is dropped only when the played card is not in the hand and the hand is
        // hidden; in every case playedCard is updated.
        if (!hand.removeElement(card) && isHidden()) {
            hand.removeElementAt(0);
        }
        playedCard = card;
    }

    public final void setBet(int bid) {
        this.bid = bid;
    }

    public final int getBid() {
        return bid;
    }

    public final int getTricks() {
        return bid;
    }

    public final int getPoints() {
        return chips;
    }

    public final int getBastards() {
        return chips;
    }

    public final void addPoints(int points) {
        chips += points;
    }

    public final void setResult(int points) {
        addPoints(points);
    }

    public final int countSets() {
        return streak;
    }

    public final Vector getResults() {
        return results;
    }

    public final Vector getScores() {
        return results;
    }

    public final void addResult(long bits) {
        results.addElement(new Long(bits));
    }

    public final void applyBits(long bits) {
        addResult(bits);
    }

    public final void setFlags(long bits) {
        addResult(bits);
    }

    public final void commitBits(long bits) {
        // Replaces the newest record, or starts the history when it is empty.
        if (results.size() == 0) {
            addResult(bits);
        } else {
            results.setElementAt(new Long(bits), results.size() - 1);
        }
    }

    public final long getScore() {
        // Without any record the score reads as 0.
        if (results.size() == 0) {
            return 0L;
        }
        return ((Long) results.lastElement()).longValue();
    }

    public final long getFlags() {
        return getScore();
    }

    public final long getRatingData() {
        return getScore();
    }

    public final long getResult() {
        return BitOps.toInt(getScore()); // the score without the deal's marks above it
    }

    public final void addStrike() {
        // Raises the counter that getBolts returns and setBolts overwrites.
        pendingPenalty++;
    }

    public final void resetRound() {
        // Only increments fouls, which getPartiesOnBarrel reads; resetHand also ends here, and
        // nothing else is cleared.
        fouls++;
    }

    public final void resetHand() {
        resetRound();
    }

    public final int getBolts() {
        return pendingPenalty;
    }

    public final void setBolts(int bolts) {
        pendingPenalty = bolts;
    }

    public final int getBarrels() {
        return penaltyStreak;
    }

    public final void setBarrels(int barrels) {
        penaltyStreak = barrels;
    }

    public final int getPartiesOnBarrel() {
        return fouls;
    }

    public final void setPartiesOnBarrel(int parties) {
        fouls = parties;
    }

    public final int getStat4() {
        return chips;
    }

    public final void setStat4(int value) {
        // Overwrites the chips total that addPoints and setResult add to and that getPoints,
        // getBastards and getStat4 return.
        chips = value;
    }

    public final int getStat5() {
        return streak;
    }

    public final void setStat5(int value) {
        streak = value;
    }

    public final int getRating() {
        return bid;
    }

    public final void setRating(int value) {
        // Writes bid, so getBid, getTricks and getRating all change.
        bid = value;
    }

    public final boolean getFlagA() {
        return pending;
    }

    public final void setFlagA(boolean value) {
        pending = value;
    }

    public final boolean getFlagB() {
        return canPass;
    }

    public final void setFlagB(boolean value) {
        canPass = value;
    }

    public final boolean getFlagC() {
        return passed;
    }

    public final void setFlagC(boolean value) {
        passed = value;
    }
}
