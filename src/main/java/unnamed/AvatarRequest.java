package unnamed;

public class AvatarRequest {
    String key;
    ObjectList handlers;
    boolean small;

    /**
     * Returns the shared size object: 32 for small requests, 200 for full ones.
     */
    final Integer sizeFor() {
        return this.small ? AvatarLoader.smallSize : AvatarLoader.largeSize;
    }

    public AvatarRequest() {
        this.handlers = new ObjectList();
    }
}
