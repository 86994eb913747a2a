/*
 * Holds a titled, lazily built list of contact items and paints each item on a raised panel. The
 * items live in the menu layout, and the title view is an EmptyStateField that reads this same
 * menu, so it collapses while the list is empty.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ListModel implements ItemPainter {
   final int eventType;
   final Comparator listener;
   GridTable items;
   private Layout menu;
   private ColumnLabel view;

   public ListModel(String title, int eventType, Comparator listener) {
      this.eventType = eventType;
      this.listener = listener;
      // Calling getView here creates the title view during construction; the view only reads the
      // menu later, when it is measured, and getMenu creates the menu on first use.
      this.getView().setText(title);
   }

   public final void addItem(ContactItem contact) {
      this.getMenu().add(contact);
   }

   public final void removeItem(ContactItem contact) {
      this.getMenu().remove(contact);
   }

   public final boolean containsItem(ContactItem contact) {
      // A contact counts as present only if it is a direct child of the menu layout.
      return this.getMenu().indexOfChild(contact) != -1;
   }

   final ColumnLabel getView() {
      if (this.view == null) {
         this.view = new EmptyStateField(this);
         this.view.color = 474213;
      }

      return this.view;
   }

   final Layout getMenu() {
      if (this.menu == null) {
         this.menu = MainMenuScreen2.createLayout();
      }

      return this.menu;
   }

   public final void paint(Widget item, Graphics g) {
      if (item.isRenderable(g)) {
         GraphicsHelper.drawRaisedPanel(g, item.getBounds());
         item.paintContent(g);
      }

   }
}
