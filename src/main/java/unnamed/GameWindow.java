/*
 * Abstract base for a game-table screen: a drawing panel on top and a bottom bar of height
 * barHeight that holds a row of action buttons beside either the table chat or a side menu.
 * Subclasses supply updateGame and paintGame; processEvent calls updateGame on each tick while
 * idle or showing a dialog, counts down the recovery timer, and shows queued dialogs from
 * pendingWindows one at a time. Key presses and pointer gestures map to the bar buttons, the chat
 * screen, the lobby and switching between tables. Every window shown through this class is
 * registered with actionRelay, so its actions come back to this screen. Recovery mode lays a
 * countdown panel over the drawing panel and blocks the subclass hooks onButtonPressed, handleKey
 * and onPointerSelect.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class GameWindow extends BaseScreen implements ItemPainter, PointerListener {
    /**
     * Shared by all instances; it sets both the bottom bar cell size and the bar layout height,
     * and getPanelHeight subtracts it from the 416-pixel screen height (416 - 85 = 331).
     */
    private static int barHeight = 85;
    /**
     * Frame id of this screen's soft-key frame, chosen in the constructor as the first free id
     * counting up from -1000.
     */
    private int windowId;
    private SoftKeyScreen dialog;

    /**
     * Stays -1 until the constructor's final setState(STATE_IDLE). It is package-private, so
     * classes in this package can read or change it directly.
     */
    int state = -1;
    private boolean stateToggle = false;
    private boolean recoveryMode = false;
    /**
     * Remaining recovery time. processEvent lowers it by the elapsed ticks, and updateRecoverText
     * formats it for display.
     */
    private long recoverValue = 0;

    int previousState = -1;

    private GameWindowActionRelay actionRelay = new GameWindowActionRelay(this);

    /**
     * Despite its name, this holds the key codes passed as "states" to setButtons, one per entry
     * in buttons. findButtonIndex searches it, and updateButtonStates enables only the buttons
     * whose entry is nonzero.
     */
    private int[] buttonIds = null;
    private Button[] buttons;
    private ChatPanel chat;
    private GridTable layout;
    private EventFilter currentMenu = null;

    private Container mainPanel;
    private Container sidePanel;
    /**
     * FIFO queue of QueuedWindow entries. processEvent shows only the head, and only while no
     * dialog is showing.
     */
    private Vector pendingWindows = new Vector();
    private MultiLineLabel recoverField = null;
    private Container recoverPanel = null;
    private int elapsed = 0;
    /**
     * Set when a press lands in the chat's bottom strip, so that a release opens the chat screen
     * only if the press started there too.
     */
    private boolean pointerDownOnChat = false;

    static {
        new Rect(0, 0, 1, 1);
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_FINISH_GAME = 1;
    private static final int STATE_GOTO_PREVGAME = 2;
    static final int STATE_SHOW_DIALOG = 3;

    public final void setActive(boolean b) {
    }

    /**
     * Setting the current state again returns early, so stateToggle flips only on a real
     * transition into STATE_IDLE. Entering STATE_SHOW_DIALOG records the state it came from in
     * previousState.
     */
    private void setState(final int newState) {
        if (this.state == newState) {
            return;
        }
        final int oldState = this.state;
        this.state = newState;
        switch(newState) {
        case STATE_IDLE:
            stateToggle = !stateToggle;
            break;
        case STATE_FINISH_GAME:
            break;
        case STATE_GOTO_PREVGAME:
            stateToggle = false;
            break;
        case STATE_SHOW_DIALOG:
            previousState = oldState;
            break;
        }
    }

    protected final void onSizeChanged(final int mode) {
    }

    public static final int getPanelHeight() {
        return 416 - barHeight;
    }

    /**
     * A null content array forces withFormat to false, because there are no buttons to enable.
     * When withFormat is false, the new buttons stay disabled, since setButtonList creates them
     * all disabled.
     */
    public final void setButtons(final Object[] content, final int[] ids, final int[] states, boolean withFormat) {
        if (content != null) {
            String info = "GameWindow.setButtons(): ";
            for (int i = 0; i < content.length; i++) {
                info += content[i] + "  ";
            }
        } else {
            withFormat = false;
        }
        setButtonList(content, ids, states);
        if (withFormat) {
            updateButtonStates();
        }
    }

    public final void clearButtons() {
        setButtonList(null, null, null);
    }

    /**
     * Command-type tables get only a start button (id 1, key code 51). Other tables get standup
     * (id 2, key 49) and start (id 1, key 51). The codes 49 to 51 are the MIDP key codes of keys 1
     * to 3 and match the "1." and "3." label prefixes, so pressing the digit triggers the button.
     */
    public final void updateButtons(Table table) {
        clearButtons();
        if (GameParamReader.isCommandType(table.tableInfo.detail)) {
            Object[] buttons = new Object[1];
            buttons[0] = buildButtonLabel("3.", "_start");
            int[] buttonIds = new int[] { 1 };
            int[] buttonStates = new int[] { 51 };
            setButtons(buttons, buttonIds, buttonStates, true);
        } else {
            Object[] buttons = new Object[2];
            buttons[0] = buildButtonLabel("1.", "_standup");
            buttons[1] = buildButtonLabel("3.", "_start");
            int[] buttonIds = new int[] { 2, 1 };
            int[] buttonStates = new int[] { 49, 51 };
            setButtons(buttons, buttonIds, buttonStates, true);
        }
    }

    /**
     * Id 10 is the sender id that onAction checks for action 1 to return to the main menu's first
     * screen.
     */
    public final void showLeaveTableButton() {
        clearButtons();
        Object[] buttons;
        buttons = new Object[1];
        buttons[0] = buildButtonLabel("2.", "_leavetable");
        int[] buttonIds = new int[] { 10 };
        int[] buttonStates = new int[] { 50 };
        setButtons(buttons, buttonIds, buttonStates, true);
    }

    /**
     * Both flags must be true to get two buttons: go-to-game (id 3, key 49) and standup (id 2, key
     * 51). If either flag is false, only a single standup button is shown (id 2, key 50).
     */
    public final void showStandupButtons(final boolean needstart, final boolean needleave) {
        Object[] buttons;
        int[] buttonIds;
        int[] buttonStates;
        buttonIds = new int[] { 2 };
        buttonStates = new int[] { 50 };
        if (needstart && needleave) {
            buttons = new Object[2];
            buttons[0] = buildButtonLabel("1.", "_togame");
            buttonIds = new int[] { 3, 2 };
            buttonStates = new int[] { 49, 51 };
            buttons[1] = buildButtonLabel("3.", "_standup");
        } else {
            buttons = new Object[1];
            buttons[0] = buildButtonLabel("2.", "_standup");
        }
        setButtons(buttons, buttonIds, buttonStates, true);
    }

    /**
     * The digit prefix is shown only on devices without pointer events. For example, ("1.",
     * "_standup") gives "1._standup" on a keypad device and "_standup" on a touch device.
     */
    public static String buildButtonLabel(final String index, final String label) {
        String result;
        result = "";
        result += !AppShell.hasPointerEvents() ? index : "";
        result += label;
        return result;
    }


    /**
     * Call this when the screen closes. It removes the soft-key frame and detaches the chat room,
     * so any later setChatText is ignored. It then looks up the table whose id is this screen's id
     * minus 4096. Tournament tables send a request with the record id, and a failure there is only
     * logged. Other tables are auto-saved. The table is removed from TableManager either way.
     */
    public final void onFinish() {
        FrameManager.removeFrame(this.dialog);
        ImService.removeGameRoom(chat.getRoom());
        chat.setRoom(null);
        Table table = TableManager.findTableById(getId() - 4096);
        if (table != null) {
            if (table.isTournament()) {
                try {
                    GameServiceManager.sendOp21(table.tableInfo.recordId);
                } catch(Exception ex) {
                    Table.logError("Error sending leaveSpectatorRequest(): " + ex.toString());
                }
            } else {
                SavingLoadingMenu.autoSave(table);
            }
            TableManager.removeTable(table);
        }
    }

    protected final void disableRepaint() {
        super.animated = false;
    }

    /**
     * updateGame runs only in the idle and dialog states. Recovery time counts down in steps of at
     * least 1000 tick units. For example, ticks of 300 accumulate to 300, 600, 900 and then 1200,
     * at which point 1200 is subtracted from recoverValue, elapsed resets and the text refreshes.
     */
    protected final void processEvent(final int ticks) {
        if (state == STATE_IDLE || state == STATE_SHOW_DIALOG) {
            updateGame(ticks);

            if (recoveryMode) {
                elapsed += ticks;
                if (elapsed >= 1000) {
                    recoverValue -= elapsed;
                    elapsed = 0;
                    updateRecoverText();
                }
            }
        }
        // A queued window is shown only when no dialog is up, the screen is visible and no frame
        // animation is running. The state is switched to STATE_SHOW_DIALOG before showing, so
        // later ticks do not open a second queued window on top of it.
        if (!pendingWindows.isEmpty() && state != STATE_SHOW_DIALOG
                && super.isVisible() && !FrameManager.isAnimating()) {
            if (state != STATE_SHOW_DIALOG && !pendingWindows.isEmpty()) {
                setState(STATE_SHOW_DIALOG);
                QueuedWindow qw = (QueuedWindow) pendingWindows.firstElement();
                // A queue entry carries either a ready window or an id that WindowManager opens on
                // demand. The window is registered with actionRelay so its actions reach onAction.
                BaseScreen w = qw.window != null ? qw.window : WindowManager.openWindow(qw.windowId);
                pendingWindows.removeElement(qw);
                WindowManager.registerWindow(w, actionRelay);
                WindowManager.showWindow(w, false, qw.flags, false);
            }
        }
        super.processEvent(ticks);
    }

    public void onButtonPressed(int buttonId, Widget source) {
    }

    /**
     * sender must be non-null, because the log line reads its id. The subclass hook receives every
     * code, including 7, 1 and 8, before the switch below handles them; in recovery mode it
     * receives none.
     */
    public final void onAction(int code, Widget source, Widget sender) {
        Table.logInfo(">>>>>>>>>>>>>>>>> GameWindow.onAction(actionId): " + code
                + " sender.id = " + sender.getId());
        if (!recoveryMode) {
            onButtonPressed(code, sender);
        }
        switch (code) {
            // Action 7 opens screen 4094 sliding with direction 32, but not during recovery.
            // Action 8 opens screen 4095 even in recovery mode.
            case 7:
                if (recoveryMode) {
                    return;
                }
                openScreen(4094, false, 32, true);
                break;
            case 1:
                switch (sender.getId()) {
                case 10:
                    MainMenuScreen2.openFirstScreen();
                    break;
                }
                break;

            case 8:
                openScreen(4095, true, 16, true);
                break;
        }
    }

    protected abstract void updateGame(int ticks);

    /**
     * Вызов диалога с заданным ID
     */
    public final void showMessage(final String title, final String message, int dialogId, int timeout) {
        // The single OK button has id -1. Skin -12 and hideBar true set the extra align bit in
        // createDialog. With dialogId -1, the dialog keeps the id WindowManager gave it. The
        // dialog is only queued here; processEvent shows it later.
        ChoiceDialog d = createDialog(title, message, new String[] { "OK" }, new int[] { -1 }, -1, -1, -12, 0, true, timeout);
        if(dialogId != -1)
            d.setId(dialogId);
        enqueueWindow(d);
    }

    public final void showDialog(final String title, final String text,
            final String[] commands, final int[] buttons,
            final int selectedButton, final int initialItem, final int positionY) {
        // Passes skin -1, which createDialog replaces with -10, and a timeout of -1. hideBar is
        // false.
        enqueueWindow(createDialog(title, text, commands, buttons, selectedButton, initialItem, -1, positionY, false, -1));
    }

    private void enqueueWindow(final ChoiceDialog dialog) {
        QueuedWindow qw = new QueuedWindow(dialog);
        pendingWindows.addElement(qw);
    }

    /**
     * ORs align bit 1 into every dialog, and bit 2 as well when hideBar is set. It places the
     * dialog at x 0 and the given y, and stores the timeout on the dialog.
     */
    private ChoiceDialog createDialog(final String title, final String message,
            final String[] commands, final int[] buttons, final int selectedButton,
            final int initialItem, int skinId, final int positionY,
            final boolean hideBar, final int timeout) {
        if (skinId == -1) {
            skinId = -10;
        }
        ChoiceDialog d = WindowManager.createDialogWithoutShow(title, message, commands, buttons, actionRelay, selectedButton, initialItem, skinId, 0);
        int align = d.getAlign();
        align |= 1;
        if (hideBar) {
            align |= 2;
        }
        d.setAlign(align);
        d.setPosition(0, positionY);
        d.timeout = timeout;
        return d;
    }

    public abstract void paintGame(final Graphics g);

    /**
     * With redraw true, the chat is re-attached to the room of the table shown by this view, if
     * there is one. In every case, an open window 7 refreshes its player list and window 4095 is
     * updated.
     */
    protected final void refreshTable(final boolean redraw) {
        if (redraw) {
            Table t = TableManager.findTableByView(this);
            if (t != null) {
                ChatRoom room = ImService.getOrCreateRoom(t);
                if (room != null) {
                    setChatHistory(room);
                }
            }
        }
        PlayerListForm hst = (PlayerListForm) WindowManager.getWindowById(7);
        if (hst != null) {
            hst.refreshItems();
        }
        WindowManager.updateWindow(4095, false);
    }

    protected final void enableRepaint() {
        super.animated = true;
    }

    private void addChatLine(final GameFont color) {
        chat.setTextTarget(color);
    }

    /**
     * With success true, the button cell is cleared first and the button and key-code arrays are
     * dropped, so findButtonIndex stops matching keys. Cell (0,0) then gets the new container, and
     * its cell order is 40 when there is content and 0 when there is none.
     */
    private void setContent(final Widget container, final boolean success) {
        if (success) {
            layout.insertCell(null, 0, 0);
            buttons = null;
            buttonIds = null;
        }
        layout.insertCell(container, 0, 0);
        layout.setCellOrder(container != null ? 40 : 0, 0);
        super.rebuildItems();
    }

    /**
     * The previous menu filter is removed before the new one is added, so only one menu listens at
     * a time. A nav widget replaces the chat in bottom-bar cell (0,1) through sidePanel. A null
     * nav puts the chat back. The two are the same width, 222.
     */
    private void applyMenu(final Widget nav, final EventFilter menu) {
        if (currentMenu != null) {
            removeFocusListener(currentMenu);
        }
        currentMenu = menu;
        addFocusListener(currentMenu);

        sidePanel.removeAllChildren(); // full clear
        if (nav != null) {
            sidePanel.add(nav);
            layout.insertCell(sidePanel, 0, 1);
        } else {
            layout.insertCell(chat, 0, 1);
        }
        super.rebuildItems();
    }

    public final void setMenu(final Widget nav, final EventFilter menu) {
        applyMenu(nav, menu);
    }

    private void setButtonList(final Object[] content, final int[] ids,
            final int[] states) {
        // For n buttons, the layout array has 2n+1 entries built from the repeated pair -200,
        // -201. Button i goes into cell 2i+1, so buttons sit in the odd cells between the even
        // ones; for example, 2 buttons use cells 1 and 3 of 5.
        if (content != null && content.length != 0) {
            int count = content.length;
            int[] contentLayout = GridTable.repeatArray(
                    (count << 1) + 1, new int[] {
                        -200, -201
                    });
            int[] columnStyles =  new int[] { -200 };
            GridTable buttonList = new GridTable(contentLayout, columnStyles);
            buttonList.setMatchParent(true);
            buttons = new Button[count];

            GameFont font = ResourceManager.getFont(2);
            for (int i = 0; i < count; ++i) {
                Button b = null;
                // String entries become styled Buttons. Button entries are used as given. A null
                // entry leaves a gap whose cell index is set from the width of image set 26. Any
                // other type throws IllegalArgumentException naming its position.
                if (content[i] instanceof String) {
                    b = new Button((String) content[i]);
                    ((ColumnLabel) b.child).color = 16777215;
                    MainMenuScreen2.applyMenuBorders(b);
                    b.child.setTheme(font);
                } else if (content[i] instanceof Button) {
                    b = (Button) content[i];
                } else if (content[i] != null) {
                    throw new IllegalArgumentException("Invalid type of button #" + i);
                }

                // Each button gets its id (if ids is given), center alignment and this screen as
                // its action listener, and starts disabled. updateButtonStates enables it later.
                if (b != null) {
                    if (ids != null) {
                        b.setId(ids[i]);
                    }
                    b.setAlign(3);
                    b.setActionListener(this);
                    b.lockInput();
                    b.setAttached(false);
                    b.setEnabled(false);
                } else {
                    buttonList.setCellIndex(ResourceManager.getImageSet(26).getWidth(), (i << 1) + 1);
                }
                buttonList.insertCell(b, (i << 1) + 1, 0);
                buttons[i] = b;
            }
            buttonIds = states;
            setContent(buttonList, false);
        } else {
            setContent(null, true);
        }
    }

    /**
     * Enables only the non-null buttons whose key code in buttonIds is nonzero.
     */
    private void updateButtonStates() {
        if (buttons != null) {
            for (int i = 0; i < buttons.length; ++i) {
                if (buttons[i] != null && buttonIds[i] != 0) {
                    buttons[i].setEnabled(true);
                }
            }
        }
    }

    public static void openScreen(final int condition, final boolean isImportant,
            final int direction, final boolean isCritical) {
        BaseScreen screen = WindowManager.openWindow(condition);
        WindowManager.showWindow(screen,
                isImportant, direction, isCritical);
    }

    /**
     * Removes only the first queued entry with window id 109 and returns whether it was removed.
     * If none is queued, it returns false.
     */
    public final boolean cancelPending() {
        for (int i = 0; i < pendingWindows.size(); ++i) {
            QueuedWindow qw = (QueuedWindow) pendingWindows.elementAt(i);
            if (qw.windowId == 109) {
                return pendingWindows.removeElement(qw);
            }
        }
        return false;
    }

    /**
     * Registering with actionRelay before showing makes the window's actions reach onAction.
     */
    public final void openWindow(final BaseScreen win, final boolean isImportant,
            final int direction) {
        WindowManager.registerWindow(win, actionRelay);
        WindowManager.showWindow(win,
                isImportant, direction, false);
    }

    /**
     * Linear search over the bar's key codes. It returns the first match, or -1 when nothing
     * matches or there are no buttons.
     */
    private int findButtonIndex(final int keyCode) {
        if (this.buttonIds != null) {
            for (int i = 0; i < buttonIds.length; ++i) {
                if (keyCode == buttonIds[i]) {
                    return i;
                }
            }
        }
        return -1;
    }

    protected boolean handleKey(final int keyCode) {
        return false;
    }

    /**
     * A key bound to a bar button is consumed even when its slot is an empty gap. MIDP keys 0 (48)
     * and # (35) open the chat screen and the lobby and return at once. Key * (42) switches to the
     * next table, but then still falls through to handleKey and the frame filter.
     */
    public final boolean dispatchKeyPressed(final int keyCode) {
        int index = findButtonIndex(keyCode);
        if (index != -1) {
            if (buttons[index] != null) {
                buttons[index].tryActivate();
            }
            return true;
        }
        if (keyCode == 48) {
            openChatScreen();
            return true;
        } else if (keyCode == 35) {
            openLobby();
            return true;
        } else if (keyCode == 42) {
            switchTable(true);
        }
        if (!recoveryMode) {
            handleKey(keyCode);
        }
        return FrameManager.dispatchFilter0(this, this, keyCode);
    }

    public final boolean dispatchKeyRepeated(final int keyCode) {
        return FrameManager.dispatchFilter2(this, this, keyCode);
    }

    /**
     * Wraps around the table list. With 3 tables, going forward from index 2 gives 0, and going
     * back from 0 gives (0 - 1 + 3) % 3 = 2. With one table, idx equals nextIdx and only a log
     * line is written. Forward slides with direction 16 and backward with 32.
     */
    private static void switchTable(final boolean forward) {
        Vector tables = TableManager.getTables();
        if (!tables.isEmpty()) {
            int idx = tables.indexOf(TableManager.getCurrentTable());
            int nextIdx = 0;
            if (forward) {
                nextIdx = (idx + 1) % tables.size();
            } else {
                nextIdx = (idx - 1 + tables.size()) % tables.size();
            }
            if (idx != nextIdx) {
                Table.logInfo("switch to table #" + nextIdx);
                TableManager.setCurrentGame(nextIdx);
                WindowManager.showWindowById(TableManager.getCurrentTableCode(), true, forward ? 16 : 32, false);
            } else {
                Table.logInfo("Only one table - no switch: " + tables.size());
            }
        }
    }

    /**
     * Counterpart of dispatchKeyPressed: releases the bound button and consumes the key, without
     * the 0, # and * shortcuts.
     */
    public final boolean dispatchKeyReleased(final int keyCode) {
        int index = findButtonIndex(keyCode);
        if (index != -1) {
            if (buttons[index] != null) {
                buttons[index].release();
            }
            return true;
        }
        return FrameManager.dispatchFilter1(this, this, keyCode);
    }

    /**
     * Ignored when no room is attached, for example after onFinish.
     */
    public final void setChatText(final String psz) {
        ChatSession room = chat.getRoom();
        if (room != null) {
            room.postMessage(psz);
        }
    }

    /**
     * The chat draws its frame rectangle only when it has no layout of its own. For the main
     * panel, the clip and translation are saved around the subclass paintGame and restored in
     * finally blocks, so a throwing or translating paintGame cannot shift the children. The
     * children, including the recovery overlay, are then painted on top. Translating by the
     * difference between the saved and current origin puts the origin back exactly.
     */
    public final void paint(final Widget child, final Graphics g) {
        if (child.isRenderable(g)) {
            if (child == chat) {
                if(chat.getLayout() == null){
                    GraphicsHelper.drawFrameRect(g, child.getBounds(), 15721675, 0);
                }
                child.paintContent(g);
            } else if (child == mainPanel) {
                GraphicsHelper.pushClip(g);
                final int x = g.getTranslateX(),
                        y = g.getTranslateY();
                try {
                    paintGame(g);
                } finally {
                    g.translate(x - g.getTranslateX(),
                            y - g.getTranslateY());
                    GraphicsHelper.popClip(g);
                    try {
                        child.paintContent(g);
                    } finally {
                        GraphicsHelper.pushClip(g);
                        g.translate(x - g.getTranslateX(),
                                y - g.getTranslateY());
                        GraphicsHelper.popClip(g);
                    }
                }
            }
        }
    }

    public final void setChatHistory(final ChatRoom lm) {
        chat.setRoom(lm);
    }

    /**
     * Marks the whole main panel dirty at its absolute screen position, only while visible.
     */
    public final void drawMainPanel() {
        if (super.isVisible()) {
            FrameManager.addDirtyRectAt(mainPanel.getBounds(),
                    mainPanel.getAbsoluteX(), mainPanel.getAbsoluteY());
        }
    }

    public final void onPointerDragged(final MouseAction ev) {
        // Both deltas measure how far the pointer has moved from the stored anchor, in the event's
        // translated coordinates.
        final int dy = (ev.translatedY + ev.dy) - (MouseAction.anchorY - (ev.y - ev.translatedY));
        final int dx = (ev.translatedX + ev.dx) - (MouseAction.anchorX - (ev.x - ev.translatedX));
        // Vertical drags are tested first: more than 93 pixels switches the table, forward when
        // dragging down. Otherwise a horizontal drag of more than a third of the width (117 pixels
        // at width 352) opens the lobby to the left, or the player list to the right when
        // UserProperties.checkReady allows. updateAnchor resets the anchor so further dragging is
        // measured from the new point.
        if (Math.abs(dy) > 93) {
            ev.updateAnchor();
            switchTable(dy > 0);
            return;
        } else if (Math.abs(dx) > getWidth() / 3) {
            ev.updateAnchor();
            if (dx < 0) {
                openLobby();
            } else {
                if (UserProperties.checkReady()) {
                    Table table = TableManager.findTableByView(this);
                    PlayerListForm list = PlayerListForm.create(table);
                    openWindow(list, true, 16);
                }
            }
            return;
        }
        super.onPointerDragged(ev);
    }

    /**
     * Connected users get the room list; otherwise the registration dialog is shown.
     */
    private static void openLobby() {
        if (ImService.isConnected()) {
            RosterWindow.showRoomList();
        } else {
            ScreenFactory.showRegistrationDialog();
        }
    }

    public final void onPointerCancelled(final Widget newFocus) {
        if (newFocus == chat) {
            pointerDownOnChat = false;
        }
    }

    /**
     * True only for points inside the chat that lie in its bottom 43 pixels.
     */
    private boolean isInChatBar(int x, int y) {
        if (chat.containsPoint(x, y)) {
            if (y >= chat.getBounds().getBottom() - 43) {
                return true;
            }
        }
        return false;
    }

    public final void onPointerDragged(final Widget source, final MouseAction ev) {
    }

    public boolean onPointerSelect(final MouseAction ev) {
        return false;
    }

    /**
     * The subclass hook is skipped in recovery mode, but the event always reaches the base class.
     */
    public final boolean onPointerPressed(final MouseAction ev) {
        if (!recoveryMode) {
            onPointerSelect(ev);
        }
        return super.onPointerPressed(ev);
    }

    public final boolean onPointerReleased(final MouseAction ev) {
        return super.onPointerReleased(ev);
    }

    public final void onPointerPressed(final Widget source, final MouseAction ev, final boolean down) {
        if (source == chat && isInChatBar(ev.translatedX, ev.translatedY)) {
            pointerDownOnChat = true;
        }
    }

    /**
     * Opens the chat screen only when both the press and the release fell in the chat's bottom
     * strip. The flag is cleared after every release on the chat.
     */
    public final void onPointerReleased(final Widget source, final MouseAction ev) {
        if (source == chat) {
            if (pointerDownOnChat && isInChatBar(ev.translatedX, ev.translatedY)) {
                openChatScreen();
            }
            pointerDownOnChat = false;
        }
    }

    private static void openChatScreen() {
        openScreen(220, true, 16, false);
    }

    /**
     * The clip rectangle is relative to the main panel and is shifted to screen coordinates before
     * being marked dirty.
     */
    public final void drawAt(final int clipX, final int clipY, final int clipWidth,
            final int clipHeight) {
        if (!super.isVisible()) {
            return;
        }
        FrameManager.addDirtyRect(clipX + mainPanel.getAbsoluteX(),
                clipY + mainPanel.getAbsoluteY(), clipWidth, clipHeight);
    }

    /**
     * Same as drawAt, but for a Rect in main-panel coordinates.
     */
    public final void drawSprite(final Rect rect) {
        if (!super.isVisible()) {
            return;
        }
        FrameManager.addDirtyRectAt(rect, mainPanel.getAbsoluteX(), mainPanel.getAbsoluteY());
    }

    /**
     * Does nothing until setRecoveryMode has built recoverField. It fills the "_recovergame"
     * placeholder with recoverValue formatted as a duration.
     */
    private void updateRecoverText() {
        if (recoverField != null) {
            String info = AppUtils.fillPlaceholders("_recovergame", new String[] {
                MiscUtil.formatDuration(recoverValue)
            });
            recoverField.setText(info);
        }
    }

    /**
     * Each call resets the countdown to timeout and the tick accumulator to zero. Enabling builds
     * the overlay (a full-size container holding a padded, centered label) and adds it to
     * mainPanel. Disabling removes it only if a label was built.
     */
    public final void setRecoveryMode(final boolean enable, final long timeout) {
        this.recoveryMode = enable;
        this.recoverValue = timeout;
        elapsed = 0; // reset to 0
        if (enable) {
            recoverPanel = new Container();
            recoverPanel.setMatchParent(true);
            recoverPanel.clearRelayout();
            recoverPanel.setLayout(ResourceManager.getImageSet(10));

            final Container panel = new Container();
            panel.setLayout(ResourceManager.getImageSet(6));
            panel.setAlign(3);
            panel.setUniformPadding(5);

            recoverField = new MultiLineLabel("", GameFont.getPlainFont(), true);
            recoverField.setAlign(3);
            updateRecoverText();

            panel.add(recoverField);
            recoverPanel.add(panel);
            mainPanel.add(recoverPanel);
        } else {
            if (recoverField != null) {
                mainPanel.remove(recoverPanel);
                recoverPanel = null;
                recoverField = null;
            }
        }
    }

    /**
     * Builds a 352x416 screen. It finds an unused frame id by counting up from -1000 and registers
     * a hidden soft-key frame under it. It throws IllegalStateException if the current table has
     * no chat room. The outer grid puts mainPanel in cell (0,0) and the bottom bar in cell (0,1),
     * which is sized barHeight.
     */
    public GameWindow() {
        super(352, 416, "_gamename");
        setPadding(0, 0, 0, 0);
        setLayout((TileSheet) null);
        this.windowId = -1000;
        while (FrameManager.getFrameById(windowId) != null) {
            windowId++;
        }

        dialog = new SoftKeyScreen();
        Widget lb = (Widget) ScreenFactory.createButton("УЙТИ", 50, barHeight - 65);
        dialog.setRightCommand(lb);
        dialog.setId(windowId);
        dialog.setVisible(false); 
        FrameManager.addFrame(dialog, this.windowId, 0);
        focused = true;

        GridTable l = new GridTable(new int[] { -200 }, new int[] { -200, barHeight });
        l.setMatchParent(true);
        l.setCellState(0, 1, 1140087);

        layout = new GridTable(new int[] { -200 }, new int[] { 0, -200 });
        layout.setAlign(33);
        layout.setWidth(352);
        layout.setHeight(barHeight);
        layout.setMatchParent(true);

        chat = new ChatPanel(null, false);
        chat.addChangeListener(this);
        chat.hideInput();
        chat.setFont(ResourceManager.getFont(0));
        chat.disableAutoScroll();
        chat.disableNotifications();
        chat.resetHighlightColor(0x00E00500);
        chat.resetActionColor(0x000058D0);
        chat.resetDefaultColor(0x00008000);
        ChatRoom room;
        addChatLine(ResourceManager.getFont(4));
        room = ImService.getOrCreateRoom(TableManager.getCurrentTable());
        if (room == null) {
            throw new IllegalStateException("game chat is null");
        }
        chat.setRoom(room);
        chat.setPadding(1, 1, 1, 1);
        chat.setAlign(33);
        chat.setListener(this);
        chat.setWidth(222);
        chat.setMatchParentWidth(false);
        chat.setMatchParentHeight(true);

        sidePanel = new Container();
        sidePanel.setWidth(222);
        sidePanel.setMatchParentHeight(true);
        sidePanel.setAlign(1);
        // Puts the chat into the bar's second cell, since nav is null.
        applyMenu(null, null);
        addChatLine(ResourceManager.getFont(4));

        mainPanel = new Container();
        mainPanel.setMatchParent(true);
        mainPanel.setListener(this);
        l.insertCell(mainPanel, 0, 0);
        l.insertCell(layout, 0, 1);
        super.setContentsWithTitle(l, super.title, 4096, windowId, true);
        // state starts at -1, so this is a real transition: stateToggle becomes true and
        // processEvent begins calling updateGame.
        setState(STATE_IDLE);
    }
}
