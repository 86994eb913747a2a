/*
 * Sprite sheet split into a grid of columns by rows. It is backed either by one image that is
 * cropped by clipping, or by an array of separate frames chosen row-major. The row is the state
 * and the column is the frame. setState, setColumn and setIndex check their ranges and, for frame
 * arrays, switch image to the chosen frame. draw renders the current cell at a given position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileSheet
{
    public Image image = null;
    private Image[] frames = null;
    
    public int columns;
    int rows;

    /**
     * Cell size, by integer division of the image size; e.g. 100 px over 3 columns gives 33.
     */
    private int width;
    private int height;
    private int column;
    private int row;

    public TileSheet(Image image, int columns, int rows)
    {
        this.image = image;
        
        configure(columns, rows);
    }

    public TileSheet(Image[] frames, int columns, int rows)
    {
        this.frames = frames;
        this.image = frames[0];

        configure(columns, rows);
    }
    
    private void configure(int columns, int rows)
    {
        this.columns = columns;
        this.rows = rows;
        
        width = image.getWidth() / columns;
        height = image.getHeight() / rows;
        
        setColumn(0);
        setState(0);
    }

    /**
     * The new sheet starts at cell 0 and shares the same image or frames.
     */
    public TileSheet copy()
    {
        if (frames != null)
            return new TileSheet(frames, columns, rows);
        else
            return new TileSheet(image, columns, rows);
    }

    public void setColumn(int column)
    {
        // Out of range throws NumberFormatException, unlike setState.
        if (column < 0 || column > (columns-1))
            throw new NumberFormatException("Image number out of range: " + 
                                            column);

        this.column = column;

        if (frames != null)
            image = frames[row*columns + this.column];
    }

    public void setState(int row)
    {
        if (row < 0 || row >= rows)
            throw new IllegalArgumentException("State number out of range: " + 
                                               row);

        this.row = row;

        // Row-major frame index; e.g. 3 columns, row 1, column 2 give frame 5.
        if (frames != null)
            image = frames[(this.row*columns) + column];
    }

    /**
     * Row-major index; e.g. 4 columns and index 6 give row 1, column 2.
     */
    public void setIndex(int index)
    {
        if (index < 0 || index >= (columns*rows))
            throw new IllegalArgumentException("Image number out of range: " + 
                                               index);

        setState(index/columns);
        setColumn(index%columns);
    }

    public void draw(Graphics g, int x, int y)
    {
        if (frames == null)
        {
            // A single sheet image: clip to the cell and shift the sheet so
            // that the current cell lands at x, y.
            GraphicsHelper.pushClip(g);
            try
            {
                g.clipRect(x, y, width, height);

                // Now, adjust and get the final coordinates
                x = x - (width*column);
                // Shifts the whole sheet so that the current cell lands on the clip; e.g. 32x16
                // cells at column 2, row 1 draw the image at x-64, y-16. The anchor 20 is
                // TOP|LEFT.
                y = y - (height*row);
                
                g.drawImage(image,
                            x,
                            y,
                            20);
            }
            finally
            {
                GraphicsHelper.popClip(g);
            }
            
        }
        else
        {
            g.drawImage(image,
                        x,
                        y,
                        20);
        }
    }
    
    /**
     * Centered vertically on y; the x argument is not used.
     */
    public void drawCentered(Graphics g, int x, int y)
    {
        // horizontally centered on the fixed position 176
        draw(g, 176 - (width/2), y - (height/2));
    }

    /**
     * The index counts within the current row of frames.
     */
    private Image getImage(int index)
    {
        return frames[(index + (row*columns))];
    }

    public int getFrameWidth()
    {
        // With frames, uses the first frame of the current row.
        if (frames != null)
            return getImage(0).getWidth();
        else
            return width;
    }

    public int getFrameHeight(int index)
    {
        if (frames != null)
            return getImage(index).getHeight();
        else
            return height;
    }

    public int getWidth()
    {
        if (frames != null)
            return image.getWidth();
        else
            return width;
    }

    public int getHeight()
    {
        if (frames != null)
            return image.getHeight();
        else
            return height;
    }
}
