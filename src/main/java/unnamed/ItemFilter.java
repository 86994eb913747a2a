package unnamed;

// Filters items from an ItemModel by name matching
public class ItemFilter extends StoreBase 
{
    private final ItemModel owner;

    // Creates a filter linked to the specified ItemModel
    public ItemFilter(ItemModel model)
    {
        this.owner = model;
    }

    // Looks up items matching the given name filter
    protected CacheEntry lookup(String name) 
    {
        CacheEntry entry = new CacheEntry();
        
        // Filter items by name prefix if provided
        if (name != null && name.length() != 0)
        {
            int totalCount = owner.allItems.size();
            ObjectList items = new ObjectList(totalCount, (byte)0);
            
            for (int i = 0; i < totalCount; i++)
            {
                Object item = owner.getAllItem(i);
                if (ObjectUtil.startsWithIgnoreCase(item.toString(), name)) {
                    items.addElement(item);
                }
            }
            entry.value = items;
        } 
        else 
        {
            // No filter - return all items
            entry.value = owner.allItems;
        }
        
        entry.count = ((ObjectList) entry.value).size();
        return entry;
    }

    // Applies the filtered results to the owner
    protected final void store(CacheEntry entry)
    {
        synchronized (FrameManager.getLock())
        {
            owner.visibleItems = (ObjectList) entry.value;
            
            if (entry.count > 0) {
				owner.notifyObservers();
			} else {
				for (int i = 0; i < owner.observers.size(); i++)
					((ListObserver) owner.observers.elementAt(i)).onItemsCleared();
			}
        }
    }
}
