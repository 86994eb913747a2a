/*
 * Chooses moves for a computer-controlled seat of a RoundEngine: which panel index to play, which
 * two tiles to pick, and whether the seat is ready. Choices are read from a per-suit, per-rank
 * grid built by RoundEngine.toGrid. The suit marks from markCompletedSets feed the filters of
 * pickTwoTiles and pickFallbackTile. chooseTile keeps a queue between calls: when the active seat
 * is the last seat, it plans discards with pickDiscards, returns the first, and hands out the rest
 * on later calls while they are still in the panel.
 */
package unnamed;

import java.util.Vector;

public final class MeldPicker {
    public RandomIndex table;

    public RoundEngine roundState;

    /**
     * Tiles planned by pickDiscards and not yet returned; chooseTile takes them in order and
     * clears the whole queue once the next one is missing from the panel.
     */
    private Vector pendingTiles;

    public int delayMs;

    public MeldPicker(RoundEngine engine, RandomIndex table) {
        this.roundState = engine;
        this.table = table;
        this.pendingTiles = new Vector();
        if (this.roundState.rules.mode == GameOptions.MODE_NORMAL) {
            this.delayMs = 120;
        } else {
            this.delayMs = 125;
        }
    }

    /**
     * Works from the active seat's score, cast to int, against the total 555; above 455 it never
     * picks. Below -230 it first looks in ctx for the value that makes the score exactly 555, e.g.
     * a score of -300 looks for 255.
     */
    public final int chooseChowCandidate(Vector ctx, int lastValue, boolean chowOrMeld) {
        int cur = this.roundState.table.activeSeat;
        int featherCount = (int) this.roundState.table.getSeat(cur).getScore();
        if (featherCount > 455) {
            return -1;
        }
        if (featherCount < -230) {
            int repair = featherCount + 555;
            Integer repairVal = new Integer(repair);
            if (ctx.indexOf(repairVal) != -1) {
                return repair;
            }
        }
        if (chowOrMeld) {
            // This branch reads ctx's first element, so ctx must not be empty here; it returns
            // that value only when the second element would bring the score to exactly 555.
            int best = ((Integer) ctx.firstElement()).intValue();
            if (ctx.size() > 1 && (featherCount + ((Integer) ctx.elementAt(1)).intValue()) == 555) {
                return best;
            }
            return -1;
        }
        int offset;
        if ((featherCount + lastValue) != 555) {
            return -1;
        }
        Integer targetVal = new Integer(lastValue);
        // Prefers the value just before lastValue in ctx. If lastValue is absent, offset is -1,
        // the next check passes for a non-empty ctx, and the first element is returned.
        if ((offset = ctx.indexOf(targetVal)) > 0) {
            return ((Integer) ctx.elementAt(offset - 1)).intValue();
        }
        if (offset < ctx.size() - 1) {
            return ((Integer) ctx.elementAt(offset + 1)).intValue();
        }
        return -1;
    }

    /**
     * Returns true at once when the active seat's score minus the bet is -555, or when any other
     * seat scores 495. These checks come before the panel is looked at; after them, a panel that
     * scoreHand rates 30 or more is never ready.
     */
    public final boolean isReady(Vector panel) {
        int bonus = this.roundState.bet;
        int first = this.roundState.table.activeSeat;
        int kitty = (int) this.roundState.table.getSeat(first).getScore();
        if (kitty - bonus == -555) {
            return true;
        }
        int second;
        for (second = 0; second < this.roundState.table.seatCount();
                second++) {
            if (second == first)
                continue;
            if (((int) this.roundState.table.getSeat(second).getScore()) + 60 == 555) {
                return true;
            }
        }
        if (this.roundState.scoreHand(panel) >= 30) {
            return false;
        }
        // A rank 2 or 3 tile of suit 2 or 3 blocks readiness
        boolean dead = HandState.countMeldBonus(panel, 3) > 0 ||
                HandState.countMeldBonus(panel, 2) > 0;
        if (!dead) {
            for (second = 0; second < panel.size(); second++) {
                Card tile;
                if (((tile = (Card) panel.elementAt(second)).row ==
                        3 || tile.row == 2) &&
                        (tile.column == 2 || tile.column == 3)) {
                    dead = true;
                    break;
                }
            }
        }
        return !dead;
    }

    // Picks two tiles from the hand; each pass drops one more filter
    public final Vector pickTwoTiles(Vector panel) {
        byte[][] grid;
        byte[] suitCounts = markCompletedSets(grid =
            RoundEngine.toGrid(panel));
        byte[][] tileCounts;
        tileCounts = grid;
        // ok_features ends up true when exactly one suit holds a rank 0 tile; pass 1 then holds
        // rank 0 tiles back.
        int numUsable = 0;
        for (int suitI = 0; suitI <= 3; suitI++) {
            if (tileCounts[suitI][0] == 0) {
                continue;
            }
            numUsable++;
        }
        boolean ok_features = numUsable == 1;
        Vector result = new Vector(2);
        int priority = 1;
        // Scans ranks from 0 up and suits 0 to 3 within each rank, so lower ranks go first. Rank 5
        // while a quad exists and marked rank 2 or 3 tiles wait until pass 5, strong groups until
        // pass 4, and any rank 5 until pass 3. In pass 1, rank 0 and marked suits are skipped.
        // From pass 5 every occupied cell qualifies, so the loop ends only if the panel covers at
        // least two distinct cells.
        do {
            for (int rank = 0; rank <= 5 && result.size() < 2;
                    rank++) {
                for (int suit = 0; suit <= 3 && result.size() < 2;
                        suit++) {
                    if (grid[suit][rank] == 0) {
                        continue;
                    }
                    if (rank == 5 &&
                            priority <= 4 && findQuad(grid) >= 0) {
                        continue;
                    }
                    if (isIsolatedHonor(suit, rank, suitCounts) &&
                            priority <= 4) {
                        continue;
                    }
                    if (isStrongGroup(grid, suit, rank) &&
                            priority <= 3) {
                        continue;
                    }
                    if (rank == 5 && priority <= 2) {
                        continue;
                    }
                    if (ok_features && rank == 0 && priority == 1) {
                        continue;
                    }
                    if (isSingle(suitCounts, suit) && priority == 1) {
                        continue;
                    }
                    result.addElement(new Card(rank, suit));
                    // Clearing the cell keeps later passes from picking the same tile, and it
                    // changes what findQuad and isStrongGroup see for the cells that follow.
                    grid[suit][rank] = 0;
                }
            }
            priority++;
        } while (result.size() < 2);
        return result;
    }

    private static boolean isSingle(byte[] suitCounts, int suit) {
        if (suitCounts[suit] == 1) {
            return true;
        }
        return false;
    }

    // Judges a suit holding rank 5 by one plus its count of ranks 0 to 4
    private static boolean isStrongGroup(byte[][] grid, int suit, int rank) {
        if (grid[suit][5] == 0) {
            return false;
        }
        // The count assumes a single rank 5 tile. Under 3 or exactly 6 gives false. 3 is true only
        // for ranks 5, 4 and 3 with one each, and 5 is true unless rank 4's count is 1. At 4, a
        // rank above 3 gives true; otherwise rank 4 must be held and rank 3 missing. Example:
        // ranks 5, 4, 1 and 0 judged for rank 0 give 4 and return true.
        int streakLen = 1;
        for (int r = 0; r <= 4; r++) {
            streakLen += grid[suit][r];
        }
        if (streakLen < 3) {
            return false;
        }
        if (streakLen == 6) {
            return false;
        }
        if (streakLen == 3) {
            if (grid[suit][5] == 1 &&
                    grid[suit][4] == 1 && grid[suit][3] == 1) {
                return true;
            }
            return false;
        }
        if (streakLen == 5) {
            if (grid[suit][4] != 1) {
                return true;
            }
            return false;
        }
        if (streakLen == 4) {
            if (rank > 3) {
                return true;
            }
            if (grid[suit][4] == 0) {
                return false;
            }
            if (grid[suit][3] == 0) {
                return true;
            }
            return false;
        }
        return false;
    }

    // Judges a suit holding rank 5 by one plus its count of ranks 0 to 4
    private static boolean isPairLike(byte[][] grid, int suit) {
        if (grid[suit][5] == 0) {
            return false;
        }
        // Unlike isStrongGroup, 5 or more (6 included) gives true, and at 4 holding rank 4 alone
        // decides. Example: ranks 5, 3 and 2 give 3 and return false because rank 4 is missing.
        int streakLen = 1;
        for (int r = 0; r <= 4; r++) {
            streakLen += grid[suit][r];
        }
        if (streakLen < 3) {
            return false;
        }
        if (streakLen >= 5) {
            return true;
        }
        if (streakLen == 3) {
            if (grid[suit][5] == 1 &&
                    grid[suit][4] == 1 && grid[suit][3] == 1) {
                return true;
            }
            return false;
        }
        if (streakLen == 4) {
            if (grid[suit][4] == 0) {
                return false;
            }
            return true;
        }
        return false;
    }

    private static boolean isIsolatedHonor(int suit, int rank,
                                           byte[] suitCounts) {
        if ((rank == 3 || rank == 2) && suitCounts[suit] == 1) {
            return true;
        }
        return false;
    }

    // Marks suits whose run down from rank 5 reaches the meld threshold
    private static byte[] markCompletedSets(byte[][] grid) {
        byte[] suitCounts = new byte[4];
        boolean afterFifth = false;
        boolean afterSixth = false;
        int skipTo = 0;
        int suit;
        for (suit = 0; suit < 4; suit++) {
            // Only suits with exactly one rank 5 tile are judged; any such suit sets afterSixth,
            // which the second loop relies on.
            if (grid[suit][5] != 1) {
                continue;
            }
            afterSixth = true;
            int runSum = HandState.tileValue(5);
            int rank;
            // runSum adds values down from rank 4 and stops at the first missing rank. Reaching 25
            // means ranks 5, 4 and 3 are present; the suit is then marked only if ranks 3 and 2
            // each count 1.
            for (rank = 4; rank >= 0; rank--) {
                if (grid[suit][rank] == 0) {
                    break;
                }
                runSum += HandState.tileValue(rank);
            }
            if (runSum >= HandState.meldThreshold()) {
                if (grid[suit][3] == 1 && grid[suit][2] == 1) {
                    suitCounts[suit] = 1;
                    skipTo = 1;
                }
            } else {
                // Below 25, needed is 4 only when rank 4 is missing (runSum still 11), and only
                // that case can mark the suit, with ranks 0 to 3 totalling at least 4. Example:
                // ranks 5, 3, 2, 1 and 0 are marked, while ranks 5 and 4 alone never are.
                int needed = 2;
                if (runSum == HandState.tileValue(5)) {
                    needed = 4;
                }
                int txSum = 0;
                for (rank = 3; rank >= 0; rank--) {
                    txSum += grid[suit][rank];
                }
                if (txSum >= needed && needed == 4) {
                    suitCounts[suit] = 1;
                    skipTo = 1;
                }
            }
        }
        // Also mark the highest unmarked suit holding ranks 2 and 3
        for (suit = 3; suit >= 0; suit--) {
            if (suitCounts[suit] != 0 ||
                    grid[suit][3] != 1 || grid[suit][2] != 1) {
                continue;
            }
            // skipTo is set only alongside afterSixth, so the suit is marked only when some suit
            // held exactly one rank 5; either way the loop stops at the first candidate.
            if (afterSixth || skipTo != 0) {
                suitCounts[suit] = 1;
            }
            break;
        }
        return suitCounts;
    }

    // If all four suits hold rank 5, returns the first suit holding rank 4; else -1
    private int findQuad(byte[][] grid) {
        // With the timer option off, no quad is reported, which also turns off the quad filter in
        // pickTwoTiles and the first discard in pickDiscards.
        if (!this.roundState.rules.timerEnabled)
            return -1;
        int quadSuit = 0;
        for (int i = 0; i <= 3; i++) {
            if (grid[i][5] != 0)
                quadSuit++;
        }
        if (quadSuit < 4)
            return -1;
        for (int i = 0; i <= 3; i++) {
            if (grid[i][4] != 0)
                return i;
        }
        return -1;
    }

    /**
     * Plans the quad suit's rank 4 tile first. Then, for each suit with exactly one rank 5 tile
     * (only the locked suit when the deck has one), it adds every held rank from 5 down if
     * isPairLike holds, or else the unbroken run down from rank 5.
     */
    private Vector pickDiscards(Vector panel) {
        Vector result = new Vector();
        byte[][] grid = RoundEngine.toGrid(panel);
        int quadSuit;
        if ((quadSuit = findQuad(grid)) >= 0) {
            result.addElement(panel.elementAt(HandState.indexOfTile(panel, quadSuit, 4)));
        }
        for (int suit = 0; suit < 4; suit++) {
            int locked;
            if (grid[suit][5] != 1) {
                continue;
            }
            if ((locked = this.roundState.deck.getLockedSuit()) !=
                    -1 && suit != locked) {
                continue;
            }
            if (isPairLike(grid, suit)) {
                for (int rank = 5; rank >= 0; rank--) {
                    if (grid[suit][rank] == 1) {
                        result.addElement(panel.elementAt(HandState.indexOfTile(panel, suit, rank)));
                    }
                }
            } else {
                for (int rank = 5; rank >= 0; rank--) {
                    if (grid[suit][rank] != 1) {
                        break;
                    }
                    result.addElement(panel.elementAt(HandState.indexOfTile(panel, suit, rank)));
                }
            }
        }
        Card discard;
        if (result.size() > 0) {
            discard = (Card) result.firstElement();
            // When the first entry is the quad's rank 4 tile, its first later repeat of the same
            // suit and rank is dropped so it is not planned twice.
            if (discard.column == 4) {
                for (int i = 1; i < result.size(); i++) {
                    Card tile;
                    if ((tile = (Card) result.elementAt(i)).row ==
                            discard.row && tile.column == 4) {
                        result.removeElementAt(i);
                        break;
                    }
                }
            }
            // Appends a new rank 2 card for the first marked suit whose rank 2 is not already
            // planned; covered suits are passed over, and at most one card is added.
            byte[] suitCounts = markCompletedSets(grid);
            int suit;
            for (suit = 0; suit < suitCounts.length; suit++) {
                if (suitCounts[suit] == 0) {
                    continue;
                }
                int i = 0;
                for (i = 0; i < result.size(); i++) {
                    discard = (Card) result.elementAt(i);
                    if (discard.row == suit &&
                            discard.column == 2) {
                        i = -1;
                        break;
                    }
                }
                if (i >= 0) {
                    result.addElement(new Card(2, suit));
                    break;
                }
            }
        }
        return result;
    }

    // Return index of tile to discard
    public final int chooseTile(Vector panel, Vector active) {
        // Use up tiles queued by an earlier call
        if (this.pendingTiles.size() > 0) {
            int repair;
            // A queued tile still in the panel is dequeued and its index returned; otherwise the
            // queue is emptied and a fresh choice follows.
            if ((repair = panel.indexOf(this.pendingTiles.firstElement())) != -1) {
                this.pendingTiles.removeElementAt(0);
                return repair;
            }
            String simulated = "";
            for (int i = 0; i < panel.size(); i++) {
                simulated += panel.elementAt(i).toString() + " ";
            }
            String scheduled = "";
            for (int i = 0; i < this.pendingTiles.size(); i++) {
                scheduled += this.pendingTiles.elementAt(i).toString() + " ";
            }
            this.pendingTiles.removeAllElements();
        }
        // When the active seat is lastSeat, the order is: the first planned discard (the rest kept
        // for later calls), else the first tile passing canDiscardTile, else findSequenceIndex,
        // else pickFallbackTile.
        if (this.roundState.table.activeSeat == this.roundState.table.lastSeat) {
            // Return first tile set aside
            this.pendingTiles = pickDiscards(panel);
            if (this.pendingTiles.size() > 0) {
                int target = panel.indexOf(this.pendingTiles.firstElement());
                this.pendingTiles.removeElementAt(0);
                return target;
            }
            for (int i = 0; i < panel.size(); i++) {
                if (canDiscardTile((Card) panel.elementAt(i))) {
                    return i;
                }
            }
            int seq;
            if ((seq = findSequenceIndex(panel)) != -1) {
                return seq;
            }
            return pickFallbackTile(panel, active);
        }
        Card discard = this.roundState.table.getLastCard();
        MeldPicker picker = this;
        Vector panel2 = panel;
        Card discard2 = discard;
        int meldSuit = ((Card) panel2.firstElement()).row;
        int meldRank;
        int where;
        if (discard2.row == meldSuit) {
            // The table's last card is compared with the panel's first tile by suit and with its
            // last tile by column. When the suit matches and the last column is higher, the last
            // tile is played if it is rank 5 or the active seat is the one before lastSeat; any
            // other seat plays it only if canDiscardTile allows. Example: last card row 1 column 2
            // against a panel ending in row 1 column 5 returns the last index.
            if ((meldRank = ((Card) panel2.lastElement()).column) > discard2.column) {
                if (meldRank == 5) {
                    where = panel2.size() - 1;
                } else if (picker.roundState.table.activeSeat !=
                        picker.roundState.table.prevActiveIndex(picker.roundState.table.lastSeat)) {
                    if (picker.canDiscardTile((Card) panel2.lastElement())) {
                        where = panel2.size() - 1;
                    } else {
                        where = -1;
                    }
                } else {
                    where = panel2.size() - 1;
                }
            } else {
                where = -1;
            }
        } else if (meldSuit == picker.roundState.deck.getLockedSuit()) where = panel2.size() - 1; else where =
                -1;
        if (where != -1) {
            return where;
        }
        // With no pick yet, a last card of the first tile's suit makes index 0 the answer; any
        // other suit goes to the fallback.
        if (discard.row == ((Card) panel.firstElement()).row) {
            return 0;
        }
        // Else replace best fallback
        return pickFallbackTile(panel, active);
    }

    // Index of the rank 2 tile of the highest suit holding ranks 2 and 3
    private int findSequenceIndex(Vector panel) {
        // The index comes from panel.indexOf on a new Card, so it depends on how Card compares
        // equal.
        if (this.roundState.table.currentSeat().streak <= 0) {
            return -1;
        }
        byte[][] grid = RoundEngine.toGrid(panel);
        for (int suit = 3; suit >= 0; suit--) {
            if (grid[suit][3] != 1 || grid[suit][2] != 1) {
                continue;
            }
            return panel.indexOf(new Card(2, suit));
        }
        return -1;
    }

    // True if every higher rank of the tile's suit is marked in the scratch table
    private boolean canDiscardTile(Card tile) {
        int rank = tile.column + 1;
        while (rank <= 5) {
            if (this.roundState.scratch[tile.row][rank] == 0) {
                return false;
            }
            rank++;
        }
        return true;
    }

    // Index of a fallback tile; each pass drops one more filter
    private static int pickFallbackTile(Vector panel, Vector active) {
        byte[][] grid;
        byte[] suitCounts = markCompletedSets(grid =
            RoundEngine.toGrid(panel));
        // hasOwnSpecial records whether active holds any rank 5 tile; only then are rank 2 and 3
        // tiles of marked suits held back.
        boolean hasOwnSpecial = false;
        for (int i = 0; i < active.size(); i++) {
            if (((Card) active.elementAt(i)).column != 5) {
                continue;
            }
            hasOwnSpecial = true;
            break;
        }
        Vector result = new Vector(1);
        int priority = 1;
        // Same lowest-rank-first scan as pickTwoTiles, with its own filters: rank 5 waits until
        // pass 5, isolated honors until pass 4, strong groups until pass 3 and marked suits until
        // pass 2. A pass may add two cards but only the first is used, and the panel must not be
        // empty or the loop never ends.
        do {
            for (int rank = 0; rank <= 5 && result.size() < 2;
                    rank++) {
                for (int suit = 0; suit <= 3 && result.size() < 2;
                        suit++) {
                    if (grid[suit][rank] == 0) {
                        continue;
                    }
                    if (rank == 5 && priority <= 4) {
                        continue;
                    }
                    if (hasOwnSpecial &&
                            isIsolatedHonor(suit, rank, suitCounts) &&
                            priority <= 3) {
                        continue;
                    }
                    if (isStrongGroup(grid, suit, rank) &&
                            priority <= 2) {
                        continue;
                    }
                    if (isSingle(suitCounts, suit) && priority == 1) {
                        continue;
                    }
                    result.addElement(new Card(rank, suit));
                    grid[suit][rank] = 0;
                }
            }
            priority++;
        } while (result.size() <= 0);
        return panel.indexOf(result.firstElement());
    }
}
