/*
 * Shows an animated sprite that steps through every column of image set 12, either under a title
 * or alone. It calls finish when a countdown runs out, or when action 8 arrives while active. The
 * constructor builds a table of frames and durations and hands it to an ItemSlots stepper. On each
 * tick, processEvent takes the elapsed time off the countdown and adds it to the stepper's frame
 * timer. Painting wraps the base painting with translucency switched on.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AnimatedIndicator extends BaseScreen
{
  /**
   * Result code passed to finish when the timeout runs out; the static block sets it to 3.
   */
  public static int restartCount;
  private ItemSlots animator;
  /**
   * Time each animation frame stays on screen, in the same units as the elapsed value; the static
   * block sets it to 100.
   */
  private static int frameInterval;
  private boolean active = false; 
  /**
   * Timeout countdown; 0 means no timeout.
   */
  private int remaining = 0;

  public AnimatedIndicator(String title)
  {
    this(title, 0); }

  public AnimatedIndicator(String title, int timeout) {
    // A negative timeout is clamped to 0, which turns the countdown off.
    this.remaining = Math.max(0, timeout);
    this.active = true;
    AnimatedIndicator indicator = this;
    TileSheet sheet;
    int columns;
    // One step per sheet column: step k shows frame k for frameInterval, so a 4-column sheet
    // cycles frames 0 to 3 at 100 each.
    int[] frames = new int[columns = (sheet = ResourceManager.getImageSet(12)).columns];
    int[] durations = new int[columns];
    for (int k = 0; k < columns; k++) {
      frames[k] = k;
      durations[k] = frameInterval;
    }
    AnimatedSprite sprite;
    (sprite = new AnimatedSprite(sheet)).setAlign(3);
    indicator.animator = new ItemSlots(sprite, frames, durations);
    int i;
    // Skin -14 is used with a title and -17 without; it is fetched or created before addWidget
    // refers to it by the same id.
    ScreenFactory.getOrCreateSkin(i = title != null ? -14 : -17);
    addWidget(indicator.animator.owner, title, 1, i, true);
    this.animated = false;
    expandWidth();
  }

  protected final void onSizeChanged(int size)
  {
  }

  protected final void processEvent(int elapsed) { super.processEvent(elapsed);
    if (this.remaining > 0) {
      this.remaining -= elapsed;
      // The countdown fires once: after it reaches zero, the remaining > 0 guard skips it. For
      // example, remaining 250 with ticks of 100 gives 150, 50, then -50, which calls finish.
      if (this.remaining <= 0) finish(restartCount);
    }
    // The stepper's fields are used here as follows: width is the current step, height is the time
    // spent on it, xCoords[step] is the frame shown and yCoords[step] is how long it lasts.
    ItemSlots slots = this.animator;
    slots.height += elapsed;
    // Once the step's time is used up, move to the next step, wrapping to 0. With only one step, j
    // equals width, so nothing resets.
    if (slots.height >= slots.yCoords[slots.width]) {
      int j;
      if ((j = slots.width + 1) >= slots.xCoords.length)
        j = 0;
      if (j != slots.width) {
        slots.width = j;
        slots.height = 0;
        slots.owner.setFrame(slots.xCoords[j]);
      }
    }
  }

  public final void onAction(int action, Widget source, Widget target) {
    // Action 8 finishes with result 0 only while active; the constructor sets active to true.
    if ((action == 8) && (this.active)) finish(0);
  }

  protected final boolean isFocusable()
  {
    return true;
  }

  public final int getTag() {
    // Keeps the low 24 bits of the base tag and forces the top byte to 0xCC, so 0x12345678 becomes
    // 0xCC345678.
    return super.getTag() & 0xFFFFFF | 0xCC000000;
  }

  public final void paintContent(Graphics graphics) {
    // Translucency is on only while the base content paints.
    GraphicsHelper.setTranslucencyEnabled(true);
    super.paintContent(graphics);
    GraphicsHelper.setTranslucencyEnabled(false);
  }

  static
  {
    restartCount = 3;
    frameInterval = 100;
  }
}
