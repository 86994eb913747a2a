/*
 * Builds the end-of-game result screen from the shared game logic: a headline chosen from the
 * match state or the end message, then a three-column grid with one row per seat showing name, a
 * value from the player's flags, and money or rating text. The constructor does all the work and
 * disables input on the logic; resumeGame turns it back on. The currency name picks the row order:
 * ranked by money score, sorted command results, or plain seat order, each produced by a private
 * list helper. Commands 7 and 8 finish the screen with two distinct codes.
 */
package unnamed;

import java.util.Vector;

public final class ResultScreen extends BaseScreen {
    private MidletGameLogic logic;
    /**
     * Table state of the logic, read once in the constructor; its winners and seats feed the
     * headline and the grid.
     */
    private TableState table;

    protected ResultScreen(int x, int y, MidletGameLogic midletGameLogic, int i, String message) {
        super(352, 373, "");
        this.logic = midletGameLogic;
        this.table = this.logic.tableState;
        // Input stays disabled while this screen is shown; resumeGame re-enables it.
        this.logic.setInputEnabled(false);
        this.font = ResourceManager.getFont(1);
        int styleIndex = -10;
        // Kind 2 uses skin -12 instead of -10; the same index is passed to setContentsWithTitle at
        // the end.
        if (i == 2) {
            styleIndex = -12;
        }
        ScreenFactory.getOrCreateSkin(styleIndex);
        int _seats = this.table.seatCount;
        String stateInfo = message;
        // table here is this screen, not the field, so table.table below is the TableState.
        ResultScreen table = this;
        MidletGameLogic midletGameLogic2 = this.logic;
        Layout vb = new Layout();
        vb.setPadding(0, 15, 0, 0);
        String info = "";
        // A match state names the match winner, a message other than ordinary is handled by its
        // kind, and null or ordinary names the game winner; both winner branches need a non-empty
        // winners list.
        if (table.logic.matchState != null) {
            // The match target shown is 0 when no target win count is set.
            int id = 0;
            if (table.logic.matchState.targetWins != null) {
                id = table.logic.matchState.targetWins.intValue();
            }
            info = AppUtils.fillPlaceholders("_matchto", new String[] {id + ""}) + "\n" + ((Player2) table.table.winners.firstElement()).name + " _winmatch!";
        } else if (stateInfo != null && !stateInfo.equals("ordinary")) {
            // Timeout and give-up both name the first result whose outcome is loose; any other
            // message leaves the headline empty.
            if (stateInfo.equals("timeout")) {
                info = "\n_timeexp ";
                for (int k = 0; k < midletGameLogic2.gameResults.length; k++) {
                    if (midletGameLogic2.gameResults[k].outcome.equals("loose")) {
                        info = info + midletGameLogic2.gameResults[k].playerName;
                        break;
                    }
                }
            } else if (stateInfo.equals("giveup")) {
                int k = 0;
                while (true) {
                    if (k >= midletGameLogic2.gameResults.length) {
                        break;
                    }
                    if (midletGameLogic2.gameResults[k].outcome.equals("loose")) {
                        info = info + midletGameLogic2.gameResults[k].playerName;
                        break;
                    }
                    k++;
                }
                info = info + " _capit. _gameover!";
            }
        } else {
            info = "\n_gameover!\n" + ((Player2) table.table.winners.firstElement()).name + " _won!";
        }
        MultiLineLabel text = new MultiLineLabel(info);
        text.setAlign(0x3);
        text.setTheme(this.font);
        vb.add(text);
        // grid
        String currencyType = midletGameLogic2.getCurrencyName();
        if (currencyType == null) {
            currencyType = "";
        }
        // Name, value and a free text cell; each row is two lines tall to fit a money line and a
        // rating line.
        int[] columns = {-30, -25, -200};
        int[] rows = new int[_seats];
        for (int i1 = 0; i1 < rows.length; i1++) {
            rows[i1] = this.font.getMaxCharHeight() * 2;
        }
        GridTable tbl = new GridTable(columns, rows);
        tbl.setSelectable(true);
        tbl.highlightColor = 0;
        tbl.setPadding(0, 15, 0, 15);
        Vector vector;
        // jagmoney and chips rank by money, command sorts the game results, anything else keeps
        // seat order; the same test below decides how each row is filled.
        if (currencyType.equals("jagmoney") || currencyType.equals("chips")) {
            vector = table.buildRankedList();
        } else if (currencyType.equals("command")) {
            vector = table.buildCommandList();
        } else {
            vector = table.buildPlayerList();
        }
        if (currencyType.equals("command")) {
            // In command mode the vector holds Change entries sorted highest first, so row 0 gets
            // the highlight color and the rest the default.
            for (int i1 = 0; i1 < vector.size(); i1++) {
                Change result = (Change) vector.elementAt(i1);
                int color = 4752036;
                if (i1 == 0) {
                    color = 2252158;
                }
                addCell(tbl, result.playerName, table.font, 0, i1, color);
                addCell(tbl, "" + result.points[result.points.length - 1], table.font, 1, i1, color);
                String cb = "";
                int[] rating = new int[2];
                boolean filled = false;
                // Reads rating and drating from the detail list; if either is found the text reads
                // like R: 1600(+12), with a plus only for positive deltas and a missing value left
                // at 0.
                for (int j = 0; j < result.details.length; j++) {
                    if (result.details[j].name.equals("rating")) {
                        rating[0] = result.details[j].target.kind.intValue();
                        filled = true;
                    } else if (result.details[j].name.equals("drating")) {
                        rating[1] = result.details[j].target.kind.intValue();
                        filled = true;
                    }
                }
                if (filled) {
                    cb = cb + "R: " + rating[0] + "(" + (rating[1] > 0 ? "+" : "") + rating[1] + ")";
                }
                addCell(tbl, cb, table.font, 2, i1, color);
            }
        } else {
            for (int i1 = 0; i1 < vector.size(); i1++) {
                ScoreEntry entry = (ScoreEntry) vector.elementAt(i1);
                Player2 player = entry.player;
                int color = 4752036;
                // Rows of winners get the highlight color; when winners is null every row keeps
                // the default.
                if (table.table.winners != null && table.isWinner(player)) {
                    color = 2252158;
                }
                addCell(tbl, player.name, table.font, 0, i1, color);
                addCell(tbl, BitOps.toInt(player.getFlags()) + "", table.font, 1, i1, color);
                // scores
                String cb = "";
                // Shows the first score with a plus when positive, the second in brackets only
                // when positive, then the currency code; scores 50 and 200 give +50 (200) followed
                // by the code.
                if (currencyType.equals("jagmoney") || currencyType.equals("chips")) {
                    cb = String.valueOf(entry.scores[0]);
                    if (entry.scores[0] > 0) {
                        cb = "+" + cb;
                    }
                    if (entry.scores[1] > 0) {
                        cb = cb + " (" + entry.scores[1] + ")";
                    }
                    cb = cb + " " + midletGameLogic2.currencyCode;
                }
                // rating
                int[] rating = midletGameLogic2.getRatingResults(player);
                if (rating != null) {
                    cb = cb + "\nR: " + rating[0] + "(" + (rating[1] > 0 ? "+" : "") + rating[1] + ")";
                }
                addCell(tbl, cb, table.font, 2, i1, color);
            }
        }
        vb.add(tbl);
        table.setContentsWithTitle(vb, table.title, 5122, styleIndex, true);
        table.wrapFocus = false;
        table.invalidateLayout();
    }

    public final void onAction(int commandId, Widget source, Widget act) {
        switch (commandId) {
            case 7:
                // The two commands finish with different codes so the caller can tell them apart.
                finish(10001);
                break;
            case 8:
                finish(10002);
                break;
            default:
                break;
        }
    }

    protected final void resumeGame() {
        this.logic.setInputEnabled(true);
    }

    protected final void onIndexChanged(int index) {
    }

    private Vector buildPlayerList() {
        Vector vector = new Vector();
        // Keeps seat order, pairing each player with its rating results.
        int _seats = this.table.table.seatCount();
        for (int i = 0; i < _seats; i++) {
            Player2 player = this.table.table.getSeat(i);
            vector.addElement(new ScoreEntry(player, this.logic.getRatingResults(player)));
        }
        return vector;
    }

    /** Lists the seated players ordered by their first score, highest first */
    private Vector buildRankedList() {
        // Selection sort: each pass moves the entry with the highest first score to the output,
        // and the last remaining entry is appended. Strict comparison keeps the earlier seat on
        // ties; scores 10, 30, 20 come out as 30, 20, 10. Needs at least one seat.
        int _seats = this.table.table.seatCount();
        Vector vector = new Vector();
        Vector vector2 = new Vector();
        for (int i = 0; i < _seats; i++) {
            Player2 player = this.table.table.getSeat(i);
            vector.addElement(new ScoreEntry(player, this.logic.getMoneyResults(player)));
        }
        while (vector.size() > 1) {
            ScoreEntry entry = (ScoreEntry) vector.elementAt(0);
            for (int i = 1; i < vector.size(); i++) {
                ScoreEntry entry2 = (ScoreEntry) vector.elementAt(i);
                if (entry.scores[0] < entry2.scores[0]) {
                    entry = entry2;
                }
            }
            vector.removeElement(entry);
            vector2.addElement(entry);
        }
        vector2.addElement(vector.elementAt(0));
        return vector2;
    }

    /** Lists the results ordered by their last points value, highest first */
    private Vector buildCommandList() {
        // Insertion sort on the last points value, scanning from the end and inserting after the
        // first entry that is strictly greater, or at the front if none is. Last values 3, 7, 5
        // give 7, 5, 3; a tied value goes before the earlier one. Needs at least one game result.
        Vector sorted = new Vector();
        sorted.addElement(this.logic.gameResults[0]);
        for (int i = 1; i < this.logic.gameResults.length; i++) {
            int j;
            for (j = sorted.size() - 1; j >= 0; j--) {
                Change current = (Change) sorted.elementAt(j);
                Change next = this.logic.gameResults[i];
                if (current.points[current.points.length - 1] > next.points[next.points.length - 1]) {
                    sorted.insertElementAt(next, j + 1);
                    break;
                }
            }
            if (j == -1) {
                sorted.insertElementAt(this.logic.gameResults[i], 0);
            }
        }
        return sorted;
    }

    private boolean isWinner(Player2 player) {
        for (int i = 0; i < this.table.winners.size(); i++) {
            // Matches by equals against each entry of the winners list.
            if (player.equals(this.table.winners.elementAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static void addCell(GridTable tbl, String text, GameFont font, int column, int row, int color) {
        MultiLineLabel theme = new MultiLineLabel(text);
        theme.setAlign(0x3);
        theme.setTheme(font);
        tbl.insertCell(theme, column, row);
        // The color is set as the cell state after the label is inserted.
        tbl.setCellState(column, row, color);
    }

}
