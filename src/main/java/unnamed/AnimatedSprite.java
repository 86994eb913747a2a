/*
 * Shows one frame of a tile sheet as an ImageFrame and passes each event tick, after the base
 * handling, to a BlinkingWidget that setPlaying switches on or off.
 */
package unnamed;

/**
 * A sprite that defaults to automatically animating the images
 */
public final class AnimatedSprite extends ImageFrame
{
    public BlinkingWidget animator = new BlinkingWidget(this);

    public AnimatedSprite(TileSheet sheet)
    {
        super(sheet);

        setImageSource(sheet);
    }
    
    public void setFrame(int index)
    {
        // The upper bound is the last frame index, columns*rows - 1, so a 4x2 sheet gives 7.
        setFrameIndex(GraphicsHelper.clampToMax(index, 
                                              frames.columns*frames.rows - 1));
    }
    
    protected final void processEvent(int timeDelta)
    {
        super.processEvent(timeDelta);
        
        animator.processEvent(timeDelta);
    }
    
    public void setPlaying(boolean isPlaying)
    {
        animator.setBlinking(isPlaying);
    }
}
