package unnamed;

import com.valvoro.client.j2me.ShellMIDlet;

final class ExitThread extends Thread {

    public final void run() {
        ShellMIDlet m = AppShell.midlet;
        try {
            AppShell.destroy();
        } catch (Throwable t) {
            AppShell.getLogger().onFailed(new StringBuffer().append("exit: ").append(t).toString());
        }
        if (m != null) {
            m.notifyDestroyed();
        }
    }
}
