package unnamed;

//  Stores item slot coordinates for sprite positioning
public final class ItemSlots 
{
    public AnimatedSprite owner;
    public int width;
    public int height;
    public int[] xCoords;
    public int[] yCoords;

    // Initializes item slots with sprite and coordinate arrays
    public ItemSlots(AnimatedSprite sprite, int[] xSlots, int[] ySlots)
    {
        this.owner = sprite;
        this.xCoords = xSlots;
        this.yCoords = ySlots;
    }
}
