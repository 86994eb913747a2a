/*
 * Callback interface receiving a jid together with its decoded Presence.
 */
package unnamed;

public interface RoomMemberListener {
    void onMemberPresence(String jid, Presence presence);
}
