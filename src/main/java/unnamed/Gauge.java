/*
 * A screen holding one fixed-height progress bar under a title. Callers move the bar with
 * setValue, and action 8 finishes the screen with result 0. It paints with translucency and marks
 * its tag with a top byte of 0xCC.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Gauge extends BaseScreen
{
  public ProgressBar model = new DefaultGaugeModel();

  public Gauge(int type, String title) {
    this.model.animationPeriod = 3000;
    this.model.setMatchParentWidth(true);
    this.model.setHeight(20);
    int i;
    // Skin -14 is fetched or created before addWidget refers to it.
    ScreenFactory.getOrCreateSkin(i = -14);
    addWidget(this.model, title, 1, i, false);
    expandWidth();
    this.animated = false;
    setPadding(10, 2, 10, 4);
  }

  protected final boolean isFocusable() {
    return false;
  }

  public final int getTag() {
    return super.getTag() & 0xFFFFFF | 0xCC000000;
  }

  public final void paintContent(Graphics graphics) {
    GraphicsHelper.setTranslucencyEnabled(true);
    super.paintContent(graphics);
    GraphicsHelper.setTranslucencyEnabled(false);
  }

  protected final void onSizeChanged(int size)
  {
  }

  public final void setValue(int value) {
    ProgressBar bar = this.model;
    int i;
    // Clamps the value into [minimum, maximum]; the Math.min against the int maximum changes
    // nothing. With a range of 0 to 100, 150 becomes 100 and -5 becomes 0.
    if ((i = Math.max(Math.min(value, 2147483647), bar.minimum)) > bar.maximum) i = bar.maximum;
    int j = bar.minimum;
    int k = bar.maximum;
    // The bounds are then widened or lowered so that minimum ≤ value ≤ maximum holds even for an
    // inverted range. For example, min 50, max 10 and value 30 end as 10, 10, 10.
    if (j > k) j = k;
    if (i > k) k = i;
    if (i < j) j = i;
    // Fields are written and the bar redrawn only when something changed.
    if ((i != bar.value) || (j != bar.minimum) || (k != bar.maximum)) {
      bar.value = i;
      bar.minimum = j;
      bar.maximum = k;
      bar.invalidateRegion();
    }
  }

  public final void onAction(int action, Widget source, Widget target) {
    super.onAction(action, source, target);
    switch (action) {
    case 8:
      super.finish(0);
    }
  }
}
