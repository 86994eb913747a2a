/*
 * Turns a Vector of Target entries into a selectable two-column table of label and description.
 * collectEntries flattens a Group in a fixed order (head, then the secondary, tertiary and primary
 * arrays) and drops entries with an empty label. items must be assigned before buildForm runs,
 * because buildForm sizes its rows from it and sends actions to owner.
 */
package unnamed;

import java.util.Vector;

public final class MenuBuilder {
    public Vector items;
    public TableView header = null;
    public BaseScreen owner;

    public MenuBuilder(BaseScreen screen) {
        this.owner = screen;
    }

    public static Vector collectEntries(Group root) {
        Vector result = new Vector();
        // The head entry is always added, whatever its label.
        result.addElement(root.head);
        for (int i = 0; i < root.secondary.length; i++) {
            if (!isEmptyEntry(root.secondary[i])) {
                result.addElement(root.secondary[i]);
            }
        }
        for (int i = 0; i < root.tertiary.length; i++) {
            if (!isEmptyEntry(root.tertiary[i])) {
                result.addElement(root.tertiary[i]);
            }
        }
        for (int i = 0; i < root.primary.length; i++) {
            if (!isEmptyEntry(root.primary[i])) {
                result.addElement(root.primary[i]);
            }
        }
        return result;
    }

    private static boolean isEmptyEntry(Target t) {
        // Only an empty string counts as empty. A null label keeps the entry.
        if (t.label == null || t.label.length() != 0) {
            return false;
        }
        return true;
    }

    public final TableView buildForm() {
        // indexArray supplies one row entry per item, so items must be set and non-null at this
        // point.
        TableView table = new TableView(new int[]{-200, -200}, indexArray(), true, false);
        table.lockHorizontal();
        table.setActionListener(this.owner);

        for (int i = 0; i < this.items.size(); i++) {
            Target entry = (Target) this.items.elementAt(i);
            MultiLineLabel titleLabel;
            (titleLabel = new MultiLineLabel(entry.label)).setTheme(ResourceManager.getFont(1));
            table.insertCell(titleLabel, 0, i);

            MultiLineLabel descLabel;
            (descLabel = new MultiLineLabel(entry.description)).setTheme(ResourceManager.getFont(1));
            descLabel.setAlign(3);
            table.insertCell(descLabel, 1, i);

            table.getCellAt(0, i).setPadding(3, 2, 3, 2);
            table.getCellAt(1, i).setPadding(3, 2, 3, 2);
        }

        ViewHelper.drawAllTiles(table);
        table.enableSelection();
        table.disableHeaderSelection();
        table.setMatchParent(true);
        table.markDataDirty();
        table.setActive3(false);
        return table;
    }

    private int[] indexArray() {
        int[] result = new int[this.items.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = -201;
        }
        return result;
    }
}
