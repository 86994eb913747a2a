/*
 * Builds and handles a context menu for a player nickname passed as the menu parameter. buildMenu
 * lists action names as strings and wraps them, and onMenuSelect carries out the chosen one. Other
 * players get profile, private-message, add-friend and where-is-playing entries, while the user's
 * own nick gets only the profile entry. Network actions run only after the connection auth check
 * passes.
 */
package unnamed;

import java.util.Vector;

public final class PlayerMenuHandler implements MenuModel {
    public String extraItem;
    DataListScreen menu;
    FormScreen window;
    ActionListener owner;

    public final Vector buildMenu(int menuId, Object params) {
        Vector vector = new Vector();
        String string = (String) params;

        // An empty nick yields an empty menu, which also skips the list screen's extra actions.
        if (string.length() > 0) {
            if (!string.equals(UserProperties.getNick())) {
                if (this.extraItem != null) {
                    vector.addElement(this.extraItem);
                }
                vector.addElement("_detailed");
                vector.addElement("_sendprivatemsg");
                if (!ImService.isKnownContact(ImService.toFullJid(string))) {
                    vector.addElement("_addtofriends");
                }
                vector.addElement("_whereisplaying");
            } else {
                vector.addElement("_detailed");
            }

            if (this.menu != null) {
                this.menu.fillActions(vector, string);
            }
        }

        return ActionListScreen.wrapItems(vector);
    }

    public final int getMenuStyle() {
        return 1;
    }

    public final void onMenuSelect(ActionItem actionItem, Object params) {
        String name = actionItem.name;
        String nick = (String) params;

        if (name.equals("_detailed")) {
            ProfileForm form = new ProfileForm(nick);
            // The form is registered with owner as its callback; a null owner makes WindowManager
            // fall back to the form's own listener.
            WindowManager.registerWindow(form, this.owner);
            WindowManager.showWindow(form, true, WindowManager.defaultAlign, true);
            return;
        }

        if (name.equals("_addtofriends")) {
            if (ClientConnectionManager.checkAuthOrWarn()) {
                ImService.addContact(nick);
            }
            return;
        }

        if (name.equals("_sendprivatemsg")) {
            if (ClientConnectionManager.checkAuthOrWarn()) {
                ChatScreen2.openChat(ImService.toFullJid(nick));
                // Once the chat opens, the hosting form is closed if one is set.
                FormScreen form = this.window;
                if (form != null) {
                    form.finish(0);
                    return;
                }
            }
            return;
        }

        if (name.equals("_whereisplaying") && ClientConnectionManager.checkAuthOrWarn()) {
            GameServiceManager.sendOp61(nick);
        }
    }
}
