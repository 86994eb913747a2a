/*
 * Builds a 24-card wall, shuffles it with the RandomIndex given to the constructor, and deals
 * hands from the wall's end; shuffleWall must run before drawTile or dealHand yield cards. Cards
 * are valued through a six-entry table indexed by column. The hand kind picks which three-card
 * slice of the hand computeHandScore, getScoringTiles and replaceMeld use.
 */
package unnamed;

import java.util.Vector;

public final class HandState {
    /**
     * Entries sum to 30 (totalTileValue), and the last three give 25 (meldThreshold).
     */
    private static final int[] tileValues = { 0, 2, 3, 4, 10, 11 };

    public Vector hand;
    private int handKind;
    private int lockedSuit;
    private RandomIndex table;
    private Vector wall;
    
    public HandState(RandomIndex delegate) {
        this.table = delegate;
    }

    public final int getLockedSuit() {
        return this.lockedSuit;
    }

    public final void setLockedSuit(int suit) {
        this.lockedSuit = suit;
    }

    /**
     * Creates one Card for every pair of n in 0..5 and i in 0..3. It then moves them into the wall
     * one at a time from the index nextIndex returns, removing each from the source so no card
     * repeats.
     */
    public final void shuffleWall() {
        int i;
        int n;
        Vector cards = new Vector(24);
        for (i = 0; i < 4; i++) {
            for (n = 0; n < 6; n++) {
                cards.addElement(new Card(n, i));
            }
        }
        this.wall = new Vector(24);
        while (cards.size() > 0) {
            n = this.table.nextIndex(cards.size() - 1);
            Card card = (Card) cards.elementAt(n);
            this.wall.addElement(card);
            cards.removeElementAt(n);
        }
    }

    /**
     * Null before shuffleWall or once all 24 cards are drawn; otherwise takes the card at the end
     * of the wall.
     */
    public final Card drawTile() {
        if (this.wall == null) {
            return null;
        }
        if (this.wall.size() == 0) {
            return null;
        }
        Card card = (Card) this.wall.lastElement();
        this.wall.removeElement(card);
        return card;
    }

    /**
     * Each draw past the end of the wall adds a null element, so an n larger than the remaining
     * wall leaves nulls in the hand.
     */
    public final void dealHand(int n) {
        int i;
        this.hand = new Vector();
        for (i = 0; i < n; i++) {
            this.hand.addElement(this.drawTile());
        }
    }

    public static int tileValue(int n) {
        if (n < 0 || n > HandState.tileValues.length - 1) {
            return -1;
        }
        return HandState.tileValues[n];
    }

    public final int computeHandScore() {
        int n;
        int n2;
        if (this.hand == null) {
            return 0;
        }
        Vector vector = new Vector();
        int n3 = 0;
        n2 = 2;
        if (this.handKind == 5) {
            n3 = 3;
            n2 = 5;
        }
        n = n3;
        while (n <= n2) {
            vector.addElement(this.hand.elementAt(n));
            n++;
        }
        n = 0;
        n2 = 0;
        // Adds the bonus of the first row, from 0 up, whose bonus is non-zero and stops there, so
        // at most one row's bonus counts. Example: row 1 column 2, row 1 column 3 and row 0 column
        // 5 give 60 plus values 3, 4 and 11, so 78.
        while (n2 < 4 &&
                (n += HandState.countMeldBonus(vector, n2)) == 0) {
            n2++;
        }
        n2 = 0;
        while (n2 < vector.size()) {
            Card card;
            card = (Card) vector.elementAt(n2);
            n += HandState.tileValues[card.column];
            n2++;
        }
        return n;
    }

    public final int sumHandValue() {
        int n = 0;
        int n2 = 0;
        while (n2 < this.hand.size()) {
            Card card;
            card = (Card) this.hand.elementAt(n2);
            n += HandState.tileValues[card.column];
            n2++;
        }
        return n;
    }

    /**
     * Returns 40 + 20*n once row n shows both a column 2 and a column 3 card, so rows 0 to 3 give
     * 40, 60, 80 or 100; otherwise it returns 0.
     */
    public static int countMeldBonus(Vector vector, int n) {
        if (vector == null) {
            return 0;
        }
        int i = 0;
        int j = 0;
        int k = 0;
        while (k < vector.size()) {
            Card card;
            card = (Card) vector.elementAt(k);
            if (card.row == n && card.column == 2) {
                i = 1;
            } else if (card.row == n && card.column == 3) {
                j = 1;
            }
            if (i != 0 && j != 0) {
                return 20 + 20 * n + 20;
            }
            k++;
        }
        return 0;
    }

    public static int roundToNearestFive(int n) {
        if (n < 0) {
            return -HandState.roundToNearestFive(-n);
        }
        // Integer division rounds half up: 12 gives 10 and 13 gives 15; negatives mirror this, so
        // -13 gives -15.
        return (n + 2) / 5 * 5;
    }

    public static int seatBonus(int n) {
        return 20 + 20 * n + 20;
    }

    public final Vector getScoringTiles() {
        Vector vector;
        int n;
        int n2;
        int n3;
        // Kind 0 returns the hand vector itself, not a copy, so changes to the result change the
        // hand.
        if (this.handKind == 0) {
            return this.hand;
        }
        vector = new Vector(3);
        n3 = 0;
        n2 = 2;
        if (this.handKind == 5) {
            n3 = this.handKind - 2;
            n2 = this.handKind;
        }
        n = n3;
        while (n <= n2) {
            vector.addElement(this.hand.elementAt(n));
            n++;
        }
        return vector;
    }

    public final void setHand(Vector vector) {
        this.hand = vector;
    }

    public final void replaceMeld(Card card) {
        // Collapses three cards into one: the card at position 0 (kind 2) or 3 (other kinds) is
        // replaced, then the two after it are removed, shrinking the hand by two.
        int n = this.handKind == 2 ? 0 : 3;
        this.hand.setElementAt(card, n);
        this.hand.removeElementAt(n + 1);
        this.hand.removeElementAt(n + 1);
    }

    public static boolean hasFourSpecials(Vector vector) {
        int n = 0;
        int n2 = 0;
        while (n2 < vector.size() && n < 4) {
            Card card;
            card = (Card) vector.elementAt(n2);
            if (card.column == 5) {
                n++;
            }
            n2++;
        }
        if (n == 4) {
            return true;
        }
        return false;
    }

    public final int getHandKind() {
        return this.handKind;
    }

    public final void setHandKind(int n) {
        if (n != 0 && n != 5) {
            n = 2;
        }
        this.handKind = n;
    }

    public static int meldThreshold() {
        return HandState.tileValues[5] + HandState.tileValues[4] +
                HandState.tileValues[3];
    }

    public static int totalTileValue() {
        int n = 0;
        int n2 = 0;
        while (n2 < 6) {
            n += HandState.tileValues[n2];
            n2++;
        }
        return n;
    }

    public static int indexOfTile(Vector vector, int n, int n2) {
        int n3 = 0;
        while (n3 < vector.size()) {
            Card card;
            card = (Card) vector.elementAt(n3);
            if (card.row == n && card.column == n2) {
                return n3;
            }
            n3++;
        }
        return -1;
    }

    public static boolean isSentinel(Card card) {
        if (card.row == -1 && card.column == -1) {
            return true;
        }
        return false;
    }

}
