/*
 * Supplies the app's menu structure on top of ScreenFactory. It builds the item list for each menu
 * screen id, gives screen titles, creates screen objects by id and handles menu actions.
 * handleAction deals with most actions directly. The rest are translated by mapMenuId into a
 * window id to open, and a result of -1 falls back to the superclass. Static helpers build the
 * user bar with nickname, VIP badge and balances. Other helpers show singleton windows: they look
 * a window up by id first, and create and register it only when it is missing.
 */
package unnamed;

public abstract class MainMenuScreen2 extends ScreenFactory {

	/**
	 * Translates a menu action id into the window id to open. Ids 1 and 500 both lead to 110.
	 * Unlisted ids go to mapTempScreenId, and handleAction reads a result of -1 as "not mapped
	 * here".
	 */
	protected static int mapMenuId(int id) {
		switch (id) {
			case 1: return 110;
			case 9: return 220;
			case 18: return 320;
			case 21: return 111;
			case 23: return 116;
			case 505: return  119;
			case 506: return  114;
			case 507: return 8;
			case 512: return 151;
			case 527: return 113;
			case 500: return 110;
		}
		return mapTempScreenId(id);
	}

	/**
	 * Builds the item list for a menu screen id. Case 300 replaces the base list with the
	 * superclass's list and appends two entries. Any other unlisted id is built entirely by the
	 * superclass.
	 */
	protected Container buildMenuItems(final int id) {
		Container items = createLayoutBase();
		switch (id) {
			case 35: // players submenu
				items.add(createMenuItem("_srchplr", null, 23));
				items.add(createMenuItem("_topplayers", 41, true, false));
				items.add(createMenuItem("_topfriends", 43, true, false));
				final OnlinePlayersCounter counter = new OnlinePlayersCounter();
				counter.setAlign(6);
				items.add(createMenuItem(counter, 42, true, false));
				break;

			case 4095:
				items.add(createMenuItem("_leavegame", null, 522));
				items.add(createMenuItem("_gameslist", null, 524));
				items.add(createMenuItem("_choosegt", null, 527));
				items.add(createMenuItem("_cshdsk", null, 22));
				items.add(createMenuItem("_communictn", null, 8));
				items.add(createMenuItem("_sttngs", null, 3));
				items.add(createMenuItem("_checkcon", null, 525));
				items.add(createMenuItem("_mygames", null, 511));
				// The debug-report entry appears only while user properties are not ready.
				if (!UserProperties.isReady()) {
					items.add(createMenuItem("_senddebug", null, 37));
				}
				break;
			
			case 0:
				items.add(createMenuItem("_play", "_gamedescr", 1));
				items.add(createMenuItem("_players", 40, true, true));
				items.add(createMenuItem("_cshdsk", null, 22));
				items.add(createMenuItem("_communictn", "_communictndescr", 2));
				items.add(createMenuItem("_prfl", null, 21));
				
				// The invite item is added only when a login is stored and
				// ConfirmDialog.hasAtSign() returns false.
				if (SettingsStore.getLogin().length() > 0 && !ConfirmDialog.hasAtSign()) {
					final ColumnLabel label = new ColumnLabel("_invt");
					label.setAlign(6);
					label.color = 0xFFFFFF;
					items.add(createMenuItem(label, 6, true, 23));
				}
				items.add(createMenuItem("_mgms", "_mgmsdescr", 5, true));
				items.add(createMenuItem("_sttngs", "_sttngsdescr", 3));
				items.add(createMenuItem("_hlp", "_hlpdescr", 4));
				items.add(createMenuItem("_abt0", null, 7));
				break;
				
			case 113:
				items.add(createMenuItem("_gamesordinary", null, 510));
				items.add(createMenuItem("_jmgms", null, 507, true));
				items.add(createMenuItem("_teamgames", null, 512, true));
				items.add(createMenuItem("_mygames", null, 511));
				items.add(createMenuItem("_cshdsk", null, 22));
				break;
				
			case 151:
				items.add(createMenuItem("_mygames", null, 513));
				items.add(createMenuItem("_runningames", null, 515));
				break;
				
			case 110: // internet games window
				String value = SettingsStore.getUpdateVersion();
				// The update entry is listed first, and only when compareVersions returns a
				// positive value for the running version against the stored update version.
				if (AppUtils.compareVersions(AppShell.getVersion(), value) > 0) {
					items.add(createMenuItem("_updatemidlet", null, 529));
				}				
				items.add(createMenuItem("_fstgm", null, 504));
				items.add(createMenuItem("_choosegt", null, 527));
				// The last argument of the sit-and-go and tournament entries depends on whether
				// tournament kinds 1 and 2 are present in kindIds.
				items.add(createMenuItem("_sitandgo", null, 505, TournamentService.getInstance().kindIds.contains(new Integer(1))));
				items.add(createMenuItem("_trnmnts", null, 506, TournamentService.getInstance().kindIds.contains(new Integer(2))));
				items.add(createMenuItem("_communictn", null, 2));
				items.add(createMenuItem("_cshdsk", null, 22));
				items.add(createMenuItem("_checkcon", null, 525));
				items.add(createMenuItem("_senddebug", null, 37));
				// When ads are active, a banner frame is appended after all menu items.
				if (AdsService.getInstance().isActive()) {
					final BannerFrame banner = new BannerFrame();
					banner.setAttached(true);
					items.add(banner);
				}
				break;
				
			case 300:
				items = super.buildMenuItems(id);
				items.add(createMenuItem("_invitationssettings", null, 531));
				items.add(createMenuItem("_chat", null, 530));
				break;

			default:
				return super.buildMenuItems(id);
		}
		return items;
	}

	/**
	 * Returns a label key for the screen ids listed here and defers all others to ScreenFactory.
	 */
	public static String getScreenTitle(int screenId) {
		String packedLabel;
		switch (screenId) {
			case 110:
				packedLabel = "_inetgame";
				break;
			case 113:
				packedLabel = "_choosegt";
				break;
			case 4095:
				packedLabel = "_localmenu";
				break;
			case 140:
				packedLabel = "_hs";
				break;
			case 106:
				packedLabel = "_mygames";
				break;
			case 130:
				packedLabel = "_snglgame";
				break;
			case 320:
				packedLabel = "_enternickw";
				break;
			case 102:
				packedLabel = "_tablesfilter";
				break;
			default:
				return ScreenFactory.getScreenTitle(screenId);
		}

		return packedLabel;
	}

	/**
	 * With exactly one table and ready user properties, a StateChangeHandler screen is shown. In
	 * every other case the first table tab is selected.
	 */
	public static void openFirstScreen() {
		if (TableManager.getTables().size() == 1 && UserProperties.isReady()) {
			showScreen(new StateChangeHandler());
		} else {
			switchToFirstTab();
		}
	}

	/**
	 * Removes the chat room and window of the current table before switching to table index 0. The
	 * order matters because getCurrentTableCode changes once setCurrentGame(0) runs. With no
	 * tables left, nothing is shown.
	 */
	static void switchToFirstTab() {
		ImService.removeGameRoom(ImService.getOrCreateRoom(TableManager.getCurrentTable()));
		WindowManager.destroyWindowById(TableManager.getCurrentTableCode(), true);
		if (TableManager.getTables().size() > 0) {
			final Table table = (Table) TableManager.getTables().firstElement();
			TableManager.setCurrentGame(0);
			WindowManager.showWindowById(TableManager.getCurrentTableCode(), true, 16, false);
			// The selected game type is filled from the first table's currency only when none is
			// set yet.
			if (TableManager.selectedGameType == null) {
				TableManager.selectedGameType = table.getCurrencyName();
			}
		}
	}

	public final void reportError(final Header header) {
		showError(header, null, null);
	}

	/**
	 * The title defaults to "_err", and the text defaults to the header's message. Codes 30 and 41
	 * add a "_buyvip" button with result code 1. Code 46 shows nothing. Every dialog is created
	 * while holding the FrameManager lock.
	 */
	public static void showError(final Header header, String title,
		final String s) {
		if (title == null) {
			title = "_err";
		}
		String messageText = null;
		if (s == null) {
			messageText = header.message;
		} else {
			messageText = s;
		}
		switch (header.code) {
			default:
				synchronized (FrameManager.getLock()) {
					WindowManager.createDialog(title, messageText, null, null,
						null, -1, -1, -14, 0);
				}
				break;

			case 30:
			case 41:
				// need to buy vip
				final String[] actions = { "_buyvip" };
				final int[] resultCodes = { 1 };
				final ViewHelper handler = new ViewHelper((byte) 0);
				synchronized (FrameManager.getLock()) {
					WindowManager.createDialog(title, messageText, actions,
						resultCodes, handler, -1, -1, -14, 0);
				}
				break;

			case 46:
				// ignore
				break;
		}
		return;
	}

	/**
	 * Ignores its argument and always returns ".\n".
	 */
	public String getDefaultText(final Record data) {
		final StringBuffer buffer = new StringBuffer();
		buffer.append(".");
		return buffer.append("\n").toString();
	}

	/**
	 * Creates no tab here and returns null, as createTab does. onSignal does nothing.
	 */
	public Table createGameTab(final int n, final Record settingsData,
		final Backup savedGameData) {
		return null;
	}

	public Table createTab(final Record settingsData,
		final Backup savedGameData) {
		return null;
	}

	public void onSignal(final Backup savedGameData) {
	}

	/**
	 * Translates an action id into a menu index. Several actions share one index: 505, 506 and 512
	 * all give 8, and 510, 524 and 527 all give 25. The listed ids from 516 to 519, 500, 529 and
	 * 1000 give -1. Unlisted ids come from the superclass.
	 */
	public final int getMenuIndex(final int n) {
		int n2;
		switch (n) {
			case 504:
				n2 = 24;
				break;

			case 508:
				n2 = 0;
				break;

			case 511:
				n2 = 9;
				break;

			case 522:
				n2 = 22;
				break;

			case 512:
			case 505:
			case 506:
				n2 = 8;
				break;

			case 507:
				n2 = 2;
				break;

			case 524:
			case 510:
			case 527:
				n2 = 25;
				break;

			case 523:
				n2 = 21;
				break;

			case 525:
				n2 = 17;
				break;
			case 530:
				n2 = 26;
				break;
			case 531:
				n2 = 32;
				break;

			case 1000:
			case 529:
			case 500:
			case 516:
			case 517:
			case 518:
			case 519:
				n2 = -1;
				break;

			default:
				n2 = super.getMenuIndex(n);
				break;
		}
		return n2;
	}
	
	/**
	 * Creates the screen object for a window id. Unlisted ids come from the superclass. Any
	 * non-null result is tagged with the requested id before it is returned.
	 */
	public BaseScreen createScreen(int screenId) {
	BaseScreen screen = null;
		switch (screenId) {
			case 21:
				screen = new DebugReportScreen();
				break;

			case 110: // internet game
			case 113:
			case 130:
			case 4095:
			case 35:
			case 115:
			case 140: // high scores
			case 151: {
				int menuId = -11;
				switch (screenId) {
					case 0:
						menuId = -19;
						break;
					default:
						break;
				}
				final GameCommandHandler gameCommandHandler = new GameCommandHandler(this);
				prepareScreen(menuId);
				
				if (screenId == 0) {
					final Widget mainContent = ScreenFactory.createTopPanel();
					gameCommandHandler.layoutMode = 1;
					final Container menuItems = buildMenuItems(screenId);
					final ScrollPane scrollPane;
					(scrollPane = new ScrollPane(menuItems, 0, 0)).setMatchParent(true);
					final GridTable grid;
					(grid = new GridTable(new int[] { -200 }, new int[] { -201,  -200 })).setMatchParent(true);
					grid.insertCell(mainContent, 0, 0);
					grid.insertCell(scrollPane, 0, 1);
					grid.navigable = false;
					gameCommandHandler.setupScreen(grid, getScreenTitle(screenId), screenId, menuId, true);
				} else if (screenId != 110 && screenId != 115) {
					final Container menuItems = buildMenuItems(screenId);
					attachContent(gameCommandHandler, menuItems);
					gameCommandHandler.setupScreen(menuItems, getScreenTitle(screenId), screenId, menuId, true);
					gameCommandHandler.finishLayout();
				} else {
					final Layout userBarLayout = new Layout();
					userBarLayout.add(createUserBar2("jagmoney", 0));
					userBarLayout.setFocusable(false);
					userBarLayout.setTag(0);
					gameCommandHandler.hasUserBar = true;
					
					final Container menuItems = buildMenuItems(screenId);
					attachContent(gameCommandHandler, menuItems);
					gameCommandHandler.initWindow(menuItems, screenId, menuId, userBarLayout, getScreenTitle(screenId));
					gameCommandHandler.finishLayout();
				}
				// Every menu screen built in this branch gets the same tag, background colour and
				// non-focusable state.
				gameCommandHandler.setTag(4491451);
				gameCommandHandler.setColor(-15713960);
				gameCommandHandler.setFocusable(false);
				screen = gameCommandHandler;
				break;
			}
				
			case 4094:
				screen = new TableMenuHandler();
				break;

			case 220:
				screen = new ChatScreen();
				break;

			case 211:
				screen = new ChatScreen2(null);
				break;

			case 111:
				screen = new ProfileForm(UserProperties.getNick());
				break;

			case 210:
				screen = new RosterWindow();
				break;
				
			case 119:
				screen = createTournamentList(1);
				break;
			
			case 114:
				screen = createTournamentList(2);
				break;

			case 121:
				screen = new TournamentScreen();
				break;

			// Nickname entry is limited to 8 characters and is given room for 8 of the theme's
			// widest characters. It is prefilled with the stored local player name.
			case 320: {
				final TextInput parentScreen = new TextInput(SettingsStore.getLocalPlayerName());
				parentScreen.setEditable(true);
				parentScreen.setMaxLength(8);
				parentScreen.setMinWidth(8 * parentScreen.getTheme().getMaxCharWidth());
				parentScreen.setAlign(3);
				final TextInputScreen screenWidget = new TextInputScreen(352, 373, getScreenTitle(320), parentScreen);
				final MultiLineLabel promptLabel = new MultiLineLabel("_enternick:");
				promptLabel.setAlign(3);
				parentScreen.label = promptLabel;
				final Container layout = new Layout();
				layout.add(promptLabel);
				layout.add(new SelectableGroup(parentScreen));
				prepareScreen(-11);
				screenWidget.setPadding(0, 10, 0, 10);
				screenWidget.setupScreen(layout, getScreenTitle(320), 320, -11, true);
				screenWidget.finishLayout();
				screen = screenWidget;
				break;
			}

			case 8:
				screen = new TableListScreen(352, 373);
				break;
			
			case 116:
				screen = new UserSearchForm();
				break;
				
			case 360:
				screen = new ImNotifyOptions();
				break;
				
			case 361:
				screen = new InvitationsSettingsScreen();
				break;

			// Id 500 creates no screen, so null is returned and no id is set.
			case 500:
				break;

			default:
				return super.createScreen(screenId);
		}

		if (screen != null) {
			screen.setId(screenId);
		}

		return screen;
	}

	/**
	 * Removes the padding and sizes the button's content to the width and height of tile sheet 26.
	 * It then uses that sheet as the button's layout.
	 */
	public static void applyMenuBorders(final Button widget) {
		final TileSheet set = ResourceManager.getImageSet(26);
		widget.setPadding(0, 0, 0, 0);
		widget.setContentLayout(widget.child, set.getWidth(),
			set.getHeight(), false);
		widget.setLayout(set);
	}

	protected final Skin createRootContainer() {
		return new SidebarWindow();
	}

	/**
	 * Builds a row of the nickname in yellow and the VIP badge, followed by two white labels
	 * chosen by s. "jagmoney" shows total and in-game JM, and "chips" shows total and in-game
	 * chips. "ordinary" shows "R: " and the rating for the currency, or "-" when the rating is 0.
	 * "command" shows the team label and an empty label, and any other value shows "R: " and an
	 * empty label.
	 */
	public static Widget createUserBar2(final String s,
		final int currency) {
		Table.logInfo(new StringBuffer().append("createUserBar(").append(s)
			.append(", ").append(currency).append(")").toString());
		final GameFont font = ResourceManager.getFont(2);
		final IntBox layout = new IntBox(2);
		layout.setMatchParent(false);
		layout.setAlign(1);
		final ColumnLabel columnLabel = new ColumnLabel(UserProperties.getNick());
		columnLabel.setTheme(font);
		columnLabel.color = 0xFFFF00;
		layout.add(columnLabel);
		layout.add(new VipBanner());
		final ColumnLabel label;
		if (s.equals("jagmoney")) {
			label = new ChatWindow(" JM: ",
				new StringBuffer().append("").append(UserProperties.getTotalJm()).toString(), "totaljm");
		} else if (s.equals("chips")) {
			label = new ChatWindow(" Ch: ",
				new StringBuffer().append("").append(UserProperties.getTotalChips()).toString(), "totalchips");
		} else if (s.equals("command")) {
			label = new ColumnLabel(" _teamgames");
		} else if (s.equals("ordinary")) {
			label = new ColumnLabel("R: ");
		} else {
			label = new ColumnLabel("R: ");
		}
		label.setTheme(font);
		label.color = 0xFFFFFF;
		layout.add(label);
		final ColumnLabel label2;
		if (s.equals("jagmoney")) {
			label2 = new ChatWindow(" _ingame: ", new StringBuffer().append("").append(UserProperties.getBlockedJm()).toString(), "blockedjm");
		} else if (s.equals("chips")) {
			label2 = new ChatWindow(" _ingame: ", new StringBuffer().append("")
				.append(UserProperties.getBlockedChips()).toString(), "blockedchips");
		} else if (s.equals("ordinary")) {
			String ratingValue = "-";
			final int rating = UserProperties.getRating(currency);
			if (rating != 0) {
				ratingValue = String.valueOf(rating);
			}
			// The third argument is "rating" followed by the currency number, for example
			// "rating3" for currency 3.
			label2 = new ChatWindow("", new StringBuffer().append("").append(ratingValue).toString(), new StringBuffer().append("rating").append(currency).toString());
		} else {
			label2 = new ColumnLabel("");
		}
		label2.setTheme(font);
		label2.color = 0xFFFFFF;
		layout.add(label2);
		return layout;
	}

	/**
	 * Kind 1 gives the jagmoney bar, 2 the chips bar and 3 the ordinary (rating) bar. Any other
	 * kind gives null.
	 */
	public static Widget createUserBarByKind(final int kind, final int currency) {
		switch (kind) {
			case 1:
				return createUserBar2("jagmoney", currency);
			case 2:
				return createUserBar2("chips", currency);
			case 3:
				return createUserBar2("ordinary", currency);
			default:
				return null;
		}
	}

	public abstract String getTitle();

	private static void openInternetGames() {
		final QuickGameRequest menu = new QuickGameRequest();
		WindowManager.showNetworkWindow(110, menu,
			true);
	}
	
	public static void requestSync() {
		GameServiceManager.sendOp55(new Integer(14));
	}
	
	private static void showPopup(int type) {
		final EffectsSettings m = new EffectsSettings(type);
		WindowManager.registerWindow(m, m.getActionListener());
		WindowManager.showWindow(m, true, WindowManager.defaultAnchor, true);
	}
	
	static private BaseScreen createTournamentList(int mode) {
		return new TournamentListScreen(352, 373, mode);
	}
	
	/**
	 * Creates one result screen per configured game, named after that game. One game uses the
	 * single-screen form, several games use the array form, and with no games nothing is shown.
	 * Kind 1 is labelled as friends, and any other kind as top players.
	 */
	private static void showTopList(int kind) {
		final CalcResultScreen[] g = new CalcResultScreen[GameConfig.GAMES.length];
		for (int i=0; i<g.length; i++) {
			g[i] = new CalcResultScreen(14, kind);
			g[i].name = GameConfig.GAMES[i].name;
		}
		final String label = kind == 1? "_topfriends": "_topplayers";
		final PlayerListForm form;
		if (g.length == 1) {
			form = new PlayerListForm(g[0], label);
		} else if (g.length > 1) {
			form = new PlayerListForm(g, label);
		} else {
			form = null;
		}
		if (form != null) {
			WindowManager.registerWindow(form, null);
			WindowManager.showWindow(form, true, WindowManager.defaultAnchor, true);
		}
	}

	/**
	 * Returns true once an action is handled here. Actions that break out of the switch instead go
	 * on to mapMenuId. These are 5, which first opens the portal URL, 527 when the user is ready
	 * (which maps to window 113), and unlisted ids. A mapping of -1 hands the action to the
	 * superclass.
	 */
	protected boolean handleAction(final int action) {
		switch (action) {
			case 1:
				openInternetGames();
				return true;

			case 2:
			case 8:
				ScreenFactory.openCommunication();
				return true;

			case 15:
				MainMenuScreen2.showPopup(1);
				return true;
				
			case 16:
				MainMenuScreen2.showPopup(2);
				return true;

			case 21:
				WindowManager.showNetworkWindow(111, null, true);
				return true;

			case 32:
			case 33:
			case 34:
			case 35:
				ScreenFactory.openSettingsPage(action);
				return true;

			case 41: 
				showTopList(2);
				return true;

			case 40: 
				WindowManager.showNetworkWindow(
					35, null, false);
				return true;
			
			case 42: { // players online
				PlayerListScreen2 playersUi = new GameModuleScreen();
				playersUi.itemListener = PlayerListScreen2.sorter;
				final PlayerListForm form = new PlayerListForm(playersUi, "_onlineplayersheader");
				WindowManager.registerWindow(form, null);

				WindowManager.showWindow(form, true, WindowManager.defaultAnchor, true);
				return true;
			}

			case 43: // my friends
				// The friends list needs a completed auth. Without it, the registration dialog is
				// shown instead.
				if (!ClientConnectionManager.isAuthReady()) {
					showRegistrationDialog();
				} else {
					showTopList(1);
				}
				return true;

			case 37:
				WindowManager.showWindow(
					WindowManager.openWindow(21), true,
					WindowManager.defaultAnchor, true);
				return true;

			case 504:
				MainMenuScreen2.requestSync();
				return true;				

			case 507:
			case 508:
			case 510:
			case 513:
			case 514:
			case 515:
			case 524:
				// Game-mode actions take effect only when UserProperties.checkReady() passes, but
				// they are reported as handled either way.
				if (UserProperties.checkReady()) {
					selectGameMode(action);
				}
				return true;

			case 523:
				return true;

			case 521: { // load game
				final SavingLoadingMenu savingLoadingMenu = new SavingLoadingMenu("_singleloadtitle",
					2);
				WindowManager.registerWindow(savingLoadingMenu,
					savingLoadingMenu.getActionListener());
				WindowManager.showWindow(savingLoadingMenu,
					true, WindowManager.defaultAnchor, true);
				return true;
			}

			case 526: { // save game
				final SavingLoadingMenu savingLoadingMenu2 = new SavingLoadingMenu("_singlesavetitle",
					1);
				WindowManager.registerWindow(savingLoadingMenu2,
					savingLoadingMenu2.getActionListener());
				WindowManager.showWindow(savingLoadingMenu2,
					true, WindowManager.defaultAnchor, true);
				return true;
			}

			case 525: { // checkconnection
				final PingTest m96 = new PingTest();
				WindowManager.registerWindow(m96, m96.getActionListener());
				WindowManager.showWindow(m96, true, WindowManager.defaultAnchor, true);
				return true;
			}

			case 5:
				AppShell.openUrl("http://game-portal.example/game", false);
				break;

			case 511:
				if (UserProperties.checkReady()) {
					// Reuses an existing window 106 when there is one. Otherwise it creates and
					// registers a new one, then shows it and marks it active.
					MyGamesListScreen form = (MyGamesListScreen) WindowManager
						.getWindowById(106);
					if (form == null) {
						form = new MyGamesListScreen(352, 373);
						WindowManager.registerWindow(form,
							form.getActionListener());
					}
					WindowManager.showWindow(form, true, WindowManager.defaultAnchor, true);
					form.setActive(true);
				}
				return true;

			case 529:
				// Asks for confirmation with no extra buttons. UpdateConfirmHandler acts on the
				// result.
				WindowManager.createDialog(
								"_info",
								"_wanttoupdate",
								new String[0],
								new int[0],
								new UpdateConfirmHandler(),
								3,
								0,
								-10,
								0,
								100099);
				return true;
				
			case 527:
				if (!UserProperties.checkReady()) {
					return true;
				}
				break;
				
			case 530:
				WindowManager.showWindow(WindowManager.openWindow(360), true, WindowManager.defaultAnchor, true);
				return true;
				
			case 531:
				WindowManager.showWindow(WindowManager.openWindow(361), true, WindowManager.defaultAnchor, true);
				return true;

			default:
				break;
		}
		int targetId = mapMenuId(action);
		if (targetId == -1) { return super.handleAction(action); }
		WindowManager.openWindow(targetId);
		WindowManager.showWindowById(targetId, true, WindowManager.defaultAnchor, true);
		return true;
	}
	
	/**
	 * Records the currency or game type for the chosen mode, and team modes also store the list
	 * mode. An unlisted mode leaves the type unchanged. Either way the table list window 8 is
	 * shown, and it is opened first if it is not present.
	 */
	public static void selectGameMode(final int mode) {
		switch (mode) {
			case 507:
				TableManager.selectedGameType = "jagmoney";
				break;
			case 508:
				TableManager.selectedGameType = "chips";
				break;
			case 510:
				TableManager.selectedGameType = "ordinary";
				break;
			case 513:
			case 514:
			case 515:
				TableManager.selectedGameType = "command";
				TableManager.teamGameListType = mode;
				break;
			default:
				break;
		}
		
		TableListScreen tableScreen = (TableListScreen) WindowManager.getWindowById(8);
		if (tableScreen == null) {
			tableScreen = (TableListScreen) WindowManager.openWindow(8);
		}
		WindowManager.showWindow(tableScreen,
			true, WindowManager.defaultAnchor, true);
	}
	
	/**
	 * Window 101 is created and shown only if absent. Otherwise the existing form is rebuilt, and
	 * it receives firstNameLength only as a flag that is true when it equals 2.
	 */
	public static void showRankings(final Container2[] rankingEntries, final int nicknameLength, final int firstNameLength) {
		final GameSetupForm topList = (GameSetupForm) WindowManager
			.getWindowById(101);
		if (topList == null) {
			final GameSetupForm widget = new GameSetupForm(rankingEntries, nicknameLength, firstNameLength);
			WindowManager.registerWindow(widget,
				widget.getActionListener());
			WindowManager.showWindowById(101, true,
				16, true);
		} else {
			topList.buildForm(rankingEntries, nicknameLength, firstNameLength == 2);
		}
	}
	
	/**
	 * Creates and shows the filter window 102 the first time. Later calls only replace its rows.
	 */
	public static void showTablesFilter(final Container2[] rows) {
		final TableFilterScreen tablesFilter = (TableFilterScreen) WindowManager.
			getWindowById(102);
		if (tablesFilter == null) {
			final TableFilterScreen formScreen = new TableFilterScreen(352, 373, getScreenTitle(102), rows);
			WindowManager.registerWindow(formScreen, formScreen.getActionListener());
			WindowManager.showWindowById(102, true, 16, true);
		} else {
			tablesFilter.setRows(rows, false);
		}
	}
	
	/**
	 * Passes the string to ImService.addContact; no browser is opened here.
	 */
	public final void openUrl(final String url) {
		ImService.addContact(url);
	}
	
	public static Layout createLayout() {
		final Layout layout = ScreenFactory.createLayoutBase();
		// The height is two thirds of the screen, for example 320 gives 213 after integer
		// division.
		layout.setHeight((AppConfig.getScreenHeight() << 1) / 3);
		return layout;
	}
	
	public final void showDefaultScreen() {
		openInternetGames();
	}
	
	/**
	 * Opens a new profile form with pendingSelection set to 2.
	 */
	public final void showRateScreen() {
		final ProfileForm profile = new ProfileForm(UserProperties.getNick());
		profile.pendingSelection = 2;
		WindowManager
			.registerWindow(profile, null);
		WindowManager.showWindow(profile, true,
			WindowManager.defaultAnchor, true);
	}

	public static Widget createBarForType(final int kind, final int currency) {
		return createUserBarByKind(kind, currency);
	}

	/**
	 * Dispatches through the current window factory, which must be a MainMenuScreen2 or the cast
	 * fails.
	 */
	public static void handleCommand(final int action) {
		((MainMenuScreen2) WindowManager.getWindowFactory()).handleAction(action);
	}
}
