/*
 * Callback interface that is handed the int id of a received pong.
 */
package unnamed;

public interface PongListener {
    void onPongReceived(int id);
}
