/*
 * Stand-in for the JSR-75 PIM API, which MicroEmulator lacks:
 * an item of a PIM list, holding values per field.
 */
package javax.microedition.pim;

public interface PIMItem {

    int countValues(int field);

    String getString(int field, int index);

    String[] getStringArray(int field, int index);

    int getAttributes(int field, int index);
}
