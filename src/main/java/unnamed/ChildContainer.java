/*
 * Contract for a list of Widget children read by index, added to and removed from.
 */
package unnamed;

public interface ChildContainer
{
    int size();
    
    Widget get(final int p0);
    
    void add(final Widget p0);
    
    boolean remove(final Widget p0);
}
