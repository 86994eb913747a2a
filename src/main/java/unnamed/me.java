package unnamed;

public class me {
    String key;
    ObjectList handlers;
    boolean small;

    final Integer sizeFor() {
        return this.small ? mc.smallSize : mc.largeSize;
    }

    public me() {
        this.handlers = new ObjectList();
    }
}
