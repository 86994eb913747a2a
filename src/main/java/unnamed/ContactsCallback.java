/*
 * Receives a list of contacts through a single deliver call.
 */
package unnamed;

public interface ContactsCallback {
    void deliver(ObjectList contacts);
}
