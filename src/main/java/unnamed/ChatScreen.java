/*
 * Shows the chat of the room from ImService.getCurrentRoom in a ChatPanel and acts as its menu
 * model. buildMenu lists action names by whether the panel shows input and holds links.
 * onMenuSelect opens a smile picker, URL form or URL list as windows registered to this screen,
 * and onAction pastes their results back into the panel. buildMenu also fills urls, which the URL
 * list later shows.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ChatScreen extends BaseScreen implements MenuModel {

    private ChatPanel chat;
    /**
     * Link items of the panel as of the last buildMenu call; null before it.
     */
    private Vector urls = null;

    public ChatScreen() {
        super();
        setId(220);
        setVisible(false);

        boolean temporary = false;
        ChatRoom room = ImService.getCurrentRoom();
        if (room != null) {
            temporary = room.isOfflineRoom;
            chat = new ChatPanel(room, true);
            chat.setFocusable(false);
            chat.setTag(15721675);
            chat.setTextTarget(ResourceManager.getFont(0));

            // Offline rooms do not register the panel for this screen's focus events; other rooms
            // do.
            if (!temporary) {
                addFocusListener(chat);
            }
        }

        int style = -18; // the menu sends the typed line, or shows the chat text of the offline table
        ScreenFactory.getOrCreateSkin(style);
        addWidget(chat, "_gamechat", getId(), style, true);
    }

    /**
     * Empty override: tags set on the screen itself are dropped, while the panel keeps the tag set
     * on it above.
     */
    public final void setTag(int value) {
    }

    protected final void onLayoutChanged(int value) {
    }

    protected final void drawContent(Graphics graphics) {
    }

    /**
     * Index 2 receives a child window's result: a URL form's request becomes a link, and a smile
     * is appended only when the picker's resultCode is 1. Index 7 builds an action list for the
     * room, index 8 closes this screen with code 0, and other indexes are ignored.
     */
    public final void onAction(int index, Widget from, Widget to) {
        switch (index) {
            case 2: {
                if (to instanceof UrlEntryForm) {
                    chat.insertLink(((UrlEntryForm)to).buildRequest());
                } else if (to instanceof SmilePicker) {
                    SmilePicker picker = (SmilePicker)to;
                    if (picker.resultCode == 1) {
                        chat.appendToInput(picker.selectedSmile);
                    }
                }
                break;
            }

            case 7: {
                ActionListScreen list = new ActionListScreen(this, chat.getRoom());
                // An action list with no items is never registered or shown.
                if (list.getItemCount() > 0) {
                    WindowManager.registerWindow(list, this);
                    WindowManager.showWindow(list, false, 16, true);
                }
                break;
            }

            case 8: {
                finish(0);
                break;
            }
        }
    }

    public final void onHide() {
        if (chat != null) {
            chat.onHide();
        }
    }

    public final void onMenuSelect(ActionItem action, Object source) {
        ChatSession room = (ChatSession) source;
        if (room == null) return;
        String cmd = action.name;
        if (cmd.equals("_sendimmsg")) {
            if (chat != null) chat.sendPendingInput();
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
            chat.openChatEditor();
        }
    }

    /**
     * Items follow a fixed order; for example, with input hidden and no links the menu holds only
     * _showchattext, and with input shown and two links it holds all five names.
     */
    public final Vector buildMenu(int type, Object source) {
        ChatSession room = (ChatSession) source;
        Vector items = new Vector();
        if (room != null) {
            boolean allow = chat.isInputShown();
            if (allow) {
                items.addElement("_sendimmsg");
                items.addElement("_picksmile");
            }

            items.addElement("_showchattext");

            if (allow) {
                items.addElement("_enterurlaction");
            }

            urls = chat.getLinkItems();
            if (!urls.isEmpty()) {
                items.addElement("_urlslist");
            }
        }

        return ActionListScreen.wrapItems(items);
    }

    public final int getMenuStyle() {
        return 1;
    }

}
