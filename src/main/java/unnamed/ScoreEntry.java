/*
 * Pairs a seated player with the score array shown for them on the result screen.
 */
package unnamed;

final class ScoreEntry {
    Player2 player;
    int[] scores;

    public ScoreEntry(Player2 player, int[] scores) {
        this.player = player;
        this.scores = scores;
    }
}
