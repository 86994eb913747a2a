package unnamed;

/**
 * The window factory of the Thousand client.
 */
public final class GameLobbyController extends MainMenuScreen2 {

    public GameLobbyController() {
    }

    public final String getTitle() {
        return "_gamename";
    }
}
