/*
 * Displays a URL as an underlined label that asks the platform to open the URL when it is tapped
 * or activated by key code 8. A tap counts only if the pointer was inside in hitTest, did not
 * drag, and is still inside on press. Text can be limited to maxLength characters, which applyText
 * enforces.
 */
package unnamed;

public final class UrlLabel extends MultiLineLabel {
   String url;
   /**
    * Set by every call to this class's setText, including the one made by setMaxLength.
    */
   boolean textSet = false;
   /**
    * Set by hitTest and cleared by any drag, so a drag cancels the tap.
    */
   private boolean pointerDown = false;
   /**
    * Zero or less means no limit.
    */
   private int maxLength = 0;
   /**
    * When false, taps and key 8 are still consumed but the URL is not opened.
    */
   boolean openOnSelect = true;

   public UrlLabel(String url) {
      this.url = url;
      super.setText(url);
      this.setTheme(GameFont.getUnderlinedFont());
      this.color = 255;
      this.setMatchParentWidth(true);
   }

   public UrlLabel(UrlLabel source) {
      this.url = source.url;
      this.setMaxLength(source.maxLength);
      this.setTheme(source.getTheme());
      this.color = source.color;
      super.setText(source.text);
      this.setMatchParentWidth(source.isMatchParentWidth());
   }

   public final String toString() {
      return "URLLabel: label=" + GraphicsHelper.quote(this.text) + " url=" + GraphicsHelper.quote(this.url);
   }

   public final boolean hitTest(MouseAction action) {
      this.pointerDown = this.containsPointer(action);
      return this.pointerDown || super.hitTest(action);
   }

   public final void onPointerDragged(MouseAction action) {
      this.pointerDown = false;
   }

   public final boolean onPointerPressed(MouseAction action) {
      if (this.pointerDown && this.containsPointer(action)) {
         if (this.openOnSelect) {
            AppShell.askPlatformRequest(this.url);
         }

         return true;
      } else {
         return super.onPointerPressed(action);
      }
   }

   public final boolean setText(String text) {
      this.textSet = true;
      return super.setText(text);
   }

   protected final void applyText(String text) {
      if (this.maxLength > 0 && text.length() > this.maxLength) {
         // A text longer than maxLength, such as 25 characters with a limit of 10, is passed
         // through ObjectUtil.truncate before being applied.
         text = ObjectUtil.truncate(text, this.maxLength);
      }

      super.applyText(text);
   }

   public final void openUrl() {
      AppShell.askPlatformRequest(this.url);
   }

   public final boolean canHandleKey(int keyCode) {
      return keyCode == 8 || super.canHandleKey(keyCode);
   }

   public final boolean handleKey(int keyCode) {
      if (keyCode == 8) {
         if (this.openOnSelect) {
            AppShell.askPlatformRequest(this.url);
         }

         return true;
      } else {
         return super.handleKey(keyCode);
      }
   }

   public final void setMaxLength(int maxLength) {
      this.maxLength = maxLength;
      // Re-setting the current text makes the new limit take effect right away.
      this.setText(this.text);
   }
}
