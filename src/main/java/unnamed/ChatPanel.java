/*
 * Shows a chat session's messages as a scrolling stack of labels above an optional input row, and
 * sends typed text back to the session. setRoom detaches from any earlier session, registers this
 * panel as a listener (and, for rooms, as a member-list entry), then replays the stored messages
 * through appendMessage; later messages and presence changes arrive through the listener callbacks
 * and take the same path. appendMessage formats each line with formatLine, splits it into plain
 * and link labels, colors them by sender, caps the list at 30 labels and keeps or restores the
 * scroll position. Most changes to the widget tree run inside the FrameManager lock.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class ChatPanel extends SingleChildPanel implements ActionListener, RoomMemberListener, ChatSessionListener, EventFilter, CommandListener {
    private GridTable layout3;
    private ScrollPane chatScroll;
    private TextInput inputField;
    /**
     * Holds one ColumnLabel per formatted line part; each label's id marks its sender type: 0 own,
     * 1 system, 2 anyone else.
     */
    private Layout messages = new Layout();
    private ChatSession room;
    /**
     * Label holding the session nick, cut to 11 characters, as a status line; this class only sets
     * its text and hands it out through getMessageList.
     */
    private ColumnLabel messageList = new ColumnLabel();

    private boolean autoScroll = true;
    private boolean notificationsEnabled = true;
    private GameFont messageTarget = null;
    /**
     * Gates every change made by setInputShown and decides whether onDetach drops the session
     * listeners.
     */
    private boolean chatMode = false;
    private boolean inputShown = false;
    private CommandHandler commandHandler;
    private boolean compactMode = false;

    /**
     * Label colors by sender type, read once when a label is created; the reset methods below put
     * each back to its start value.
     */
    private int defaultColor = 32768;
    private int highlightColor = 14681344;
    private int actionColor = 22736;

    /**
     * Matched case-insensitively at the start of a message, so "/ME waves" from "ann" renders as
     * "***ann waves".
     */
    private static String actionPrefix = "/me ";

    public ChatPanel(ChatSession room, boolean chatMode) {
        setMatchParent(true);
        // One column with two rows: row 0 holds the message scroll pane, row 1 the editor or an
        // empty placeholder.
        layout3 = new GridTable(new int[] { -200 }, new int[] { -200, -201 } );
        layout3.setMatchParent(true);
        layout3.navigable = false;

        chatScroll = new ScrollPane(messages, 0, 0);
        chatScroll.setChild(messages);
        chatScroll.setMatchParent(true);
        chatScroll.requestFitWidth();
        addFocusListener(chatScroll);
        // compactMode is still false here, so this call takes the changed branch and applies sync
        // flags 0 with scrolling and dragging enabled.
        setCompactMode(true);
        this.chatMode = chatMode;

        // For a room, setRoom decides visibility from the room's online2 flag instead; for a plain
        // session or none, chatMode alone decides.
        if (room == null || !room.isRoom()) {
            setInputShown(chatMode);
        }
        setTheme(ResourceManager.getFont(3));
        // Runs after setTheme so the replayed message labels pick up the panel font.
        setRoom(room);

        layout3.insertCell(this.chatScroll, 0, 0);
        this.messageList.color = 0;
        setChild(layout3);

        this.commandHandler = new CommandHandler(layout3, this, false);
        commandHandler.enabled = false;
    }


    /**
     * Reconfigures the pane only on an actual change: false sets sync flag 32 and turns scrolling
     * and dragging off. The flag also controls whether appendMessage follows new messages.
     */
    public final void setCompactMode(boolean mode) {
        if (this.compactMode != mode) {
            chatScroll.setSyncFlags(mode ? 0 : 32);
            chatScroll.setScrollingEnabled(mode);
            chatScroll.setDragEnabled(mode);
        }
        this.compactMode = mode;
    }

    protected final void onMeasure2(int widthSpec, int heightSpec) {
        // a pane at its last line stays there when its height changes (the move buttons take part of it)
        boolean atEnd = chatScroll.getVerticalOffset() == chatScroll.getScrollExtent();
        // The offset is compared with the extent before measuring, because measuring can change
        // the extent.
        super.onMeasure2(widthSpec, heightSpec);
        if (atEnd) {
            chatScroll.setPendingScrollY(chatScroll.getScrollExtent());
        }
    }

    /**
     * Does nothing unless chatMode is set and the state changes. The editor is made once, on first
     * show, and reused; hiding removes its listener and puts an attached, touchable empty
     * Container into cell (0,1) in its place.
     */
    private void setInputShown(boolean shown) {
        synchronized (FrameManager.getLock()) {
            if (chatMode && (inputShown != shown)) {
                inputShown = shown;
                if (shown) {
                    if (inputField == null) {
                        inputField = new MessageEditor();
                        inputField.setMatchParentWidth(true);
                    }
                    inputField.setActionListener(this);
                    layout3.insertCell(inputField, 0, 1);
                    // The root screen must re-lay itself out for the row swap to appear.
                    refreshDisplay();
                } else if (inputField != null) {
                    inputField.removeActionListener(this);
                    Container stub = new Container();
                    stub.setAttached(true);
                    stub.setTouchable(true);
                    layout3.insertCell(stub, 0, 1);
                    refreshDisplay();
                }
            }
        }

    }

    private void refreshDisplay() {
        Widget root = super.getRoot();
        if (root != null && root instanceof BaseScreen) {
            ((BaseScreen) root).refresh();
        }
    }

    public final boolean isInputShown() {
        return inputShown;
    }

    /**
     * Applies the font to each plain label except system lines (id 1), which follow currentTarget
     * and are handled by setTextTarget; link labels keep their own styling.
     */
    public final void setTheme(GameFont font) {
        super.setTheme(font);

        for (int i = 0; i < messages.size(); i++) {
            ColumnLabel lbl = (ColumnLabel) messages.get(i);
            if (lbl instanceof UrlLabel) {
                continue;
            }
            if (lbl.getId() != 1) {
                lbl.setTheme(font);
            }
        }
    }

    /**
     * Restyles only system lines, and only when the target changes; passing null makes them follow
     * the panel theme.
     */
    public final void setTextTarget(GameFont font) {
        if (this.messageTarget != font) {
            this.messageTarget = font;
            for (int i = 0; i < messages.size(); i++) {
                ColumnLabel lbl = (ColumnLabel) messages.get(i);
                if (lbl instanceof UrlLabel) {
                    continue;
                }
                if (lbl.getId() == 1) {
                    lbl.setTheme(currentTarget());
                }
            }
        }
    }

    private GameFont currentTarget() {
        if (messageTarget == null) {
            return getTheme();
        }
        return messageTarget;
    }

    public final void disableAutoScroll() {
        this.autoScroll = false;
    }

    /**
     * Passing the current session again is ignored, so its messages are not replayed twice.
     */
    public final void setRoom(ChatSession room) {
        if (room != null && room == this.room) {
            return;
        }
        detachRoom();
        if (room != null) {
            this.room = room;
            if (this.room.isRoom()) {
                setInputShown(((ChatRoom) this.room).online2);
            }

            // Restores a draft that onDetach saved in statusText, unless the user is editing, then
            // clears it so it is used only once.
            if (inputField != null && !inputField.isActive()) {
                inputField.setValue(this.room.statusText);
                this.room.statusText = null;
            }

            room.addListener(this);
            if (room.isRoom()) {
                ChatRoom r = (ChatRoom) room;
                // The contains check keeps a repeated setRoom from registering this panel twice.
                if (!r.memberList.contains(this)) {
                    r.memberList.addElement(this);
                }
            }
            Enumeration e = room.messages.elements();
            synchronized (FrameManager.getLock()) {
                while (e.hasMoreElements()) {
                    ChatMessage msg = (ChatMessage) e.nextElement();
                    // Only the last replayed message passes focus as true, so scroll-to-tail is
                    // tried once rather than for each message.
                    appendMessage(msg.getText(), msg.getNick(), msg.getTime(), !e.hasMoreElements());
                }
            }

            setStatusLine(room.getNick());
        }
    }

    private void detachRoom() {
        if (room != null) {
            room.removeListener(this);
            if (room.isRoom()) {
                ChatRoom r = (ChatRoom) room;
                r.memberList.removeElement(this);
            }
        }
    }

    /**
     * Keeps an unsent draft in the session so setRoom can put it back when the panel returns.
     */
    public final boolean onDetach() {
        if (inputField != null && inputField.isActive() && room != null) {
            room.statusText = inputField.model.getText();
        }
        // the table's chat makes way for the bid slider and comes back: its window leaves the room when it closes
        if (chatMode) {
            detachRoom();
        }
        return super.onDetach();
    }

    protected final void onShown() {
        updateRoomView();
    }

    private void updateRoomView() {
        // Called after each append, so a panel that is on screen keeps its session marked read as
        // messages arrive.
        if (FrameManager.isShown(this)) {
            room.markRead();
        }
    }

    private void setStatusLine(String nick) {
        this.messageList.setText(ObjectUtil.truncate(nick, 11));
    }

    public final ColumnLabel getMessageList() {
        return this.messageList;
    }

    /**
     * Appends to buf, making one if null. Example: inBand true, nick "ann", text "hi" gives
     * "[clock]ann: hi"; no nick and no timestamp gives just "hi", since the space is only added
     * when buf is non-empty; "/me waves" from "ann" gives "***ann waves" with no space after the
     * timestamp.
     */
    public static StringBuffer formatLine(String text, StringBuffer buf, String nick, long time, boolean inBand) {
        if (buf == null) {
            buf = new StringBuffer();
        }
        if (inBand) {
            buf.append(new StringBuffer().append('[').append(MiscUtil.formatClock(time)).append(']').toString());
        }
        if ((nick == null) || (nick.length() == 0) || text.length() < actionPrefix.length() ||
            !text.substring(0, actionPrefix.length()).equalsIgnoreCase(actionPrefix)) {
            if (nick != null && nick.length() > 0) {
                buf.append(nick);
                buf.append(":");
            }
            if (buf.length() > 0) {
                buf.append(' ');
            }
            buf.append(text);
        } else {
            buf.append("***");
            buf.append(nick);
            buf.append(' ');
            buf.append(text.substring(actionPrefix.length()).trim());
        }
        return buf;
    }

    /**
     * Joins all stored messages with newlines between them, none after the last.
     */
    private String getTranscript() {
        synchronized (FrameManager.getLock()) {
            StringBuffer buf = new StringBuffer();
            if (room != null) {
                Enumeration e = room.messages.elements();
                while (e.hasMoreElements()) {
                    ChatMessage msg = (ChatMessage) e.nextElement();
                    // autoScroll is passed as inBand, so timestamps appear until disableAutoScroll
                    // is called.
                    buf = formatLine(msg.getText(), buf, msg.getNick(), msg.getTime(), autoScroll);
                    if (e.hasMoreElements()) {
                        buf.append('\n');
                    }
                }
            }
            return buf.toString();
        }
    }

    private void appendMessage(String text, String nick, long time, boolean focus) {
        synchronized (FrameManager.getLock()) {
            // An empty or null nick marks a system line, drawn in defaultColor with the target
            // font; a nick equal to the user's own, ignoring case, gets highlightColor, and others
            // get actionColor.
            boolean system = nick == null || nick.length() == 0;
            int type;
            int color = this.defaultColor;
            GameFont f;
            if (system) {
                type = 1;
                f = currentTarget();
            } else {
                if (nick.equalsIgnoreCase(UserProperties.getNick())) {
                    type = 0;
                    color = this.highlightColor;
                } else {
                    type = 2;
                    color = this.actionColor;
                }
                f = getTheme();
            }

            // Read before trimming so the position can be shifted by the removed heights.
            int scrollPosition = 0;
            ScrollPane pane = messages.getFocusManager();
            if (pane != null) {
                scrollPosition = pane.getVerticalOffset();
            }

            // The cap counts labels, not messages. Example: offset 200, oldest label 20 high is
            // removed, offset becomes 180, so the same lines stay in view.
            while (messages.size() >= 30) {
                scrollPosition -= messages.get(0).getHeight();
                messages.remove(messages.get(0));
            }

            Vector lines = UrlParser.splitIntoParts(formatLine(text, null, nick, time, autoScroll).toString());

            for (int i = 0; i < lines.size(); i++) {
                ColumnLabel lbl = (ColumnLabel) lines.elementAt(i);
                lbl.setAttached(false);
                lbl.setId(type);
                if (!(lbl instanceof UrlLabel)) {
                    // Emoticons are replaced only in plain labels from users, never in system
                    // lines or links.
                    if (type != 1) {
                        lbl.setText(Smileys.replaceEmoticons(lbl.text));
                    }
                    lbl.setTheme(f);
                    lbl.color = color;
                }
                messages.add(lbl);
            }
            // Follows the tail only in compact mode and only if the pane sat at its extent at this
            // point; otherwise the adjusted offset is restored.
            if (focus && this.compactMode) {
                boolean requestScrollToTail = true;
                if (pane != null) {
                    requestScrollToTail = pane.getVerticalOffset() == pane.getScrollExtent();
                }

                if (!lines.isEmpty() && requestScrollToTail) {
                    ((ColumnLabel) lines.lastElement()).registerFocus();
                    // keep the position the user scrolled to
                } else if (pane != null) {
                    pane.setPendingScrollY(scrollPosition);
                }
            }
            updateRoomView();
        }
    }

    /**
     * Returns false, and the caller keeps the text, when input is hidden or the text is empty.
     */
    private boolean sendInput(String text) {
        if (inputShown && text.length() != 0) {
            ImService.sendMessage(room, text);
            return true;
        }
        return false;
    }

    /**
     * The editor is cleared only after a successful send.
     */
    public final void sendPendingInput() {
        if (inputField != null && sendInput(inputField.model.getText())) {
            inputField.model.clear();
        }
    }

    /**
     * Builds an anchor: with textSet, a url and text give <a href="url">text</a>; without it, <a
     * href="url"/>. It goes through sendInput, so it is dropped while input is hidden.
     */
    public final void insertLink(UrlLabel lbl) {
        if (lbl != null) {
            String result = new StringBuffer().append("<a href=\"").append(lbl.url).append("\"").toString();
            result = lbl.textSet ?
                     new StringBuffer().append(result).append('>').append(lbl.text).append("</a>").toString() :
                     new StringBuffer().append(result).append("/>").toString();
            sendInput(result);
        }
    }

    /**
     * Clears the labels but stays registered, so later messages still appear.
     */
    public final void onChatClosed(ChatSession room) {
        synchronized (FrameManager.getLock()) {
            messages.removeAllChildren();
        }
    }

    public final void onMessageReceived(ChatSession room, ChatMessage msg) {
        appendMessage(msg.getText(), msg.getNick(), msg.getTime(), true);
    }

    public final void onAction(int type, Widget widget, Widget sender) {
        // Sends when the editor fires the action type equal to ChatScreen2.defaultTab or any
        // sender has id 1; id 2 opens a smiley picker owned by this panel, whose type 2 action
        // with resultCode 1 inserts the chosen smiley.
        if ((sender == inputField && type == ChatScreen2.defaultTab) || sender.getId() == 1) {
            sendPendingInput();
        } else if (sender.getId() == 2) {
            SmilePicker smilePicker = new SmilePicker();
            WindowManager.registerWindow(smilePicker, this);
            WindowManager.showWindow(smilePicker, false, WindowManager.defaultAlign, true);
        } else if (type == 2 && (sender instanceof SmilePicker)) {
            SmilePicker p = (SmilePicker) sender;
            if (p.resultCode == 1) {
                appendToInput(p.selectedSmile);
            }
        }
    }

    public final void disableNotifications() {
        this.notificationsEnabled = false;
    }

    /**
     * True only for a room whose placeholder flag is set; presence notices are suppressed then.
     */
    private boolean isModerator() {
        if (room.isRoom() && ((ChatRoom) room).placeholder) {
            return true;
        }
        return false;
    }

    /**
     * Resyncs input visibility on every call, even when p is null.
     */
    public final void onMemberPresence(String contact, Presence p) {
        if (room.isRoom()) {
            ChatRoom r = (ChatRoom) room;
            setInputShown(r.online2);
            if (p != null) {
                // Needs notifications on, no placeholder flag, and the show-statuses preference,
                // which defaults to false when unset.
                if (notificationsEnabled && !isModerator() && ((Boolean) FrameManager.getPersistStorage().getValue(
                            GameConfig.SHOW_STATUSES_PREF, Boolean.FALSE)).booleanValue()) {
                    String message = null;
                    if (p.reason == 1 && !isModerator()) {
                        message = "_roomkicked";
                    } else if (p.reason == 2 && !isModerator()) {
                        message = "_roombanned";
                    } else if (p.change == 1) {
                        message = "_roomleft";
                    } else if (p.change != 1 && p.change != 2 && r.getStatus(contact) == 0) {
                        message = "_roomjoined";
                    }

                    if (message != null) {
                        String entry = new StringBuffer().append(r.getDisplayName(contact)).append(' ').append(
                                                              Localizer.translate(message)).toString();
                        // Appended with a null nick so it renders as a system line stamped with
                        // the current time.
                        appendMessage(entry, null, System.currentTimeMillis(), true);
                    }
                }
            }
        }
    }

    /**
     * Reading needs no display change.
     */
    public final void onChatRead(ChatSession newRoom) {
    }

    /**
     * Input appears on connect and hides on disconnect, in chat mode only.
     */
    public final void onConnected() {
        setInputShown(true);
    }

    public final void onDisconnected() {
        setInputShown(false);
    }

    public final ChatSession getRoom() {
        return room;
    }

    /**
     * Returns link labels in display order; only the at most 30 labels still kept are searched.
     */
    public final Vector getLinkItems() {
        Vector vector = new Vector();
        for (int i = 0; i < messages.size(); i++) {
            Widget item = messages.get(i);
            if (item instanceof UrlLabel) {
                vector.addElement(item);
            }
        }
        return vector;
    }

    public final boolean onKeyPressed(Widget widget, int keyCode) {
        // The scroll pane gets keys first; the editor is asked only when input is shown, which
        // implies it has been created.
        return chatScroll.onKeyPressed(widget, keyCode) || inputShown && inputField.onKeyPressed(widget, keyCode);
    }

    public final boolean onKeyReleased(Widget widget, int keyCode) {
        return chatScroll.onKeyReleased(widget, keyCode) || inputShown && inputField.onKeyReleased(widget, keyCode);
    }

    public final boolean onKeyRepeated(Widget widget, int keyCode) {
        return chatScroll.onKeyRepeated(widget, keyCode) || inputShown && inputField.onKeyRepeated(widget, keyCode);
    }

    public final void appendStatus(String role) {
        setStatusLine(role);
    }

    /**
     * Inserts one character at a time at the caret and moves the caret after each, so the string
     * lands in order; null is ignored.
     */
    public final void appendToInput(String s) {
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                inputField.model.insertChar(inputField.model.getCaretPosition(), s.charAt(i));
                inputField.model.updateCaret();
            }
        }
    }

    /**
     * Ends editing so the editor does not stay active while hidden.
     */
    public final void onHide() {
        if (inputField != null) {
            inputField.model.endEditing();
        }
    }

    public final void hideInput() {
        setInputShown(false);
    }

    public final void showInput() {
        setInputShown(true);
    }

    public final void focusInput() {
        if (inputField != null) {
            FrameManager.requestFocusInScreen(inputField);
        }
    }

    /**
     * Shows the transcript in a native TextBox with an OK command; commandAction then returns to
     * the previous screen.
     */
    public final void openChatEditor() {
        String text = getTranscript();
        // a text box needs a maximum size of at least 1
        Displayable screen = new TextBox(Localizer.translate("_chattextcap"), text, Math.max(text.length(), 1), TextField.ANY);
        screen.addCommand(new Command(Localizer.lookup("_ok"), Command.OK, 1));
        screen.setCommandListener(this);
        FrameManager.setDisplayable(screen);
    }

    public final void commandAction(Command c, Displayable d) {
        // Any command, whatever it is, just restores the previous screen.
        FrameManager.restoreDisplayable();
    }

    /**
     * Restores the start color for system lines; labels already added keep their color.
     */
    public final void resetDefaultColor(int color) {
        this.defaultColor = 32768;
    }

    /**
     * Restores the start color for the user's own lines; labels already added keep theirs.
     */
    public final void resetHighlightColor(int color) {
        this.highlightColor = 14681344;
    }

    /**
     * Restores the start color for other users' lines; labels already added keep theirs.
     */
    public final void resetActionColor(int color) {
        this.actionColor = 22736;
    }

}
