package unnamed;

public interface TournamentNamesListener extends Connection2 {

    void onNames(String[] oldNames, MatchInfo[] replacements);
}
