package unnamed;

/**
 * Holder of the skin (image set 13) of the in-game heads-up panels.
 */
public final class Hud {

    public static TileSheet skin;
}
