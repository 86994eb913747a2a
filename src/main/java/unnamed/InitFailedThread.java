/*
 * Shows an error alert after a failed start-up, waits five seconds, tears down AppShell and ends
 * the MIDlet.
 */
package unnamed;

import com.valvoro.client.j2me.ShellMIDlet;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;

final class InitFailedThread extends Thread {

    public final void run() {
        ShellMIDlet m = AppShell.midlet;
        // Without a MIDlet there is no display to show the alert on, and no MIDlet to end.
        if (m == null) {
            return;
        }
        // Failures while showing the alert or sleeping are ignored, so the shutdown still runs.
        try {
            Alert alert = new Alert("Error", "Application initialization failed", null, AlertType.ERROR);
            alert.setTimeout(Alert.FOREVER);
            Display.getDisplay(m).setCurrent(alert);
            Thread.sleep(5000L);
        } catch (Throwable t) {
        }
        try {
            AppShell.destroy();
        } catch (Throwable t) {
        }
        m.notifyDestroyed();
    }
}
