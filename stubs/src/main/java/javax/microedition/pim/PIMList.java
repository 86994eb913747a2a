/*
 * Stand-in for the JSR-75 PIM API, which MicroEmulator lacks:
 * a list of PIM items.
 */
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {

    Enumeration items() throws PIMException;

    boolean isSupportedField(int field);

    String getAttributeLabel(int attribute);

    void close() throws PIMException;
}
