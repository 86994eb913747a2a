/*
 * Reads and writes named values in SettingsStore under this store's name and version. Single
 * values go through a one-entry Hashtable. get, getValue, getString, putString, loadFrom and
 * saveTo only forward to the four core methods.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class PropertyStore {

    private final String name;
    private final String version;

    public PropertyStore(String name, String version) {
        this.name = name;
        this.version = version;
    }

    /**
     * The default goes into the request table, so a null key or a null default throws
     * NullPointerException from Hashtable. The result is whatever SettingsStore.getAll returns for
     * key.
     */
    public final Object restoreProperty(String key, Object defaultValue) {
        Hashtable props = new Hashtable(1);
        props.put(key, defaultValue);
        return SettingsStore.getAll(name, version, props).get(key);
    }

    public final void saveProperty(String key, Object value) {
        Hashtable props = new Hashtable(1);
        props.put(key, value);
        SettingsStore.setAll(name, version, props, true);
    }

    /**
     * props is both the request and the result: each key in the returned table is written back
     * into it, and keys the store does not return keep their current values.
     */
    public final void restoreTable(Hashtable props) {
        Hashtable values = SettingsStore.getAll(name, version, props);
        Enumeration keys = values.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            props.put(key, values.get(key));
        }
    }

    public final void saveTable(Hashtable props) {
        SettingsStore.setAll(name, version, props, true);
    }

    public final Object get(String key, Object defaultValue) {
        return restoreProperty(key, defaultValue);
    }

    public final Object getValue(String key, Object defaultValue) {
        return restoreProperty(key, defaultValue);
    }

    public final String getString(String key, String defaultValue) {
        return (String) restoreProperty(key, defaultValue);
    }

    public final void putString(String key, String value) {
        saveProperty(key, value);
    }

    public final void loadFrom(Hashtable props) {
        restoreTable(props);
    }

    public final void saveTo(Hashtable props) {
        saveTable(props);
    }
}
