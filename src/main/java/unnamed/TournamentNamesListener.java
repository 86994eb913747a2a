/*
 * Callback type adding onSearchResults, which delivers name strings with MatchInfo results.
 */
package unnamed;

public interface TournamentNamesListener extends OperationHandler {

    void onSearchResults(String[] oldNames, MatchInfo[] replacements);
}
