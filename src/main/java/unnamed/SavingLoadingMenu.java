/*
 * Shows five save slots. In mode 1 it saves the current table's replay data into the chosen slot.
 * In mode 2 it decodes a slot's data and hands it to the main menu, and it also offers autosave
 * slot 1006, which autoSave writes. The store and the mode are static, so the most recently built
 * menu decides how onSoftKey acts and which store releaseStore closes.
 */
package unnamed;

import java.io.IOException;

public final class SavingLoadingMenu extends BaseScreen {

    private static String storeName;
    /**
     * 1 for saving and 2 for loading; any other value makes onSoftKey log an error.
     */
    private static int mode;
    private static final String SAVE_TABLE = "sg_s" + 14;
    /**
     * Slot data is stored under SAVE_DATA plus the slot id, and the slot's display name under
     * SAVE_NAME plus the id, so slot 1003 uses the keys "sd1003" and "sn1003".
     */
    private static final String SAVE_DATA = "sd";
    private static final String SAVE_NAME = "sn";
    private static final String SAVE_TABLE_HEADER = "sg_hs" + 14;
    private static final String SAVE_BACKUP_TABLE = "sg_bt" + 14;

    private static RecordSettings store;

    static {
        storeName = SAVE_TABLE;
        store = null;
    }

    public SavingLoadingMenu(String title, int menuMode) {
        super(title);
        mode = menuMode;
        openStore();
        int saveBackgroundId = 0xFFFFFFF5;
        ScreenFactory.getOrCreateSkin(saveBackgroundId);
        Container container = ScreenFactory.getContainer();
        // Slots 1 to 5 become button ids 1001 to 1005, the same ids used as store key suffixes.
        for (int i = 1; i <= 5; i++) {
            int buttonId = i + 1000;
            String caption;
            // Without an open store, every slot shows as empty.
            if (store == null) {
                caption = "";
            } else {
                caption = store.getString(SAVE_NAME + buttonId, "");
            }
            boolean isEnabled = true;
            // An empty slot is captioned with the translated "_empty" plus its number, so slot 3
            // ends in " 3". It stays enabled only in save mode, since there is nothing in it to
            // load.
            if (caption.length() == 0) {
                caption = String.valueOf(Localizer.translate("_empty")) + " " + String.valueOf(i);
                isEnabled = menuMode == 1;
            }
            Widget button = WindowManager.getWindowFactory().createButton(caption, null, buttonId, isEnabled);
            button.setPadding(10, 1, 1, 1);
            container.add(button);
        }
        // Only the load menu offers the autosave slot 1006.
        if (menuMode == 2) {
            Widget autosaveButton = WindowManager.getWindowFactory().createDefaultButton("_autosave", null, 1006);
            autosaveButton.setPadding(10, 1, 1, 1);
            container.add(autosaveButton);
        }
        int menuWindowId = 131;
        setContentsWithTitle(container, title, menuWindowId, saveBackgroundId, true);
        refresh();
    }

    private static void openStore() {
        store = WindowDescriptor.newDialogListener(storeName, "1.0.0");
    }

    public final void refreshTheme(TileSheet newLookAndFeel) {
        setTag(0x4488BB);
        setColor(0xFF103958);
        setFocusable(false);
    }

    /**
     * Writes the name and the data of one slot; the store must already be open.
     */
    private static void saveSlot(int slotId, String slotName, byte[] data) {
        store.setString(SAVE_NAME + slotId, slotName);
        store.setBytes(SAVE_DATA + slotId, data);
    }

    /**
     * Writes the table's replay data to slot 1006 under the name "_autosave", then closes the
     * store. When there is no replay data, nothing is written but the store is still closed.
     */
    public static void autoSave(Table table) {
        openStore();
        int autoSaveSlotId = 1006;
        Table.logInfo(new StringBuffer().append("auto saving game with slot id ").append(autoSaveSlotId).toString());
        store = WindowDescriptor.newDialogListener(storeName, "1.0.0");
        byte[] replayData = table.getReplayData();
        if (replayData != null) {
            Table.logInfo(new StringBuffer().append("data size = ").append(replayData.length).toString());
            saveSlot(autoSaveSlotId, "_autosave", replayData);
        }
        store.close();
    }

    protected final void releaseStore() {
        store.close();
    }

    public final void onAction(int actionType, Widget source, Widget sourceButton) {
        switch (actionType) {
            // Action 7 activates the highlighted item; action 8 closes this menu.
            case 7:
                int selectedIndex = getSelectedIndex();
                activateItem(selectedIndex);
                return;
            case 8:
                WindowManager.destroyWindowById(getId(), true);
                break;
        }
    }

    protected final void onSoftKey(int selectedId) {
        Table.logInfo(new StringBuffer().append(">>>>>>>>>>> pressed item ").append(selectedId).toString());
        // The static mode set by the most recent constructor decides between saving and loading.
        switch (mode) {
            case 1: {
                Table currentTable = TableManager.getCurrentTable();
                if (currentTable != null) {
                    String tableName = currentTable.getTableName();
                    byte[] replayData = currentTable.getReplayData();
                    String title;
                    String message;
                    // Without replay data, nothing is written and an error message is shown
                    // instead.
                    if (replayData != null) {
                        saveSlot(selectedId, tableName, replayData);
                        title = "_info";
                        message = "_gamesaved";
                    } else {
                        title = "_err";
                        message = "_gamesavederr";
                    }
                    // Both windows are closed before the message is shown on the table view for
                    // 2000 ms.
                    WindowManager.destroyWindowById(131, true);
                    WindowManager.destroyWindowById(4095, true);
                    currentTable.view.showMessage(title, message, -1, 2000);
                } else {
                    Table.logError("========>>> Can't find table for game saving!!!");
                }
            }
                break;
            case 2: {
                byte[] buffer = store.getBytes(new StringBuffer().append(SAVE_DATA).append(selectedId).toString(), (byte[]) null);
                // An empty slot only logs, and the menu stays open.
                if (buffer == null) {
                    Table.logInfo(new StringBuffer().append("No saved game in slot ").append(selectedId).toString());
                    return;
                }
                Backup backup = new Backup();
                try {
                    // On success the decoded backup goes to the main menu and window 131 closes. A
                    // decode failure logs and leaves the menu open.
                    backup.decode(buffer);
                    MainMenuScreen2 mainMenu = (MainMenuScreen2) WindowManager.getWindowFactory();
                    mainMenu.onSignal(backup);
                    WindowManager.destroyWindowById(131, false);
                    break;
                } catch (IOException ioe) {
                    Table.logError(new StringBuffer().append("Error loading game from slot ").append(selectedId).append(": ").append(ioe).toString());
                    ioe.printStackTrace();
                    return;
                }
            }
            default:
                Table.logError(new StringBuffer().append("SavingLoadingMenu(): Wrong window mode: ").append(mode).toString());
                break;
        }
    }
}
