/*
 * Stand-in for the JSR-75 PIM API, which MicroEmulator lacks:
 * a contact of the in-memory phone book; each field holds a list of values with their attributes.
 */
package javax.microedition.pim;

import java.util.Hashtable;
import java.util.Vector;

class PhoneContact implements Contact {

    /** Field (Integer) -> Vector of Object[] { value, Integer attributes }. */
    private final Hashtable fields = new Hashtable();

    static PhoneContact named(String formattedName, String family, String given) {
        PhoneContact c = new PhoneContact();
        if (formattedName != null) {
            c.addValue(FORMATTED_NAME, formattedName, 0);
        }
        if (family != null || given != null) {
            // The NAME array here has only the family and given slots, so reading another name
            // element from it fails, whereas JSR-75 sizes it by PIMList.stringArraySize(NAME).
            String[] name = new String[2];
            name[NAME_FAMILY] = family;
            name[NAME_GIVEN] = given;
            c.addValue(NAME, name, 0);
        }
        return c;
    }

    PhoneContact addTel(String number, int attributes) {
        addValue(TEL, number, attributes);
        return this;
    }

    private void addValue(int field, Object value, int attributes) {
        Integer key = new Integer(field);
        Vector values = (Vector) fields.get(key);
        if (values == null) {
            values = new Vector();
            fields.put(key, values);
        }
        values.addElement(new Object[] { value, new Integer(attributes) });
    }

    private Object[] entry(int field, int index) {
        Vector values = (Vector) fields.get(new Integer(field));
        if (values == null || index < 0 || index >= values.size()) {
            throw new IndexOutOfBoundsException("No value " + index + " for field " + field);
        }
        return (Object[]) values.elementAt(index);
    }

    public int countValues(int field) {
        Vector values = (Vector) fields.get(new Integer(field));
        return values == null ? 0 : values.size();
    }

    public String getString(int field, int index) {
        Object value = entry(field, index)[0];
        if (!(value instanceof String)) {
            throw new IllegalArgumentException("Field " + field + " is not a string field");
        }
        return (String) value;
    }

    public String[] getStringArray(int field, int index) {
        Object value = entry(field, index)[0];
        if (!(value instanceof String[])) {
            throw new IllegalArgumentException("Field " + field + " is not a string array field");
        }
        String[] array = (String[]) value;
        String[] copy = new String[array.length];
        System.arraycopy(array, 0, copy, 0, array.length);
        return copy;
    }

    public int getAttributes(int field, int index) {
        return ((Integer) entry(field, index)[1]).intValue();
    }
}
