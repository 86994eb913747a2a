/*
 * Reads the device address book on its own thread and turns each phone number of each contact into
 * a ContactEntry appended to the given results list. A contact's name comes from the
 * formatted-name field when the list supports it, and otherwise from the structured name array.
 * Problems are reported to the listener as text, and the scan either continues or stops. After the
 * scan ends or a caught exception stops it, the list is closed, a window is reactivated and the
 * callback receives the results, which may be partial or empty.
 */
package unnamed;

import com.valvoro.client.j2me.helpers.PIMHelper;

import java.util.Enumeration;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMList;

public final class ContactListRetriever extends Thread {
    private final Listener listener;
    private final ObjectList results;
    private final ContactsCallback callback;

    public ContactListRetriever(Listener listener, ObjectList results, ContactsCallback callback) {
        this.listener = listener;
        this.results = results;
        this.callback = callback;
    }

    public final void run() {
        PIM pim = PIM.getInstance();
        Enumeration en = null;
        PIMList list = null;
        try {
            // Opened read-only; it is closed in the finally block.
            list = (ContactList) pim.openPIMList( PIM.CONTACT_LIST, PIM.READ_ONLY );

            en = list.items();

            // Support for the formatted name is checked once per list, not per contact.
            boolean supported_name = list.isSupportedField(Contact.FORMATTED_NAME);

            Contact contact;
            int i;
            String formattedName;
            while (en.hasMoreElements()) {
                contact = (Contact) en.nextElement();
                // Contacts without phone numbers are skipped; i keeps the number count for the
                // loop below.
                if ( (i = contact.countValues( Contact.TEL )) > 0 ) {
                    formattedName = null;

                    // Retrieve name
                    if (supported_name) {
                        try {
                            // A missing value throws an index error, which leaves the name null so
                            // the fallback runs.
                            formattedName = contact.getString(Contact.FORMATTED_NAME, 0);
                        } catch (IndexOutOfBoundsException e) {
                        }
                    }

                    if (formattedName == null) {
                        try {
                            formattedName = "";
                            // Fallback builds the given name, a space when both parts are
                            // non-empty, then the family name; for example given X and family Y
                            // give "X Y".
                            String names[] = contact.getStringArray(Contact.NAME, 0);
                            String lastname = "";
                            String firstname = "";
                            // Short name arrays are reported to the listener but the contact is
                            // still added, with whatever parts were read.
                            if (names.length == 0) {
                                this.listener.onFailed("PIM, retrieveContactList(): names is empty!");
                            } else {
                                firstname =  names[ Contact.NAME_FAMILY ] != null ? names[ Contact.NAME_FAMILY ] : "";
                                if (names.length < 2) {
                                    this.listener.onFailed("PIM, retrieveContactList(): names contains 1 field only!");
                                } else {
                                    lastname = names[ Contact.NAME_GIVEN ] != null ? names[ Contact.NAME_GIVEN ] : "";
                                }
                            }
                            if ((lastname.length() > 0) && (firstname.length() > 0)) {
                                lastname = lastname + ' ';
                            }
                            formattedName = lastname + firstname;
                        } catch (IndexOutOfBoundsException e) {
                        }
                    }
                    // Entries always carry a non-null name, even after an index error.
                    if (formattedName == null) {
                        formattedName = "";
                    }
                    // One entry per number, each with the same name and the raw attribute bits.
                    for (int j = 0; j < i; j++) {
                        int attr = contact.getAttributes( Contact.TEL , j );
                        String number = contact.getString( Contact.TEL, j );
                        // the label of the number's type is looked up, its value is not used
                        if (PIMHelper.isAttributeSet(attr, 8)) {
                            list.getAttributeLabel(8);
                        } else if (PIMHelper.isAttributeSet(attr, 4)) {
                            list.getAttributeLabel(4);
                        } else if (PIMHelper.isAttributeSet(attr, 16)) {
                            list.getAttributeLabel(16);
                        } else if (PIMHelper.isAttributeSet(attr, 512)) {
                            list.getAttributeLabel(512);
                        } else if (PIMHelper.isAttributeSet(attr, 2)) {
                            list.getAttributeLabel(2);
                        } else if (PIMHelper.isAttributeSet(attr, 1)) {
                            list.getAttributeLabel(1);
                        } else if (PIMHelper.isAttributeSet(attr, 64)) {
                            list.getAttributeLabel(64);
                        }
                        this.results.addElement( new ContactEntry( formattedName, number, attr ) );
                    }
                }
            }
        }
        catch( PIMException e )
        {
            // Any caught failure ends the scan; entries already added stay in results.
            this.listener.onFailed("Contact List not available! " + e.toString());
        }
        catch( SecurityException e )
        {
            this.listener.onFailed("The application is not allowed to access the contact list! " + e.toString());
        }
        catch( Exception e )
        {
            this.listener.onFailed("Some exeption occurs while retrieve Contact List! " + e.toString());
            // +++ DEBUG
            e.printStackTrace();
            // --- DEBUG
        } finally {
            if (list != null) {
                try {
                    list.close();
                } catch (PIMException e) {
                }
            }
            // Runs whether the scan succeeded or failed.
            WindowManager.activateWindowOne();
        }
        // The callback is reached after every caught failure too, so it can receive an empty or
        // partial list.
        callback.deliver(this.results);
    }
}
