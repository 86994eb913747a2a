/*
 * Callbacks from a ChatSession: new lines, connection changes, read state and closing.
 */
package unnamed;

public interface ChatSessionListener {
    void onMessageReceived(ChatSession chat, ChatMessage message);
    void onConnected();
    void onDisconnected();
    void onChatRead(ChatSession chat);
    void onChatClosed(ChatSession chat);
}
