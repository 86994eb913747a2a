/*
 * Tabbed chat window. chats and the TabState tabs are kept in parallel: openChat finds or creates
 * a ChatSession and appends a ChatPanel to both at the same index. selectChat makes the panel of
 * the selected tab the current one; that panel receives key focus and gives the window its title.
 * Menu building and menu actions work on the current panel. buildMenu caches the panel's links in
 * urls, and the "_urlslist" action later reads that cache. Results from the smile picker and the
 * URL form come back through onAction id 2, and id 12 re-runs selectChat after the tab changes.
 */
package unnamed;

import java.util.Vector;

/** Window 211: private chats and rooms, one tab per chat. */
public final class ChatScreen2 extends BaseScreen implements MenuModel {
    /* Event the message editor reports when its text is to be sent. */
    public static final int defaultTab = 14;

    /**
     * Tab i always shows chats element i, because openChat adds to both together and nothing here
     * removes from either.
     */
    private TabState tabs;
    private ObjectList chats = new ObjectList();
    private ChatPanel current = null;
    /**
     * Filled by buildMenu, so the URL list shows the links that were present when the menu was
     * last built.
     */
    private Vector urls = null;
    /**
     * May be null; then back (action 8) closes this window instead of returning to the roster.
     */
    private RosterWindow roster;

    public ChatScreen2(RosterWindow roster) {
        this.roster = roster;
        tabs = new TabState(true);
        addFocusListener(tabs);
        tabs.setActionListener(this);
        ScreenFactory.getOrCreateSkin(-18);
        setupScreen(tabs, "_activechats", 211, -18, true);
    }

    /* Opens the private window on the chat with jid. */
    public static void openChat(String jid) {
        // Reuses window 211 if it is already open. If openWindow returns null, nothing is opened
        // or shown.
        ChatScreen2 screen = (ChatScreen2) WindowManager.getWindowById(211);
        if (screen == null) {
            screen = (ChatScreen2) WindowManager.openWindow(211);
        }
        if (screen != null) {
            screen.openChat(jid, true);
            WindowManager.showWindow(screen, true, WindowManager.defaultAlign, true);
        }
    }

    /* Adds a tab for the chat with jid unless there is one; select brings it to the front. */
    public final void openChat(String jid, boolean select) {
        // Runs under the frame lock so the session lookup and both list additions happen as one
        // step.
        synchronized (FrameManager.getLock()) {
            ChatSession session = ImService.findChat(jid, null);
            if (session == null) {
                session = ImService.createChat(jid, null);
            }
            // An existing tab for the same session is reused, so opening a chat twice never
            // duplicates it.
            int index = findTab(session);
            if (index == -1) {
                ChatPanel chat = new ChatPanel(session, true);
                chat.setTextTarget(ResourceManager.getFont(0));
                chats.addElement(chat);
                tabs.addTab(chat, chat.getMessageList());
                // The new tab is the last one in both lists, so its index is size minus one.
                index = chats.size() - 1;
                // The roster hears only of newly added tabs.
                if (roster != null) {
                    roster.onChatOpened(session);
                }
            }
            if (select) {
                tabs.setSelectedIndex(index);
            }
            // Runs even when select is false, so current picks up a first tab that was just added
            // and selected by default.
            selectChat();
        }
    }

    private int findTab(ChatSession session) {
        for (int i = 0; i < chats.size(); i++) {
            // Sessions are compared by identity; since findChat returns the existing session, each
            // jid maps to one tab.
            if (((ChatPanel) chats.elementAt(i)).getRoom() == session) {
                return i;
            }
        }
        return -1;
    }

    /* Follows the selected tab: its chat gets the keys and names the window. */
    private void selectChat() {
        // selectedIndex -1 means no tab, and current becomes null.
        ChatPanel chat = tabs.selectedIndex >= 0 ? (ChatPanel) chats.elementAt(tabs.selectedIndex) : null;
        if (chat != current) {
            if (current != null) {
                // The old panel loses focus first, so only one chat receives keys.
                removeFocusListener(current);
            }
            current = chat;
            if (current != null) {
                addFocusListener(current);
                title = current.getRoom().getNick();
                // When hidden, only the title field is set; onFirstShow calls onShown on the
                // current panel when the window appears.
                if (isVisible()) {
                    updateTitle();
                    current.onShown();
                }
            }
        }
    }

    public final void onAction(int id, Widget source, Widget target) {
        switch (id) {
            case 2:
                if (current != null) {
                    if (target instanceof UrlEntryForm) {
                        current.insertLink(((UrlEntryForm) target).buildRequest());
                    } else if (target instanceof SmilePicker && ((SmilePicker) target).resultCode == 1) {
                        current.appendToInput(((SmilePicker) target).selectedSmile);
                    }
                }
                break;
            case 7: {
                ActionListScreen list = new ActionListScreen(this, current != null ? current.getRoom() : null);
                // The list window is shown only if it has at least one item.
                if (list.getItemCount() > 0) {
                    WindowManager.registerWindow(list, this);
                    WindowManager.showWindow(list, false, 16, true);
                }
                break;
            }
            case 8:
                // With a roster, back returns to it and this window stays open; without one, it
                // finishes with result 0.
                if (roster != null) {
                    WindowManager.showWindow(roster, true, WindowManager.defaultAlign, true);
                    break;
                }
                finish(0);
                break;
            case 12:
                selectChat();
                break;
        }
    }

    protected final void onFirstShow(boolean isFirst) {
        super.onFirstShow(isFirst);
        if (current != null) {
            current.onShown();
        }
    }

    protected final void onHide() {
        if (current != null) {
            current.onHide();
        }
    }

    public final void onMenuSelect(ActionItem action, Object source) {
        // source is the ChatSession the menu was built for; without it or a current panel nothing
        // happens.
        if (source == null || current == null) {
            return;
        }
        String cmd = action.name;
        if (cmd.equals("_sendimmsg")) {
            current.sendPendingInput();
        } else if (cmd.equals("_picksmile")) {
            SmilePicker picker = new SmilePicker();
            WindowManager.registerWindow(picker, this);
            WindowManager.showWindow(picker, false, WindowManager.defaultAlign, true);
        } else if (cmd.equals("_enterurlaction")) {
            UrlEntryForm urlPanel = new UrlEntryForm();
            WindowManager.registerWindow(urlPanel, this);
            WindowManager.showWindow(urlPanel, true, WindowManager.defaultAlign, true);
        } else if (cmd.equals("_urlslist")) {
            UrlListScreen urlList = new UrlListScreen(urls);
            WindowManager.registerWindow(urlList, this);
            WindowManager.showWindow(urlList, true, WindowManager.defaultAlign, true);
        } else if (cmd.equals("_showchattext")) {
            current.openChatEditor();
        } else if (cmd.equals("_detailed")) {
            // source is cast to ChatSession, and its name is passed through ImService.getNick
            // before the profile form opens.
            ProfileForm profileForm = new ProfileForm(ImService.getNick(((ChatSession) source).name));
            WindowManager.registerWindow(profileForm, this);
            WindowManager.showWindow(profileForm, true, WindowManager.defaultAlign, true);
        }
    }

    public final Vector buildMenu(int group, Object source) {
        Vector items = new Vector();
        if (source != null && current != null) {
            ChatSession session = (ChatSession) source;
            // The send, smile and URL entry items appear only while the current panel's input is
            // shown.
            boolean allow = current.isInputShown();
            if (allow) {
                items.addElement("_sendimmsg");
                items.addElement("_picksmile");
            }
            items.addElement("_showchattext");
            if (allow) {
                items.addElement("_enterurlaction");
            }
            // Refreshes the cache read by the "_urlslist" action, and offers that item only when
            // there are links.
            urls = current.getLinkItems();
            if (!urls.isEmpty()) {
                items.addElement("_urlslist");
            }
            // Profile details are offered for private chats only, not for rooms.
            if (!session.isRoom()) {
                items.addElement("_detailed");
            }
        }
        return ActionListScreen.wrapItems(items);
    }

    public final int getMenuStyle() {
        return 1;
    }
}
