/*
 * Callback interface receiving a room's jid, name, occupant count and an error Header.
 */
package unnamed;

public interface RoomInfoCallback {
    void onRoomInfoResult(String jid, String name, Integer occupants, Header error);
}
