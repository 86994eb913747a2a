package unnamed;

//  Data model for a list of widgets with observer pattern support,
//  notifying registered observers on changes.
public abstract class BaseListModel 
{
    // List of registered observers
    ObjectList observers = new ObjectList();
    
    // Returns the number of items in this model
    public abstract int size();
    
    // Retrieves the widget at the specified index
    public abstract Widget getItem(int index);
    
    // Notifies all registered observers about a change
    public final void notifyObservers()
    {
        for (int i = 0; i < observers.size(); i++)
			((ListObserver) observers.elementAt(i)).onItemsChanged();
    }
}
