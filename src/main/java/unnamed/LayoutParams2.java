package unnamed;

public final class LayoutParams2 extends LayoutParams 
{   
    // First pixel of the child's cell along the layout axis
    int start;

    // Last pixel of the child's cell, including the following spacing
    int end;
    
    // Size of the child's cell along the layout axis
    int size;
    
    // Whether the child has to be measured again
    boolean stretched;
    
    public LayoutParams2(int w, int h) 
    {
        super(w, h);
    }
};
