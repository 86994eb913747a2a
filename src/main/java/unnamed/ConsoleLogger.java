/*
 * Writes log lines to standard output, each made of a level tag ([D] for debug, [I] for info, [W]
 * for warn, [E] for error) followed directly by the message. The alias methods only forward to
 * onLoaded, info or onFailed, so each tag is produced in exactly one place.
 */
package unnamed;

final class ConsoleLogger implements Listener {

    public ConsoleLogger() {
    }

    /**
     * There is no separator after the tag, so "x" prints as "[D]x".
     */
    public final void onLoaded(String message) {
        System.out.println(new StringBuffer().append("[D]").append(message).toString());
    }

    public final void onFailed(String message) {
        System.out.println(new StringBuffer().append("[E]").append(message).toString());
    }

    public final void d(String message) {
        onLoaded(message);
    }

    public final void c(String message) {
        onLoaded(message);
    }

    public final void debug(String message) {
        onLoaded(message);
    }

    public final void logDebug(String message) {
        onLoaded(message);
    }

    public final void info(String message) {
        System.out.println(new StringBuffer().append("[I]").append(message).toString());
    }

    public final void logInfo(String message) {
        info(message);
    }

    public final void log(String message) {
        info(message);
    }

    public final void warn(String message) {
        System.out.println(new StringBuffer().append("[W]").append(message).toString());
    }

    public final void error(String message) {
        onFailed(message);
    }

    public final void logError(String message) {
        onFailed(message);
    }
}
