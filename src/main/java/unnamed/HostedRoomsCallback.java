package unnamed;

public interface HostedRoomsCallback {
    void onHostedRooms(ServiceError error, String[] jids, String[] names);
}
