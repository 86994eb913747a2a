/*
 * Value holder for one contact; the constructor takes name before address.
 */
package unnamed;

public final class ContactEntry {
    public final String address;
    public final String name;
    public final int attributes;

    public ContactEntry(String name, String address, int attributes) {
        this.address = address;
        this.name = name;
        this.attributes = attributes;
    }
}
