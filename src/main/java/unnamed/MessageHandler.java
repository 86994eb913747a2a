/*
 * Takes one raw encoded message; decoding may throw ProtoException.
 */
package unnamed;

public interface MessageHandler {
    void receive(byte[] data) throws ProtoException;
}
