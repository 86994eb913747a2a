/*
 * Callback contract with two hooks that take a URL, reporting a successful load or a failure, plus
 * several logging entry points that each take a single message string.
 */
package unnamed;

public interface Listener {
    void onLoaded(String url);

    void onFailed(String url);

    void d(String message);

    void c(String message);

    void debug(String message);

    void logDebug(String message);

    void info(String message);

    void logInfo(String message);

    void log(String message);

    void warn(String message);

    void error(String message);

    void logError(String message);
}
