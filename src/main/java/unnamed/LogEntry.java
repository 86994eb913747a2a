/*
 * Keeps an in-memory log of the most recent 300 lines, each prefixed with a level tag, and echoes
 * every line to standard output. The many logging methods all map to four tags: D, I, W and E.
 * toString joins the kept lines one per line, and saveToFile writes that text as a single record.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class LogEntry implements Listener {

    /**
     * When a 301st line arrives, the oldest one is dropped, so the vector never holds more than
     * 300 lines.
     */
    private static final int MAX_ENTRIES = 300;

    public final Vector entries = new Vector();

    public LogEntry() {
    }

    private void add(String level, String message) {
        // The tag is joined to the message with no space between them, as in "[E]load failed".
        String line = new StringBuffer().append(level).append(message).toString();
        System.out.println(line);
        // This lock is the same one toString takes, so a snapshot never sees a half-applied
        // add-and-trim.
        synchronized (entries) {
            entries.addElement(line);
            if (entries.size() > MAX_ENTRIES) {
                entries.removeElementAt(0);
            }
        }
    }

    public final void onLoaded(String message) {
        add("[D]", message);
    }

    public final void onFailed(String message) {
        add("[E]", message);
    }

    public final void d(String message) {
        add("[D]", message);
    }

    public final void c(String message) {
        add("[D]", message);
    }

    public final void debug(String message) {
        add("[D]", message);
    }

    public final void logDebug(String message) {
        add("[D]", message);
    }

    public final void info(String message) {
        add("[I]", message);
    }

    public final void logInfo(String message) {
        add("[I]", message);
    }

    public final void log(String message) {
        add("[I]", message);
    }

    public final void warn(String message) {
        add("[W]", message);
    }

    public final void error(String message) {
        add("[E]", message);
    }

    public final void logError(String message) {
        add("[E]", message);
    }

    // keeps the log in a record store of that name (no file system on MIDP 2.0)
    public final void saveToFile(String fileName) {
        RecordStore rs = null;
        try {
            try {
                // The old store is deleted first so that the store holds only this save, in one
                // record. Deleting a store that does not exist throws, and that is ignored here.
                RecordStore.deleteRecordStore(fileName);
            } catch (Exception e) {
            }
            rs = RecordStore.openRecordStore(fileName, true);
            // toString takes the snapshot under the lock, and it is stored as UTF-8 bytes.
            byte[] data = toString().getBytes("UTF-8");
            rs.addRecord(data, 0, data.length);
        } catch (Exception e) {
            // A failed save is only printed. It is not added to the entries.
            System.out.println(new StringBuffer().append("[E]log save failed: ").append(e).toString());
        } finally {
            if (rs != null) {
                try {
                    // The store is closed in the finally block whether or not the write succeeded.
                    rs.closeRecordStore();
                } catch (Exception e) {
                }
            }
        }
    }

    public final String toString() {
        StringBuffer sb = new StringBuffer();
        synchronized (entries) {
            for (int i = 0; i < entries.size(); i++) {
                sb.append((String) entries.elementAt(i)).append('\n');
            }
        }
        return sb.toString();
    }
}
