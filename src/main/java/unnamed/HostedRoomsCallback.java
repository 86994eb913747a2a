/*
 * Callback for a hosted-rooms reply: an error Header, room jids and names.
 */
package unnamed;

public interface HostedRoomsCallback {
    void onHostedRooms(Header error, String[] jids, String[] names);
}
