/*
 * A ColumnLabel that also holds the Record2 it was built for.
 */
package unnamed;

public final class ItemLabel extends ColumnLabel {

    Record2 item;

    public ItemLabel(Record2 item) {
        super((byte)0);
        this.item = item;
    }
}
