/*
 * Builds a three-tab roster screen: friends split into four group lists, bookmarked rooms, and
 * active chats, each in its own scroll pane. ImService callbacks (onRoster, onBookmarks,
 * updateContact, onRoomEvent, onChatOpened, onChatClosed) create, rename, move or drop ContactItem
 * rows, tracked in contactItems for roster and bookmark rows and roomItems for active-chat rows.
 * Each change raises a dirty flag that invalidates layout, and refreshGroups re-sorts only the
 * flagged lists before the next measure. Row menus come from buildMenu, depending on row type and
 * selected tab, and are handled by onMenuSelect; chats open in one lazily created ChatScreen2.
 */
package unnamed;

import java.util.Vector;

public final class RosterWindow extends BaseScreen implements MenuModel, RoomInfoCallback {
	/**
	 * One comparator shared by every friend group and by the bookmark and active-chat sorts in
	 * refreshGroups.
	 */
	private static final Comparator STUB_LISTENER = new ContactComparator();

	/**
	 * Holds the three scroll panes; which one is selected decides the menu entries in buildMenu
	 * and the title set by onAction option 12.
	 */
	private TabState tabs;

	/**
	 * Created on first use by getMenu and destroyed in release; openChat, onRoomEvent and
	 * onFirstShow all route chats into this one screen.
	 */
	private ChatScreen2 chatScreen;

	private Layout friendsLayout;

	private Layout bookmarksLayout;

	/**
	 * Roster contacts and bookmarks share this list, so addRosterItem and addBookmarkItem both
	 * skip a jid already present from either source.
	 */
	private ObjectList contactItems;

	/**
	 * Rows of the active-chats tab; findRoomItem searches only this list.
	 */
	private ObjectList roomItems;

	private Layout activeChatsLayout;

	private ScrollPane friendsScroll;

	private ScrollPane bookmarksScroll;

	private ScrollPane activeChatsScroll;

	/**
	 * Every new row in either list takes the next value, so ids stay unique across both lists and
	 * findContactById can search them in turn.
	 */
	private int nextId = 0;

	/**
	 * The friends-tab ListModels in the order added; findGroupById matches a row's state against
	 * their eventType.
	 */
	private ObjectList groups;

	/**
	 * Set when friend groups need re-sorting; cleared by refreshGroups.
	 */
	private boolean groupsShown;

	/**
	 * Marks the bookmarks layout for re-sorting in refreshGroups.
	 */
	private boolean friendsShown;

	/**
	 * Marks the active-chats layout for re-sorting in refreshGroups.
	 */
	private boolean roomsShown;

	private static ImageFrame createIcon(int resId) {
		return new ImageFrame(ResourceManager.getImageSet(resId));
	}

	/**
	 * The group's GridTable is built only when the model has none yet: it is not navigable, holds
	 * the model's view and menu widgets, and has the model as listener of its first cell; an
	 * existing table is just appended to the container again.
	 */
	private void addGroup(Layout container, ListModel group) {
		groups.addElement(group);
		ListModel listModel = group;
		if (group.items == null) {
			listModel.items = new GridTable(new int[] { -200 }, new int[] { -201,
					-201 });
			listModel.items.navigable = false;
			listModel.items.getCell(0, 0).setListener(listModel);
			listModel.items.insertCell(listModel.getView(), 0, 0);
			listModel.items.insertCell(listModel.getMenu(), 0, 1);
		}
		container.addItem((Widget) listModel.items);
	}

	public RosterWindow() {
		this.contactItems = new ObjectList();
		this.roomItems = new ObjectList();
		this.groupsShown = false;
		this.friendsShown = false;
		this.roomsShown = false;
		this.groups = new ObjectList();
		this.tabs = new TabState(true);
		this.addFocusListener((EventFilter) this.tabs);
		this.tabs.setActionListener(this);

		// Groups show in the friends tab in the order added here; the four rows under them come
		// from addRosterItem.
		this.friendsLayout = new Layout();
		this.addGroup(this.friendsLayout, new ListModel("_groupfriends",
				1, STUB_LISTENER));
		this.addGroup(this.friendsLayout, new ListModel("_groupwanttobeafriend",
				3, STUB_LISTENER));
		this.addGroup(this.friendsLayout, new ListModel("_groupwaitingforfriendshipaccept",
				2, STUB_LISTENER));
		this.addGroup(this.friendsLayout, new ListModel("_groupother", 0,
				STUB_LISTENER));
		this.friendsScroll = new ScrollPane(this.friendsLayout, 0, 0);
		this.friendsScroll.setMatchParent(true);
		// Tabs are added friends, bookmarks, active chats; onFirstShow finds the active-chats tab
		// through indexOf.
		this.tabs.addTab(this.friendsScroll, createIcon(29));

		this.bookmarksLayout = MainMenuScreen2.createLayout();
		this.bookmarksScroll = new ScrollPane(this.bookmarksLayout, 0, 0);
		this.bookmarksScroll.setMatchParent(true);
		this.tabs.addTab(this.bookmarksScroll, createIcon(30));

		this.activeChatsLayout = MainMenuScreen2.createLayout();
		this.activeChatsScroll = new ScrollPane(this.activeChatsLayout, 0, 0);
		this.activeChatsScroll.setMatchParent(true);
		this.tabs.addTab(this.activeChatsScroll, createIcon(28));

		ScreenFactory.getOrCreateSkin(-18);

		this.setupScreen(tabs, title, 210, -18, true);

		// The listener is registered before the two sync calls so their results can come back
		// through onRoster and onBookmarks.
		ImService.setRosterListener(this);
		ImService.syncRoster();
		ImService.syncBookmarks();
	}

	protected final void onLayout(int length) {
	}

	private ChatScreen2 getMenu() {
		if (this.chatScreen == null) {
			this.chatScreen = createMenu(this);
		}
		return this.chatScreen;
	}

	/**
	 * A null owner, as used by showRoomList, gives a standalone chat screen not tied to any roster
	 * window.
	 */
	private static ChatScreen2 createMenu(RosterWindow rosterWindow) {
		ChatScreen2 rw;
		WindowManager.registerWindow(rw = new ChatScreen2(rosterWindow),
				rosterWindow);
		return rw;
	}

	final void openChat(String jid) {
		this.getMenu().openChat(jid, true);
		WindowManager.showWindow(this.getMenu(), true, -1, true);
	}

	/**
	 * Opens every active session in a new chat screen, passing true for at most one: the first
	 * unread session that is not a room. With sessions [unread room, read chat A, unread chat B,
	 * unread chat C], only B gets true.
	 */
	public static void showRoomList() {
		ChatScreen2 rw = createMenu(null);
		ObjectList unreadChats = ImService.getActiveRooms();
		boolean markFirst = false;
		for (int i = 0; i < unreadChats.size(); i++) {
			ChatSession session = (ChatSession) unreadChats.elementAt(i);
			boolean unreadChat = !markFirst && session.isUnread()
					&& !session.isRoom();
			markFirst |= unreadChat;
			rw.openChat(session.name, unreadChat);
		}
		WindowManager.showWindow(rw, true, WindowManager.defaultAlign,
				false);
	}

	public final boolean dispatchKeyPressed(int keyCode) {
		if (keyCode == 48) {
			WindowManager.showWindow(this.getMenu(), true, -1, true);
			return true;
		} else {
			return super.dispatchKeyPressed(keyCode);
		}
	}

	/**
	 * Option 7 shows the actions for the selected row, option 8 tears the window down, option 12
	 * follows a tab change.
	 */
	public final void onAction(int option, Widget sender, Widget eventData) {
		switch (option) {
		case 7:
			RosterWindow self = this;
			self.refresh();
			// The selected index is looked up as a row id from nextId, in contactItems first and
			// then roomItems.
			ActionListScreen contactOptions = new ActionListScreen(self, self
					.findContactById(self.getSelectedIndex()));
			// An empty action list is not shown at all.
			if (contactOptions.getItemCount() > 0) {
				WindowManager.registerWindow(contactOptions, self);
				WindowManager.showWindow(contactOptions, false, 16, true);
			}
			break;
		case 8:
			this.release();
			this.destroy(0);
			break;
		case 12:
			String style = null;
			if (this.tabs.isSelected((Widget) this.friendsScroll)) {
				style = "_friends";
				this.updateTitle();
			} else if (this.tabs.isSelected((Widget) this.bookmarksScroll)) {
				style = "_bookmarks";
			} else if (this.tabs.isSelected((Widget) this.activeChatsScroll)) {
				style = "_activechats";
			}
			// Reference comparison is enough here because title is only ever assigned one of these
			// literals, so updateTitle runs only when the tab's key changes.
			if (style != null && style != title) {
				title = style;
				this.updateTitle();
			}
		}
	}

	/**
	 * Clearing the roster listener stops further ImService callbacks into this window after it is
	 * destroyed.
	 */
	protected final void release() {
		if (this.chatScreen != null) {
			this.chatScreen.destroy(0);
		}
		ImService.setRosterListener(null);
	}

	/**
	 * Accepting passes the row's current display name; afterwards both the roster row and any
	 * active-chat row for the same jid are refreshed.
	 */
	private void applyAuthorization(ContactItem contactItem, boolean wantAccept) {
		if (wantAccept) {
			ImService.acceptAuthorization(contactItem.getAddress(),
					contactItem.nameLabel.text);
		} else {
			ImService.cancelAuthorization2(contactItem.getAddress());
		}

		contactItem.refresh();

		ContactItem roomItem;
		if ((roomItem = this.findRoomItem(contactItem.getAddress())) != null) {
			roomItem.refresh();
		}
	}

	public final void onMenuSelect(ActionItem option, Object eventData) {
		String id = option.name;
		// Player search needs no selected row, so it is handled and returns before eventData is
		// read.
		if (id.equals("_srchplr")) {
			WindowManager.showWindow(
					WindowManager.openWindow(116),
					true, WindowManager.defaultAlign, true);
			return;
		}

		ContactItem contactItem = (ContactItem) eventData;
		if (contactItem != null) {
			if (id.equals("_roomopen")) {
				ImService.leaveRoom(contactItem.getAddress());
				this.openChat(contactItem.getAddress());
			} else if (id.equals("_autojoinroom")) {
				// data holds the CheckBox that buildMenu put into the autojoin ActionItem; it is
				// toggled first and its new state is what ImService receives.
				CheckBox autoJoinCheckbox = (CheckBox) option.data;
				autoJoinCheckbox.toggle();
				ImService.setBookmarkAutojoin2(contactItem.getAddress(),
						autoJoinCheckbox.isChecked());
			} else if (id.equals("_sendimmsg")) {
				this.openChat(contactItem.getAddress());
			} else if (id.equals("_authorizerequest")) {
				ImService.approveSubscription(contactItem.getAddress());
			} else if (id.equals("_authorize")) {
				this.applyAuthorization(contactItem, true);
			} else if (id.equals("_refuseauthreq")) {
				this.applyAuthorization(contactItem, false);
			} else if (id.equals("_removecontact") || id.equals("_removebookmark")) {
				// Bookmark rows get the bookmark prompt and other rows the friend prompt, with the
				// row's name filled into the placeholder.
				String prompt = contactItem.isBuddyItem() ? "_removebmconfirm"
						: "_removefriendconfirm";
				String[] strings = new String[1];
				strings[0] = contactItem.nameLabel.text;
				// The actual removal is left to RemoveContactAction, which receives the dialog
				// result for buttons 1 and 2.
				WindowManager.createDialog(
						"_removecontactcaption",
						AppUtils.fillPlaceholders(prompt, strings),
						new String[] { "_ok", "_cancel" }, new int[] { 1, 2 },
						new RemoveContactAction(contactItem), -1, -1,
						-17, 0);
			} else if (id.equals("_unsubscribe")) {

			} else if (id.equals("_detailed") || id.equals("_roominfo")) {
				String target;
				// Room rows ask ImService for room info asynchronously, and the reply arrives in
				// onRoomInfoResult; other rows open a profile form by nick.
				if (contactItem.isBuddyItem()) {
					ImService.requestRoomInfo(contactItem.getAddress(), this);
				} else {
					target = ImService.getNick(contactItem.getAddress());
					ProfileForm profileForm;
					WindowManager.registerWindow(profileForm = new ProfileForm(
							target), this);
					WindowManager.showWindow(profileForm, true,
							WindowManager.defaultAlign, true);
				}
			} else if (id.equals("_roombookmark")) {
				String address = contactItem.getAddress();
				ImService.addBookmark(address, contactItem.nameLabel.text);
			} else if (id.equals("_addtofriends")) {
				ImService.addContact(ImService.getNick(contactItem.getAddress()));
			} else if (id.equals("_editbookmarkname")) {
				TextEditor editor;
				(editor = new TextEditor(contactItem.nameLabel.text,
						"_enterbookmarkname")).field.setMaxLength(64);
				WindowManager.registerWindow(editor,
						new RenameContactListener(editor, contactItem));
				WindowManager.showWindow(editor, true,
						WindowManager.defaultAlign, true);
			} else if (id.equals("_editcontactname")) {
				TextEditor editor;
				(editor = new TextEditor(contactItem.nameLabel.text,
						"_entercontactname")).field.setMaxLength(64);
				WindowManager.registerWindow(editor,
						new NameSyncListener(editor, contactItem));
				WindowManager.showWindow(editor, true,
						WindowManager.defaultAlign, true);
			} else if (id.equals("_whereisplaying")) {
				GameServiceManager.sendOp61(ImService.getNick(contactItem
						.getAddress()));
			}
		}
		// Checked outside the row block so the public-rooms entry works even with no row selected.
		if (id.equals("_publicrooms")) {
			RoomListScreen roomListScreen;
			WindowManager.registerWindow(roomListScreen = new RoomListScreen(),
					null);
			WindowManager.showWindow(roomListScreen, true,
					WindowManager.defaultAlign, true);
		}
	}

	/**
	 * Entries are plain string keys except the autojoin item, an ActionItem carrying its CheckBox
	 * for onMenuSelect. Example on the friends tab, for a contact row that is authorized, not
	 * flagged and unknown: _sendimmsg, _detailed, _whereisplaying, _authorize, _refuseauthreq,
	 * _authorizerequest, _editcontactname, _addtofriends, _removecontact, _srchplr.
	 */
	public final Vector buildMenu(int index, Object eventData) {
		ContactItem contactItem = (ContactItem) eventData;
		RosterWindow rosterWindow = this;
		Vector res = new Vector();
		boolean isBookmarkTabActive = rosterWindow.tabs
				.isSelected((Widget) rosterWindow.bookmarksScroll);
		boolean isFriendsTabActive = rosterWindow.tabs
				.isSelected((Widget) rosterWindow.friendsScroll);
		boolean isActiveChatsTabActive = rosterWindow.tabs
				.isSelected((Widget) rosterWindow.activeChatsScroll);
		if (contactItem != null) {
			if (contactItem.isBuddyItem()) {
				res.addElement("_roomopen");
				if (contactItem.isGroupItem()) {
					CheckBox autoJoinCheckBox = new CheckBox();
					autoJoinCheckBox.setAlign(2);
					autoJoinCheckBox.setChecked(Boolean.TRUE.equals(contactItem.groupItem.autojoin));
					GameFont gameFont = GameFont.getPlainFont();
					ActionItem autoJoinItem;
					(autoJoinItem = new ActionItem(autoJoinCheckBox,
							"_autojoinroom", gameFont)).data = autoJoinCheckBox;
					res.addElement(autoJoinItem);
					res.addElement("_editbookmarkname");
				}
			} else {
				res.addElement("_sendimmsg");
				res.addElement("_detailed");
				res.addElement("_whereisplaying");
				if (isFriendsTabActive) {
					if (contactItem.isAuthorized()) {
						res.addElement("_authorize");
						res.addElement("_refuseauthreq");
					}
					if (!contactItem.isFlagged()) {
						res.addElement("_authorizerequest");
					}
					res.addElement("_editcontactname");
				}
			}
			if (!ImService.isKnownContact(contactItem.getAddress())) {
				if (contactItem.isBuddyItem()) {
					res.addElement("_roombookmark");
				} else {
					res.addElement("_addtofriends");
				}
			}
			if (contactItem.isBuddyItem()) {
				res.addElement("_roominfo");
			}
			// Rows reached from the active-chats tab offer no remove entry.
			if (!isActiveChatsTabActive) {
				if (contactItem.isBuddyItem()) {
					res.addElement("_removebookmark");
				} else {
					res.addElement("_removecontact");
				}
			}

		}
		if (isBookmarkTabActive) {
			res.addElement("_publicrooms");
		}
		if (isFriendsTabActive) {
			res.addElement("_srchplr");
		}
		return ActionListScreen.wrapItems(res);
	}

	public final int getMenuStyle() {
		return 1;
	}

	/**
	 * The jid is reduced to its bare form and compared ignoring case; the first match in
	 * contactItems wins and null means no row.
	 */
	public final ContactItem findContact(String jid) {
		String bareJid = ImService.getBareJid(jid);
		ContactItem contactItem;
		for (int i = 0; i < this.contactItems.size(); i++) {
			if ((contactItem = (ContactItem) this.contactItems.elementAt(i)).getAddress()
					.equalsIgnoreCase(bareJid)) {
				return contactItem;
			}
		}
		return null;
	}

	public final ContactItem findRoomItem(String jid) {
		String bareJid = ImService.getBareJid(jid);
		ContactItem contactItem;
		for (int i = 0; i < this.roomItems.size(); i++) {
			if ((contactItem = (ContactItem) this.roomItems.elementAt(i))
					.getAddress().equalsIgnoreCase(bareJid)) {
				return contactItem;
			}
		}
		return null;
	}

	/**
	 * Searches contactItems before roomItems; ids are unique across both because they share
	 * nextId.
	 */
	private ContactItem findContactById(int contactIndex) {
		for (int i = 0; i < this.contactItems.size(); i++) {
			ContactItem contact;
			if ((contact = (ContactItem) this.contactItems.elementAt(i)).getId() == contactIndex) {
				return contact;
			}
		}
		for (int i = 0; i < this.roomItems.size(); i++) {
			ContactItem contact;
			if ((contact = (ContactItem) this.roomItems.elementAt(i)).getId() == contactIndex) {
				return contact;
			}
		}
		return null;
	}

	/**
	 * An existing row only refreshes its name; its group isn't re-evaluated here, and moving
	 * between groups goes through moveContact.
	 */
	private void addRosterItem(RosterItem rosterItem) {
		ContactItem contact;
		if ((contact = this.findContact(rosterItem.jid)) == null) {
			this.setGroupsShown(true);

			ContactItem newItem;
			(newItem = new ContactItem(this, rosterItem)).setId(this.nextId++);
			this.contactItems.addElement(newItem);

			ListModel friendGroup;
			// A row whose state matches no group is logged but stays in contactItems, so
			// findContact still finds it though no group shows it.
			if ((friendGroup = this.findGroupById(newItem.state)) != null) {
				friendGroup.addItem(newItem);
			} else {
				Table.logError("Can't add contact to contacts list, "
						+ "cuz FriendGroup not found (friendshipGroupId="
						+ newItem.state + ")");
			}

			ChatSession session;
			// A contact with an unread chat starts expanded, which onFirstShow uses to pick focus.
			if ((session = ImService.findChat((newItem.getAddress()), null)) != null
					&& session.isUnread()) {
				newItem.setExpanded(true);
			}
		} else {
			contact.refreshName();
		}
	}

	private ListModel findGroupById(int targetGroupId) {
		ListModel listModel;
		for (int i = 0; i < this.groups.size(); i++) {
			if ((listModel = (ListModel) this.groups.elementAt(i)).eventType == targetGroupId) {
				return listModel;
			}
		}
		return null;
	}

	private void addBookmarkItem(Bookmark bookmark) {
		ContactItem contactItem = this.findContact(bookmark.jid);
		if (contactItem == null) {
			// Marks the bookmarks layout for re-sorting before the new row is appended to it.
			this.setFriendsShown(true);
			ContactItem contactItem2;
			(contactItem2 = new ContactItem(this, bookmark))
					.setId(this.nextId++);
			this.contactItems.addElement(contactItem2);
			this.bookmarksLayout.addItem(contactItem2);
			ChatRoom room;
			// A bookmark whose room is unread starts expanded.
			if ((room = ImService.findRoom(contactItem2.getAddress())) != null
					&& room.isUnread()) {
				contactItem2.setExpanded(true);
			}
		}
	}

	public final void onRoster(int eventType, RosterItem[] rosterItems,
			Header error) {
		synchronized (FrameManager.getLock()) {
			// A non-null error drops the whole event, repaint included.
			if (error == null) {
				switch (eventType) {
				case 1:
					for (int i = 0; i < rosterItems.length; i++) {
						this.addRosterItem(rosterItems[i]);
					}
					// After a bulk load the groups are sorted at once rather than waiting for the
					// next measure.
					this.refreshGroups();
					break;
				case 2:
				case 3:
				case 4:
					// Events 2 to 4 carry one item and only index 0 is read.
					RosterItem rosterItem = rosterItems[0];
					ContactItem contactItem = this
							.findContact(rosterItem.jid);
					if (eventType == 2) {
						this.addRosterItem(rosterItem);
					} else if (eventType == 3) {
						if (contactItem != null) {
							contactItem.refreshName();
						} else {
							this.addRosterItem(rosterItem);
						}
						ContactItem groupItem;
						if ((groupItem = this.findRoomItem(rosterItem.jid)) != null) {
							groupItem.refreshName();
						}
					} else if (eventType == 4) {
						ContactItem removedItem;
						if ((removedItem = contactItem) != null) {
							ContactItem item = removedItem;
							RosterWindow rosterWindow = this;
							if (item != null) {
								// The row leaves contactItems and the group matching its state; an
								// active-chat row for the same jid is not touched here.
								rosterWindow.contactItems.removeElement(item);
								rosterWindow.findGroupById(item.state).removeItem(item);
							}
						}
					}
				}
				super.requestRepaint();
			}
		}
	}

	public final void updateContact(ContactInfo contactInfo,
			boolean isPresenceUpdate) {
		synchronized (FrameManager.getLock()) {
			ContactItem contactItem;
			if ((contactItem = this.findContact(contactInfo.jid)) != null) {
				boolean resourceAvailableBefore = contactItem.resourceAvailable;
				contactItem.setContact(contactInfo, isPresenceUpdate);
				// Only a change in resource availability triggers re-sorting: non-group rows mark
				// the friend groups and group rows the bookmarks, while active chats are always
				// marked.
				if (resourceAvailableBefore != contactItem.resourceAvailable) {
					if (!contactItem.isGroupItem()) {
						this.setGroupsShown(true);
					} else {
						this.setFriendsShown(true);
					}
					this.setRoomsShown(true);
				}
			}
			ContactItem groupItem;
			// Active-chat rows for the same jid get the same contact data.
			if ((groupItem = this.findRoomItem(contactInfo.jid)) != null) {
				groupItem.setContact(contactInfo, isPresenceUpdate);
			}
		}
	}

	protected final void onRoomEvent(String jid, int event) {
		synchronized (FrameManager.getLock()) {
			switch (event) {
			case 1:
			case 2:
			case 3:
				// Events 1 to 3 open the chat in the shared screen with false, and each row's
				// expanded state then follows the session's unread flag.
				this.getMenu().openChat(jid, false);
				ChatSession session = ImService.findChat(jid, null);
				ContactItem contactItem;
				if ((contactItem = this.findContact(jid)) != null
						&& session != null) {
					contactItem.setExpanded(session.isUnread());
				}
				ContactItem groupItem;
				if ((groupItem = this.findRoomItem(jid)) != null
						&& session != null) {
					groupItem.setExpanded(session.isUnread());
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Event 1 loads a list, 2 adds one, 4 renames both the bookmark row and any active-chat row, 3
	 * removes the bookmark row; every event ends in a repaint.
	 */
	public final void onBookmarks(int eventType, Bookmark[] bookmarks) {
		synchronized (FrameManager.getLock()) {
			if (eventType == 1) {
				for (int i = 0; i < bookmarks.length; i++) {
					this.addBookmarkItem(bookmarks[i]);
				}
			} else if (eventType == 2) {
				this.addBookmarkItem(bookmarks[0]);
			} else if (eventType == 4) {
				ContactItem contactItem;
				if ((contactItem = this.findContact(bookmarks[0].jid)) != null) {
					contactItem.setName(bookmarks[0].name);
				}
				ContactItem groupItem;
				if ((groupItem = this.findRoomItem(bookmarks[0].jid)) != null) {
					groupItem.setName(bookmarks[0].name);
				}
			} else if (eventType == 3) {
				Bookmark bookmark = bookmarks[0];
				RosterWindow rosterWindow = this;
				if (bookmark != null) {
					ContactItem removedItem = rosterWindow.findContact(bookmark.jid);
					rosterWindow.contactItems.removeElement(removedItem);
					rosterWindow.bookmarksLayout.removeItem(removedItem);
				}
			}
			super.requestRepaint();
		}
	}

	/**
	 * At most one active-chat row is created per session name; a repeat call only repaints.
	 */
	public final void onChatOpened(ChatSession chatSession) {
		ChatSession chatSession2 = chatSession;
		RosterWindow rosterWindow = this;
		if (rosterWindow.findRoomItem(chatSession2.name) == null) {
			rosterWindow.setRoomsShown(true);
			ContactItem chatItem;
			(chatItem = new ContactItem(rosterWindow, chatSession2)).setId(rosterWindow.nextId++);
			rosterWindow.roomItems.addElement(chatItem);
			rosterWindow.activeChatsLayout.addItem(chatItem);
			if (chatSession2.isUnread()) {
				chatItem.setExpanded(true);
			}
		}
		super.requestRepaint();
	}

	/**
	 * Removes the active-chat row whose name matches the closed session.
	 */
	public final void onChatClosed(ChatSession chatSession) {
		ChatSession chatSession2 = chatSession;
		RosterWindow rosterWindow = this;
		if (chatSession2 != null) {
			ContactItem groupItem = rosterWindow.findRoomItem(chatSession2.name);
			rosterWindow.roomItems.removeElement(groupItem);
			rosterWindow.activeChatsLayout.removeItem(groupItem);
		}
		super.requestRepaint();
	}

	/**
	 * The dialog is built only from jid, description and participant count.
	 */
	public final void onRoomInfoResult(String jid, String description,
			Integer numParticipants, Header error) {
		synchronized (FrameManager.getLock()) {
			WindowManager.createMessageDialog("_roominfo", RoomListScreen
					.buildRoomInfo(jid, description, numParticipants), null);
		}
	}

	/**
	 * On first showing, every active room is opened in the shared chat screen and lists are sorted
	 * before the focus is chosen.
	 */
	protected final void onFirstShow(boolean isShowing) {
		super.onFirstShow(isShowing);
		if (isShowing) {
			ObjectList activeRooms = ImService.getActiveRooms();
			ChatSession session;
			for (int i = 0; i < activeRooms.size(); i++) {
				session = (ChatSession) activeRooms.elementAt(i);
				this.getMenu().openChat(session.name, false);
			}
			this.refreshGroups();
			Widget expandedChat = null;
			if (this.friendsLayout.size() != 0) {
				// Without an expanded active chat, focus falls on the first child of the friends
				// layout and the current tab stays.
				expandedChat = this.friendsLayout.get(0);
			}
			// An active chat with pending activity takes the focus and its tab
			int tabIndex = this.tabs.selectedIndex;
			for (int i = 0; i < this.activeChatsLayout.size(); i++) {
				ContactItem contactItem;
				if ((contactItem = (ContactItem) this.activeChatsLayout.get(i)).expanded) {
					tabIndex = this.tabs.indexOf(this.activeChatsScroll);
					expandedChat = contactItem;
					break;
				}
			}
			this.tabs.setSelectedIndex(tabIndex);
			if (expandedChat != null) {
				FrameManager.requestFocus(expandedChat);
			}
		}
	}

	/**
	 * Sorting before the base measure makes children be measured in their sorted order.
	 */
	protected final void onMeasure2(int maxAvailableChildren, int maxChildren) {
		this.refreshGroups();
		super.onMeasure2(maxAvailableChildren, maxChildren);
	}

	// Re-sorts every list that was marked as changed
	private void refreshGroups() {
		ListModel listModel;
		if (this.groupsShown) {
			for (int i = 0; i < this.groups.size(); i++) {
				listModel = (ListModel) this.groups.elementAt(i);
				// Each friend group sorts the children of its menu widget with its own listener.
				GraphicsHelper.sortFrameChildren(listModel.getMenu(),
						listModel.listener);
			}
			// Clearing the flags means later measures skip sorting until another change sets them.
			this.setGroupsShown(false);
		}
		if (this.friendsShown) {
			GraphicsHelper.sortFrameChildren(this.bookmarksLayout, STUB_LISTENER);
			this.setFriendsShown(false);
		}
		if (this.roomsShown) {
			GraphicsHelper.sortFrameChildren(this.activeChatsLayout,
					STUB_LISTENER);
			this.setRoomsShown(false);
		}
	}

	/**
	 * Setting true also invalidates layout, which leads to a measure and so to refreshGroups;
	 * false only clears the flag.
	 */
	private void setGroupsShown(boolean isShown) {
		this.groupsShown = isShown;
		if (isShown) {
			this.invalidateLayout();
		}
	}

	private void setFriendsShown(boolean isShown) {
		this.friendsShown = isShown;
		if (isShown) {
			this.invalidateLayout();
		}
	}

	private void setRoomsShown(boolean isShown) {
		this.roomsShown = isShown;
		if (isShown) {
			this.invalidateLayout();
		}
	}

	/**
	 * Does nothing when either group id is unknown or the row isn't in the source group; otherwise
	 * it moves the row, keeps focus on it if it had focus, and logs the move with both group
	 * titles.
	 */
	public final void moveContact(ContactItem contactItem,
			int originalFriendGroupId, int targetFriendshipGroupId) {
		ListModel sourceFriendGroup = this.findGroupById(originalFriendGroupId);
		ListModel targetFriendGroup = this
				.findGroupById(targetFriendshipGroupId);
		if (sourceFriendGroup == null
				|| targetFriendGroup == null
				|| !sourceFriendGroup.containsItem(contactItem)) {
			return;
		} else {
			ContactItem movedItem = contactItem;
			ListModel target = targetFriendGroup;
			ListModel source = sourceFriendGroup;
			if (sourceFriendGroup.containsItem(movedItem)) {
				boolean focused = movedItem.isActive();
				source.removeItem(movedItem);
				target.addItem(movedItem);
				if (focused) {
					FrameManager.requestFocus(movedItem);
				}
			}
			String msg = "moving contact "
					+ GraphicsHelper.quote(contactItem.nameLabel.text)
					+ " from group "
					+ Localizer.translate(GraphicsHelper
							.quote(sourceFriendGroup.getView().text))
					+ " to group "
					+ Localizer.translate(GraphicsHelper
							.quote(targetFriendGroup.getView().text));
			Table.logInfo("[RosterWindow] " + msg);
			return;
		}
	}
}
