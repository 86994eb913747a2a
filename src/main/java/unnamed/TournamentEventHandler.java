/*
 * Receives typed events, notices and alerts; only notices come without a title and data bytes.
 */
package unnamed;

public interface TournamentEventHandler {
    void onEvent(int type, String title, String text, byte[] data);
    void onNotice(int type, String text);
    void onAlert(int type, String title, String text, byte[] data);
}
