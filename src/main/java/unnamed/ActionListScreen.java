package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Lists the ActionItems a MenuModel builds, one Layout per non-empty group. Items without an
 * explicit id get digit shortcuts. Keys are routed to the item whose container id matches.
 */
public class ActionListScreen extends BaseScreen {
   private Vector items;
   private MenuModel model;
   private Object context;

   public ActionListScreen(MenuModel model, Object context) {
      if (model == null) {
         throw new IllegalArgumentException("The model cant be null");
      } else {
         // Context must be set before buildItems, because buildMenu receives this.context.
         this.context = context;
         this.buildItems(-55, model);
         this.wrapFocus = false;
      }
   }

   /**
    * Leaves model and items null until buildItems runs; getItemCount reports 0 meanwhile.
    */
   public ActionListScreen() {
      this.context = null;
      this.setId(4094);
      this.wrapFocus = false;
   }

   public final void buildItems(int layoutType, MenuModel model) {
      this.model = model;
      this.setFocusable(false);
      ScreenFactory.getOrCreateSkin(-14);
      this.setPadding(5, 5, 5, 5);
      this.items = new Vector();
      int shortcutIndex = 0;
      Container content;
      (content = new Layout()).setMatchParentWidth(false);

      // Empty groups add nothing. Every non-empty group after index 0 is preceded by a 2-pixel
      // separator.
      for(int group = 0; group < this.model.getMenuStyle(); ++group) {
         Container groupContainer = new Layout();
         Vector groupItems;
         if (!(groupItems = this.model.buildMenu(group, this.context)).isEmpty()) {
            Widget separator;
            if (group > 0) {
               (separator = new IntBox()).setMatchParent(true);
               separator.setTag(14899995);
               separator.setFocusable(false);
               separator.setHeight(2);
               content.add(separator);
            }

            for(int i = 0; i < groupItems.size(); ++i) {
               ActionItem item;
               // items without an explicit id get the digit keys from '1' on
               if ((item = (ActionItem)groupItems.elementAt(i)).container.getId() == -1) {
                  // 49 is '1', so the first unassigned item gets '1' and the ninth gets '9'. A
                  // tenth would get 58, which is past '9'.
                  item.setShortcut(shortcutIndex++ + 49);
               }

               this.items.addElement(item);
               groupContainer.add(item.container);
            }

            content.add(groupContainer);
         }
      }

      this.setContentsWithTitle(content, this.title, layoutType, -14, true);
      this.invalidateLayout();
      this.content.setPendingScrollY(0);
   }

   /**
    * itemId must belong to a listed item; findItem returns null otherwise, and both lookups here
    * dereference it.
    */
   protected final void onSoftKey(int itemId) {
      ActionItem item = this.findItem(itemId);
      FrameManager.requestFocusInScreen(this.findItem(itemId).container);
      this.model.onMenuSelect(item, this.context);
      if (item.closeOnSelect) {
         this.goBack(0);
      }

   }

   /**
    * Linear search by container id. The first match wins if ids repeat; returns null when none
    * match.
    */
   private ActionItem findItem(int itemId) {
      for(int i = 0; i < this.items.size(); ++i) {
         ActionItem item;
         if ((item = (ActionItem)this.items.elementAt(i)).container.getId() == itemId) {
            return item;
         }
      }

      return null;
   }

   public final boolean canHandleKey(int keyCode) {
      return this.findItem(keyCode) != null;
   }

   /**
    * A key is handled only when some item's container id equals the key code.
    */
   public final boolean handleKey(int keyCode) {
      ActionItem item;
      if ((item = this.findItem(keyCode)) != null) {
         this.activateItem(item.container.getId());
      }

      return item != null;
   }

   /**
    * Released keys go to a matching item first; super sees the key only when no item takes it.
    */
   public final boolean dispatchKeyReleased(int keyCode) {
      return this.canHandleKey(keyCode) && this.handleKey(keyCode) || super.dispatchKeyReleased(keyCode);
   }

   public final void onAction(int id, Widget button, Widget source) {
      switch(id) {
      case 8:
         this.goBack(0);
      default:
      }
   }

   public final void onEvent(TileSheet sheet) {
   }

   public final void paintContent(Graphics g) {
      ViewHelper.drawBoard(g, this.getBounds());
      super.paintContent(g);
   }

   /**
    * Strings become ActionItems in the plain font, and ActionItems pass through unchanged.
    * Anything else, null included, throws RuntimeException.
    */
   public static Vector wrapItems(Vector source) {
      Vector result = new Vector();
      GameFont font = GameFont.getPlainFont();

      for(int i = 0; i < source.size(); ++i) {
         Object element;
         if ((element = source.elementAt(i)) instanceof String) {
            String name = (String)element;
            result.addElement(new ActionItem(name, font, (byte)0));
         } else {
            if (!(element instanceof ActionItem)) {
               throw new RuntimeException(new StringBuffer().append("Unsupported type of action item:").append(element).toString());
            }

            result.addElement(element);
         }
      }

      return result;
   }

   static ColumnLabel createLabel(String text, GameFont font, int color) {
      ColumnLabel label;
      (label = new ColumnLabel(text)).setTheme(font);
      label.color = color;
      label.setAlign(6);
      return label;
   }

   public final int getItemCount() {
      return this.items == null ? 0 : this.items.size();
   }

   /**
    * Deliberately empty, so the screen's focusability never changes, including the
    * setFocusable(false) call in buildItems.
    */
   public final void setFocusable(boolean focusable) {
   }
}
