package unnamed;

//  Data model for managing UI item collections with visibility filtering,
//  supporting all/visible item sets and observer notifications
public abstract class ItemModel extends BaseListModel
{
    // Filter for search/screening items
    private ItemFilter filter = new ItemFilter(this);

    // Currently visible items after applying filter
    public ObjectList visibleItems;

    // All items in the model
    public ObjectList allItems;

    // Initializes the item model with empty lists
    public ItemModel()
    {
        visibleItems = allItems = new ObjectList();
    }

    // Returns the visible item at the specified index position
    public final Object getVisibleItem(int i)
    {
        return visibleItems.elementAt(i);
    }

    // Returns the number of visible items in the model
    public final int size()
    {
        return visibleItems.size();
    }

    // Returns the filter for screening items
    public StoreBase getFilter()
    {
        if (filter == null)
            filter = new ItemFilter(this);

        return filter;
    }

    // Adds an item to the collection
    public final void add(Object obj)
    {
        allItems.addElement(obj);
        notifyObservers();
    }

    // Removes an item from the collection
    public final void remove(Object obj)
    {
        if (allItems.removeElement(obj))
            notifyObservers();
    }

    // Returns the item at the specified index of the full collection
    public final Object getAllItem(int index)
    {
        return allItems.elementAt(index);
    }
}
