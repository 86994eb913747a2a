/*
 * Handles the commands of a log Form, matching each one by reference. Wake notifies every thread
 * waiting on the shared Bootstrap monitor. Clear empties both the logger's entry vector and the
 * form. Save writes the log to "log.txt". Both clear and save cast AppShell.getLogger() to
 * LogEntry, so any other logger type throws ClassCastException.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class LogCommandListener
  implements CommandListener
{
    private final Command wakeCommand;
    private final Bootstrap lock;
    private final Command clearCommand;
    private final Form logForm;
    private final Command saveCommand;

    public LogCommandListener( Command wakeCmd,
                               Bootstrap monitor,
                               Command clearCmd,
                               Form form, Command s,Command m )
    {
        this.wakeCommand = wakeCmd;
        this.lock = monitor;
        this.clearCommand = clearCmd;
        this.logForm = form;
        this.saveCommand=s;
    }


    public final void commandAction( Command c, Displayable form )
    {
        if (c == wakeCommand) {
          synchronized( lock )
          {
            // notifyAll must be called while holding the monitor, otherwise
            // IllegalMonitorStateException is thrown.
            lock.notifyAll();
          }
        } else if (c == clearCommand) {
          ( (LogEntry) AppShell.getLogger()).entries.removeAllElements();
          // Clearing both the stored entries and the form keeps what is displayed in step with
          // what save would write.
          logForm.deleteAll();
        } else if (c==saveCommand) {
          LogEntry log = (LogEntry) AppShell.getLogger();
          log.saveToFile("log.txt");
        }

    }

}
