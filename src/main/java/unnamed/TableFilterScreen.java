/*
 * Builds a form of table-filter parameters from the given sections, restores earlier values from a
 * stored byte blob, and lets the user edit them. fieldMap links each form widget to its
 * ParamEntry. Edits on command 9 update that entry, and choice changes re-encode all entries into
 * filterData and rebuild the form from it without touching storage. Command 7 writes the blob and
 * filter version to SettingsStore, publishes the game type and requests a fresh table list;
 * command 8 closes the screen and drops the in-memory blob.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Table filter settings screen.
 */
public final class TableFilterScreen extends BaseScreen {

    /**
     * Starts from TableManager's current game type and is replaced by the "gametype" entry after
     * each build and by choice edits. It is written back to TableManager only on command 7.
     */
    private String gameType = TableManager.selectedGameType;
    /**
     * Name of the last edited parameter, used after a rebuild to give focus back to its field.
     */
    private String selectedKey;
    private Hashtable fieldMap;
    private Layout filterList;
    private Container2[] rows;
    /**
     * Encoded filter values: loaded from storage on a normal build, or produced in memory by
     * saveTable so that a rebuild keeps unsaved edits.
     */
    private byte[] filterData;

    public TableFilterScreen(int sectionWidth, int menuContext, String gameTypeKey, Container2[] sections) {
        super(352, 373, gameTypeKey);
        setRows(sections, false);
    }

    /**
     * Applies the screen's style settings.
     */
    public final void setLayout(TileSheet menu) {
        setTag(0x4488BB);

        setColor(0xFF103958);
        setFocusable(false);
    }

    public final void setRows(Container2[] sections, boolean forceBuild) {
        rows = sections;

        // no filter parameters
        if (rows == null || rows.length == 0) {
            // Empty sections get a placeholder section and return early, so fieldMap and
            // filterList are not built on this path.
            ColumnLabel noItems = new ColumnLabel("NO PARAMETERS!!!");
            noItems.setAlign(3);
            ScreenFactory.getOrCreateSkin(-14);
            addSection(noItems, "_tablesfilter", 102, -14, true);
            return;
        }

        fieldMap = new Hashtable();
        filterList = ScreenFactory.createLayout();
        filterList.setMatchParentWidth(true);

        ItemList2 savedParams = new ItemList2();

        // A forced rebuild reuses the blob that saveTable has just encoded. The first build, or
        // one after command 8 cleared filterData, reads the stored copy instead.
        if (filterData == null || !forceBuild) {
            filterData = SettingsStore.getBytes(
                    GameConfig.GAME_FILTER_KEY,
                    "1.0.0",
                    TableManager.getFilterKey());
        }

        if (filterData != null) {
            try {
                // On a decode failure the trace is printed and building goes on with what
                // savedParams holds.
                savedParams.decode(filterData);
            } catch (IOException ioEx) {
                ioEx.printStackTrace();
            }
        }

        for (int i = 0; i < sections.length; i++) {
            ClassInfo header = sections[i].header;
            addField(filterData, savedParams, header, null);

            if (sections[i].items.length <= 0) {
                continue;
            }

            // The same ParamsBuilder.lastIndex picks the item in every section, and that item's
            // groups are added under the section header's name.
            int selectedIdx = ParamsBuilder.lastIndex;
            GroupList group  = sections[i].items[selectedIdx];
            
            for (int j = 0; j < group.groups.length; j++) {
                addField(filterData, savedParams, group.groups[j], header.name);
            }
        }

        // gametype check
        for (Enumeration e = fieldMap.elements();
                e.hasMoreElements();) {
            ParamEntry paramValue = (ParamEntry) e.nextElement();
            if (paramValue == null || !paramValue.paramName.equals("gametype")) {
                continue;
            }
            gameType = paramValue.value.toString();
        }

        ScreenFactory.getOrCreateSkin(-11);
        addSection(filterList, "_tablesfilter", 0x66, -11, true);

        // last selected field id
        Widget selectField = findField(selectedKey);
        // If no field matches selectedKey, as before any edit, focus falls back to the whole list.
        if (null == selectField)
            selectField = filterList;
        FrameManager.requestFocus(selectField);
    }

    private Widget addField(byte[] savedParamsBlob, ItemList2 savedParams, ClassInfo header, String kindHeader) {
        // A saved item with the header's name overrides the header's requestType. Only the first
        // match is used, and nothing is restored when no blob was loaded.
        if (savedParamsBlob != null) {
            for (int i = 0; i < savedParams.items.length; i++) {
                Target item = savedParams.items[i];
                if (item.name.equals(header.name)) {
                    header.requestType = item.target;
                    break;
                }
            }
        }

        // The game type always comes from gameType, never from the blob, since saveTable writes
        // the blob without it.
        if (header.name.equals("gametype")) {
            Table.logInfo("set Game Type to " + gameType);
            header.requestType = new Reference(gameType);
        }

        Widget field = ParamsBuilder.createParamItem(header, fieldMap, GameConfig.GAME_FILTER_KEY, "1.0.0", false, kindHeader);
        // Fields that the builder returns as null are left out of the form.
        if (field == null) {
            return field;
        }

        field.setAlign(2);
        filterList.add(new SelectableGroup(field));
        return field;
    }

    private Widget findField(String fieldName) {
        return ParamsBuilder.findComponentByKey(fieldName, fieldMap);
    }

    private Object getFieldValue(ChoiceItem field) {
        ParamEntry value = (ParamEntry) fieldMap.get(field);
        return ParamsBuilder.getComboBoxValue(field, value);
    }

    public final void onAction(int commandCode, Widget actionView, Widget targetView) {
        super.onAction(commandCode, actionView, targetView);

        switch (commandCode) {
            case 8:
                finish(0);
                // Dropping the blob makes the next setRows read storage again, even on a forced
                // rebuild.
                filterData = null;
                return;

            case 9:
                // fieldMap is keyed by widget; a widget without an entry is ignored.
                ParamEntry field = (ParamEntry) fieldMap.get(targetView);

                if (field == null) {
                    return;
                }

                selectedKey = field.paramName;

                // Check boxes and text inputs only update their entry. Choice items also rebuild
                // the form, except when the chosen player count is -1.
                if (targetView instanceof CheckBox) {
                    field.value = new Boolean(((CheckBox) targetView).isChecked());
                    return;
                }

                if (targetView instanceof ChoiceItem) {
                    field.value = getFieldValue((ChoiceItem) targetView);

                    if (field.paramName.equals("gametype")) {
                        gameType = field.value.toString();
                        rebuildRows();
                        return;
                    } else if (field.paramName.equals("minplayers")) {
                        int minplayers = Integer.parseInt(field.value.toString());
                        if (minplayers == -1) {
                            return;
                        }

                        Widget maxplayersField = findField("maxplayers");
                        if (maxplayersField != null && maxplayersField instanceof ChoiceItem) {
                            int maxplayers = ((Integer) getFieldValue((ChoiceItem) maxplayersField)).intValue();
                            // Raises maxplayers to the new minimum when it is smaller, except when
                            // the minimum is 2 and the maximum is below 2. For example, min 6 with
                            // max 4 sets max to 6, while min 2 with max 1 leaves max alone.
                            if (minplayers > maxplayers && (minplayers != 2 || maxplayers >= 2)) {
                                setFieldValue(field.value, (ChoiceItem) maxplayersField);
                            }
                        }

                        rebuildRows();
                        return;
                    } else if (field.paramName.equals("maxplayers")) {
                        int maxplayers = Integer.parseInt(field.value.toString());
                        if (maxplayers == -1) {
                            return;
                        }

                        Widget minplayersField = findField("minplayers");
                        if (minplayersField != null && minplayersField instanceof ChoiceItem) {
                            int minplayers = ((Integer) getFieldValue((ChoiceItem) minplayersField)).intValue();
                            // Lowers minplayers to the new maximum when it is larger: max 3 with
                            // min 5 sets min to 3.
                            if (minplayers > maxplayers) {
                                setFieldValue(field.value, (ChoiceItem) minplayersField);
                            }
                        }
                        rebuildRows();
                        return;
                    } else {
                        rebuildRows();
                        return;
                    }
                }

                if (targetView instanceof TextInput) {
                    field.value = ((TextInput) targetView).model.getText();
                }
                return;

            case 7:
                // Saves the blob to storage and closes the screen. It then resets the list screen
                // with id 8, if one exists, and asks for tables using TableManager's filter and
                // version.
                TableManager.selectedGameType = gameType;
                saveTable(true);
                finish(0);

                TableListScreen screen = (TableListScreen) WindowManager.getWindowById(8);
                if (screen != null) {
                    screen.releaseTables();
                    screen.setLoadingStatus("_loading");
                }

                GameServiceManager.sendTablesListRequest(
                        new Integer(14),
                        TableManager.buildTableFilter(),
                        new Boolean(true),
                        new Integer(TableManager.filterVersion));
                return;
        }
    }

    private void setFieldValue(Object value, ChoiceItem targetField) {
        ParamsBuilder.setComboBoxValue2(value, targetField, (ParamEntry) fieldMap.get(targetField));
    }

    private void rebuildRows() {
        // Encodes the current values into filterData only, then rebuilds with forceBuild true so
        // setRows reads that blob instead of storage.
        saveTable(false);
        setRows(rows, true);
    }

    private void saveTable(boolean commitToStorage) {
        Enumeration keyEnum = fieldMap.keys();
        ObjectList savedParamEntries = new ObjectList();
        
        while (keyEnum.hasMoreElements()) {
            Object fieldKey = keyEnum.nextElement();

            // Pending text is committed to each TextInput's model before the entries are read.
            if (fieldKey instanceof TextInput) {
                ((TextInput) fieldKey).model.commit();
            }

            ParamEntry field = (ParamEntry) fieldMap.get(fieldKey);

            // The game-type entry is left out of the blob; gameType carries it instead.
            if (field.paramName.equals("gametype")) {
                continue;
            }

            Reference valueRef = ParamsBuilder.toParamValue(field);
            // Each entry keeps its own order value, because Hashtable enumeration gives no fixed
            // order.
            savedParamEntries.addElement(new Target(field.paramName, valueRef, field.order, null, null));
        }

        ItemList2 filterPayload = new ItemList2();
        filterPayload.items = new Target[savedParamEntries.size()];
        
        for (int idx = 0; idx < savedParamEntries.size(); idx++) {
            filterPayload.items[idx] = (Target) savedParamEntries.elementAt(idx);
        }

        filterData = filterPayload.encode();

        // Only command 7 passes true; the blob is then stored under the filter key, and
        // filterVersion is stored under "tlfversion".
        if (commitToStorage) {
            SettingsStore.setBytes(
                    GameConfig.GAME_FILTER_KEY,
                    "1.0.0",
                    TableManager.getFilterKey(),
                    filterData);

            SettingsStore.setInt(
                    GameConfig.GAME_FILTER_KEY,
                    "1.0.0",
                    "tlfversion",
                    TableManager.filterVersion);
        }
    }

    protected final void onSelect(int rowIndex) {
    }

}
