/*
 * Callback interface through which a Vector of players is passed to updatePlayerList.
 */
package unnamed;

import java.util.Vector;

public interface PlayerListListener {
    void updatePlayerList(Vector players);
}
