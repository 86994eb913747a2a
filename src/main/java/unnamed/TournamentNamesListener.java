package unnamed;

public interface TournamentNamesListener extends OperationHandler {

    void onNames(String[] oldNames, MatchInfo[] replacements);
}
