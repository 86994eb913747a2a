/*
 * Models a multi-user chat room whose overall online state, held in online2, is derived from four
 * flags: not an offline room, online, joined and writable. updateOnline, setUserJoined and
 * setOfflineRoom each re-derive that state through updateOnlineState. Listeners hear onConnected
 * or onDisconnected only when the derived value actually flips. Members are looked up by full JID,
 * lowercased. Rooms built with the two-argument constructor are placeholders: they never report
 * unread or active, and they skip the close notification on leave.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class ChatRoom extends ChatSession {

	Hashtable members;

	boolean isOfflineRoom;

	boolean placeholder;

	Vector memberList;

	public ChatRoom(String jid) {
		super(jid);
		this.members = new Hashtable();
		this.memberList = new Vector();
		this.placeholder = false;
	}

	/**
	 * Marks the room as a placeholder. setOfflineRoom runs before placeholder is set, and it may
	 * already re-derive the online state.
	 */
	public ChatRoom(String jid, boolean isOfflineRoom) {
		super(jid);
		this.members = new Hashtable();
		this.memberList = new Vector();
		this.setOfflineRoom(isOfflineRoom);
		this.placeholder = true;

		// Attach the room to the view of its table, if that table is known
		int imgId = Integer.parseInt(ImService.getNick(jid));
		Table view = TableManager.findTableByServerId(imgId);
		if (view == null && isOfflineRoom) {
			view = TableManager.findTableById(imgId);
		}

		if (view != null && view.view != null) {
			view.view.setChatHistory(this);
		}
	}

	public final boolean isRoom() {
		return true;
	}

	/**
	 * The key is lowercased, so a lookup matches regardless of case, as long as entries were
	 * stored in lowercase.
	 */
	final Presence findMember(String fullJID) {
		return (Presence) members.get(fullJID.toLowerCase());
	}

	/**
	 * Returns the member's role, or 0 for a JID that has no member entry.
	 */
	public final int getStatus(String fullJID) {
		Presence member = this.findMember(fullJID);
		if (member != null)
			return member.role;
		else
			return 0;
	}

	/**
	 * Uses the member's nick when it is known, otherwise the resource part of the full JID.
	 */
	public final String getDisplayName(String fullJID) {
		Presence member = this.findMember(fullJID);
		if (member != null && member.nick != null)
			return member.nick;
		else
			return ImService.getResource(fullJID);
	}

	/**
	 * Does nothing unless joined. It resets the user's own role to 0, then sends room presence,
	 * passing false for placeholders.
	 */
	protected final void onLeave() {
		if (this.joined) {
			Presence member = this
					.findMember(this.name + '/' + UserProperties.getNick());
			if (member != null)
				member.role = 0;

			if (!this.placeholder)
				for (int i = 0; i < listeners.size(); i++)
					((ChatSessionListener) listeners.elementAt(i)).onChatClosed(this);

			ImService.sendRoomPresence(this.name, !placeholder);
		}
	}

	public final boolean isUnread() {
		if (this.placeholder)
			return false;
		else
			return super.isUnread();
	}

	public final boolean isActive() {
		if (this.placeholder)
			return false;
		else
			return super.isActive();
	}

	public boolean online2;

	boolean joined;

	boolean writable;

	final boolean updateOnlineState() {
		Table.logInfo(">>>Room.checkRoomOnLine() roomJid=" + name);
		Table.logInfo(">>>Room.checkRoomOnLine() isOfflineRoom()="
				+ this.isOfflineRoom);
		Table.logInfo(">>>Room.checkRoomOnLine() isOnLine()=" + this.online);
		Table.logInfo(">>>Room.checkRoomOnLine() isUserJoined()=" + this.joined);
		Table.logInfo(">>>Room.checkRoomOnLine() isAbleToWriteMessages()="
				+ this.writable);

		// For example, online, joined and writable all true in an offline room still gives false.
		boolean isRoomOnLineNewValue = !this.isOfflineRoom && this.online
				&& this.joined && this.writable;
		Table.logInfo(">>>Room.checkRoomOnLine() isRoomOnLineNewValue="
				+ isRoomOnLineNewValue);

		// Returns true only when the derived value differs from the stored online2, so repeated
		// calls with the same inputs notify nobody.
		boolean isNewValue = isRoomOnLineNewValue != this.online2;
		Table.logInfo(">>>Room.checkRoomOnLine() isNewValue=" + isNewValue);

		if (isNewValue) {
			this.setRoomOnline(isRoomOnLineNewValue);
			return true;
		}
		return false;
	}

	public final void goOnline() {
		this.updateOnline(true);
	}

	public final void goOffline() {
		this.updateOnline(false);
	}

	/**
	 * Re-derives the room state only when the superclass reports that its own online flag changed.
	 */
	protected final boolean updateOnline(boolean goOnline) {
		if (super.updateOnline(goOnline)) {
			return this.updateOnlineState();
		}
		return false;
	}

	final void setUserJoined(boolean isJoined) {
		boolean notify = this.joined != isJoined;
		this.joined = isJoined;
		if (notify) {
			this.updateOnlineState();
		}
	}

	/**
	 * Notifies each listener once per real transition.
	 */
	private void setRoomOnline(boolean isOnline2) {
		boolean isNewValue = this.online2 != isOnline2;
		this.online2 = isOnline2;
		Table.logInfo(">>>Room.setRoomOnline() value=" + isOnline2);
		Table.logInfo(">>>Room.setRoomOnline() isNewValue=" + isNewValue);
		if (!isNewValue) {
			return;
		}
		for (int i = 0; i < listeners.size(); ++i) {
			if (isOnline2) {
				((ChatSessionListener) listeners.elementAt(i)).onConnected();
			} else {
				((ChatSessionListener) listeners.elementAt(i)).onDisconnected();
			}
		}
	}

	public final void setOfflineRoom(boolean value) {
		boolean notify = this.isOfflineRoom != value;
		this.isOfflineRoom = value;
		if (notify) {
			this.updateOnlineState();
		}
	}

	/**
	 * A bookmark for this room overrides the session nick with the bookmark's name.
	 */
	public final String getNick() {
		Bookmark bookmark = ImService.getBookmark(this.name);
		if (bookmark == null) {
			return super.getNick();
		} else {
			return bookmark.name;
		}
	}
}
