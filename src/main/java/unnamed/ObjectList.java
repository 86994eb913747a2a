/*
 * Vector subclass adding indexOfItem, which delegates to indexOf and so compares with equals.
 */
package unnamed;

import java.util.Vector;

public class ObjectList extends Vector {

    public ObjectList() {
    }

    public ObjectList(int capacity, byte unused) {
        super(capacity);
    }

    public final int indexOfItem(Object o) {
        return indexOf(o);
    }
}
