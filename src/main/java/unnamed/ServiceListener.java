/*
 * Callbacks that receive a list of service ids or a change in one service's availability.
 */
package unnamed;

public interface ServiceListener {
    void onServicesReceived(int[] serviceIds);
    void onServiceAvailable(int serviceId);
    void onServiceUnavailable(int serviceId);
}
