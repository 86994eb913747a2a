/*
 * Builds screens, menu rows, skins and dialogs, and maps numeric action ids to what they open.
 * createScreen turns a screen id into a screen. The menu ids among those ids get a list whose rows
 * come from buildMenuItems through createItem, createLabeledItem and createItemRow. Skins are
 * built once by getOrCreateSkin and cached in the frame manager under their id. handleAction runs
 * direct actions first, then external pages, and finally opens the window that mapTempScreenId
 * gives, returning false when nothing matches. Many methods near the end only forward to another
 * method of this class under a different name.
 */
package unnamed;

public class ScreenFactory {

	/**
	 * Returns null for any id not listed below; an id is set only on a non-null screen.
	 */
	public BaseScreen createScreen(int id) {
		BaseScreen instance = null;

		// Ids 0, 115, 200, 300 and 400 share one menu screen build, and each other listed id maps
		// to one screen class.
		switch (id) {
			case 0 :
			case 115 :
			case 200 :
			case 300 :
			case 400 :
				ScreenFactory factory = this;
				// Every menu id uses skin -11 except the main menu id 0, which uses -19.
				int skinId = -11;
				switch (id) {
					case 0 : {
						skinId = -19;
					}
						break;
					default :
						break;
				}

				MainMenuScreen menu = new MainMenuScreen(factory);
				// add skins
				getOrCreateSkin(skinId);


				// Main menu: a grid with the caption in the first cell and the scrolling item list
				// in the second, with item 1 as the default.
				if (id == 0) {
					// title
					Widget caption = createCaptionContainer();
					ScrollPane scroll = new ScrollPane(factory
							.buildMenuItems(id), 0, 0);
					scroll.setMatchParent(true);

					GridTable table = new GridTable(new int[] { -200 },
							new int[] { -201, -200 });

					table.setMatchParent(true);
					table.insertCell(caption, 0, 0);
					table.insertCell(scroll, 0, 1);
					// The scroll pane inside handles movement through the items.
					table.navigable = false; // disable navigation for this container

					menu.defaultItemId = 1;
					menu.setupWindow(table, getScreenName(id),
							id, skinId, true);
				} else {
					Container items = factory.buildMenuItems(id);

					// With the rows from this class's buildMenuItems, no row has id 38 and the
					// first row sits at index 0. getFirstItemId therefore returns -1, and
					// defaultItemId is left unchanged.
					int firstId = getFirstItemId(items);
					if (firstId != -1) {
						// get first action id
						menu.defaultItemId = firstId;
					}

					menu.setupWindow(items, getScreenName(id),
							id, skinId, true);
					menu.updateTitle();
				}

				// Applied to every menu screen after setup; the screen itself is made
				// non-focusable.
				instance = menu;
				instance.setTag(0x4488BB);
				instance.setColor(0xFF103958);
				instance.setFocusable(false);
				break;
			case 2 :
				instance = createPointerScreen();
				break;
			case 10 :
				instance = new AgreementForm();
				break;
			case 13 :
				instance = new ProfileEditForm("_xtr", false);
				break;
			case 14 :
				instance = new NickForm();
			break;
			case 18 :
				instance = new LoginScreen2();
				break;
			case 22 :
				instance = new ConfirmRegistrationScreen();
				break;
			case 23 :
				instance = new JmTransferWindow();
				break;
			case 30 :
				instance = new CheckRegistrationScreen();
				break;
			case 32 :
				instance = new LoginMethodScreen();
				break;
			case 38 :
				instance = new PromoCodeScreen();
				break;
			case 310 :
				instance = new LanguageScreen();
				break;
			case 330 :
				instance = new ServerSettingsScreen();
				break;
			case 350 :
				instance = new LightSettingsScreen();
				break;
			case 351 :
				instance = new DisplaySettings();
				break;
		}

		if (instance != null) {
			instance.setId(id);
		}

		return instance;
	}

	/**
	 * Returns null when key is null, because createButtonOrNull builds nothing in that case.
	 */
	public final static Button createButton(String key) {
		return createButtonOrNull(key, -2, -2);
	}

	/**
	 * The key must be non-null, because createButtonOrNull returns null for it and setId would
	 * then throw. The constructor always gets -2, -2; the id and align arguments are applied
	 * afterwards through setId and setAlign.
	 */
	public final static Button createButton(String key, int id, int align) {
		Button button = createButtonOrNull(key, -2, -2);
		button.setId(id);
		button.setAlign(align);
		return button;
	}

	public final static Button createButtonOrNull(String key, int containerId,
			int alignId) {
		Button button = null;

		if (key != null) {
			button = new Button(containerId, alignId, key);
		}

		return button;
	}

	public final static ColumnLabel createColumnLabel(String text) {
		ColumnLabel label;
		label = new ColumnLabel(text);
		label.color = 0x00ffffff;
		return label;
	}

	/**
	 * Wraps a label in an attached selectable group, with the cell size as the first padding value
	 * and one list item height as weight.
	 */
	public final static SelectableGroup createGroupLabel(String text, int id) {
		ColumnLabel label = new ColumnLabel(text);
		label.setAlign(6);
		label.color = 0x00ffffff;
		label.setId(id);

		SelectableGroup group = new SelectableGroup(label);
		group.setAttached(true);
		group.setPadding(AppConfig.getCellSize(), 1, 1, 1);
		group.setWeight(AppConfig.getListItemHeight());

		return group;
	}

	public final static Container createBackgroundContainer() {
		Container c = new Container();
		c.setBackground(new ColorPainter());
		c.setWeight(AppConfig.getListItemHeight());

		return c;
	}

	public final static ColumnLabel createHighlightLabel(String key) {
		ColumnLabel label = new MultiLineLabel(key);
		label.setAlign(3);
		label.color = 0x00ffff00;

		return label;
	}

	/**
	 * Spacing between the options equals the list item height.
	 */
	public final static ChoiceItem createChoiceField(String options[]) {
		ChoiceItem field = new ChoiceItem(options);
		field.setPadding(5, 5, 5, 5);

		int cellSize = AppConfig.getListItemHeight();
		field.content.setSpacing2(cellSize);
		return field;
	}

	/**
	 * 
	 * @param label
	 *            - String
	 * @param checked
	 *            - passed to setChecked
	 * @param focusable
	 *            - passed to the CheckBox constructor
	 * @return Widget
	 */
	public static CheckBox createCheckBox(String label, boolean checked,
			boolean focusable) {
		final CheckBox checkbox;

		checkbox = new CheckBox(label, focusable);
		checkbox.setAlign(6);
		checkbox.setAttached(true);
		checkbox.setMatchParent(true);
		checkbox.label.color = 0x00ffffff;

		// A fixed 10 fills the first and third padding slots, independent of the AppConfig sizes
		// used elsewhere.
		int cellSize = 10;
		checkbox.setPadding(cellSize, 0, cellSize, 0);
		checkbox.setChecked(checked);

		return checkbox;
	}

	/**
	 * Adds a label-plus-input group to parent and returns only the input. The attached flag only
	 * controls whether the label wraps.
	 */
	public static TextInput createTextInput(ChildContainer parent, String label,
			boolean attached) {
		MultiLineLabel multiLabel = new MultiLineLabel(label);
		multiLabel.setWrapping(attached);

		TextInput textField = new TextInput();
		textField.label = multiLabel;
		textField.setAlign(3);
		textField.setMatchParentWidth(true);

		Layout subLayout = new Layout();
		subLayout.add(multiLabel);
		subLayout.add(textField);

		SelectableGroup container;
		container = new SelectableGroup(subLayout);

		container.setPadding(1, 1, 1, 2);
		container.setMatchParentHeight(false);
		parent.add(container);

		return textField;
	}

	/**
	 * The button text goes through ObjectUtil.stringOf, and the label and button share a padded
	 * layout added to parent.
	 */
	public static Button createButtonWithLabel(ChildContainer parent, MultiLineLabel label, String text) {
		// button
		Button btn = new Button(ObjectUtil.stringOf((Object) text));
		btn.setAlign(3);

		Layout subLayout = new Layout();
		subLayout.add(label);
		subLayout.add(btn);
		subLayout.setPadding(1, 1, 1, 2);

		parent.add(subLayout);

		return btn;
	}

	public static Button createButtonWithText(ChildContainer parent, String text, String btnText) {
		// text
		MultiLineLabel multiLabel = new MultiLineLabel(text);
		multiLabel.setWrapping(true);
		multiLabel.setMatchParentHeight(false);
		return createButtonWithLabel(parent, multiLabel, btnText);
	}

	/**
	 * Each row's id is its index in items, so the third row has id 2. multiline picks a wrapping
	 * label over a single-line one.
	 */
	public static Layout createItemLayout(String[] items, boolean multiline) {
		Layout layout = createLayout();

		for (int i = 0; i < items.length; i++) {
			String text = items[i];
			ColumnLabel label = multiline
					? new MultiLineLabel()
					: new ColumnLabel((byte) 0);
			label.setText(text);
			label.setId(i);
			label.color = 0x00ffffff;
			label.drawBorder = false;
			label.setAlign(6);

			SelectableGroup w = new SelectableGroup(label);
			w.setAttached(true);

			// add padding
			w.setPadding(10, 1, 1, 1);

			layout.add(w);
		}

		return layout;
	}

	public static FrameSprite createFrameSprite(TileSheet image, int initialFrame) {
		FrameSprite sprite = new FrameSprite(image, initialFrame);
		sprite.initSprite();
		sprite.setAttached(false);
        return sprite;
    }

	/**
	 * Returns the cached skin when the frame manager already holds one under id, so the set-up
	 * below runs only on the first call for each id.
	 */
	public static Skin getOrCreateSkin(int id) {
        Skin root;

        root = (Skin) FrameManager.getFrameById(id);

        if (root != null) {
            return root;
        }

        int leftId = -1;
        int rightId = -1;

        // Picks frame indices in image set 8 for the left and right sprites, where -1 means no
        // sprite on that side. For example, -18 gives left 9 and right 4, and an id not listed
        // gets neither.
        switch (id) {
            case -22 :
                rightId = 3;
                break;
            case -21 :
                leftId = 10;
                rightId = 4;
                break;
            case -20 :
                leftId = 11;
                rightId = 4;
                break;
            case -19 :
                leftId = 5;
                rightId = 7;
                break;
            case -18 :
                leftId = 9;
                rightId = 4;
                break;
            case -16 :
                leftId = 0;
                rightId = 4;
                break;
            case -15 :
                leftId = 4;
                break;
            case -14 :
                rightId = 4;
                break;
            case -13 :
                leftId = 6;
                rightId = 4;
                break;
            case -12 :
                leftId = 5;
                break;
            case -11 :
                leftId = 5;
                rightId = 4;
                break;
            case -10 :
                leftId = 5;
                rightId = 3;
                break;
        }

        root = WindowManager.getWindowFactory().createRootContainer();

        FrameSprite left = null;
        FrameSprite right = null;

        if (leftId != -1) {
            left = createFrameSprite(ResourceManager.getImageSet(8),
                    leftId);
        }

        if (rightId != -1) {
            right = createFrameSprite(ResourceManager.getImageSet(8),
                    rightId);
        }

        root.setLeftItem(left);
        root.setRightItem(right);
        // Registered hidden under its own id, which is what the lookup at the top finds on later
        // calls.
        root.setVisible(false);
        root.setId(id);
        FrameManager.addFrame(root, id, 0);
        return root;
    }

	protected Skin createRootContainer() {
		return new Skin(352, 416);
	}

	public final Widget createItem(String text, String icon, int id) {
		return createItem(text, icon, id, true);
	}

	public final Widget createItem(String text, String icon, int id,
			boolean focusable) {
		// Passes arrowEnabled false, so rows from createItem never get an arrow column.
		return createLabeledItem(text, id, focusable, false);
	}

	public final Widget createItemRow(ColumnLabel label, int id,
			boolean focusable, boolean arrowEnabled) {
        // arrowEnabled selects image set 21 for the arrow; -1 means no arrow column.
        int menuId = -1;
        if (arrowEnabled) {
            menuId = 21;
        }
        return createItemRow(label, id, focusable, menuId);
    }

    /**
     * Builds a one-row grid whose columns are added in order: an optional icon, the label, then an
     * optional arrow. Example: id 8, focusable, menuId 21 puts the icon with frame 26 in column 0,
     * the label in column 1 and the arrow in column 2. An id with no menu index puts the label in
     * column 0.
     */
    public final Widget createItemRow(ColumnLabel label, int id,
                                      boolean focusable, int menuId) {
        final GridTable item;

        // Starts with no columns; each addColumn below adds one before its cell is inserted.
        int[] cells = new int[0];

		item = new GridTable(cells, new int[] { -201 }, false, true);
		item.setColumnGap(AppConfig.getCellWidth());

        item.setAttached(focusable);
		item.setPadding(AppConfig.getCellSize(), 1, 1, 1);
        // disable navigation for this container
		item.navigable = false;
        item.setId(id);

        // Non-focusable rows get focus turned off and a tag set.
        if (!focusable) {
			item.setFocusable(false);
			item.setTag(0x535353);
        }

        TileSheet isMenu = ResourceManager.getImageSet(0);
        // The icon column is added only when image set 0 is available and getMenuIndex knows the
        // id.
        if (isMenu != null) {
            AnimatedSprite menuIcon = new AnimatedSprite(isMenu);
            int index = getMenuIndex(id);

			if (index != -1) {
                menuIcon.setFrame(index);
				menuIcon.setAlign(6);

                // add icon column to the row
				item.addColumn(-201);
                // add icon cell
				item.insertCell(menuIcon, 0, 0);
			}
		}

        // add label cell to the row
		item.addColumn(-200);
		// The label goes in the newest column, which is 0 or 1 depending on whether an icon was
		// added.
		item.insertCell(label, item.model.getColumnCount() - 1, 0);

        // A non-focusable row never gets an arrow, even when menuId is set.
        if (focusable && menuId >= 0) {
            // add arrow icon column to the row
			item.addColumn(-201);
            ImageFrame arrowIcon = new ImageFrame(ResourceManager
                    .getImageSet(menuId));
			arrowIcon.setAlign(2);

            // add icon cell
			item.insertCell(arrowIcon, item.model.getColumnCount() - 1, 0);
        }

		item.setWeight(AppConfig.getListItemHeight());
        return item;
    }

    public final Widget createLabeledItem(String item, int actionId,
                                          boolean focusable, boolean arrowEnabled) {
        ColumnLabel itemLabel = new ColumnLabel(item);
		itemLabel.setAlign(6);
		itemLabel.color = 0x00ffffff;

		return createItemRow(itemLabel, actionId, focusable,
                arrowEnabled);
    }

    public static Widget createCaptionContainer() {
        Widget image = new ImageFrame(ResourceManager.getImageSet(2));
		image.setTouchable(true);
		image.setMatchParentWidth(true);

        Widget panel = new SingleChildPanel(image);
		panel.setId(0);
        // 2 pixels padding for logo position
		panel.setPadding(2, 2, 2, 2);
		panel.setMatchParentWidth(true);
		panel.setAttached(true);

        return panel;
    }

    /**
     * Maps an action id to the window id to open, or -1 if there is none. Id 26 maps to 23 only
     * while the lobby messenger is active.
     */
    protected static int mapTempScreenId(final int containerId) {
        int windowId = -1;
        switch (containerId) {
            case 2 : {
                windowId = 200;
            }
                break;
            case 3 : {
                windowId = 300;
            }
                break;
            case 4 : {
                windowId = 400;
            }
                break;
            case 8 : {
                windowId = 210;
            }
                break;
            case 9 : {
                windowId = 220;
            }
                break;
            case 14 : {
                windowId = 310;
            }
                break;
            case 17 : {
                windowId = 350;
            }
                break;
            case 19 : {
                windowId = 351;
            }
                break;
            case 20 : {
                windowId = 330;
            }
                break;
            case 21 : {
                windowId = 111;
            }
                break;
            case 26 : {
                if (LobbyMessenger.getInstance().isActive()) {
                    windowId = 23;
                }
            }
                break;
        }
        return windowId;
    }

	/**
	 * Shared base for menu lists: a bordered layout with spacing of one list item height.
	 */
	public static Layout createLayout() {
		Layout layout = new Layout();
		layout.enableBorder();
		layout.borderColor = 0xFF103958;
		layout.setSpacing2(AppConfig.getListItemHeight());

		return layout;
	}

    /**
     * Fills the layout with rows for menu ids 115, 200, 300 and 400; any other id, 0 included,
     * gives the empty layout. The third createItem argument is the row id, which also picks the
     * row's icon through getMenuIndex. Rows passed false are built non-focusable.
     */
    protected Container buildMenuItems(int menuId) {
        Container menu = createLayout();

        switch (menuId) {
            case 115 :
				menu.add(createItem("_buyjm", null, 24));
				menu.add(createItem("_buyvip", null, 25));
				menu.add(createItem("_dopayment", null, 26));
				menu.add(createItem("_myoperations", null, 27));
				menu.add(createItem("_aboutjmcaption", null, 29));
            break;
            case 200 :
				menu.add(createItem("_cntctlst", null, 8));
				menu.add(createItem("_forum", null, 10, false));
				menu.add(createItem("_sms", null, 12, false));
            break;
            case 300 :
				menu.add(createItem("_lng", null, 14));
				menu.add(createItem("_snd", null, 15));
				menu.add(createItem("_vbr", null, 16));
				menu.add(createItem("_lght", null, 17));
				menu.add(createItem("_guistgscaption", null, 19));
				menu.add(createItem("_srvr", null, 20));
            break;
            case 400 :
				menu.add(createItem("_gamecnvts", null, 34));
				menu.add(createItem("_inetgame", null, 32));
				menu.add(createItem("_cntrl", null, 35));
            break;
        }

        return menu;
    }

    /**
     * Skips rows with id 38 and then stops at the next row. If that row is at index 0 the result
     * stays -1; otherwise its id is returned. Examples: ids [38, 14] give 14, ids [14, 15] give
     * -1, and an empty container gives -1.
     */
    private static int getFirstItemId(Container menu) {
        int firstId = -1;
        for (int i = 0; i < menu.size(); i++) {
            Widget w = menu.get(i);
            int id = w.getId();

            if (id == 38) {
                // skip the promo code item
                continue;
            }

            if (i == 0) {
                break;
            }

            firstId = id;
            break;
        }

        return firstId;
    }

    /**
     * Leaves defaultItemId unchanged when getFirstItemId returns -1.
     */
    protected static void setDefaultItem(BaseScreen screen, Container menu) {
        int firstId = getFirstItemId(menu);

        if (firstId != -1) {
            // get first action id
            screen.defaultItemId = firstId;
        }
    }

    /**
     * Ids without a title give an empty string.
     */
    public static String getScreenName(int id) {
        String name = "";

        switch (id) {
			case 0 :
                name = "_mainmenu"; // main menu
                break;
			case 115 :
                name = "_cshdsk"; // cashdesk
                break;
			case 200 :
                name = "_communictn"; // communication
                break;
			case 300 :
                name = "_sttngs"; // settings
                break;
			case 400 :
                name = "_hlp"; // help
                break;
        }

        return name;
    }

    public static ChoiceDialog createPointerScreen() {
        // The dialog's flag is the inverse of pointer-event support.
        return new ChoiceDialog(!AppShell.hasPointerEvents());
    }

    public static void showInfo(int infoId) {
        HelpScreen screen = new HelpScreen(infoId);
		// The help screen is registered with its own listener before it is shown.
		WindowManager.registerWindow(screen, screen.getActionListener());
		WindowManager.showWindow(screen, true,
				WindowManager.defaultAlign, true);
    }

    /**
     * Returns true when the action was handled here. Direct actions run in the switch, and ids 26
     * and 27 set an external page. Every other id, including 0 and 6 after their work, goes on to
     * mapTempScreenId and returns false when that gives -1.
     */
    protected boolean handleAction(int actionId) {
        String customPage = null;

        switch (actionId) {
            case 0 : {
				AppShell.askPlatformRequest(AppConfig.siteUrl);
            }
                break;
            // Without an authenticated user, the action is wrapped in DeferredItemAction and a
            // connection is started. With one, a callback is registered, and when registration
            // succeeds a request is sent on the info channel. Any Throwable is logged, not
            // rethrown.
            case 6 : {
				if (!UserProperties.isAuthenticated()) {
					if (!UserProperties.isAuthenticated()) {
						// no authorized user yet: connect first and run the action afterwards
						ClientConnectionManager.start(
								new DeferredItemAction(this, actionId),
								true);
					} else {
						handleAction(actionId);
					}
					break;
				}
                try {
                    InviteFriendsCallback cb = new InviteFriendsCallback();
                    boolean success = InfoEventProxy.getInstance().registerOperationWithProgress(
                            IntTripleListener.class, cb, true);
                    if (success) {
                        ((InfoChannel) ((ActivatableService) InfoEventProxy
                                .getInstance()).connection).send(1, ProtoWriter.newInstance()
                                .toByteArray());
                    }
                } catch (Throwable t) {
					AppShell
							.getLogger()
							.error("Can't initialize PIM component!\n"
									+ t
											.toString());
                }
            }
                break;
            case 7 : {
                SiteWindow w = new SiteWindow(352, 373);

                getOrCreateSkin(-13);

                // The about text combines the version and the build timestamp with text keys.
                String version = AppShell.getVersion();
                String timeStamp = "\n\nBuild timestamp: " + AppShell.getTimestamp()
                        + "\n";
                String aboutString = "\n_abt1 " + version + "_abt2" + timeStamp;
                MultiLineLabel label = new MultiLineLabel(aboutString);
				label.setAlign(17);

                Layout menu = new Layout();
                menu.add(label);

                w.setupWindow(menu, "_abt0", 600, -13, true);

                WindowManager.registerWindow(w, w.getActionListener());
                WindowManager.showWindow(w, true, WindowManager.defaultAlign,
                        true);
            }
                return true;
            case 22 : {
                WindowManager.showNetworkWindow(115, null, true);
            }
                return true;
            case 24 :
                showJmPurchase();
                return true;
            case 25 :
                showVipPurchase();
                return true;
            case 26 : {
                customPage = "_buyjmurltransfer";
            }
                break;
            case 27 : {
                customPage = "_buyjmurloperations";
            }
                break;
            case 29 :
            {
                showInfo(actionId);
            }
            return true;
            case 31 : {
                LobbyMessenger.sendResult(
						LobbyMessenger.defaultListener);
            }
                return true;
            case 39 : {
                SnapshotHandler handler = new SnapshotHandler((byte) 0);
                new CameraPlayer(handler);
                return true;
            }
        }

        // External pages are formatted with the host before the platform request.
        if (customPage != null) {
			AppShell.askPlatformRequest(AppShell.formatWithHost(customPage));
            return true;
        }

        // Example: id 14 maps to window 310, which is opened and shown, while an id with no
        // mapping returns false.
        int windowId = mapTempScreenId(actionId);
        if (windowId == -1) {
            return false;
        }

        // Network window
		WindowManager.showWindow(WindowManager.openWindow(windowId),
                true, WindowManager.defaultAlign, true);
        return true;
    }

    public static void showVipPurchase() {
        AccountService.subscribe(new VipPurchaseResponseHandler());
    }

    public static void showGoldVipPurchase() {
        AccountService.subscribe(new GoldVipPurchaseResponseHandler());
    }

    /**
     * show select payment system form
     *
     * @param systemName
     *            one of the payment system types
     */
    public static void showPage(String systemName) {
		SelectPaymentSystemWindow screen = new SelectPaymentSystemWindow(systemName);

        WindowManager.registerWindow(screen, null);
        WindowManager.showWindow(screen, true, WindowManager.defaultAlign,
                true);

    }

    public static void showVipStatus() {
        AccountService.subscribe(new VipStatusResponseHandler());
    }

    /**
     * Frame index in image set 0 for a row's icon, or -1 for no icon. Several ids share a frame;
     * for example, 4, 29 and 34 all give 6.
     */
    public int getMenuIndex(int id) {
        int index = -1;
        switch (id) {
            case 1 :
            case 5 :
                index = 3;
                break;
            case 2 :
                index = 7;
                break;
            case 3 :
                index = 11;
                break;
            case 4 :
            case 29 :
            case 34 :
                index = 6;
                break;
            case 6 :
                index = 10;
                break;
            case 7 :
                index = 1;
                break;
            case 8 :
                index = 26;
                break;
            case 10 :
            case 11 :
                index = 19;
                break;
            case 12 :
                index = 20;
                break;
            case 14 :
                index = 15;
                break;
            case 15 :
                index = 16;
                break;
            case 16 :
                index = 12;
                break;
            case 17 :
                index = 14;
                break;
            case 19 :
                index = 11;
                break;
            case 20 :
            case 32 :
                index = 17;
                break;
            case 21 :
                index = 5;
                break;
            case 22 :
                index = 23;
                break;
            case 23 :
                index = 4;
                break;
            case 24 :
            case 26 :
            case 27 :
            case 28 :
                index = 2;
                break;
            case 25 :
                index = 27;
                break;
            case 31 :
                index = 0;
                break;
            case 35 :
                index = 13;
                break;
            case 40 :
                index = 28;
                break;
            case 41 :
                index = 30;
                break;
            case 42 :
                index = 29;
                break;
            case 43 :
                index = 31;
                break;
        }
        return index;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onMessage(String msg) {
    }
    /**
     * Builds a yes/no dialog whose buttons carry ids 1 and 2 and wraps the listener in a
     * ListenerDelegate. The dialog is registered and shown before it is returned.
     */
    private static ChoiceDialog buildConfirmDialog(final String title,
                                                   final String conf,
                                                   final ActionListener listener) {
        ChoiceDialog dialog = WindowManager.createDialogWithoutShow(title,
                conf, new String[] { "_yes", "_no" }, new int[] {
                1, 2 },
                new ListenerDelegate(listener), -1, -1, -17, 0);
        WindowManager.registerWindow(dialog, null);
        WindowManager.showWindow(dialog, false,
                WindowManager.defaultAlign, true);
        return dialog;
    }

    public static ChoiceDialog showRegistrationDialog() {
        return buildConfirmDialog("_needregistrationcap", "_needregistrationtext",
                null);
    }

    public static ChoiceDialog showLeaveTableDialog(final ActionListener listener) {
        return buildConfirmDialog("_needregistrationleavetablecap",
                "_needregistrationleavetabletext", listener);
    }

    public static void showReadyWindow() {
        // The network window opens only when the user properties check passes.
        if (!UserProperties.checkReady()) {
            return;
        }
		WindowManager
				.showNetworkWindow(210, null, true);
    }

    public static void showJmPurchase() {
        // Without an active lobby messenger, the external purchase page opens instead of the
        // payment selection form.
        if (!LobbyMessenger.getInstance().isActive()) {
            AppShell.askPlatformRequest(AppShell
                    .formatWithHost("_buyjmurladd"));
            return;
        }
        showPage("jm");
    }

	/**
	 * From here on, methods forward to the builders and actions above under other names.
	 */
	public final Widget createMenuItem(String text, String icon, int id) {
		return createItem(text, icon, id);
	}

	public final Widget createMenuItem(String text, String icon, int id, boolean focusable) {
		return createItem(text, icon, id, focusable);
	}

	public final Widget createMenuItem(String text, int id, boolean focusable, boolean arrowEnabled) {
		return createLabeledItem(text, id, focusable, arrowEnabled);
	}

	public final Widget createMenuItem(ColumnLabel label, int id, boolean focusable, boolean arrowEnabled) {
		return createItemRow(label, id, focusable, arrowEnabled);
	}

	public final Widget createMenuItem(ColumnLabel label, int id, boolean focusable, int menuId) {
		return createItemRow(label, id, focusable, menuId);
	}

	public static Layout createLayoutBase() {
		return createLayout();
	}

	public static Layout createChoice(String[] items, boolean multiline) {
		return createItemLayout(items, multiline);
	}

	public static Widget createTopPanel() {
		return createCaptionContainer();
	}

	protected static Skin prepareScreen(int skinId) {
		return getOrCreateSkin(skinId);
	}

	protected static void attachContent(BaseScreen screen, Container menu) {
		setDefaultItem(screen, menu);
	}

	public static String getScreenTitle(int id) {
		return getScreenName(id);
	}

	public static void openSettingsPage(int infoId) {
		showInfo(infoId);
	}

	public static void openCommunication() {
		WindowManager.showNetworkWindow(210, null, true);
	}

	// the internet games menu; the callback hears when it closes
	public static void showScreen(ActionListener callback) {
		BaseScreen screen = WindowManager.openWindow(110);
		// Nothing is attached or shown when the window manager returns no screen.
		if (screen != null) {
			WindowManager.setWindowCallback(screen, callback);
			WindowManager.showWindow(screen, true, WindowManager.defaultAlign, true);
		}
	}

	public final Widget createButton(String text, String icon, int id, boolean focusable) {
		return createItem(text, icon, id, focusable);
	}

	public final Widget createDefaultButton(String text, String icon, int id) {
		return createItem(text, icon, id);
	}

	/**
	 * reload and returnToMenu both only reset the window manager.
	 */
	public void reload() {
		WindowManager.resetWindows();
	}

	public void returnToMenu() {
		WindowManager.resetWindows();
	}

	public void addFriend(String nick) {
		ImService.addContact(nick);
	}

	public static Skin loadSkin(int skinId) {
		return getOrCreateSkin(skinId);
	}

	public static Skin preloadIcon(int skinId) {
		return getOrCreateSkin(skinId);
	}

	public static Layout createContainer() {
		return createLayout();
	}

	public static Layout createContentPanel() {
		return createLayout();
	}

	public static SelectableGroup createOption(String text, int id) {
		return createGroupLabel(text, id);
	}

	public static ColumnLabel createLabel(String text) {
		return createColumnLabel(text);
	}

	public static ColumnLabel createText(String text) {
		return createColumnLabel(text);
	}

	public static Layout createRootLayout() {
		return createLayout();
	}

	public static Layout getContainer() {
		return createLayout();
	}

	public static Layout getRootContainer() {
		return createLayout();
	}

	public static Layout getSkin() {
		return createLayout();
	}

	public static Layout createColumn() {
		return createLayout();
	}

	public static Layout createList(String[] items, boolean multiline) {
		return createItemLayout(items, multiline);
	}

	public static ChoiceItem createChoice(String[] options) {
		return createChoiceField(options);
	}

	public static ChoiceItem createChoiceItem(String[] options) {
		return createChoiceField(options);
	}

	public static Button createLabeledButton(ChildContainer parent, String text, String btnText) {
		return createButtonWithText(parent, text, btnText);
	}

	public static Button createActionButton(ChildContainer parent, MultiLineLabel label, String text) {
		return createButtonWithLabel(parent, label, text);
	}

	public static ColumnLabel createHintLabel(String key) {
		return createHighlightLabel(key);
	}

	public static Button createWidget(String key, int containerId, int alignId) {
		return createButtonOrNull(key, containerId, alignId);
	}

	public static Button createTableScreen(String key, int id, int align) {
		return createButton(key, id, align);
	}

	public static TextInput createTextField(ChildContainer parent, String label, boolean attached) {
		return createTextInput(parent, label, attached);
	}

	public static Skin selectScreen(int skinId) {
		return getOrCreateSkin(skinId);
	}

	public static void showVipPage() {
		showVipPurchase();
	}

	public static void showGoldVipPage() {
		showGoldVipPurchase();
	}

	public static void openVip() {
		showVipPurchase();
	}

	public static void openGoldVip() {
		showGoldVipPurchase();
	}

	public static void openBuyVip() {
		showVipStatus();
	}

	public static void openBuyJm() {
		showJmPurchase();
	}

	public static void openRefillScreen() {
		showJmPurchase();
	}
}
