/*
 * Builds the game's menus, answers their actions, and creates screens and tables. Each table from
 * TableManager passes through attachView, which gives it a BidGameCanvas view and registers that
 * view with WindowManager; showTable then displays it. Actions 528 and 1006 start a fresh or a
 * resumed single table, the resumed one through onSignal.
 */
package unnamed;

import java.io.IOException;

/**
 * The window factory of the Thousand client.
 */
public final class GameLobbyController extends MainMenuScreen2 {

    public GameLobbyController() {
        TableManager.init();
    }

    public final String getTitle() {
        return "_gamename";
    }

    /**
     * Menu 4095 gets its own three items instead of the inherited menu when the current table is a
     * cash game; otherwise menus 0 and 130 extend the inherited menu.
     */
    protected final Container buildMenuItems(int id) {
        Table table = TableManager.getCurrentTable();
        if (id == 4095 && table != null && table.isCashGame()) {
            Container items = createLayoutBase();
            items.add(createMenuItem("_leavegame", null, 522));
            items.add(createMenuItem("_singlesavetitle", null, 526));
            items.add(createMenuItem("_singleloadtitle", null, 521));
            return items;
        }
        Container items = super.buildMenuItems(id);
        switch (id) {
            case 0:
                // Inserted at index 0 so that this entry heads the menu.
                items.insertChild(createMenuItem("_snglgame", null, 520), 0);
                break;
            case 130:
                items.add(createMenuItem("_start", null, 528));
                items.add(createMenuItem("_autosave", null, 1006));
                items.add(createMenuItem("_singleloadtitle", null, 521));
                items.add(createMenuItem("_enternickw", null, 18));
                break;
        }
        return items;
    }

    protected final boolean handleAction(int action) {
        switch (action) {
            case 520:
                // Action 520 opens window 130, whose menu offers actions 528, 1006, 521 and 18.
                WindowManager.showWindow(WindowManager.openWindow(130), true, WindowManager.defaultAnchor, true);
                return true;
            case 528:
                showTable(attachView(TableManager.createTable(1, null, null)));
                return true;
            case 1006: {
                Backup saved = readAutoSave();
                // Without a readable autosave the action is still reported as handled and does
                // nothing.
                if (saved != null) {
                    onSignal(saved);
                }
                return true;
            }
        }
        return super.handleAction(action);
    }

    public final BaseScreen createScreen(int screenId) {
        switch (screenId) {
            case 800:
                // The cast requires the current table to be a MidletGameLogic.
                return new GameInfoScreen((MidletGameLogic) TableManager.getCurrentTable());
            case 4094:
                return new GameMenuHandler();
        }
        return super.createScreen(screenId);
    }

    public final Table createGameTab(int mode, Record info, Backup saved) {
        return new MidletGameLogic(mode, info, saved);
    }

    public final Table createTab(Record info, Backup saved) {
        return attachView(TableManager.createTable(2, info, saved));
    }

    public final void onSignal(Backup saved) {
        Table running = TableManager.getCurrentTable();
        // switchToFirstTab is called first when a cash game is running.
        if (running != null && running.isCashGame()) {
            switchToFirstTab();
        }
        MidletGameLogic logic = (MidletGameLogic) attachView(TableManager.createTable(1, null, saved));
        // Seats whose occupant is not a computer are passed again through onPlaceUpdated; every
        // element of places must be a SpectatorSeat.
        for (int i = 0; i < logic.places.size(); i++) {
            SpectatorSeat seat = (SpectatorSeat) logic.places.elementAt(i);
            if (seat.child != null && !seat.child.isComputer()) {
                logic.onPlaceUpdated(seat);
            }
        }
        showTable(logic);
    }

    private static Table attachView(Table table) {
        MidletGameLogic logic = (MidletGameLogic) table;
        new BidGameCanvas(logic).attach(logic);
        // View ids are 4096 plus the table id, so table 3 gets 4099.
        logic.view.setId(4096 + logic.tableId);
        WindowManager.registerWindow(logic.view, logic.view);
        return logic;
    }

    private static void showTable(Table table) {
        WindowManager.showWindow(table.view, true, 16, false);
    }

    private static Backup readAutoSave() {
        // Reads key "sd1006" from store "sg_s14" and closes the store before decoding; missing
        // bytes or an IOException from decode give null.
        RecordSettings store = WindowDescriptor.newDialogListener("sg_s" + 14, "1.0.0");
        byte[] data = store.getBytes("sd" + 1006, (byte[]) null);
        store.close();
        if (data == null) {
            return null;
        }
        Backup saved = new Backup();
        try {
            saved.decode(data);
        } catch (IOException e) {
            return null;
        }
        return saved;
    }
}
