/*
 * Adds the step values given to processEvent toward a 90000 total and copies the resulting
 * percentage into the gauge's progress bar model, repainting only on change; finishing with
 * resultCode 0 logs the cancel and calls GameServiceManager.sendOp59.
 */
package unnamed;

final class QuickGameJoin extends Gauge {

    private int progress = 0;

    QuickGameJoin(String title) {
        super(20, title);
    }

    @Override
    protected final void processEvent(int step) {
        super.processEvent(step);

        // Accumulation stops once progress reaches 90000; for example, progress 45000 gives 100 *
        // 45000 / 90000 = 50 percent.
        if (progress < 90000) {
            progress += step;
            int percent = GraphicsHelper.clampToMax(100 * progress / 90000, 100);
            ProgressBar bar = model;

            // clamp the value into the model's range, update the model only when something changed
            int value = Math.max(Math.min(percent, Integer.MAX_VALUE), bar.minimum);
            if (value > bar.maximum) {
                value = bar.maximum;
            }
            int min = bar.minimum;
            int max = bar.maximum;
            if (min > max) {
                min = max;
            }
            if (value > max) {
                max = value;
            }
            if (value < min) {
                min = value;
            }
            if (value != bar.value || min != bar.minimum || max != bar.maximum) {
                bar.value = value;
                bar.minimum = min;
                bar.maximum = max;
                bar.invalidateRegion();
            }
        }
    }

    @Override
    public final void onFinish() {
        super.onFinish();

        // resultCode 0 is treated as a cancelled join.
        if (resultCode == 0) {
            Table.logInfo("Join to quick game was cancelled");

            GameServiceManager.sendOp59(new Integer(14));
        }
    }

}
