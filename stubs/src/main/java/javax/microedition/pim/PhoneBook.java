/*
 * Stand-in for the JSR-75 PIM API, which MicroEmulator lacks:
 * the phone's contact list, a phone book held in memory with a few contacts.
 */
package javax.microedition.pim;

import java.util.Enumeration;
import java.util.Vector;

class PhoneBook implements ContactList {

    private static PhoneBook instance;

    private final Vector contacts = new Vector();

    static synchronized PhoneBook getInstance() {
        if (instance == null) {
            instance = new PhoneBook();
            instance.add(PhoneContact.named("Anna Petrova", null, null)
                    .addTel("+79161234567", Contact.ATTR_MOBILE)
                    .addTel("+74951234567", Contact.ATTR_HOME));
            instance.add(PhoneContact.named(null, "Sidorov", "Ivan")
                    .addTel("+79037654321", Contact.ATTR_MOBILE));
            instance.add(PhoneContact.named("Office", null, null)
                    .addTel("+74957654321", Contact.ATTR_WORK)
                    .addTel("+74957654300", Contact.ATTR_FAX));
            instance.add(PhoneContact.named("Maria", null, null));
        }
        return instance;
    }

    void add(PhoneContact contact) {
        contacts.addElement(contact);
    }

    public Enumeration items() throws PIMException {
        Vector copy = new Vector(contacts.size());
        for (int i = 0; i < contacts.size(); i++) {
            copy.addElement(contacts.elementAt(i));
        }
        return copy.elements();
    }

    public boolean isSupportedField(int field) {
        return field == Contact.FORMATTED_NAME || field == Contact.NAME || field == Contact.TEL;
    }

    public String getAttributeLabel(int attribute) {
        switch (attribute) {
            case Contact.ATTR_ASST: return "Assistant";
            case Contact.ATTR_AUTO: return "Car";
            case Contact.ATTR_FAX: return "Fax";
            case Contact.ATTR_HOME: return "Home";
            case Contact.ATTR_MOBILE: return "Mobile";
            case Contact.ATTR_PAGER: return "Pager";
            case Contact.ATTR_WORK: return "Work";
            default: throw new IllegalArgumentException("Unsupported attribute " + attribute);
        }
    }

    /**
     * Does nothing here, so items() keeps working after close; in JSR-75 a closed list throws
     * PIMException on later calls.
     */
    public void close() {
    }
}
