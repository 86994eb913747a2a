package unnamed;

/** Vertical layout showing the item widgets of a list model, rebuilt when the model changes. */
public class ListAdapterFrame extends Layout implements ListObserver {

    private final BaseListModel model;

    /* Items are made focusable when added. */
    private boolean selectable = false;

    public ListAdapterFrame(BaseListModel model) {
        this.model = model;
        model.observers.addElement(this);
    }

    public final void setSelectable() {
        selectable = true;
        for (int i = 0; i < size(); i++) {
            get(i).setAttached(true);
        }
    }

    /* Fills the layout with the model's current items. */
    public final void prepare() {
        removeAllChildren();
        for (int i = 0; i < model.size(); i++) {
            Widget item = model.getItem(i);
            if (selectable) {
                item.setAttached(true);
            }
            add(item);
        }
    }

    public void onItemsChanged() {
        prepare();
    }

    public void onItemsCleared() {
        removeAllChildren();
    }
}
