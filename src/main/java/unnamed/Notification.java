/*
 * Pairs a widget to show with its remaining display time and priority.
 */
package unnamed;

public final class Notification {
    public final Widget screen;
    long remainingTime;
    int priority;

    public Notification(Widget screen) {
        this.screen = screen;
    }
}
