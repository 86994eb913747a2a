/*
 * Full-screen canvas that turns platform key, pointer and visibility events into FrameManager
 * calls. It paints one of three phases: the logo splash, a loading screen with a progress bar
 * until the shell is initialized, or the FrameManager scene. Painting holds the FrameManager lock,
 * the same lock the main loop holds while updating.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class GameCanvas extends Canvas {

	/**
	 * Digit keys, '*', '#', key -8 and the soft keys -6 and -7 keep their raw codes. Any other key
	 * becomes its game action when it has one, so a key mapped to FIRE arrives as Canvas.FIRE,
	 * which is 8.
	 */
	private int mapKey(int keyCode) {
		switch (keyCode) {
		case -8:
		case '#':
		case '0':
		case '1':
		case '2':
		case '3':
		case '4':
		case '5':
		case '6':
		case '7':
		case '8':
		case '9':
		case '*':
			break;
		default: {
			if (keyCode != -6 && keyCode != -7) {
				int gameAction = getGameAction(keyCode);
				if (gameAction != 0) {
					keyCode = gameAction;
				}
			}
			break;
		}
		}
		return keyCode;
	}

	protected final void keyPressed(int keyCode) {
		int key = mapKey(keyCode);
		if (AppShell.isLogoShowing()) {
			// Only FIRE skips the logo; the digit '8' keeps its character code 56, so it does not.
			if (key == 8) {
				AppShell.skipLogo();
			}
		}
		FrameManager.keyPressed(key);
	}

	protected final void keyReleased(int keyCode) {
		int key = mapKey(keyCode);

		FrameManager.keyReleased(key);
	}

	protected final void keyRepeated(int keyCode) {
		// key repeats are ignored
	}

	protected final void pointerPressed(int x, int y) {
		try {
			// Any touch during the logo gives a vibration and skips it, and the press is still
			// passed on.
			if (AppShell.isLogoShowing()) {
				FrameManager.vibrate2();
				AppShell.skipLogo();
			}
			FrameManager.pointerPressed(x, y);
		} catch (Throwable t) {
			AppShell.getLogger().onFailed(new StringBuffer().append("pointerPressed ERROR: ").append(t.toString()).toString());
			t.printStackTrace();
		}
	}

	protected final void pointerReleased(int x, int y) {
		try {
			FrameManager.pointerReleased(x, y);
		} catch (Throwable t) {
			AppShell.getLogger().onFailed(new StringBuffer().append("pointerReleased ERROR: ").append(t.toString()).toString());
			t.printStackTrace();
		}
	}

	protected final void pointerDragged(int x, int y) {
		try {
			FrameManager.pointerDragged(x, y);
		} catch (Throwable t) {
			AppShell.getLogger().onFailed(new StringBuffer().append("pointerDragged ERROR: ").append(t.toString()).toString());
			t.printStackTrace();
		}
	}

	protected final void sizeChanged(int w, int h) {
		FrameManager.getLogger().onLoaded("sizeChanged() received");
		FrameManager.getLogger().onLoaded("sizeChanged() requesting full repaint of the screen");
		FrameManager.markFullRepaint();
	}

	protected final void showNotify() {
		FrameManager.getLogger().onLoaded("showNotify() received");
		FrameManager.getLogger().onLoaded("showNotify() requesting full repaint of the screen");
		FrameManager.markFullRepaint();
	}

	protected final void hideNotify() {
		FrameManager.getLogger().onLoaded("hideNotify() received");
	}

	protected final void paint(Graphics g) {
		synchronized (FrameManager.getLock()) {
			try {
				g.setClip(0, 0, 352, 416);
				if (AppShell.isLogoShowing()) {
					GraphicsHelper.fillTranslucentRect(g, 0, 0, 352, 416, 0xE77817);
					if (AppShell.getLogoImage() != null) {
						// The logo's five seconds count from the first paint that draws it.
						if (AppShell.getLogoStartTime() < 0) {
							AppShell.setLogoStartTime(System.currentTimeMillis());
						}
						AppShell.getLogoImage().drawCentered(g, 176, 208);
					}
				} else {
					// Dropping the image and calling notifyAll wakes AppShell.start2, which waits
					// on this lock for the logo to end; the nested lock is the same reentrant
					// monitor.
					if (AppShell.getLogoImage() != null) {
						synchronized (FrameManager.getLock()) {
							AppShell.clearLogoImage();
							FrameManager.getLock().notifyAll();
						}
					}

					if (AppShell.isInitialized()) {
						FrameManager.render(g);
						g.setClip(0, 0, 352, 416);
					} else {
						final int imageY = 138;
						GraphicsHelper.fillTranslucentRect(g, 0, 0, 352, 416, 0);
						TileSheet loadingLogo = ResourceManager.getImageSet(2);
						if (loadingLogo != null) {
							loadingLogo.drawCentered(g, 176, imageY);
						}

						int textY = imageY + 139;
						g.setColor(0xFFFFFF);
						GameFont.getPlainFont().drawString(g, 176, textY, 65, "Loading...");
						int progress = ResourceManager.getLoadProgress();
						textY += g.getFont().getHeight();
						GraphicsHelper.drawFrameRectPair(g, 10, textY, 332, 10, 0x000000, 0xFFFFFF);
						// The bar width scales the 0 to 100 percent progress to 328 pixels, e.g.
						// 50 gives 164.
						GraphicsHelper.fillTranslucentRect(g, 12, textY + 2, progress * 328 / 100, 6, 0xFF8000);
						
					}
				}

			} catch (Throwable t) {
				AppShell.getLogger().onFailed(new StringBuffer().append("paint ERROR: ").append(t.toString()).toString());
				t.printStackTrace();
			}
		}
	}

	GameCanvas() {
		new StringBuffer();
		new StringBuffer();
		new StringBuffer();
	}

}
