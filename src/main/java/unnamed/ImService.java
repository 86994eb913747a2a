/*
 * Keeps the instant-messaging side of the client: it tracks contacts, roster entries, bookmarks,
 * one-to-one chats and group rooms, and turns protocol callbacks into state changes and dialogs. A
 * single instance is created by ensureInstance and registered for network and authentication
 * events, and most static methods read it, so ensureInstance must run before they are used. Login
 * is a two-flag handshake: authentication of the user plus availability of service 5 trigger an
 * authorize packet, and onAuthorized then requests the roster, and the roster reply requests
 * bookmarks. Chat lookups and changes to the room and chat tables take the lock from
 * FrameManager.getLock().
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Receives connection, service-availability and session callbacks and dispatches each to the
 * matching handler below.
 */
public final class ImService implements ConnectionListener, ServiceListener, SessionListener {
	/**
	 * Set once by ensureInstance; static helpers dereference it without a null check.
	 */
	private static ImService instance = null;
	/**
	 * Replaced on every connectionOpened, so any sends before the first open would hit null.
	 */
	private ImCodec connection;
	/**
	 * Optional UI sink; each notification to it is guarded by a null check.
	 */
	private RosterWindow rosterListener = null;
	// jid.lower => RosterItem
	private Hashtable roster = new Hashtable();
	// jid.lower => ContactInfo
	private Hashtable contacts = new Hashtable();
	// bareJid.lower => ChatSession
	private Hashtable rooms = new Hashtable();
	// chatId => ChatSession
	private Hashtable chatsById = new Hashtable();
	// jid.lower => Bookmark
	private Hashtable bookmarks = new Hashtable();
	/**
	 * Filled from the authorization reply and used as the domain in toFullJid and room addresses.
	 */
	private String serviceName = "";
	/**
	 * Prefix plus chatCounter gives ids for chats opened without one, for example prefix "ab" and
	 * counter 0 yield "ab0" and the counter becomes 1.
	 */
	private static String chatIdPrefix = AppUtils.randomString();
	private static int chatCounter = 0;
	/**
	 * Holds at most one pending hosted-rooms request; while it is non-null a second request sends
	 * nothing.
	 */
	private HostedRoomsCallback authCallback = null;
	/**
	 * Same single-pending rule as authCallback, for room-info requests.
	 */
	private RoomInfoCallback roomInfoCallback = null;

	/**
	 * True only while the user is authenticated and the service is authorized; refreshActiveState
	 * is the only writer.
	 */
	private static boolean active = false;
	
	private boolean userAuthenticated = false;
	private boolean serviceAuthorized = false;
	/**
	 * Every registered chat or room, used to flip all of them online or offline together.
	 */
	private static ObjectList chatList = new ObjectList();
	/**
	 * Each chat is attached to this queue as a listener when added and detached when removed.
	 */
	private static PendingQueue chatEvents = new PendingQueue();

	/**
	 * Set by onServiceAvailable for service 5 and cleared by onServiceUnavailable; authorization
	 * is only attempted while it is true.
	 */
	private boolean serviceAvailable = false;
	
	private ImService() {
		NetworkManager.addConnectionListener(this);
		NetworkManager.addServiceListener(this);
	}
	
	/**
	 * Returns the room tied to the current table, creating it on first use.
	 */
	public static ChatRoom getCurrentRoom() {
		Table table = TableManager.getCurrentTable();
		return getOrCreateRoom(table);
	}
	
	/**
	 * Only placeholder rooms, the kind getOrCreateRoom makes for tables, are dropped here; other
	 * chats are left alone.
	 */
	public static void removeGameRoom(ChatSession chat) {
		if (chat != null && chat.isRoom() && ((ChatRoom)chat).placeholder)
			removeRoom(chat.name);
	}
	
	/**
	 * Builds the room address from the table: a table with tableInfo uses its recordId on the
	 * conference host of serviceName, a non-tournament table without it uses its tableId on the
	 * singlegame conference host.
	 */
	public static ChatRoom getOrCreateRoom(Table table) {
		ChatRoom room = null;
		synchronized (FrameManager.getLock()) {
			if (table != null) {
				String jid = null;
				if (table != null) {
					if (table.tableInfo != null)
						jid = table.tableInfo.recordId + "@conference." + instance.serviceName;
					else if (!table.isTournament())
						jid = table.tableId + "@conference.singlegame";
				}
	
				room = findRoom(jid);
				if (room == null) {
					// The true flag marks the room as a placeholder, which removeGameRoom,
					// sendMessage and onInvitation test.
					room = new ChatRoom(jid, true);
					addChat(room, jid, null);
				}
			}
		}
		
		return room;
	}
	
	/**
	 * Registers a chat under its bare address and optional id, first dropping any room already
	 * stored under that address so one key never maps to two sessions.
	 */
	private static void addChat(ChatSession chat, String bareJid, String chatId) {
		synchronized (FrameManager.getLock()) {
			if (chat != null) {
				removeRoom(bareJid);
				if (!chatList.contains(chat))
					chatList.addElement(chat);
				chat.addListener(chatEvents);
				chatEvents.enqueue(chat);
				// A chat added while the service is active goes online immediately; otherwise
				// refreshActiveState brings it online later.
				if (active)
					chat.goOnline();
				if (bareJid != null)
					instance.rooms.put(getBareJid(bareJid).toLowerCase(), chat);
				if (chatId != null)
					instance.chatsById.put(chatId, chat);
			}
		}
	}
	
	/**
	 * Unregisters a chat from the list, the event queue, the address table and every chat-id entry
	 * pointing at the same object.
	 */
	private static void removeRoom(String bareJid) {
		synchronized (FrameManager.getLock()) {
			String key = getBareJid(bareJid).toLowerCase();
			ChatSession chat = (ChatSession) instance.rooms.get(key);
			if (chat != null) {
				logInfo("removing room: " + bareJid + " " + chat);
				
				chatList.removeElement(chat);
				chat.removeListener(chatEvents);
				chatEvents.dequeue(chat);
				
				instance.rooms.remove(key);
				
				// A chat may be stored under several ids, so all ids are scanned and those
				// referring to this chat are removed.
				Enumeration keys = instance.chatsById.keys();
				while (keys.hasMoreElements()) {
					String chatKey = (String) keys.nextElement();
					if (((ChatSession) instance.chatsById.get(chatKey)) == chat)
						instance.chatsById.remove(chatKey);
				}
			}
		}
	}
	
	public static String extractNick(String jid) {
		return getNick(jid);
	}

	/**
	 * Creates the singleton on the first call; the authentication listener is added on each call.
	 */
	public static void ensureInstance() {
		if (instance == null)
			instance = new ImService();
		
		AuthenticateManager.addAuthListener(instance);
	}
	
	protected static void setRosterListener(RosterWindow rosterListener) {
		instance.rosterListener = rosterListener;
	}
	
	private RosterItem getRosterItem(String jid) {
		return (RosterItem) roster.get(getBareJid(jid).toLowerCase());
	}
	
	/**
	 * Finds or creates the contact entry for the sender's bare address and applies a presence
	 * code: 1 and 2 update the resource as present or absent, 3 and 5 set or clear the subscribed
	 * flag, 6 answers with presence code 5 to the bare address, and 7 is logged as an error.
	 */
	private ContactInfo applyContactPresence(String from, int type, int status) {
		ContactInfo item = getContact(from);
		if (item == null) {
			item = new ContactInfo(from);
			contacts.put(getBareJid(from).toLowerCase(), item);
		}

		boolean changed = false;
		if (type == 1)
			changed = item.updateResource(true, from);
		else if (type == 2)
			changed = item.updateResource(false, from);
		else if (type == 3)
			item.setSubscribed(true);
		else if (type == 4) {
			// a subscription request changes nothing here
		}
		else if (type == 5) {
			item.setSubscribed(false);
		}
		else if (type == 6) {
			instance.connection.sendPresence(null, getBareJid(item.jid), null, 0, 5, null, null);
		}
		else if (type == 7)
			logError("Presence type error");

		// A status of 0 never overwrites a stored status; any other differing value replaces it.
		if (item.status != status) {
			if (status != 0)
				item.status = status;
		}

		// Listeners are told whether the resource set changed, as reported by updateResource.
		item.notifyRosterChanged(changed);
		return item;
	}
	
	/**
	 * Presence from an address with a known room updates that room's member table and, for the
	 * user's own nick, writability and joined state; any other presence goes to the contact table.
	 */
	public final void onPresence(String from, String to, String status, int type, int show, Header error, Presence presence) {
		handleNotAuthorized(error);
		if (error == null && from != null) {
			if (presence != null) {
				ChatRoom room = findRoom(from);
				if (room != null) {
					// about current state
					if (presence != null) {
						// Only the presence whose resource equals the user's own nick, ignoring
						// case, changes the room's own state.
						if (getResource(from).equalsIgnoreCase(UserProperties.getNick())) {
							// Roles 1 and 2 make the room read-only; any other role allows
							// writing.
							boolean writable = (presence.role != 2 && presence.role != 1); 
							boolean changed = room.writable != writable;
							room.writable = writable;
							if (changed)
								room.updateOnlineState();
							// Role 1 is treated as the user leaving, anything else as joining,
							// which also clears the offline-room flag.
							if (presence.role == 1) {
								room.setUserJoined(false);			
								Table.logInfo("user left from the room: " + room.name);
							}
							else {
								Table.logInfo("user joined to the room: " + room.name + " (role=" + presence.role + ")");
								room.setOfflineRoom(false);
								room.setUserJoined(true);
							}
						}
					}
					for (int index = 0; index < room.memberList.size(); index++) 
						((RoomMemberListener)room.memberList.elementAt(index)).onMemberPresence(from, presence);
					
					// Members are keyed by the full lowercased address including the nick, and a
					// missing nick is taken from the resource part.
					String key = from.toLowerCase();
					if (presence.nick == null)
						presence.nick = getResource(from);
					room.members.put(key, presence);
					// Put followed by remove means a role-1 presence leaves no member entry
					// behind.
					if (presence.role == 1)
						room.members.remove(key);
					// For the user's own presence in a room the contact table is also updated, but
					// only when a roster window is attached.
					if (rosterListener != null && getResource(from).equalsIgnoreCase(UserProperties.getNick())) {
						applyContactPresence(from, show, type);
					}
				}
			}
			else
				applyContactPresence(from, show, type);
		}
		else {
			logError("Wrong presence!\n" +
					"from: " + from + "\n" +
					"to: " + to + "\n" +
					"status: " + GraphicsHelper.quote(status) + "\n" +
					"type: " + show + "\n" +
					"error:" + describeError(error));
		}
	}
	
	/**
	 * Merges an incoming roster item into the stored one or stores it as new; a fake item keeps a
	 * null name, which other methods use to tell fake entries apart.
	 */
	private void updateRosterItem(RosterItem item, boolean fake) {
		RosterItem oldItem = getRosterItem(item.jid);
		if (item.name == null && !fake)
			item.name = getNick(item.jid);
		if (oldItem != null) {
			// A rename also renames the open chat for that address, if any.
			if (!ObjectUtil.areEqual(oldItem.name, item.name)) {
				oldItem.name = item.name;
				ChatSession chat = findChat(oldItem.jid, null);
				if (chat != null)
					chat.setNick(oldItem.name);
			}
			oldItem.subscriptionType = item.subscriptionType;
			oldItem.subscriptionAsk = item.subscriptionAsk;
			oldItem.group = item.group;
		}
		else {
			roster.put(getBareJid(item.jid).toLowerCase(), item);
		}
	}
	
	public static boolean isKnownContact(String from) {
		// True when the address has either a roster entry or a contact entry.
		return !(instance.getRosterItem(from) == null && getContact(from) == null);
	}
	
	/**
	 * Maps subscription-type codes to the labels used only in the log lines of onRoster; unknown
	 * codes print their number.
	 */
	private static String subscriptionTypeName(int type) {
		return type == 2 ? "TO" :
			type == 3 ? "FROM" :
				type == 1 ? "NONE" :
					type == 4 ? "BOTH" :
						type == 5 ? "REMOVE" :
							"UNKNOWN(" + type + ")";
	}
	
	private static String subscriptionAskName(int ask) {
		return ask == 1 ? "SUBSCRIBE" :
			ask == 2 ? "UNSUBSCRIBE" :
				"UNKNOWN(" + ask + ")";
	}

	/**
	 * Falls back to the local part of the address when the roster item has no name, and uses the
	 * "_info" caption when no key is given.
	 */
	private static void showRosterNotice(String key, String formatKey, RosterItem rosterItem) {
		String nick = rosterItem.name != null ? rosterItem.name : getNick(rosterItem.jid);
		WindowManager.createMessageDialog(key != null ? key : "_info", AppUtils.fillPlaceholders(formatKey, 
				new String[] {nick}), null);
	}
	
	/**
	 * Roster replies are ignored entirely until the service is active, including the forward to
	 * the roster window at the end.
	 */
	public final void onRoster(int action, RosterItem[] rosterItems, Header error) {
		handleNotAuthorized(error);
		if (!active)
			return;
		
		if (error == null) {
			// Names are filled before any notice is shown, so the later name checks only fail for
			// items whose address has no local part.
			for (int i = 0; i < rosterItems.length; i++) {
				if (rosterItems[i].name == null)
					rosterItems[i].name = getNick(rosterItems[i].jid);
			}
			
			if (rosterItems.length > 0 && rosterItems[0].name != null) {
				// Action 2 approves the first item at once; action 4 shows a removal notice only
				// if the stored entry had subscription type 4 or 2.
				if (action == 2)
					approveSubscription(rosterItems[0].jid);
				else if (action == 4) {
					RosterItem ri = getRosterItem(rosterItems[0].jid);
					if (rosterItems[0].name != null && ri != null 
							&& (ri.subscriptionType == 4 || ri.subscriptionType == 2))
						showRosterNotice(null, "_removedusertext", rosterItems[0]);
				}
			}
				
			switch (action) {
				// Action 1 is the full roster: every item is merged, then a presence with code 1
				// is sent and bookmarks are requested, which continues the login chain in
				// onBookmarks.
				case 1:
					for (int i = 0; i < rosterItems.length; i++)
						updateRosterItem(rosterItems[i], false);
					connection.sendPresence(null, null, null, 0, 1, null, null);
					logInfo("getting bookmarks");
					connection.sendBookmarks(1, (Bookmark[]) null, (Header) null);
					break;

				case 2:
				case 3:
				case 4:
					// Actions 2, 3 and 4 carry a single relevant item; only the first is used.
					RosterItem ri = rosterItems[0];
					if (action == 4)
						removeRosterItem(ri.jid);
					else if (action == 2 || action == 3) {
						RosterItem oldRI = getRosterItem(ri.jid);
						// A missing stored entry counts as type 0 and ask 0, so a first push
						// always registers as a change when its values are non-zero.
						int oldST = oldRI == null ? 0 : oldRI.subscriptionType;
						int oldSA = oldRI == null ? 0 : oldRI.subscriptionAsk;

						boolean st = oldST != ri.subscriptionType;
						boolean sa = oldSA != ri.subscriptionAsk;
						if (st) {
							// Each check compares old and new type, for example old 3 becoming 4
							// shows the became-friends notice, and old 4 or 2 becoming 1 shows the
							// no-longer-friends notice.
							if (oldST != 4 && ri.subscriptionType == 3) {
								approveSubscription(ri.jid);
							}
							if (oldST != 4 && ri.subscriptionType == 2)
								showRosterNotice("_authdialogcaption", "_authgrantedtext", ri);

							if (oldST == 3 && ri.subscriptionType == 4)
								showRosterNotice("_authdialogcaption", "_authbecamefriends", ri);

							if ((oldST == 4 || oldST == 2) && ri.subscriptionType == 1)
								showRosterNotice("_authdialogcaption", "_authnotfriendanymore", ri);
							
							logInfo("SubscriptionType of " + GraphicsHelper.quote(ri.name) + " changed from "
									+ GraphicsHelper.quote(subscriptionTypeName(oldST)) + " to "
									+ GraphicsHelper.quote(subscriptionTypeName(ri.subscriptionType)));
						}

						if (sa) {
							// A new ask of 1 while type is 1 means a request just went out, shown
							// as a short notification.
							if (ri.subscriptionAsk == 1 && ri.subscriptionType == 1) {
								NotificationManager.showLong(AppUtils.fillPlaceholders("_friendshiprequestsent",
										new String[] {getNick(ri.jid)}));
							}
							// An ask that was 1 and is now something else, without reaching type 4
							// or 2, is shown as a cancelled request.
							if (oldSA == 1 && (ri.subscriptionType != 4
									&& ri.subscriptionType != 2)) {
								showRosterNotice("_authdialogcaption", "_authcanceltext", ri);
							}
							logInfo("SubscriptionAsk of " +GraphicsHelper.quote(ri.name) + " changed from "
									+ GraphicsHelper.quote(subscriptionAskName(oldSA)) + " to "
									+ GraphicsHelper.quote(subscriptionAskName(ri.subscriptionAsk)));
						}
						updateRosterItem(ri, false);
					}
					break;
			}
		}
		else {
			logError("Roster query error: " + describeError(error));
		}
			
		if (rosterListener != null) {
			rosterListener.onRoster(action, rosterItems, error);
		}
	}
	
	/**
	 * Drops both the roster and contact entries for the bare address; only a fake entry, one with
	 * null name, is reported to the roster window here.
	 */
	private static void removeRosterItem(String jid) {
		RosterItem item = (RosterItem) instance.roster.remove(getBareJid(jid).toLowerCase());
		instance.contacts.remove(getBareJid(jid).toLowerCase());
		if (item != null && instance.rosterListener != null) {
			if (item.name == null) {
				instance.rosterListener.onRoster(4,
						new RosterItem[] {item}, null);
			}
		}
	}
	
	/**
	 * An id match wins over an address match; the address is reduced to its bare, lowercased form
	 * before lookup, and null for both inputs gives null.
	 */
	public static ChatSession findChat(String from, String chatId) {
		synchronized (FrameManager.getLock()) {
			ChatSession chat = null;
			if (chatId != null)
				chat = (ChatSession) instance.chatsById.get(chatId);
			if (chat == null && from != null)
				chat = (ChatSession) instance.rooms.get(getBareJid(from).toLowerCase());
			return chat;
		}
	}
	
	/**
	 * Returns null when the found chat is not a room.
	 */
	public static ChatRoom findRoom(String bareJid) {
		ChatSession chat = findChat(bareJid, null);
		return chat != null && chat.isRoom() ? (ChatRoom) chat : null;
	}
	
	/**
	 * Reuses an existing chat if one matches; otherwise names it from the roster entry or the
	 * local part of the address and assigns a generated id when none is given.
	 */
	protected static ChatSession createChat(String from, String chatId) {
		ChatSession chat = null;
		synchronized (FrameManager.getLock()) {
			chat = findChat(from, chatId);
			if (chat != null) {
				System.out.println(">>>IMService.createChat() WTF???");
			}
			else {
				String bareJid = getBareJid(from);
				RosterItem rosterItem = instance.getRosterItem(from);
				String nick = rosterItem != null ? rosterItem.name : getNick(from);
				// Generated ids are unique for the lifetime of the process because the counter
				// only grows.
				if (chatId == null)
					chatId = chatIdPrefix + chatCounter++;
				chat = new ChatSession(bareJid, nick, chatId);
				addChat(chat, bareJid, chatId);
			}
		}
		return chat;
	}
	
	/**
	 * Creates a non-placeholder room for the bare address unless one already exists, in which case
	 * the existing room is returned.
	 */
	private static ChatRoom createRoom(String bareJid) {
		ChatRoom room = null;
		synchronized (FrameManager.getLock()) {
			room = findRoom(bareJid);
			if (room != null) {
				System.out.println(">>>IMService.createRoom() WTF???");
			}
			else {
				bareJid = getBareJid(bareJid);
				room = new ChatRoom(bareJid);
				addChat(room, bareJid, null);
			}
		}
		return room;
	}
	
	/**
	 * Shows nothing when both subject and text are null.
	 */
	private static void showSubjectAndText(String subject, String text) {
		String s = "";
		if (subject != null)
			s = "_subj:" + GraphicsHelper.quote(subject) + "\n\n";
		if (text != null)
			s += text;
		if (s.length() > 0)
			WindowManager.createMessageDialog("_info", s, null);
	}
	
	/**
	 * Handles three kinds of input: roster-exchange updates, messages from the service address
	 * itself, and typed chat messages.
	 */
	public final void onMessage(String from, String to, String resource, String subject, String body, int messageType,
			Header error, Message2 message, RosterUpdateItem[] updates) {
		handleNotAuthorized(error);
		if (error == null) {
			// Each update is prompted for only if it makes sense for the current roster: add only
			// for unknown addresses, delete or modify only for known ones.
			if (updates.length > 0) {
				RosterUpdateItem[] items = updates;
				String prompt = body;
				ImService s = this;
				for (int i = 0; i < items.length; i++) {
					RosterUpdateItem rui = items[i];
					RosterItem rosterItem = s.getRosterItem(rui.jid);
					switch (rui.action) {
						case 1:
							if (rosterItem == null) {
								showRosterPrompt(prompt, rui);
							}
							break;
							
						case 2:
						case 3:
							if (rosterItem != null) {
								showRosterPrompt(prompt, rui);
							}
							break;
					}
				}
			}
			else {
				// Messages from the service domain, ignoring case, are shown as a dialog rather
				// than put in a chat.
				if (from.equalsIgnoreCase(serviceName)) {
					showSubjectAndText(subject, body);
				} 
				else {
					switch (messageType) {
						case 1:
						case 2:
						case 3:
							// A typed message with neither body nor subject is only logged.
							if (body == null && subject == null) {
								logInfo("Message without body from " + GraphicsHelper.quote(from));
							}
							else {
								switch (messageType) {
									case 1:
									case 2:	{
										// The two settings toggle the sound and the vibration
										// independently, each defaulting to on.
										if (SettingsStore.getBoolean(SettingsStore.SETTINGS_STORE_NAME, "1.0.0", "1fxmsg", true, true))
											PlayerController.playSound(2);
										if (SettingsStore.getBoolean(SettingsStore.SETTINGS_STORE_NAME, "1.0.0", "2fxmsg", true, true))
											PlayerController.vibrate();
										// The resource is used as the chat id, so each remote
										// resource can get its own chat session.
										ChatSession chat = findChat(from, resource);
										if (chat == null)
											chat = createChat(from, resource);
										chat.receiveMessage(body, from, message);
									}
										break;
									case 3:
										// Group messages are never allowed to create a room here;
										// a message for an unknown room is dropped.
										ChatRoom room = findRoom(from);
										if (room == null)
											System.out.println(">>>IMService.onMessageRecieved() WTF??? Room must exists already!");
										else {
											room.receiveMessage(body, from, message);
										}
										break;
								}
								if (rosterListener != null) {
									ChatRoom room = findRoom(from);
									// Placeholder game rooms do not raise roster-window events.
									if (room == null || !room.placeholder)
										rosterListener.onRoomEvent(from, messageType);
								}
							}
							break;

						case 4:
							showSubjectAndText(subject, body);
							break;
					}
				}
			}
		}
		else {
			// A send error is shown inside the affected chat, when it can be found, and is always
			// logged.
			String msg = "Text message error: text=" + describeError(error);
			ChatSession chat = findChat(from, resource);
			if (chat != null)
				chat.postMessage(msg);
			logError(msg);
		}
	}

	/**
	 * Picks caption and text keys by action; when the server supplied no prompt text, the text is
	 * built from the contact's local part.
	 */
	private static void showRosterPrompt(String prompt, RosterUpdateItem rui) {
		String title = null;
		String msg = null;
		if (rui.action == 1) {
			title = "_rieepromptaddcap";
			msg = "_rieepromptadd";
		}
		else if (rui.action == 2) {
			title = "_rieepromptdelcap";
			msg = "_rieepromptdel";
		}
		else if (rui.action == 3) {
			title = "_rieepromptmodifycap";
			msg = "_rieepromptmodify";
		}
		if (prompt == null)
			prompt = AppUtils.fillPlaceholders(msg, 
				new String[] {getNick(rui.jid)});
		WindowManager.createDialog(title, prompt,
				new String[] {"_yes", "_no"}, new int[] {1, 2},
				new ContactActionListener(rui), -1, -1, -17, 0);
	}
	
	/**
	 * Clears pending request callbacks and both login flags, which sends every chat offline
	 * through refreshActiveState.
	 */
	public final void onConnectionClosed() {
		NetworkManager.removeMessageListener(connection);
		authCallback = null;
		roomInfoCallback = null;
		setAuthenticatedState(false);
		setAuthorizedState(false);
	}
	
	/**
	 * Each new connection gets a new codec registered as the message listener for channel 5.
	 */
	public final void connectionOpened() {
		connection = new ImCodec(NetworkManager.getMultiplexer(), this);
		NetworkManager.setMessageListener(5, connection);
	}
	
	/**
	 * Cuts everything from the first slash, for example "bob@host/phone" gives "bob@host"; an
	 * address without a slash comes back unchanged.
	 */
	public static String getBareJid(String jid) {
		int sIndex = jid.indexOf('/');
		if (sIndex == -1)
			return jid;
		return jid.substring(0, sIndex);
	}

	/**
	 * Lowercased resource part, with "" when there is no slash or the slash is the last character.
	 */
	public static String getResourceLower(String jid) {
		String lower = jid.toLowerCase();
		int index = lower.indexOf('/');
		return index == -1 || index == (lower.length() - 1) ? "" : lower.substring(index + 1);
	}
	
	private static String buildSendError(ChatSession chat, String text, String subj) {
		return "Can't send message " + GraphicsHelper.quote(text) + " cuz " + subj + " (chat=" + (chat == null ? null : chat.name) + ")";
	}

	/**
	 * A null header becomes the string "null" through string concatenation.
	 */
	private static String describeError(Header error) {
		return error != null ? GraphicsHelper.quote(error.message) + " (" + error.code + ")" : "" + error; 
	}
	
	/**
	 * Rejects null chats and sends nothing while inactive; room messages to a placeholder room are
	 * only sent once the room is joined.
	 */
	public static void sendMessage(ChatSession chat, String text) {
		if (chat == null) {
			logError(buildSendError(chat, text, "Can't send message, cuz chat is null"));
			return;
		}
		if (!active) {
			logInfo(buildSendError(chat, text, "Can't send message, cuz service is not active"));
			return;
		}
		chat.statusText = null;
		if (chat.isRoom()) {
			if (((ChatRoom)chat).placeholder && !isRoomJoined(chat.name)) {
				logInfo(buildSendError(chat, text, "Can't send message, cuz game chat is not active"));
				return;
			}
			// Joins the room first when it is not joined yet; sendRoomPresence does nothing for a
			// joined room.
			sendRoomPresence(chat.name, true);
		}
		instance.connection.sendMessage(null, chat.name, chat.account, null, text,
				chat.isRoom() ? 3 : 2, null, null, null);
		// Private messages are echoed into the local chat under the user's own full address; room
		// messages are not echoed here.
		if (!chat.isRoom())
			chat.receiveMessage(text, toFullJid(UserProperties.getNick()), null);
	}
	
	/**
	 * Replays the whole roster as an action-1 event and then every contact, so a newly attached
	 * roster window starts in step.
	 */
	protected static void syncRoster() {
		if (instance.rosterListener != null) {
			RosterItem[] rosterItems = new RosterItem[instance.roster.size()];
			Enumeration e = instance.roster.elements();
			for (int i = 0; e.hasMoreElements(); i++) {
				rosterItems[i] = (RosterItem) e.nextElement();
			}
			instance.rosterListener.onRoster(1, rosterItems, null);
			
			e = instance.contacts.elements();
			while (e.hasMoreElements()) {
				instance.rosterListener.updateContact(
						(ContactInfo) e.nextElement(), false);
			}
		}
	}
	
	/**
	 * For example nick "bob" with serviceName "host" gives "bob@host".
	 */
	public static String toFullJid(String nick) {
		return nick + "@" + instance.serviceName;
	}

	/**
	 * Text before the first '@', or "" when there is no '@' or it is the last character, so "host"
	 * and "bob@" both give "".
	 */
	public static String getNick(String jid) {
		int atIndex = jid.indexOf('@');
		return atIndex == -1 || atIndex == (jid.length() - 1) ? "" : jid.substring(0, atIndex);
	}
	
	/**
	 * Same cut as getResourceLower but keeping the original case.
	 */
	public static String getResource(String jid) {
		int index = jid.indexOf('/');
		return index == -1 || index == (jid.length() - 1) ? "" : jid.substring(index + 1);
	}
	
	public static void addContact(String nick) {
		sendRosterAdd(toFullJid(nick), nick);
	}
	
	/**
	 * Sends a roster add only when no entry exists, the entry has no name, or a non-null nick
	 * differs from the stored name; the server reply arrives later in onRoster.
	 */
	private static void sendRosterAdd(String jid, String nick) {
		if (active) {
			RosterItem item = instance.getRosterItem(jid);
			if (item == null || item.name == null || (!item.name.equals(nick)) && nick != null) {
				RosterItem[] rosterItems = new RosterItem[] {
						new RosterItem(getBareJid(jid),	nick, null, 0, 0)};
				instance.connection.sendRoster(2, rosterItems, null);
			}
		}
	}

	/**
	 * Sends a rename only for an existing entry and a non-empty name that differs from the current
	 * one.
	 */
	public static void setContactName2(String jid, String name) {
		logInfo("setContactName(" + name + ") for " + GraphicsHelper.quote(jid));
		if (active && name != null && name.length() > 0) {
			RosterItem item = instance.getRosterItem(jid);
			if (item != null) {
				if (!name.equals(item.name)) {
					RosterItem[] items = new RosterItem[] {new RosterItem(item.jid, name, item.group, 
							item.subscriptionType, item.subscriptionAsk)};
					instance.connection.sendRoster(3, items, null);
				}
			}
		}
	}
	
	/**
	 * Sends presence code 3 to the bare address.
	 */
	public static void approveSubscription(String bareJid) {
		if (active) {
			bareJid = getBareJid(bareJid);
			instance.connection.sendPresence(null, bareJid, null, 0, 3, null, null);
		}
	}
	
	/**
	 * Adds the contact to the roster, sends presence code 4, and clears the contact's subscribed
	 * flag.
	 */
	public static void acceptAuthorization(String bareJid, String nick) {
		if (active) {
			bareJid = getBareJid(bareJid);
			sendRosterAdd(bareJid, nick);
			instance.connection.sendPresence(null, bareJid, null, 0, 4, null, null);
			ContactInfo contact = getContact(bareJid);
			if (contact != null)
				contact.setSubscribed(false);
		}
	}
	
	/**
	 * Clears the subscribed flag, sends presence code 6, and drops the entry locally if it is a
	 * fake one, since the server never stored it.
	 */
	public static void cancelAuthorization2(String bareJid) {
		if (active) {
			bareJid = getBareJid(bareJid);

			ContactInfo contact = getContact(bareJid);
			if (contact != null)
				contact.setSubscribed(false);

			logInfo("cancelAuthorization() sending UNSUBSCRIBED to the server, jid=" + bareJid);
			instance.connection.sendPresence(null, bareJid, null, 0, 6, null, null);

			RosterItem item = instance.getRosterItem(bareJid);
			if (item != null && item.name == null) {
				logInfo("cancelAuthorization() removing fake roster entry, jid=" + bareJid);
				removeRosterItem(bareJid);
			}
		}
	}
	
	/**
	 * Lookup is by lowercased bare address, so any resource on the input is ignored.
	 */
	public static ContactInfo getContact(String jid) {
		return (ContactInfo) instance.contacts.get(getBareJid(jid).toLowerCase());
	}
	
	/**
	 * A pending ask of 1 is withdrawn first; a fake entry is removed locally through onRoster
	 * action 4, while a real one is sent to the server for removal.
	 */
	public static void refreshRosterEntry(String jid) {
		if (active) {
			jid = getBareJid(jid);
			RosterItem item = instance.getRosterItem(jid);
			if (item != null) {
				if (item.subscriptionAsk == 1)
					instance.connection.sendPresence(null, jid, null, 0, 6, null, null);
				RosterItem[] items = new RosterItem[] {item};
				if (item.name == null)
					instance.onRoster(4, items, null);
				else
					instance.connection.sendRoster(4, items, null);
			}
		}
	}

	/**
	 * Merges a bookmark into the stored one by lowercased address, renaming the open room when the
	 * name changes, or stores it as new.
	 */
	private static void updateBookmark(Bookmark bookmark) {
		String key = bookmark.jid.toLowerCase();
		Bookmark old = getBookmark(key);
		if (old != null) {
			old.autojoin = bookmark.autojoin;
			if (!old.name.equals(bookmark.name)) {
				old.name = bookmark.name;
				ChatSession chat = findRoom(key);
				if (chat != null)
					chat.setNick(old.name);
			}
			old.name = bookmark.name;
			old.nick = bookmark.nick;
		}
		else
			instance.bookmarks.put(key, bookmark);
	}
	
	public static Bookmark getBookmark(String jid) {
		return (Bookmark) instance.bookmarks.get(jid.toLowerCase());
	}

	/**
	 * Action 1 is the full list: a bookmark not seen before with autojoin true triggers a join
	 * before it is stored, so a repeated full list does not join again.
	 */
	public final void onBookmarks(int action, Bookmark[] items, Header e) {
		handleNotAuthorized(e);
		if (action == 1) {
			int sz = items.length;
			for (int i = 0; i < sz; i++) {
				if (getBookmark(items[i].jid) == null && items[i].autojoin != null && items[i].autojoin.booleanValue()) {
					sendRoomPresence(items[i].jid, true);
				}
				updateBookmark(items[i]);
			}
		}
		else if (action == 2 || action == 4) {
			updateBookmark(items[0]);
		}
		else if (action == 3) {
			Bookmark b = items[0];
			instance.bookmarks.remove(b.jid.toLowerCase());
		}
		if (instance.rosterListener != null) {
			instance.rosterListener.onBookmarks(action, items);
		}
	}
	
	/**
	 * Replays every stored bookmark to the roster window as an action-1 event.
	 */
	public static void syncBookmarks() {
		if (instance.rosterListener != null) {
			Bookmark[] items = new Bookmark[instance.bookmarks.size()];
			Enumeration e = instance.bookmarks.elements();
			for (int i = 0; e.hasMoreElements(); i++) {
				items[i] = (Bookmark) e.nextElement();
			}
			instance.rosterListener.onBookmarks(1, items);
		}
	}
	
	/**
	 * Sends group-chat presence code 5 for the room, then feeds a synthetic own presence into
	 * onPresence with the member's known affiliation, or 0, so local room state updates without
	 * waiting for the server.
	 */
	public static void enterRoom(ChatRoom room) {
		if (active) {
			instance.connection.sendGroupChatPresence(5, 
					room.name, null);
			String from = room.name
					+ '/' + getNick(toFullJid(UserProperties.getNick()));
			Presence presence1 = room.findMember(from);
			Presence presence = new Presence(presence1 != null ? presence1.affiliation
					: 0);
			instance.onPresence(from, from, null, 0, 2, null, presence);
		}
	}
	
	/**
	 * Shows a waiting window and sends packet 9; while an earlier request is still pending nothing
	 * is sent.
	 */
	public static boolean requestHostedRooms(HostedRoomsCallback callback) {
		if (!active)
			return false;
		if (instance.authCallback == null) {
			WindowManager.createTextWindow("_reqhostedrooms", null);
			instance.authCallback = callback;
			instance.connection.sendPacket(9,
					ProtoWriter.newInstance().toByteArray());
		}
		return instance.authCallback == null;
	}
	
	/**
	 * Delivers the result to the waiting callback once and clears it so a new request can be made.
	 */
	public final void onHostedRooms(Header error, String[] jids, String[] nicks) {
		WindowManager.activateWindowOne();
		handleNotAuthorized(error);
		if (authCallback != null) {
			authCallback.onHostedRooms(error, jids, nicks);
			authCallback = null;
		}
	}

	
	/**
	 * Packet 11 carries the room address as string field 1; like hosted rooms, only one request
	 * may be pending.
	 */
	public static boolean requestRoomInfo(String jid, RoomInfoCallback callback) {
		if (!active)
			return false;
		if (instance.roomInfoCallback == null) {
			WindowManager.createTextWindow("_reqroominfo", null);
			instance.roomInfoCallback = callback;
			
			String jid1 = jid;
			ImCodec c = instance.connection;
			ProtoWriter protoWriter = ProtoWriter.newInstance();
			protoWriter.writeString(1, jid1);
			c.sendPacket(11, protoWriter.toByteArray());
		}
		return instance.roomInfoCallback == null;
	}
	
	public final void onRoomInfo(String jid, String name, Integer mc, Header error) {
		WindowManager.activateWindowOne();
		handleNotAuthorized(error);
		if (roomInfoCallback != null) {
			roomInfoCallback.onRoomInfoResult(jid, name, mc, error);
			roomInfoCallback = null;
		}
	}

	public static void leaveRoom(String jid) {
		sendRoomPresence(jid, true);
	}
	
	/**
	 * Does nothing when the room is already joined; otherwise makes sure the room exists locally
	 * and, if active, sends group-chat presence code 4, with an Integer 0 argument when join is
	 * false.
	 */
	public static void sendRoomPresence(String jid, boolean join) {
		if (!isRoomJoined(jid)) {
			createRoom(jid);
			if (active) {
				Argument arg = null;
				if (!join)
					arg = new Argument(new Integer(0));
				instance.connection.sendGroupChatPresence(4, jid, arg);
			}
		}
	}
	
	/**
	 * Joined means the room exists and the status of the user's own occupant address is neither 0
	 * nor 1.
	 */
	public static boolean isRoomJoined(String jid) {
		ChatRoom chat = findRoom(jid);
		if (chat != null) {
			int state = chat.getStatus(jid + '/' + UserProperties.getNick());
			return state != 1 && state != 0;
		}
		return false;
	}
	
	/**
	 * New bookmarks are always sent with autojoin false and no nick.
	 */
	public static void addBookmark(String jid, String nick) {
		if (active) {
			Bookmark bookmarks[] = new Bookmark[1];
			bookmarks[0] = new Bookmark(nick, jid, Boolean.FALSE, null);
			instance.connection.sendBookmarks(2, bookmarks, null);
		}
	}

	/**
	 * Sends an update only when a stored bookmark exists and its autojoin value differs.
	 */
	public static void setBookmarkAutojoin2(String jid, boolean autojoin) {
		logInfo("setBookmarkAutojoin(" + autojoin + ") for " + GraphicsHelper.quote(jid));
		if (active) {
			Bookmark old = getBookmark(jid);
			if (old != null && old.autojoin.booleanValue() != autojoin) {
				Bookmark bookmarks[] = new Bookmark[1];
				bookmarks[0] = new Bookmark(old.name, old.jid, new Boolean(autojoin), old.nick);
				instance.connection.sendBookmarks(2, bookmarks, null);
			}
		}
	}

	/**
	 * Sends a rename only for an existing bookmark and a non-empty name that differs.
	 */
	public static void setBookmarkName2(String jid, String name) {
		logInfo("setBookmarkName(" + name + ") for " + GraphicsHelper.quote(jid));
		if (active && name != null && name.length() > 0) {
			Bookmark old = getBookmark(jid);
			if (old != null && !name.equals(old.name)) {
				Bookmark bookmarks[] = new Bookmark[1];
				bookmarks[0] = new Bookmark(name, old.jid, old.autojoin, old.nick);
				instance.connection.sendBookmarks(2, bookmarks, null);
			}
		}
	}

	public static void removeBookmark(Bookmark bookmark) {
		if (active) {
			Bookmark bookmarks[] = new Bookmark[1];
			bookmarks[0] = bookmark;
			instance.connection.sendBookmarks(3, bookmarks, null);
		}
	}
	
	/**
	 * Both error text and plain notices are posted into the room matching the address, if one
	 * exists.
	 */
	public final void onMessageError(String jid, String message, Header error) {
		handleNotAuthorized(error);
		if (error != null) {
			String msg = "Error: " + describeError(error);
			logError(msg);
			ChatRoom room = findRoom(jid);
			if (room != null)
				room.postMessage(msg);
		}
		else {
			if (message != null) {
				ChatRoom room = findRoom(jid);
				if (room != null)
					room.postMessage(message);
			}
		}
	}
	
	public final void onInvitation(String from, String to, String roomjid,
			String reason, String password, Boolean toGameChat, int type,
			Header error) {
		// The whole handler runs under the frame lock, so room creation here cannot interleave
		// with other chat changes.
		synchronized (FrameManager.getLock()) {
		logInfo("invitationQuery() from=" + from);
		logInfo("invitationQuery() to=" + to);
		logInfo("invitationQuery() roomjid=" + roomjid);
		logInfo("invitationQuery() reason=" + reason);
		logInfo("invitationQuery() password=" + (password == null ? null : "***"));
		logInfo("invitationQuery() toGameChat=" + toGameChat);
		logInfo("invitationQuery() type=" + type);
		logInfo("invitationQuery() error=" + describeError(error));
		
		handleNotAuthorized(error);
		if (error == null) {
			// Game-chat invitations join straight away; a room found under that address that is
			// not a placeholder is logged and replaced by a new one.
			if (toGameChat != null && toGameChat.booleanValue()) {
				ChatRoom room = findRoom(getBareJid(roomjid).toLowerCase());
				if (room != null && !room.placeholder) {
					logError("Game chat is not game chat!");
					room = null;
				}
				if (room == null) {
					room = new ChatRoom(roomjid, false);
					addChat(room, roomjid, null);
				}
				else
					room.setOfflineRoom(false);
				sendRoomPresence(roomjid, false);
			}
			else
				requestRoomInfo(roomjid, new RoomInviteListener(
						reason, from, roomjid));
		}
		else {
			logError("invitationQuery() error=" + describeError(error));
		}
			
		}
	}
	
	public static boolean isActive2() {
		return active;
	}
	
	public final void onAuthenticated() {
		setAuthenticatedState(true);
		logInfo("user is authenticated");
	}
	
	/**
	 * Sends authorize packet 1, with the session resource as string field 1 when present, only
	 * when the service is available, the user is authenticated and not yet authorized.
	 */
	private void authorizeIfNeeded() {
		logInfo("checking the activity of service: " + userAuthenticated + ' ' + serviceAuthorized);
		if (serviceAvailable && userAuthenticated && !serviceAuthorized) {
			logInfo("trying to authorize in service");
			ImCodec c = instance.connection;
			String resource = Credentials.resource;
			ProtoWriter protoWriter = ProtoWriter.newInstance();
			if (resource != null)
				protoWriter.writeString(1, resource);
			c.sendPacket(1, protoWriter.toByteArray());
		}
	}
	
	private static String tag(String s) {
		return "[IMService] " + s;
	}
	
	static void logInfo(String message) {
			Table.logInfo(tag(message));
	}
	
	static void logError(String message) {
			Table.logError(tag(message));
	}
	
	/**
	 * Recomputes the shared active flag and, only on a change, moves every chat online or offline.
	 */
	private void refreshActiveState() {
		boolean active = userAuthenticated && serviceAuthorized;
		if (active != ImService.active) {
			ImService.active = active;
			for (int i = 0; i < chatList.size(); i++) {
				if (active)
					((ChatSession) chatList.elementAt(i)).goOnline();
				else
					((ChatSession) chatList.elementAt(i)).goOffline();
			}
		}
	}
	
	public final void onUserNotAuthenticated(int errorCode) {
		setAuthenticatedState(false);
		logInfo("userNotAuthenticated()errocCode=" + errorCode);
	}
	
	/**
	 * On success the service name is stored before the roster request goes out, and every joined
	 * room is asked to leave via onLeave.
	 */
	public final void onAuthorized(String usn, Header error) {
		logInfo("authorizationResponse()serviceName=" + usn);
		if (error != null)
			logInfo("authorizationResponse()error=" + describeError(error));
		if (error == null) {
			setAuthorizedState(true);
			serviceName = usn;

			logInfo("getting roster");
			connection.sendRoster(1, (RosterItem[]) null, (Header) null);

			logInfo("reconnecting to rooms");
			Enumeration e = rooms.elements();
			while (e.hasMoreElements()) {
				ChatSession chat = (ChatSession) e.nextElement();
				if (chat.isRoom() && ((ChatRoom)chat).joined) {
					logInfo("rejoining the room: " + GraphicsHelper.quote(chat.name));
					((ChatRoom)chat).onLeave();
				}
			}
			logInfo("reconnection to rooms is done");
		}
		else {
			setAuthorizedState(false);
			WindowManager.createErrorDialog("_imautherr!\n" + error.message, null);
		}
	}

	/**
	 * Clears authorization and retries it right away if the other conditions still hold.
	 */
	public final void onDeauthorized(Header error) {
		logInfo("deAuthorizationResponse()error=" + describeError(error));
		setAuthorizedState(false);
		authorizeIfNeeded();
	}

	public static boolean isConnected() {
		// Reports the pending flag of the shared chat-event queue.
		return chatEvents.hasPending;
	}
	
	/**
	 * Returns a fresh list of the registered chats whose isActive is true.
	 */
	public static ObjectList getActiveRooms() {
		ObjectList list = new ObjectList();
		Enumeration e = instance.rooms.elements();
		while (e.hasMoreElements()) {
			ChatSession chat = (ChatSession) e.nextElement();
			if (chat.isActive())
				list.addElement(chat);
		}
		return list;
	}

	/**
	 * Sends device details and the table ids, tab-separated with the current table in brackets
	 * such as "\t[12]\t15", to the support nick on the service domain; returns false while
	 * inactive.
	 */
	public static boolean sendDebugInfo(String subj) {
		if (active) {
			StringBuffer text = new StringBuffer();
			text.append("MIDlet full name: ");
			text.append(AppShell.getUserAgent());
			text.append("\nScreen Dimensions: ");
			text.append(FrameManager.getScreenWidth() + "x" + FrameManager.getScreenHeight());
			text.append("\nMIDlet-Version: ");
			text.append(AppShell.getVersion());
			text.append("\nBuild Timestamp: ");
			text.append(AppShell.getTimestamp());
			text.append("\nPlatform: ");
			text.append(AppShell.getPlatformName());
			text.append("\nHas TOUCH: ");
			text.append(AppShell.hasPointerEvents());
			text.append("\nIs KERN-EXEC 3 detected: ");
			text.append(GraphicsHelper.isNokiaS60());
			
			text.append('\n');
			
			text.append("Tables: ");
			for (int i = 0; i < TableManager.getTables().size(); i++) {
				Table table = TableManager.getTableAt(i);
				String id = table.tableInfo != null ? String.valueOf(table.tableInfo.recordId) : String.valueOf(table.tableId);
				text.append('\t');
				if (table.equals(TableManager.getCurrentTable())) {
					text.append('[');
					text.append(id);
					text.append(']');
				}
				else
					text.append(id);
			}
			
			text.append('\n');
			
			text.append(subj);
			instance.connection.sendMessage(null, GameConfig.supportNick + "@" + instance.serviceName,
					null, null, text.toString(), 2, null, null, null);
			
			return true;
		}
		
		return false;
	}

	/**
	 * Only service 5 matters, and only its first report triggers an authorization attempt.
	 */
	public final void onServiceAvailable(int serviceId) {
		if (serviceId == 5) {
			if (!serviceAvailable) {
				serviceAvailable = true;
				if (serviceAvailable) {
					logInfo("service is available now");
					authorizeIfNeeded();
				}
				else {
					logInfo("service stood not available");
				}
			}
		}
	}

	public final void onServiceUnavailable(int serviceId) {
		if (serviceId == 5) {
			logInfo("service is unavailable now");
			serviceAvailable = false;
			setAuthorizedState(false);
		}
	}
	
	/**
	 * Each 5 in the list triggers onServiceAvailable, which ignores repeats.
	 */
	public final void onServicesReceived(int[] service1) {
		for (int i = 0; i < service1.length; i++)
			if (service1[i] == 5)
				onServiceAvailable(5);
	}

	
	private void setAuthorizedState(boolean authorized) {
		serviceAuthorized = authorized;
		refreshActiveState();
	}
	
	/**
	 * Authentication is applied before the authorization attempt, so authorizeIfNeeded sees the
	 * new flag.
	 */
	private void setAuthenticatedState(boolean authenticated) {
		userAuthenticated = authenticated;
		refreshActiveState();
		if (authenticated) {
			authorizeIfNeeded();
		}
	}

	/**
	 * For info key 1 sends packet 16 with field 1 set to 2 and optional name, description,
	 * application name, version and a device string such as platform/240x320, with "/touch screen"
	 * added on touch devices.
	 */
	public final void sendClientInfo(int infoKey, String name, String description,
			Header error) {
		handleNotAuthorized(error);
		if (infoKey == 1) {
			String applicationName = AppShell.getUserAgent();
			String applicationVersion = AppShell.getVersion();
			String devName = AppShell.getPlatformName() + '/' + FrameManager.getScreenWidth()
					+ 'x' + FrameManager.getScreenHeight();
			if (AppShell.hasPointerEvents()) {
				devName += "/touch screen";
			}
			ProtoWriter protoWriter = ProtoWriter.newInstance();
			protoWriter.writeInt32(1, 2);
			if (name != null)
				protoWriter.writeString(2, name);
			if (description != null)
				protoWriter.writeString(4, description);
			if (applicationName != null)
				protoWriter.writeString(5, applicationName);
			if (applicationVersion != null)
				protoWriter.writeString(6, applicationVersion);
			if (devName != null)
				protoWriter.writeString(7, devName);
			connection.sendPacket(16, protoWriter.toByteArray());
		}
	}
	
	/**
	 * Recreates a chat for each saved non-empty address and reloads its stored messages.
	 */
	public static synchronized void restoreSavedChats() {
		Vector jidsList = SettingsStore.loadListFromRms(SettingsStore.getMessagesStore(),
				"prmsgsChats", "");
		for (int i = 0; i < jidsList.size(); i++) {
			String jid = (String) jidsList.elementAt(i);
			if (jid.length() != 0)
				createChat(jid, null).restoreMessages();
		}
	}
	
	/**
	 * Error code 14 resets authorization and triggers a fresh authorize attempt.
	 */
	private void handleNotAuthorized(Header error) {
		if (error != null && error.code == 14) {
			logError("Error! NOT_AUTHORIZED, let's try to authorize again");
			onDeauthorized(error);
		}
	}
	
	static ImService getInstance() {
		return instance;
	}
	
	static RosterWindow getRosterListener(ImService is) {
		return is.rosterListener;
	}

	/**
	 * Adds a local-only entry with null name and subscription type 1 when the address is unknown,
	 * and tells the roster window as an action-2 event.
	 */
	static void createFakeRosterEntry(String jid) {
		ImService is = instance;
		String jid1 = jid;
		RosterItem rosterItem = is.getRosterItem(jid1);
		if (rosterItem == null) {
			rosterItem = new RosterItem(getBareJid(jid1), null, null, 1, 0);
			logInfo("Creating fake roster entry: " + rosterItem.jid);
			RosterItem[] items = new RosterItem[] {rosterItem};
			instance.updateRosterItem(items[0], true);
			if (instance.rosterListener != null) {
				instance.rosterListener.onRoster(2,
						items, null);
			}
		}
	}
	
	static RosterItem getRosterItemOf(ImService is, String jid) {
		return is.getRosterItem(jid);
	}

	/**
	 * Shows the friendship request with four choices mapped to 1, 0, 2 and 3, handled by
	 * AuthorizationListener, and widens the choice list to fit its parent with items of natural
	 * width.
	 */
	static void promptFriendship(String jid) {
		String nick = getNick(jid);
		ChoiceDialog choiceDialog = WindowManager.createDialog("_authdialogcaption",
				AppUtils.fillPlaceholders("_authreqtext", new String[] {nick}),
				new String[] {"_yes", "_no", "_prfl", "_postponefriendshipchoice"}, new int[] {
						1, 0, 2, 3}, 
						new AuthorizationListener(jid, nick),
				1, 3, -10, 1);
		choiceDialog.immediate = false;
		if (choiceDialog.choices != null) {
			choiceDialog.listBox.setMatchParent(true);
			choiceDialog.listBox.setEqualSize(false);
			for (int i = 0; i < choiceDialog.choices.length; i++) {
				choiceDialog.choices[i].setWidth(-1);
			}
		}
		choiceDialog.listBox.setPadding(5, 0, 5, 0);
	}

	static void pushRosterAdd(String jid, String nick) {
		sendRosterAdd(jid, nick);
	}
}
