/*
 * Shows a list of links and opens the chosen link's URL from the soft key. Each link is a copy of
 * a given UrlLabel wrapped in a focusable group whose id is its list index.
 */
package unnamed;

import java.util.Vector;

public final class UrlListScreen extends BaseScreen {
   private Vector urls = new Vector();

   public UrlListScreen(Vector links) {
      Container container = ScreenFactory.createContainer();

      for(int i = 0; i < links.size(); ++i) {
         UrlLabel label = new UrlLabel((UrlLabel)links.elementAt(i));
         label.setMaxLength(100);
         label.setId(i);
         label.setAlign(6);
         label.openOnSelect = false;
         // The label copies are kept in urls at the same index as their groups, so the selected
         // index maps straight back to its label in onSoftKey.
         this.urls.addElement(label);
         SelectableGroup group = new SelectableGroup(label);
         group.setAttached(true);
         group.setPadding(10, 1, 5, 1);
         group.wrapFocus = false;
         group.setId(i);
         container.add(group);
      }

      ScreenFactory.getOrCreateSkin(-11);
      this.setContentsWithTitle(container, "_selecturlscrcaption", 20, -11, true);
   }

   protected final void onSoftKey(int itemId) {
      int selected = this.getSelectedIndex();
      UrlLabel label;
      // A negative or out-of-range selection does nothing.
      if ((label = selected >= 0 && selected < this.urls.size() ? (UrlLabel)this.urls.elementAt(selected) : null) != null) {
         label.openUrl();
      }

   }

   public final void onAction(int id, Widget button, Widget source) {
      switch(id) {
      // Action 7 activates the selected row and action 8 leaves the screen.
      case 7:
         this.activateItem(this.getSelectedIndex());
         return;
      case 8:
         this.goBack(0);
      default:
      }
   }
}
