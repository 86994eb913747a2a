package unnamed;

import com.valvoro.client.j2me.ShellMIDlet;

final class ExitThread extends Thread {

    public final void run() {
        ShellMIDlet m = AppShell.midlet;
        try {
            AppShell.destroy();
            // the main loop stops within a frame; the emulator tears the MIDlet's display down at notifyDestroyed
            AppShell.mainThread.join();
        } catch (Throwable t) {
            AppShell.getLogger().onFailed(new StringBuffer().append("exit: ").append(t).toString());
        }
        if (m != null) {
            m.notifyDestroyed();
        }
    }
}
