/*
 * Declares an empty final subclass of StatsCounter that adds nothing.
 */
package unnamed;

public final class MenuScreen extends StatsCounter {
}
