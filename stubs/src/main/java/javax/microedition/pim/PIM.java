/*
 * Stand-in for the JSR-75 PIM API, which MicroEmulator lacks:
 * the entry point that opens the phone's contact list (an in-memory phone book).
 */
package javax.microedition.pim;

public class PIM {

    public static final int CONTACT_LIST = 1;
    public static final int READ_ONLY = 1;

    private static PIM instance;

    protected PIM() {
    }

    public static synchronized PIM getInstance() {
        if (instance == null) {
            instance = new PIM();
        }
        return instance;
    }

    public PIMList openPIMList(int pimListType, int mode) throws PIMException {
        if (pimListType != CONTACT_LIST) {
            throw new PIMException("PIM list type " + pimListType + " not supported");
        }
        return PhoneBook.getInstance();
    }
}
