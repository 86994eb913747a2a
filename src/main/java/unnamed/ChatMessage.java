/*
 * Immutable record of one chat line: sender nick, message text and a long timestamp, rendered by
 * toString as "[clock]nick:text" with the clock formatted by MiscUtil.
 */
package unnamed;

public final class ChatMessage {
    /**
     * Raised by each constructor call and never lowered, so it counts every message created.
     */
    private static int instanceCount = 0;
    private final String nick;
    private final String text;
    private final long time;

    public ChatMessage(String nick, String text, long time) {
        this.nick = nick;
        this.text = text;
        this.time = time;
        instanceCount++;
    }

    public final String getNick() {
        return nick;
    }

    public final String getText() {
        return text;
    }

    public final long getTime() {
        return time;
    }

    public final String toString() {
        return new StringBuffer().append('[').append(MiscUtil.formatClock(time)).append(']').append(nick).append(':').append(text).toString();
    }
}
