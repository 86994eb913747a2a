/*
 * MIDlet lifecycle entry point. The first startApp hands startup to a separate shell start thread,
 * and each later startApp, as after a pause, only requests a full repaint; destroyApp shuts the
 * shell down before notifying the platform.
 */
package com.valvoro.client.j2me;

import javax.microedition.midlet.MIDlet;

import unnamed.AppShell;
import unnamed.FrameManager;
import unnamed.ShellStartThread;

public class ShellMIDlet extends MIDlet {

	private boolean firstStart = true;

    public ShellMIDlet() {
    }

    public void destroyApp(boolean unconditional) {
        FrameManager.getLogger().onLoaded("destroyApp() received, unconditional=" + unconditional);
        AppShell.destroy();
        notifyDestroyed();
    }

    protected void pauseApp() {
        FrameManager.getLogger().onLoaded("pauseApp() received");
    }

    protected void startApp() {
        FrameManager.getLogger().onLoaded("startApp() received");
        // The flag keeps the shell from being booted twice.
        if(firstStart) {
            firstStart = false;
            new ShellStartThread(this).start();
        } else {
            FrameManager.markFullRepaint();
            FrameManager.getLogger().onLoaded("startApp() requesting full repaint of the screen");
        }
    }

}
