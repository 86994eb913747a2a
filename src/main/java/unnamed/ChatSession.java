/*
 * One chat, private or room, with its listeners. Every new line goes through addMessage, which
 * appends it, keeps at most MAX_MESSAGES, marks the chat unread and notifies listeners.
 * receiveMessage also saves private-chat lines to the messages store: the jid goes into a chat
 * list, and the line is appended under a key per jid. restoreMessages reads those lines back.
 * updateOnline changes the online flag, and only private chats tell listeners about the change.
 * markRead clears the unread flag and notifies only when it was set.
 */
package unnamed;

import java.util.Vector;

public class ChatSession {
    private static final String CHATS_KEY = "prmsgsChats";
    private static final String MESSAGES_KEY = "prmsgs_";
    /**
     * At most 50 lines are kept in memory, and restoreMessages reads back at most the last 50
     * stored lines.
     */
    private static final int MAX_MESSAGES = 50;
    public final String name;
    public String account;
    public String statusText;
    /**
     * Oldest first; when a 51st line arrives, element 0 is dropped.
     */
    public final Vector messages = new Vector();
    protected final Vector listeners = new Vector();
    protected boolean online;
    private String nick;
    private boolean unread;

    public ChatSession(String jid) {
        this.name = jid;
    }

    public ChatSession(String jid, String nick, String chatId) {
        this(jid);
        this.nick = nick;
        this.account = chatId;
    }

    public boolean isRoom() {
        return false;
    }

    public String getNick() {
        // A nick set on the session takes precedence; otherwise it is derived from the jid each
        // time.
        return this.nick != null ? this.nick : ImService.getNick(this.name);
    }

    public final void setNick(String nick) {
        this.nick = nick;
    }

    public boolean isUnread() {
        return this.unread;
    }

    public boolean isActive() {
        return this.online;
    }

    public final void markRead() {
        // Listeners hear onChatRead only when the flag actually changes from unread to read.
        if (this.unread) {
            this.unread = false;
            for (int i = 0; i < this.listeners.size(); i++) {
                ((ChatSessionListener) this.listeners.elementAt(i)).onChatRead(this);
            }
        }
    }

    public final void addListener(ChatSessionListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.addElement(listener);
        }
    }

    public final void removeListener(ChatSessionListener listener) {
        this.listeners.removeElement(listener);
    }

    public void goOnline() {
        this.updateOnline(true);
    }

    public void goOffline() {
        this.updateOnline(false);
    }

    /**
     * Returns false and notifies nobody when the state is unchanged; rooms change the flag but
     * never notify.
     */
    protected boolean updateOnline(boolean goOnline) {
        if (this.online == goOnline) {
            return false;
        }
        this.online = goOnline;
        if (!this.isRoom()) {
            for (int i = 0; i < this.listeners.size(); i++) {
                if (goOnline) {
                    ((ChatSessionListener) this.listeners.elementAt(i)).onConnected();
                } else {
                    ((ChatSessionListener) this.listeners.elementAt(i)).onDisconnected();
                }
            }
        }
        return true;
    }

    protected void onLeave() {
    }

    // a local line (status or error text), not sent anywhere
    public final void postMessage(String text) {
        // The line has a null nick and, like any other line, marks the chat unread; it is never
        // saved.
        this.addMessage(new ChatMessage(null, text, System.currentTimeMillis()));
    }

    public final void receiveMessage(String body, String from, Message2 ext) {
        // The time from the extension is used when present and non-zero; otherwise the local clock
        // is used.
        final long time = ext != null && ext.time != 0L ? ext.time : System.currentTimeMillis();
        // Room lines are labelled with the sender's resource, private lines with the sender's
        // nick.
        final ChatMessage message = new ChatMessage(this.isRoom() ? ImService.getResource(from) : ImService.getNick(from), body, time);
        this.addMessage(message);
        // Only private chats are persisted.
        if (!this.isRoom()) {
            this.save(message);
        }
    }

    private void addMessage(ChatMessage message) {
        this.messages.addElement(message);
        if (this.messages.size() > MAX_MESSAGES) {
            this.messages.removeElementAt(0);
        }
        this.unread = true;
        for (int i = 0; i < this.listeners.size(); i++) {
            ((ChatSessionListener) this.listeners.elementAt(i)).onMessageReceived(this, message);
        }
    }

    private void save(ChatMessage message) {
        final PropertyStore store = SettingsStore.getMessagesStore();
        // The chat list in the store gains this jid the first time one of its messages is saved.
        final Vector chats = SettingsStore.loadListFromRms(store, CHATS_KEY, "");
        if (!chats.contains(this.name)) {
            chats.addElement(this.name);
            SettingsStore.saveListToRms(store, CHATS_KEY, chats);
        }
        final String nick = message.getNick() == null ? "" : message.getNick();
        // Each stored line has the form time|nick|text, for example "12345||hello" when there is
        // no nick.
        SettingsStore.appendToRms(store, MESSAGES_KEY + this.name, message.getTime() + "|" + nick + "|" + message.getText());
    }

    public final void restoreMessages() {
        final Vector saved = SettingsStore.loadListFromRms(SettingsStore.getMessagesStore(), MESSAGES_KEY + this.name, "");
        // With 60 stored lines, first is 10, so only the last 50 are read.
        final int first = saved.size() > MAX_MESSAGES ? saved.size() - MAX_MESSAGES : 0;
        for (int i = first; i < saved.size(); i++) {
            final String line = (String) saved.elementAt(i);
            final int a = line.indexOf('|');
            final int b = a < 0 ? -1 : line.indexOf('|', a + 1);
            // Lines without two separators are skipped. The text is everything after the second
            // bar, so bars inside the text survive.
            if (b > 0) {
                final String nick = line.substring(a + 1, b);
                // Restored lines bypass addMessage: listeners are not told, unread is unchanged,
                // and the cap is not checked against lines already in messages. A non-numeric time
                // makes Long.parseLong throw NumberFormatException.
                this.messages.addElement(new ChatMessage(nick.length() == 0 ? null : nick,
                        line.substring(b + 1), Long.parseLong(line.substring(0, a))));
            }
        }
    }
}
