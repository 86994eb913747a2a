/*
 * Callback that receives updated player metadata as an operation handler.
 */
package unnamed;

public interface PlayersListener extends OperationHandler {
    void onPlayersUpdated(Meta[] meta);
}
