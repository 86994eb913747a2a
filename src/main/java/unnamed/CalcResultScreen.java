/*
 * Shows a ranked list of ratings, fetched one of two ways depending on mode: mode 1 registers for
 * tournament updates and mode 2 for tournament results. Each mode sends a request for module 14
 * over the tournament manager's connection, but only after registration succeeds. Both callbacks
 * go through renderResults, which either builds a numbered table that highlights the current user
 * or, on failure, shows an empty view and an error dialog. The activated flag is set from the
 * accept and drop callbacks and keeps load from requesting again while an operation is accepted.
 */
package unnamed;

public final class CalcResultScreen extends DataListScreen implements TournamentUpdateListener, TournamentResultListener {

    private Widget currentView;
    private final int moduleId;
    private final int mode;
    private final int protocolVersion;
    /**
     * True from onOperationAccepted until a drop or an error reply; load does nothing while it is
     * set.
     */
    private boolean activated = false;

    /**
     * The first argument is ignored; any mode other than 1 or 2 makes load send nothing.
     */
    public CalcResultScreen(int unused, int mode) {
        this.protocolVersion = 1;
        this.moduleId = 14;
        this.mode = mode;
    }

    public final void load() {
        if (!activated) {
            CalcResultScreen self = this;
            if (self.mode == 1) {
                int module = self.moduleId;
                CalcResultScreen handler = self;
                int cmd = 3;
                int flag = 1;
                final int moduleId = module;
                final TournamentUpdateListener listener = handler;
                TournamentManager manager = TournamentManager.getInstance();
                // Caches the listener Class in a static field of TournamentManager on first use,
                // so later loads reuse the same object.
                Class listenerClass = TournamentManager.tournamentUpdateListenerClass == null ? (TournamentManager.tournamentUpdateListenerClass = TournamentUpdateListener.class) : TournamentManager.tournamentUpdateListenerClass;
                // The request goes out only when registration returns true, so a refused
                // registration sends nothing.
                if (manager.registerOperationWithProgress(listenerClass, listener, true)) {
                    GroupCodec codec = (GroupCodec) ((ActivatableService) TournamentManager.getInstance()).connection;
                    Integer moduleIdValue = new Integer(moduleId);
                    int protocol = flag;
                    {
                        GroupCodec target = codec;
                        ProtoWriter writer = ProtoWriter.newInstance();
                        // Mode 1 request is command 3 with field 1 set to the module id (14) and
                        // field 2 set to 1.
                        writer.writeInt32(1, moduleIdValue);
                        writer.writeUInt32(2, protocol);
                        target.send(cmd, writer.toByteArray());
                    }
                }
            } else if (self.mode == 2) {
                int module = self.moduleId;
                CalcResultScreen handler = self;
                int flag = 1;
                final int moduleId = module;
                final TournamentResultListener listener = handler;
                TournamentManager manager = TournamentManager.getInstance();
                Class listenerClass = TournamentManager.tournamentResultListenerClass == null ? (TournamentManager.tournamentResultListenerClass = TournamentResultListener.class) : TournamentManager.tournamentResultListenerClass;
                if (manager.registerOperation(listenerClass, listener, true, false)) {
                    GroupCodec codec = (GroupCodec) ((ActivatableService) TournamentManager.getInstance()).connection;
                    Integer moduleIdValue = new Integer(moduleId);
                    int protocol = flag;
                    final Integer moduleIdArg = moduleIdValue;
                    final String locale = UserProperties.getLocale();
                    final int protocolArg = protocol;
                    {
                        GroupCodec target = codec;
                        ProtoWriter writer = ProtoWriter.newInstance();
                        writer.writeInt32(1, moduleIdArg);
                        // Field 2 is left out when there is no locale; the protocol value still
                        // goes in field 3, and the command is 1.
                        if (locale != null) {
                            writer.writeString(2, locale);
                        }
                        writer.writeUInt32(3, protocolArg);
                        target.send(1, writer.toByteArray());
                    }
                }
            }
        }
    }

    /**
     * True shows the loading placeholder, false shows the empty one; either way the flag also
     * decides whether load may send.
     */
    private void setActive(boolean active) {
        this.activated = active;
        if (!active) {
            currentView = DataListScreen.createEmptyView();
        } else {
            currentView = DataListScreen.createLoadingView();
        }
        setDataViewLayout2(currentView);
    }

    public final void onTournamentUpdate(Header2 header, Rating[] ratings) {
        renderResults(header, ratings);
    }

    public final void onTournamentResult(Header2 header, Rating[] ratings) {
        renderResults(header, ratings);
    }

    private void renderResults(Header2 header, Rating[] ratings) {
        // Slot 1 is treated as success; any other slot takes the error branch.
        if (header.slot == 1) {
            Rating[] data = ratings;
            CalcResultScreen self = this;
            // Items are cleared and refilled, sorted first with itemListener as comparator when
            // one is set, so table rows follow that order; each Rating is kept as item data for
            // the table loop below.
            self.items.removeAllElements();
            if (self.itemListener != null) {
                MiscUtil.sort(data, self.itemListener);
            }
            for (int i = 0; i < data.length; i++) {
                self.addItem(data[i].label, (Widget) null).data = data[i];
            }
            CalcResultScreen screen = this;
            // One column, two rows: row 0 holds the table and row 1 the optional terms hint.
            GridTable grid = new GridTable(new int[]{-200}, new int[]{-200, -201});
            grid.navigable = false;
            // Four columns (rank, avatar, name, score) and one row per item.
            TableView table = new TableView(new int[]{-201, -201, -200, -201}, GridTable.repeatArray(screen.items.size(), new int[]{-201}));
            table.setCellSpacing(AppConfig.getListItemHeight());
            table.markDataDirty();
            table.lockHorizontal();
            table.enableSelection();
            table.disableHeaderSelection();
            table.setActive3(true);
            table.dataTable.actionEnabled = false;
            // Half the cell width, rounded up: a width of 15 gives 8.
            int halfCell = (AppConfig.getCellWidth() + 1) / 2;
            for (int i = 0; i < screen.items.size(); i++) {
                Rating r = (Rating) screen.getItem(i).data;
                // Names match the user's nick regardless of case; on that row the rank, name and
                // score are drawn in 0xffff00.
                boolean isMe = UserProperties.getNick().equalsIgnoreCase(r.label);
                // Rank is the 1-based position after sorting, so the third item shows "3".
                ColumnLabel num = new ColumnLabel(String.valueOf(i + 1));
                if (isMe) {
                    num.color = 0xffff00;
                }
                num.setAlign(3);
                table.insertCell(num, 0, i);
                AvatarWidget av;
                // When createOptionalText returns null, the avatar cell for that row is left
                // empty.
                if ((av = WindowBuilder.createOptionalText(r.label)) != null) {
                    table.insertCell(av, 1, i);
                }
                ColumnLabel name = WindowBuilder.createLabel(r.label);
                if (isMe) {
                    name.color = 0xffff00;
                }
                // Giving cells the row index as id ties a selection back to items at the same
                // index.
                name.setId(i);
                name.setAttached(true);
                name.setTouchable(true);
                table.insertCell(name, 2, i);
                // Score is preferred over weight; when both are null, column 3 stays empty for
                // that row.
                Integer score = r.score != null ? r.score : r.weight;
                if (score != null) {
                    ColumnLabel lbl = new ColumnLabel(String.valueOf(score));
                    if (isMe) {
                        lbl.color = 0xffff00;
                    }
                    lbl.setAlign(3);
                    table.insertCell(lbl, 3, i);
                }
                int col = 0;
                for (; col < 4; col++) {
                    // Each of the four columns gets halfCell padding on two sides, and every cell
                    // is tagged with the row index.
                    table.setCellBounds(col, i, halfCell, 0, halfCell, 0);
                    table.getCellAt(col, i).setId(i);
                }
            }
            ViewHelper.drawAllTiles(table);
            MultiLineLabel hint = null;
            // The terms hint appears only for results (mode 2).
            if (screen.mode == 2) {
                hint = new MultiLineLabel("_topcalcterms");
                hint.color = 0xffff00;
                hint.setTheme(ResourceManager.getFont(2));
            }
            grid.insertCell(table, 0, 0);
            if (hint != null) {
                grid.insertCell(hint, 0, 1);
                grid.setCellBounds(0, 1, 5, 2, 0, 2);
            }
            currentView = grid;
            setDataViewLayout2(grid);
        } else {
            // Clearing activated lets a later load request again; the dialog shows only when the
            // header carries a title.
            setActive(false);
            Header2 hdr = header;
            if (hdr.title != null) {
                WindowManager.createErrorDialog(hdr.title, null);
            }
            currentView = DataListScreen.createEmptyView();
            setDataViewLayout2(currentView);
        }
    }

    /**
     * Acceptance shows the loading view and blocks further loads until a result, an error or a
     * drop arrives.
     */
    public final void onOperationAccepted(Class screenClass) {
        setActive(true);
    }

    /**
     * A drop shows the empty view and lets the next load register again.
     */
    public final void onOperationDropped(Class screenClass, boolean overlay) {
        setActive(false);
    }
}
