/*
 * Shows a user's profile as two tabs, a details page and a rating table, inside one TabState. Each
 * time the form becomes visible it asks ProfileSync for the data. The reply arrives in
 * onSeatEvent, which stores it, sets pendingRefresh and rebuilds both tabs through onFirstShow
 * under the FrameManager lock. currentView and ratingView hold the widgets now in the tabs, so
 * each rebuild can replace them in place and move their focus listeners. Buttons and the options
 * menu open statistics or album URLs, chat, add friends, refresh, or take a new avatar photo,
 * which comes back through deliver.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class ProfileForm extends BaseScreen implements SnapshotListener, MenuModel, LifecycleListener {

	/**
	 * Last profile data received. It is null until the first reply, and the options menu offers
	 * profile actions only when it is set.
	 */
	private TournamentInfo profile;
	private String userId;
	private TabState contentList;
	/**
	 * Widget now in the details tab. setContent replaces it, and buildMenu compares its tab index
	 * with the selected tab.
	 */
	private Widget currentView;
	/**
	 * Widget now in the rating tab; each rebuild replaces it in place.
	 */
	private Widget ratingView;
	private GameFont labelFont;

	/**
	 * Set by onSeatEvent when data arrives. onFirstShow rebuilds the tabs only while this is true,
	 * then clears it.
	 */
	private boolean pendingRefresh;

	/**
	 * Tab index to select after the next rebuild; -1 keeps whatever tab was selected.
	 */
	public int pendingSelection = -1;

	/**
	 * Button ids, matched against parent.getId() in onAction.
	 */
	private static final int BTN_STATISTICS = 1;
	private static final int BTN_ALBUM = 3;
	private static final int BTN_CHANGE_PIC = 4;
	private static final int BTN_TOP_UP = 5;

	public ProfileForm(String profileId) {
		this(profileId, true);
	}

	/**
	 * Builds an empty details tab at once, so the tab bar exists before any data arrives.
	 * showAction picks tab icon -18 instead of -14, and the form starts hidden.
	 */
	public ProfileForm(String profileId, boolean showAction) {
		labelFont = new GameFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));

		this.pendingRefresh = false;

		setVisible(false);

		this.userId = profileId;

		this.contentList = new TabState();
		this.contentList.setMatchParent(true);

		// This must come after userId and contentList are assigned, since setContent reads userId
		// for the title and inserts into contentList.
		setContent(new ScrollPane());
		int tabIcon = showAction ? -18 : -14;
		ScreenFactory.preloadIcon(tabIcon);
		setContentsWithTitle(contentList, "_userinfo", 0x6f, tabIcon, true);

		addFocusListener(contentList);
	}

	/**
	 * Compares the nick without regard to case; buildMenu uses a case-sensitive check on
	 * profile.code instead.
	 */
	private boolean isOwnProfile() {
		String nick = UserProperties.getNick();
		return nick.equalsIgnoreCase(userId);
	}

	private void refreshProfile() {
		ProfileSync.requestProfile(userId, this);
	}

	/**
	 * Builds a label/value row. An empty value leaves only the label, in grey. Otherwise the label
	 * turns white and a yellow, right-aligned value is added; force sets its localization and wrap
	 * makes it multi-line. bold is not read.
	 */
	private Widget createRow(String label, String value, boolean bold, boolean force, boolean wrap) {
		ColumnLabel labelWid = new ColumnLabel(label);
		labelWid.setTheme(labelFont);

		ColumnLabel valueLabel = null;
		if (!ObjectUtil.isEmpty(value)) {
			valueLabel = (wrap) ? (ColumnLabel) new MultiLineLabel(value) : new ColumnLabel(value);

			valueLabel.color = 0xFFFF00;
			valueLabel.setLocalize(force);
			valueLabel.setAlign(2);
			labelWid.color = 0xFFFFFF;
		} else {
			labelWid.color = 0xAAAAAA;
		}

		Layout panel = new Layout();
		panel.setAlign(2);
		panel.add(labelWid);

		if (valueLabel != null) {
			panel.add(valueLabel);
		}

		return panel;
	}

	/**
	 * With no badge this returns the plain row; with one, it puts the row and the badge into an
	 * IntBox(5). The arguments shift on the way to createRow: this method's bold becomes force
	 * there, and its force becomes wrap.
	 */
	private Widget createRowWithBadge(String label, String value, ImageFrame badge, boolean bold, boolean force) {
		if (badge == null) {
			return createRow(label, value, true, bold, force);
		} else {
			Container panel = new IntBox(5);
			panel.add(createRow(label, value, true, bold, force));
			panel.add(badge);
			return panel;
		}
	}

	/**
	 * Adds a badge-less row. The last argument therefore chooses a multi-line value, and bold
	 * chooses localization.
	 */
	private void addRow(ChildContainer list, String label, String value, boolean bold, boolean force) {
		Widget row = createRowWithBadge(label, value, null, bold, force);
		list.add(row);
	}

	/**
	 * Puts one text cell into the grid at (col, row); bold chooses a multi-line label. Columns 0
	 * and 1 also get cell bounds, column 2 gets none, and every cell is shaded.
	 */
	private static void fillRatingCell(TableView grid, int row, int col, String text, int align, boolean bold) {
		ColumnLabel widget = (bold) ? (ColumnLabel) new MultiLineLabel(text) : new ColumnLabel(text);
		widget.setTheme(ResourceManager.getFont(1));
		widget.setAlign(align);
		grid.insertCell(widget, col, row);
		grid.setPadding(0, 10, 0, 10);
		if (col == 0) {
			grid.setCellBounds(0, row, 5, 0, 0, 0);
		}

		if (col == 1) {
			grid.setCellBounds(1, row, 5, 0, 5, 0);
		}

		ViewHelper.drawTileShaded(grid, col, row);
	}

	/**
	 * Builds the rating tab as a one-column container. Row 0 holds a '_ratingabsent' label when
	 * there are no seats, or else a three-column grid with one row per seat (tag, count,
	 * seatIndex). Row 1 holds the statistics button. data and data.seats must be non-null.
	 */
	private Widget buildRatingTable(TournamentInfo data) {
		GridTable container = new GridTable(GridTable.filledArray(1, -200), new int[] { -200, -201 });

		if (data.seats.length == 0) {

			container.insertCell(new MultiLineLabel("_ratingabsent"), 0, 0);

		} else {

			int count = data.seats.length;
			GameFont font = ResourceManager.getFont(1);
			// The third column is as wide as "88888" in the rating font, so it fits a five-digit
			// rank.
			TableView grid = new TableView(new int[] { -200, -201, font.getStringWidth("88888") }, GridTable.filledArray(count, -201));
			grid.enableSelection();
			grid.setHighlightColor(0);
			grid.disableHeaderSelection();
			// Spacing between rows is twice the font's tallest character.
			grid.setCellSpacing(font.getMaxCharHeight() << 1);
			grid.enableFocus();

			int row = 0;
			SeatInfo seat;
			while (row < data.seats.length) {
				seat = data.seats[row];
				String code = ObjectUtil.stringOf((Object) seat.tag);
				fillRatingCell(grid, row, 0, code, 6, true);
				String balance = ObjectUtil.stringOf(seat.count);
				fillRatingCell(grid, row, 1, balance, 3, false);
				String rank = ObjectUtil.stringOf(seat.seatIndex);
				fillRatingCell(grid, row, 2, rank, 3, false);
				row++;
			}

			container.insertCell(grid, 0, 0);
		}

		Button statisticsBtn = ScreenFactory.createButton("_btnopenstatistics", BTN_STATISTICS, 3);
		statisticsBtn.setActionListener(this);
		container.insertCell(statisticsBtn, 0, 1);
		return container;
	}

	/**
	 * Swaps the content of the details tab. If the old view is an EventFilter its focus listener
	 * is removed, and if the new one is it gets one. The tab is titled '_prflmine' or '_prfl'
	 * depending on ownership. A null argument leaves everything unchanged.
	 */
	private void setContent(ScrollPane newContent) {
		String titleKey = (isOwnProfile()) ? "_prflmine" : "_prfl";
		Widget previous = currentView;
		if (newContent != null) {
			if (previous instanceof EventFilter) {
				removeFocusListener((EventFilter) previous);
			}
			if (newContent instanceof EventFilter) {
				addFocusListener((EventFilter) newContent);
			}
			contentList.replaceView(newContent, toItem(titleKey), previous);
			currentView = newContent;
		} else {
			currentView = previous;
		}
	}

	/**
	 * A Widget is used directly as the tab header; any other object becomes a label of its string
	 * value in font 2 and colour 0.
	 */
	private static Widget toItem(Object obj) {
		if (obj instanceof Widget) {
			return (Widget) obj;
		} else {
			ColumnLabel label = new ColumnLabel(String.valueOf(obj));
			label.setTheme(ResourceManager.getFont(2));
			label.color = 0;
			return label;
		}
	}

	protected final void onLayoutChanged(int options) {
	}

	/**
	 * Rebuilds both tabs from profile, but only when pendingRefresh is set, so plain show calls
	 * from the superclass change nothing. The selected tab survives the rebuild unless
	 * pendingSelection overrides it.
	 */
	protected final void onFirstShow(boolean options) {
		super.onFirstShow(options);

		if (pendingRefresh) {
			pendingRefresh = false;

			// preserve current tab if not set forcibly
			int currentIndex = contentList.selectedIndex;
			if (pendingSelection != -1) {
				currentIndex = pendingSelection;
				pendingSelection = -1;
			}

			TournamentInfo prefData = profile;
			Layout container = ScreenFactory.createContentPanel();

			// Without profile data the details pane stays an empty panel.
			if (prefData != null) {

				Container row = new Layout();

				// The avatar, the change-avatar button and the last-login date all go into one top
				// row, along with the photo-album button. That row is added only if it holds
				// something.
				if (AppConfig.isAvatarsEnabled()) {
					this.avatarView = new AvatarWidget(prefData.code, false);
					avatarView.setAlign(3);

					row.add((Widget) avatarView);

					// The change-avatar button appears only on one's own profile, and only with
					// video snapshot and pointer support.
					if (isOwnProfile() && VipStateListener.supportsVideoSnapshot() && AppShell.hasPointerEvents()) {
						Button avatarBtn = ScreenFactory.createButton("_changeavatar", BTN_CHANGE_PIC, 3);
						avatarBtn.setActionListener(this);
						row.add((Widget) avatarBtn);
					}
				}

				// buyIn holds the last-login time here, formatted with the '_atpretext' label.
				if (prefData.buyIn != null) {
					String dateStr = MiscUtil.formatWithLabel(prefData.buyIn.longValue(), "_atpretext");
					MultiLineLabel dateLabel = new MultiLineLabel("_lastlogindate: " + dateStr);
					dateLabel.color = 0xFFFF00;
					dateLabel.setTheme(ResourceManager.getFont(2));
					dateLabel.setAlign(1);
					dateLabel.setPadding(0, 0, 0, 2);
					row.add(dateLabel);
				}

				// maxSeats is the photo count put into the album button text.
				if (prefData.maxSeats != null) {
					Button photoBtn = ScreenFactory.createButton(AppUtils.fillPlaceholders("_alluserphotos", new String[] { String.valueOf(prefData.maxSeats) }),
							BTN_ALBUM, 3);
					photoBtn.setActionListener(this);
					row.add((Widget) photoBtn);
				}

				if (row.size() > 0) {
					container.add(row);
				}

				String userIdStr = prefData.code;
				ImageFrame userBadge = resolveUserBadge(prefData);

				if (userBadge != null) {
					userBadge.setAlign(2);
				}

				container.add(createRowWithBadge("_nick:", userIdStr, userBadge, false, false));

				// Here force=true becomes wrap, so the real name wraps onto several lines;
				// bold=false becomes localize=false.
				addRow(container, "_realname:", prefData.name, false, true);
				// status indexes genderLabels directly, so it must be within that array. bold=true
				// becomes localize=true, so the gender text is localized on a single line.
				addRow(container, "_gender:", UserProperties.genderLabels[prefData.status], true, false);

				addRow(container, "_bday:",
						(prefData.startTime != null) ? MiscUtil.formatGmtDate(prefData.startTime.longValue()) : null, false, false);
				addRow(container, "_cntry:", prefData.owner, false, true);
				addRow(container, "_city:", prefData.currency, false, true);
				addRow(container, "_timezone:", prefData.level, false, true);
				addRow(container, "_phnmdl:", prefData.region, false, true);
				addRow(container, "_aboutuser:", prefData.location, false, true);

				addRow(container, "_regdate:", (prefData.prize != null) ? MiscUtil.formatDayMonthYear(prefData.prize.longValue()) : null, false, false);
			}

			ScrollPane prefPane = new ScrollPane(container, 1, 1);
			prefPane.setMatchParent(true);
			prefPane.setScrollingEnabled(true);
			setContent(prefPane);

			// The rating tab is rebuilt from the same profile. Its grid's focus listener moves
			// from the old table to the new one before the tab is swapped in place.
			Widget ratingTable = buildRatingTable(this.profile);
			if (ratingTable != null) {

				TableView targetView = (TableView) FrameManager.findByClass(ratingView, TableView.class);
				TableView newCardView = (TableView) FrameManager.findByClass(ratingTable, TableView.class);

				removeFocusListener(targetView);
				addFocusListener(newCardView);
				contentList.replaceView(ratingTable, toItem("_rating"), ratingView);

				this.ratingView = ratingTable;
			}

			AppShell.getLogger().info("[ProfileForm] " + UserProperties.getNick() + " viewed the profile of " + this.userId);

			// restore preserved tab index
			contentList.setSelectedIndex(currentIndex);
		}
	}

	/**
	 * Maps note "GoldVip" to image set 15 and "Vip" to image set 14; any other or null note gives
	 * no badge.
	 */
	private ImageFrame resolveUserBadge(TournamentInfo prefData) {
		ImageFrame userBadge = null;
		if (prefData.note != null) {

			if (prefData.note.equals("GoldVip")) {
				userBadge = new ImageFrame(ResourceManager.getImageSet(15));
			} else if (prefData.note.equals("Vip")) {
				userBadge = new ImageFrame(ResourceManager.getImageSet(14));
			}
		}
		return userBadge;
	}

	/**
	 * Reply to requestProfile. Code 4 means the data arrived: it is stored and both tabs are
	 * rebuilt at once under the FrameManager lock. Other codes go to showProfileNotFound, which
	 * shows a dialog only for code 3. profileData must be non-null in that case because its code
	 * is read.
	 */
	public final void onSeatEvent(TournamentInfo profileData, int code) {
		if (code == 4) {
			profile = profileData;
			pendingRefresh = true;
			synchronized (FrameManager.getLock()) {
				onFirstShow(false);
			}
		} else {
			ProfileSync.showProfileNotFound(code, profileData.code, new ProfileReloadListener(this));
		}
	}

	/**
	 * Command 1 is a button press, told apart by parent id. Command 2 from widget id 13 with a
	 * non-zero result code requests the profile again. Command 7 opens an action list for the
	 * loaded profile, and command 8 closes the form.
	 */
	public final void onAction(int command, Widget widget, Widget parent) {
		switch (command) {
		case 1:
			if (parent.getId() == BTN_STATISTICS) {
				AppShell.openUrl(AppShell.formatText(userId, "_statisticsurl"), false);
				return;
			}
			if (parent.getId() == BTN_ALBUM) {
				AppShell.openUrl(AppShell.formatText(userId, "_photoalbumurl"), false);
				return;
			}
			if (parent.getId() == BTN_CHANGE_PIC) {
				new CameraPlayer(this);
				return;
			}
			if (parent.getId() == BTN_TOP_UP) {
				AppShell.openUrl(AppConfig.getMarketUrl(), false);
			}
			break;
		case 2:
			if (parent.getId() == 13 && ((BaseScreen) parent).resultCode != 0) {
				refreshProfile();
				return;
			}
			break;
		case 7:
			if (profile != null) {
				ActionListScreen menu = new ActionListScreen(this, this.profile);
				WindowManager.registerWindow(menu, this);
				WindowManager.showWindow(menu, false, 16, true);
			}
			return;
		case 8:
			close(0);
			return;
		default:
			break;
		}
	}

	/**
	 * Every activation requests fresh data; the reply lands in onSeatEvent.
	 */
	protected final void onVisibilityChanged(boolean activated) {
		super.onVisibilityChanged(activated);
		if (activated) {
			ProfileSync.requestProfile(userId, this);
		}
	}

	/**
	 * Profile actions are offered only when data is loaded and the details tab is selected, and
	 * '_rfrsh' always comes last. Example: another user's profile, not a contact and with
	 * isPrivate unset, gives _sendprivatemsg, _addtofriends, _whereisplaying and _rfrsh.
	 */
	public final Vector buildMenu(int i, Object o) {
		Vector vector = new Vector();
		if (profile != null && contentList.selectedIndex == contentList.indexOf(currentView)) {
			boolean own = profile.code.equals(UserProperties.getNick());
			if (own && VipStateListener.supportsVideoSnapshot() && AppConfig.isAvatarsEnabled()) {
				vector.addElement("_changeavatar");
			}
			if (profile.isPrivate != null && profile.isPrivate.booleanValue()) {
				vector.addElement("_editprfl");
			}
			if (!own) {
				vector.addElement("_sendprivatemsg");
				if (!ImService.isKnownContact(ImService.toFullJid(profile.code))) {
					vector.addElement("_addtofriends");
				}
				vector.addElement("_whereisplaying");
			}
		}
		vector.addElement("_rfrsh");
		return ActionListScreen.wrapItems(vector);
	}

	public final int getMenuStyle() {
		return 1;
	}

	/**
	 * Dispatches on the item name. Chat, add-friend and where-playing each run only after
	 * checkAuthOrWarn succeeds.
	 */
	public final void onMenuSelect(ActionItem actionItem, Object obj) {
		String actionId = actionItem.name;
		if (actionId.equals("_editprfl")) {
			ProfileEditForm editForm = new ProfileEditForm("_editprfl", true);
			WindowManager.registerWindow(editForm, this);
			WindowManager.showWindow(editForm, true, 16, true);
		} else {
			if (actionId.equals("_addtofriends")) {
				if (ClientConnectionManager.checkAuthOrWarn()) {
					ImService.addContact(profile.code);
				}
			} else if (actionId.equals("_toignore")) {
			} else if (actionId.equals("_sendprivatemsg")) {
				if (ClientConnectionManager.checkAuthOrWarn()) {
					ChatScreen2.openChat(ImService.toFullJid(profile.code));
				}
			} else if (actionId.equals("_rfrsh")) { // refresh
				// Refresh requests the data again. If an avatar is shown, it also asks
				// AvatarManager twice for the picture and reloads the widget.
				refreshProfile();
				if (avatarView != null) {
					AvatarManager.requestAvatar(userId);
					AvatarManager.requestAvatarRetry(userId);
					avatarView.reload();
				}
			} else if (actionId.equals("_whereisplaying")) {
				if (ClientConnectionManager.checkAuthOrWarn()) {
					GameServiceManager.sendOp61(profile.code);
				}
			} else if (actionId.equals("_changeavatar")) {
				new CameraPlayer(this);
			}
		}
	}

	public final void onOperationAccepted(Class cls) {
	}

	public final void onOperationDropped(Class cls, boolean flag) {
	}

	/**
	 * Avatar widget from the last rebuild. It stays null when avatars are disabled or no data has
	 * arrived, and then refresh skips the avatar reload.
	 */
	AvatarWidget avatarView = null;

	/**
	 * Receives the captured photo bytes. Non-empty data opens a preview whose single
	 * '_setavatarphoto' button has id 2, the id AvatarUploadListener checks before uploading.
	 */
	public final void deliver(byte[] avatarData) {
		if (avatarData != null && avatarData.length > 0) {
			SnapshotPreviewScreen cameraForm2 = new SnapshotPreviewScreen(avatarData, this, new String[] { "_setavatarphoto" }, new int[] { 2 }, new AvatarUploadListener(this,
					avatarData));
			WindowManager.registerWindow(cameraForm2, null);
			WindowManager.showWindow(cameraForm2, true, WindowManager.defaultAlign, true);
		}
	}

	public final boolean dispatchKeyPressed(int key) {
		return super.dispatchKeyPressed(key);
	}
}
