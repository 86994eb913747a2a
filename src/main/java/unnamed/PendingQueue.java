/*
 * Tracks chat sessions with unread messages and keeps hasPending true while any queued non-room
 * chat is unread. Received messages enqueue the chat, and reading or closing it dequeues it; both
 * paths hold FrameManager's lock.
 */
package unnamed;

final class PendingQueue implements ChatSessionListener {
    /**
     * Recomputed by updateHasPending; enqueue recomputes it only while it is false, since adding a
     * chat cannot clear it.
     */
    boolean hasPending;
    private ObjectList queue;

    private PendingQueue(byte dummyArg) {
        hasPending = false;
        queue = new ObjectList();
    }

    public final void onMessageReceived(ChatSession chat, ChatMessage message) {
        enqueue(chat);
    }

    public final void onConnected() {
    }

    public final void onDisconnected() {
    }

    final void enqueue(ChatSession chat) {
        Object m;
        synchronized (m = FrameManager.getLock()) {
            // Chats that are not unread or are already queued are skipped, so each chat appears at
            // most once.
            if (chat.isUnread() && !queue.contains(chat)) {
                queue.addElement(chat);
                if (!hasPending) {
                    updateHasPending();
                }
            }
        }
    }

    /**
     * Scans from the start and stops at the first unread non-room chat; rooms never set the flag.
     */
    private void updateHasPending() {
        hasPending = false;
        if (!queue.isEmpty()) {
            for (int i = 0; i < queue.size(); i++) {
                ChatSession chat;
                if (!(chat = (ChatSession) queue.elementAt(i)).isRoom()) {
                    if (chat.isUnread()) {
                        hasPending = true;
                        break;
                    }
                }
            }
        }
    }

    final void dequeue(ChatSession chat) {
        Object m;
        synchronized (m = FrameManager.getLock()) {
            queue.removeElement(chat);
            updateHasPending();
        }
    }

    public final void onChatRead(ChatSession chat) {
        dequeue(chat);
    }

    public final void onChatClosed(ChatSession chat) {
        dequeue(chat);
    }

    public final void onError(String errorMsg) {
    }

    PendingQueue() {
        this((byte) 0);
    }
}
