/*
 * Thread whose run passes the stored midlet to AppShell.start2, so that call runs off the caller's
 * thread.
 */
package unnamed;

import com.valvoro.client.j2me.ShellMIDlet;

public final class ShellStartThread extends Thread {

    private final ShellMIDlet midlet;

    public ShellStartThread(ShellMIDlet midlet) {
        this.midlet = midlet;
    }

    public final void run() {
        AppShell.start2(midlet);
    }
}
