/*
 * Gauge's default model: a ProgressBar built with the byte argument 0.
 */
package unnamed;

final class DefaultGaugeModel extends ProgressBar
{
  DefaultGaugeModel() {
    super((byte) 0);
  }
}
