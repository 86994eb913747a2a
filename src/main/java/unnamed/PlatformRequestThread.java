/*
 * Runs platformRequest off the calling thread, exiting the app when the platform says the MIDlet
 * must close first or when exitAfter is set.
 */
package unnamed;

final class PlatformRequestThread extends Thread {

	private final String url;
	private final boolean exitAfter;

	PlatformRequestThread(String url, boolean exitAfter) {
		super();
		this.url = url;
		this.exitAfter = exitAfter;
	}

	public final void run() {
		try {
			FrameManager.clearKeyQueue();
			if (AppShell.midlet.platformRequest(url) || exitAfter) {
				AppShell.exit();
			}
		} catch (Throwable t) {
		}
	}

}
