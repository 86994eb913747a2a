package unnamed;

/**
 * An image showing one fixed frame of a tile sheet (e.g. a soft key label).
 */
public final class FrameSprite extends ImageFrame {

    private final int initialFrame;

    public FrameSprite(TileSheet sheet, int initialFrame) {
        super(sheet);
        this.initialFrame = initialFrame;
    }

    public final void initSprite() {
        if (frames != null) {
            setFrameIndex(GraphicsHelper.clampToMax(initialFrame, frames.columns * frames.rows - 1));
        }
    }
}
