package unnamed;

/**
 * State of a match of several games at an online table.
 */
public final class MatchState {
    public Integer gameNumber;
    public int[] seatIds;
    public MatchPlayer[] players;
    public Integer targetWins;
}
