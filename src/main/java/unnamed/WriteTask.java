/*
 * One queued settings write: target store, its version, the key and the value.
 */
package unnamed;

final class WriteTask {
    String storeName;
    String version;
    String key;
    Object value;
}
