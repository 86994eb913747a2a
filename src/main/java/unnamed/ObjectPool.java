/*
 * Recycles instances of one class: take pops the most recently returned object, or builds a new
 * one through the no-argument constructor when none is free. give and giveAll put objects back on
 * the free list, and take and give synchronize on the pool.
 */
package unnamed;

public final class ObjectPool {
    private final Class type;
    private final ObjectList free = new ObjectList();

    public ObjectPool(Class type) {
        this.type = type;
    }

    public ObjectPool(Class type, byte unused) {
        this(type);
    }

    public final synchronized Object take() {
        int n = free.size();
        if (n > 0) {
            Object o = free.elementAt(n - 1);
            free.removeElementAt(n - 1);
            return o;
        }
        try {
            return type.newInstance();
        } catch (Exception e) {
            // A class without an accessible no-argument constructor surfaces here as an unchecked
            // exception carrying the caught exception's text.
            throw new RuntimeException(e.toString());
        }
    }

    public final synchronized void give(Object o) {
        if (o != null) {
            free.addElement(o);
        }
    }

    /**
     * Each element goes back through give, so null entries are dropped, and the list is then
     * emptied.
     */
    public final void giveAll(ObjectList list) {
        for (int i = 0; i < list.size(); i++) {
            give(list.elementAt(i));
        }
        list.removeAllElements();
    }
}
