/*
 * Shows a screen listing the user's invitations as a numbered table of nicknames, or a notice when
 * there are none. The constructor builds the form with no data, and command 8 returns to the
 * previous screen.
 */
package unnamed;

public final class MyInvitationsPage extends BaseScreen {
    public MyInvitationsPage() {
        ScreenFactory.loadSkin(-14);
        // The form is built with a null list, so it first shows only the empty-list notice.
        initScreen(createInvitationsForm((String[]) null), "_myinvitationscaption", 232, -14, true);
        refresh();
    }

    static Widget createInvitationsForm(String[] list) {
        Layout p = new Layout();
        // A null or empty list yields only the notice label. Otherwise a two-column table follows,
        // with a header row, then numbers counting from 1 and the names; for example, {"a","b"}
        // gives rows "1 a" and "2 b".
        boolean empty = list == null || list.length == 0;
        p.add(new MultiLineLabel(empty ? "_myinvitationslistempty" : "_myinvitationsdescription:"));
        if (!empty) {
            TableView table = new TableView(new int[]{-201, -200}, GridTable.filledArray(list.length, -201));
            table.setMatchParentHeight(false);
            table.enableSelection();
            table.setCellBorder(0, AppConfig.getCellSize(), 0, AppConfig.getCellSize(), 0);
            ViewHelper.buildLayout(table);
            table.setColumnCells(createHeaderLabel("#"), 0);
            table.setColumnCells(createHeaderLabel("_nick"), 1);
            for (int i = 0; i < list.length; i++) {
                table.insertCell(createLabel(String.valueOf(i + 1), 3), 0, i);
                // The number column gets cell borders on both sides, while the name column gets a
                // border on one side only.
                table.setCellBounds(0, i, AppConfig.getCellSize(), 0, AppConfig.getCellSize(), 0);
                table.insertCell(createLabel(list[i], 6), 1, i);
                table.setCellBounds(1, i, AppConfig.getCellSize(), 0, 0, 0);
            }
            p.add(table);
        }
        return ViewHelper.buildLayout(p);
    }

    private static ColumnLabel createLabel(String text, int align) {
        ColumnLabel label = new ColumnLabel(text);
        label.setAlign(align);
        return label;
    }

    private static ColumnLabel createHeaderLabel(String text) {
        // Header cells use the same alignment as the number cells and set color to 0.
        ColumnLabel label = createLabel(text, 3);
        label.color = 0;
        return label;
    }

    @Override // unnamed.BaseScreen
    protected final void onSoftKey(int cmd) {
    }

    @Override // unnamed.ActionListener
    public final void onAction(int cmd, Widget container, Widget item) {
        // Only command 8 is handled; it leaves the screen.
        if (cmd == 8) {
            goBack(0);
        }
    }
}
