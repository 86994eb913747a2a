/*
 * Lists public rooms and offers join, bookmark, info and refresh actions for the selected one.
 * Hosted room jids and names arrive through onHostedRooms into parallel arrays that back the list,
 * so one index from getSelectedIndex addresses both. The soft key and command 7 open an action
 * menu built by buildMenu, and onMenuSelect carries out the chosen key. Room info requests return
 * through onRoomInfoResult.
 */
package unnamed;

import java.util.Vector;

public final class RoomListScreen extends BaseScreen implements MenuModel, HostedRoomsCallback, RoomInfoCallback {
    private String[] roomJids;
    private String[] roomNames;
    /**
     * False after the private constructor alone; the public constructor turns it on, which enables
     * the request on show and the refresh menu entry.
     */
    private boolean canRefresh;

    private RoomListScreen(byte dummyArg) {
        canRefresh = false;
        ScreenFactory.getOrCreateSkin(-18);
        setContentsWithTitle(null, "_publicrooms", 17, -18, false);
    }

    public RoomListScreen() {
        this((byte) 0);
        canRefresh = true;
    }

    protected final void onSoftKey(int keyCode) {
        loadRooms();
    }

    public final void onAction(int command, Widget sender, Widget source) {
        switch (command) {
            case 8:
                close(0);
                break;
            case 7:
                loadRooms();
                break;
        }
    }

    private void loadRooms() {
        WindowManager.registerWindow(new ActionListScreen(this, null), this);
        WindowManager.showWindowById(-55, false, 16, true);
    }

    /**
     * Room actions appear only while a row is selected, and the bookmark entry only when the room
     * has no bookmark yet.
     */
    public final Vector buildMenu(int action, Object owner) {
        RoomListScreen screen;
        screen = this;
        Vector items;
        items = new Vector();
        int index;
        if ((index = screen.getSelectedIndex()) != -1) {
            items.addElement("_roomjoin");
            if (ImService.getBookmark(screen.roomJids[index]) == null) {
                items.addElement("_roombookmark");
            }
            items.addElement("_roominfo");
        }
        if (screen.canRefresh) {
            items.addElement("_rfrsh");
        }
        return ActionListScreen.wrapItems(items);
    }

    public final int getMenuStyle() {
        return 1;
    }

    /**
     * Room actions require a selection, but refresh runs whether or not a row is selected.
     */
    public final void onMenuSelect(ActionItem item, Object holder) {
        int index = getSelectedIndex();
        String key = item.name;
        if (index != -1) {
            if (key.equals("_roominfo")) {
                ImService.requestRoomInfo(roomJids[index], this);
            } else if (key.equals("_roomjoin")) {
                // The room's nick is set from the trimmed list name only if the room exists and
                // has no bookmark. This screen then closes, and the contact list window 210, if
                // present, opens the chat.
                ImService.leaveRoom(roomJids[index]);
                ChatSession room = ImService.findRoom(roomJids[index]);
                if (room != null && ImService.getBookmark(roomJids[index]) == null) {
                    room.setNick(trimRoomName(roomNames[index]));
                }
                close(0);
                RosterWindow contactList = (RosterWindow) WindowManager.getWindowById(210);
                if (contactList != null) {
                    contactList.openChat(roomJids[index]);
                }
            } else if (key.equals("_roombookmark")) {
                ImService.addBookmark(roomJids[index], trimRoomName(roomNames[index]));
                close(0);
            }
        }
        if (key.equals("_rfrsh")) {
            ImService.requestHostedRooms(this);
        }
    }

    /**
     * Trims and cuts at the last space: "Lobby (12)" gives "Lobby", and a name without a space is
     * kept whole after trimming.
     */
    private static String trimRoomName(String roomName) {
        String roomName2 = new StringBuffer().append("").append(roomName).toString().trim();
        int i;
        if ((i = roomName2.lastIndexOf(32)) != -1) {
            roomName2 = roomName2.substring(0, i);
        }
        return roomName2;
    }

    /**
     * Builds three lines of key-prefixed text: the nick part of the room jid, the title and the
     * occupant count.
     */
    public static String buildRoomInfo(String roomJid, String roomTitle, Integer occupantsCount) {
        StringBuffer q = new StringBuffer();
        q.append("_roomname:\n").append(ImService.getNick(roomJid)).append("\n");
        q.append("_roomdescr:\n").append(roomTitle).append("\n");
        q.append("_roomoccpntscnt: ").append(occupantsCount).append("\n");
        return q.toString();

    }

    public final void onRoomInfoResult(String roomJid, String roomTitle, Integer occupantsCount, Header error) {
        WindowManager.createMessageDialog("_roominfo", buildRoomInfo(roomJid, roomTitle, occupantsCount), null);
    }

    /**
     * An error or a null or empty name list leaves the previous list and arrays untouched.
     */
    public final void onHostedRooms(Header err, String[] roomJids, String[] roomNames) {
        if (err == null && roomNames != null && roomNames.length > 0) {
            RoomListScreen screen = this;
            String[] jids = roomJids;
            String[] names = roomNames;
            screen.roomJids = jids;
            screen.roomNames = names;
            screen.setContentsWithTitle(ScreenFactory.createList(screen.roomNames, true), "_publicrooms", 17, -18, false);
        }
    }

    /**
     * Each time the screen becomes visible with refresh enabled, the hosted rooms are requested
     * again.
     */
    protected final void onVisibilityChanged(boolean showing) {
        super.onVisibilityChanged(showing);
        if (showing && canRefresh) {
            ImService.requestHostedRooms(this);
        }
    }


}
