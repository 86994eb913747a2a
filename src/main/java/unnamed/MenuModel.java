/*
 * Builds menu items for a group and context and handles selections.
 */
package unnamed;

import java.util.Vector;

public interface MenuModel {
    int getMenuStyle();
    Vector buildMenu(int group, Object context);
    void onMenuSelect(ActionItem item, Object context);
}
