/*
 * Main loop that, about every 30 ms, advances FrameManager under its lock and then repaints the
 * canvas, until AppShell.running is false.
 */
package unnamed;

final class MainLoopThread extends Thread {

	MainLoopThread(String name) {
		super(name);
	}

	public final void run() {
		AppShell.running = true;
		long lastTime = System.currentTimeMillis() - 30L;
		while (AppShell.running) {
			try {
				long currentTime = System.currentTimeMillis();
				if (currentTime < lastTime) {
					lastTime = currentTime - 30L;
				}
				// Waits for the rest of the 30 ms frame but at least 10 ms, e.g. 12 ms since the
				// last tick gives 18.
				long limit = Math.max(30L - (currentTime - lastTime), 10L);
				synchronized (this) {
					wait(limit);
				}
				currentTime = System.currentTimeMillis();
				int delta = (int) (currentTime - lastTime);
				lastTime = currentTime;
				// Long stalls count as at most 200 ms per update.
				delta = GraphicsHelper.clampToMax(delta, 200);
				synchronized (FrameManager.getLock()) {
					FrameManager.update(delta);
				}
				AppShell.canvas.repaint();
				AppShell.canvas.serviceRepaints();
			} catch (InterruptedException ie) {
			} catch (Throwable t) {
				AppShell.getLogger().onFailed(new StringBuffer().append("main thread ERROR: ").append(t.toString()).toString());
				t.printStackTrace();
			}
		}
	}

}
