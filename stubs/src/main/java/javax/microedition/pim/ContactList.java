/*
 * Stand-in for the JSR-75 PIM API, which MicroEmulator lacks:
 * the list of the phone book's contacts.
 */
package javax.microedition.pim;

public interface ContactList extends PIMList {
}
