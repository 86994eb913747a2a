/*
 * Builds one row of a menu list: an optional icon, a yellow shortcut label shown only when the
 * device has no pointer events, and a white name label that fills the row width. The finished row
 * widget is kept in container. setShortcut stores the key code as the row id and renders it as the
 * shortcut text.
 */
package unnamed;

public final class ActionItem {
   public String name;
   Widget container;
   private ColumnLabel numberLabel;
   public Object data;
   public boolean closeOnSelect = true;

   public ActionItem(String name, GameFont font, byte flag) {
      this((Widget)null, name, font, -1);
   }

   public ActionItem(String name, GameFont font) {
      this((Widget)null, name, font, 35);
   }

   public ActionItem(Widget icon, String name, GameFont font) {
      this(icon, name, font, -1);
   }

   /**
    * The public constructors all delegate here and differ only in icon and shortcut. A shortcut of
    * -1 gives empty shortcut text, and 35 gives the '#' key.
    */
   private ActionItem(Widget icon, String name, GameFont font, int shortcut) {
      this.name = name;
      ColumnLabel nameLabel;
      (nameLabel = ActionListScreen.createLabel(name, font, 16777215)).setMatchParentWidth(true);
      this.numberLabel = ActionListScreen.createLabel("", font, 16776960);
      IntBox row = new IntBox(2);
      if (icon != null) {
         icon.setMatchParentWidth(false);
         row.add(icon);
      }

      if (!FrameManager.hasPointerEvents()) {
         row.add(this.numberLabel);
      }

      row.add(nameLabel);
      row.setAttached(true);
      row.setWeight(AppConfig.getListItemHeight());
      this.container = row;
      this.setShortcut(shortcut);
   }

   final void setShortcut(int keyCode) {
      this.container.setId(keyCode);
      String label;
      // Key codes 48 to 57 are the digit keys and show as '0' to '9'. For example, 53 becomes "5."
      // once the dot is appended.
      if (keyCode >= 48 && keyCode <= 57) {
         char digit = (char)(keyCode - 48 + 48);
         label = new StringBuffer().append("").append(digit).toString();
      } else if (keyCode == 35) {
         label = "#";
      } else if (keyCode == 42) {
         label = "*";
      } else {
         label = "";
      }

      if (label.length() > 0) {
         label = new StringBuffer().append(label).append(".").toString();
      }

      this.numberLabel.setText(label);
   }
}
