/*
 * Stores typed key-value settings in a single MIDP record store. Record 1 holds a version string,
 * record 2 a two-byte little-endian CRC16 over every record with a higher id, and record 3 an
 * index of key and record id pairs; each value lives in its own record after that. The constructor
 * opens the store, initialises an empty one, loads the index only when the version matches and the
 * checksum agrees, and resets the store on a checksum mismatch. Every setter or remove writes its
 * record, rewrites the index when keys change, and then refreshes the checksum, so the next open
 * validates.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordSettings {

    /**
     * A stored byte 'T' reads as true; any other stored byte reads as false.
     */
    private static byte[] boolValues = new byte[]{
            (byte)'T', (byte)'F'
    };

    private String name;
    /**
     * version is the string read from record 1; currentVersion is the one this code expects and
     * writes.
     */
    private String version = "";
    private String currentVersion = "";

    private RecordStore store = null;
    /**
     * Maps each key to the Integer id of the record holding its value; mirrors record 3.
     */
    private Hashtable records = null;

    public RecordSettings(String name, String version) {
        this.name = name;
        this.currentVersion = version;
        records = new Hashtable();

        try {
            if (store == null)
                store = RecordStore.openRecordStore(name, true);

            int cnt = store.getNumRecords();

            // On an empty store, version, header and index are added in this order, so they
            // receive ids 1, 2 and 3; the header is 0, matching checksum on a store whose only
            // data record, the index, is empty.
            if (cnt == 0) {
                saveVersion();
                writeHeader(0);
                saveIndex();
                System.out.println("record store is empty: name=" + name);
                return;
            } else {
                byte[] tmp = store.getRecord(1);
                this.version = (tmp == null || tmp.length <= 0) ? "" : new String(tmp);
            }

            // With another version the index is not loaded, so every getter returns its default
            // until keys are written again.
            if (!this.version.equals(version)) {
                System.out.println("record store is old version: " + this.version + " name=" + name);
                return;
            }

            byte[] tmp = store.getRecord(2);
            // The header is little-endian: bytes 0x34, 0x12 give 0x1234; the masks stop sign
            // extension of bytes above 0x7F.
            int got = (tmp[0] & 0xFF) | ((tmp[1] << 8) & 0xFF00);
            int exp = checksum();

            if (got != exp) {
                System.out.println("openRecordStore(" + name + ") checksum mismatch: got " + got + ", calc " + exp + " name=" + name);
                reset();
            } else {
                byte[] index = store.getRecord(3);
                if (index != null) {
                    ByteArrayInputStream bais = new ByteArrayInputStream(index);
                    DataInputStream dis = new DataInputStream(bais);
                    // The index record is a run of writeUTF key plus writeInt id pairs, read until
                    // the bytes run out.
                    while (bais.available() > 0) {
                        String key = dis.readUTF();
                        int value = dis.readInt();
                        records.put(key, new Integer(value));
                    }
                }
            }

        } catch (Exception ex) {
            // Any failure here is only logged; the object keeps whatever index was loaded before
            // it.
            System.out.println("openRecordStore(" + name + ") error: " + ex.toString());
            ex.printStackTrace();
        }
    }

    /**
     * Deletes and recreates the whole store, so record ids start again at 1 and all keys are lost;
     * does nothing after close.
     */
    public final void reset() {
        if (store != null) {
            try {
                store.closeRecordStore();
                RecordStore.deleteRecordStore(name);
                records.clear();

                store = RecordStore.openRecordStore(name, true);
                saveVersion();
                writeHeader(0);
                saveIndex();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Concatenates the data of records with id above 2 in ascending id order and returns its
     * CRC16, or 0 when none has data.
     */
    private int checksum() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            int[] indexes = new int[records.numRecords()];
            int index = 0;
            boolean success = false;

            while (records.hasNextElement()) {
                indexes[index++] = records.nextRecordId();
            }

            // Sorting makes the result independent of enumeration order, which the platform does
            // not fix.
            MiscUtil.sortInts(indexes);

            for (int i = 0; i < indexes.length; ++i) {
                int id = indexes[i];
                if (id <= 2) {
                    continue;
                }

                byte[] data = store.getRecord(id);
                if (data != null) {
                    success = true;
                    baos.write(data);
                }
            }

            if (!success) {
                return 0;
            } else {
                return MiscUtil.crc16(baos.toByteArray());
            }
        } catch (Throwable ex) {
            // Returning the exception lets this be a throw statement, so the compiler needs no
            // return after the catch.
            throw rethrow(ex);
        }
    }

    private void writeHeader(int hash) throws RecordStoreException {
        byte[] data = new byte[]{
                (byte)hash, (byte)(hash >>> 8)
        };

        // Adds the header as record 2 only when the store holds fewer than two records, which
        // assumes record 1 already exists.
        if (store.getNumRecords() >= 2) {
            store.setRecord(2, data, 0, data.length);
        } else {
            store.addRecord(data, 0, data.length);
        }
    }

    /**
     * Rewrites the full key table into record 3 each time; Hashtable order decides the key order
     * in it.
     */
    private void saveIndex() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            Enumeration keys = records.keys();

            while (keys.hasMoreElements()) {
                String key = (String)keys.nextElement();
                int value = ((Integer)records.get(key)).intValue();
                dos.writeUTF(key);
                dos.writeInt(value);
            }

            byte[] index = baos.toByteArray();
            if (store.getNumRecords() >= 3) {
                store.setRecord(3, index, 0, index.length);
            } else {
                store.addRecord(index, 0, index.length);
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    private void saveVersion() throws RecordStoreException {
        byte[] data = currentVersion.getBytes();

        if (store.getNumRecords() > 0) {
            store.setRecord(1, data, 0, data.length);
        } else {
            store.addRecord(data, 0, data.length);
        }

        version = currentVersion;
    }

    public final boolean getBoolean(String key, boolean defValue) {
        byte b = getByte(key, (byte)-1);
        // A missing key and a stored byte of -1 both return defValue.
        return b == -1 ? defValue : (b == boolValues[0]);
    }

    public final byte getByte(String key, byte defValue) {
        Integer index = (Integer)records.get(key);
        if (index == null) {
            return defValue;
        }

        try {
            byte[] value = store.getRecord(index.intValue());

            // Records of any length other than 1 yield defValue.
            if (value != null && value.length == 1) {
                defValue = value[0];
            }
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }

        return defValue;
    }

    public final int getInt(String key, int defValue) {
        byte[] value = getBytes(key, null);

        // Only a record of exactly 4 bytes is decoded; getLong needs exactly 8.
        if (value != null && value.length == 4) {
            try {
                defValue = MiscUtil.bytesToInt(value);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return defValue;
    }

    public final long getLong(String key, long defValue) {
        byte[] value = getBytes(key, null);

        if (value != null && value.length == 8) {
            try {
                defValue = MiscUtil.bytesToLong(value);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return defValue;
    }

    public final String getString(String key, String defValue) {
        byte[] value = getBytes(key, null);

        if (value != null) {
            try {
                defValue = MiscUtil.bytesToUtf(value);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return defValue;
    }

    public final byte[] getBytes(String key, byte[] defValue) {
        Integer index = (Integer)records.get(key);
        if (index == null) {
            return defValue;
        }

        try {
            defValue = store.getRecord(index.intValue());
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }

        return defValue;
    }

    public final void setBoolean(String key, boolean value) {
        setByte(key, value ? boolValues[0] : boolValues[1]);
    }

    public final void setByte(String key, byte value) {
        // For a new key the id is taken from getNextRecordID and the index saved before addRecord,
        // so the stored id must equal the one addRecord returns; for example, with records 1 to 3
        // present the key maps to 4.
        Integer index = (Integer)records.get(key);
        byte[] data = new byte[1];
        data[0] = value;

        try {
            if (index != null) {
                store.setRecord(index.intValue(), data, 0, data.length);
            } else {
                index = new Integer(store.getNextRecordID());
                records.put(key, index);
                saveIndex();
                store.addRecord(data, 0, data.length);
            }
            // The checksum is recomputed over the whole store after every write, index included.
            writeHeader(checksum());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void setInt(String key, int value) {
        try {
            setBytes(key, MiscUtil.intToBytes(value));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public final void setLong(String key, long value) {
        try {
            setBytes(key, MiscUtil.longToBytes(value));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public final void setString(String key, String value) {
        try {
            setBytes(key, MiscUtil.utfToBytes(value));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public final void setBytes(String key, byte[] value) {
        // Same steps as setByte, for an array of any length.
        Integer index = (Integer)records.get(key);

        try {
            if (index != null) {
                store.setRecord(index.intValue(), value, 0, value.length);
            } else {
                index = new Integer(store.getNextRecordID());
                records.put(key, index);
                saveIndex();
                store.addRecord(value, 0, value.length);
            }

            writeHeader(checksum());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void remove(String key) {
        Integer index = (Integer)records.get(key);

        try {
            // Unknown keys are ignored; otherwise the value record is deleted and the index and
            // header rewritten.
            if (index != null) {
                store.deleteRecord(index.intValue());
                records.remove(key);
                saveIndex();
                writeHeader(checksum());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void close() {
        try {
            if (store != null) {
                store.closeRecordStore();
                // After close the store is null, and reset then does nothing.
                store = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // rethrows any exception, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
