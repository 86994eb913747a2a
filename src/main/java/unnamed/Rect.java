package unnamed;

//   Represents a rectangle with position (via left/top offsets) and size (width/height).
//   Includes utility methods for intersection, union, and containment operations.
public class Rect 
{
    // Position offsets relative to the current origin
    int left;
    int top;

    // Size of the rectangle
    public int width;
    public int height;

    // Additional offset applied when getX()/getY() are called
    int offsetX;
    int offsetY;

    // Creates an empty rectangle at origin (0, 0)
    public Rect()
    {
        this.setBounds(0, 0, 0, 0);
    }

    // Creates a rectangle with specified position and size
    // @param x Left position
    // @param y Top position
    // @param w Width of rectangle
    // @param h Height of rectangle
    public Rect(int x, int y, int w, int h)
    {
        this.setBounds(x, y, w, h);
    }

    // Sets the rectangle position and size
    // @param x Left position
    // @param y Top position
    // @param w Width of rectangle
    // @param h Height of rectangle
    public final void setBounds(int x, int y, int w, int h)
    {
        left = x;
        top = y;
        width = w;
        height = h;
    }

    // Returns the absolute X position (left + offset)
    public final int getX()
    {
        return left + offsetX;
    }

    public final int getY()
    {
        return top + offsetY;
    }

    public final int getWidth()
    {
        return width;
    }

    public final int getHeight()
    {
        return height;
    }

    public final int getRight()
    {
        return getX() + width - 1;
    }

    public final int getBottom()
    {
        return getY() + height - 1;
    }

    // Checks if this rectangle intersects with another
    // @param other The other rectangle to test
    // @return true if rectangles overlap
    public final boolean intersects(Rect other)
    {
		return getX() <= other.getRight() && getY() <= other.getBottom() && getRight() >= other.getX() && getBottom() >= other.getY();
    }

    // Calculates the intersection of two rectangles
    // @param a First rectangle
    // @param b Second rectangle
    // @param output Rectangle to store the intersection result
    // @return true if rectangles overlap, false otherwise
    public static boolean intersect(Rect a, Rect b, Rect output)
    {
        int leftBound = Math.max(a.getX(), b.getX());
        int rightBound;

        if ((rightBound = Math.min(a.getRight(), b.getRight())) < leftBound)
            return false;

        int topBound = Math.max(a.getY(), b.getY());
        int bottomBound;
        if ((bottomBound = Math.min(a.getBottom(), b.getBottom())) < topBound)
            return false;

        output.setBounds(leftBound, topBound, rightBound - leftBound + 1, bottomBound - topBound + 1);
        return true;
    }

    public final void union(Rect other)
    {
        // Nothing to add if the other rectangle is empty; take it over if this one is empty
        if(!other.hasArea()) { 
            return; 
        } else if(!this.hasArea()) { 
            this.setBounds(other.getX(), other.getY(), other.width, other.height); 
        } else {
            // Calculate bounding box that contains both rectangles
            int minX = Math.min(this.getX(), other.getX());  // Leftmost position
            int maxX = Math.max(this.getRight(), other.getRight());  // Rightmost position
            int minY = Math.min(this.getY(), other.getY());  // Topmost position
            int maxY = Math.max(this.getBottom(), other.getBottom());  // Bottommost position
            
            // Set bounds of this rectangle to encompass both original rectangles
            this.setBounds(minX - this.offsetX,   // Left (adjusted for offset)
                          minY - this.offsetY,   // Top (adjusted for offset)
                          maxX - minX + 1,       // Width
                          maxY - minY + 1);      // Height
        }
    }

    // Checks if rectangle has non-zero width and height
    // @return true if rectangle has valid dimensions
    private boolean hasArea()
    {
        return width != 0 && height != 0;
    }

    // Calculates the area of the rectangle
    // @return Width * height
    public final int area()
    {
        return width * height;
    }

    // Sets the offset position (added to getX/getY)
    // @param x X offset
    // @param y Y offset
    public final void setPosition(int x, int y)
    {
        offsetX = x;
        offsetY = y;
    }

    // Translates the rectangle by adding to the position
    // @param dx Delta X
    // @param dy Delta Y
    public final void translate(int dx, int dy)
    {
        left += dx;
        top += dy;
    }

    // Returns a descriptive string of the rectangle
    // @return String representation
    public final String describe()
    {
        return "Rect(" + left + ", " + top + ", " + width + ", " + height + ") at pos(" + offsetX + ", " + offsetY + ")";
    }

    // Returns string representation of the rectangle
    // @return String representation
    public String toString()
    {
        return describe();
    }
}
