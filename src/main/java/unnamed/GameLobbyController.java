package unnamed;

/**
 * The window factory of the Thousand client.
 */
public final class GameLobbyController extends MainMenuScreen2 {

    public GameLobbyController() {
        TableManager.init();
    }

    public final String getTitle() {
        return "_gamename";
    }
}
