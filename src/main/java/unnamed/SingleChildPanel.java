package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 *  <p>
 *  A base component class for wrapping another {@link Widget} object and
 *  controlling aspects of its painting, layout, and model interaction.
 */
public class SingleChildPanel 
    extends Widget implements ChildContainer
{
    /**
     * Kept in step with the parent link by setChild; assigning this field directly leaves the old
     * and new child's parents unchanged.
     */
    public Widget child;

    public SingleChildPanel() {}
    
    /**
     *  Constructor which creates the composite with the {@link Widget} it should
     *  wrap.
     *  
     *  @param child    the component object that this projection object should
     *                  paint and provide model mapping for
     */
    public SingleChildPanel(Widget child)
    {
        setChild(child);
    }

    /**
     * Setting the current child again does nothing. The old child is unparented before the new one
     * is parented. A null child leaves the panel empty, and onMeasure2 then falls back to the base
     * measurement.
     */
    public void setChild(Widget child)
    {
        if (this.child != child)
        {
            invalidateLayout();

            if (this.child != null)
                this.child.setParent(null);
            
            this.child = child;

            if (child != null)
            {
                child.setParent(this);
                
                // children without layout params wrap their content
                LayoutParams lp = child.getLayoutParams();
                // A child without layout params gets -2 by -2, so onMeasure2 can always read
                // lp.width and lp.height.
                if (lp == null)
                    lp = new LayoutParams(-2, -2);
                child.setLayoutParams(lp);
                
                invalidateLayout();
            }
        }
    }

    /**
     * True if this panel is touchable and the pointer is inside it, or if the child reports a hit.
     * The child is only asked when the pointer is inside this panel.
     */
    public boolean hitTest(MouseAction de)
    {
        boolean inside = containsPointer(de);
        
        boolean retval = isTouchable() && inside;
        
        if (child != null && inside)
        {
            // The child gets the event in its own coordinates. The finally block restores them
            // even if the child throws, so callers see the event unchanged.
            translateGraphics(de);
            
            try
            {
                retval |= child.hitTest(de);
                
                FrameManager.notifyPointer(child, child, de, retval);
            }
            finally
            {
                untranslateGraphics(de);
            }
        }
            
        return retval;
    }
    
    /**
     * Pointer events go only to the child. Without a child the press is not consumed.
     */
    public boolean onPointerPressed(MouseAction de)
    {
        if (child == null)
            return false;
        
        translateGraphics(de);
        
        boolean childRetval;
        
        try
        {
            childRetval = child.onPointerPressed(de);
            
            FrameManager.notifyPointer(child, child, de, childRetval);
        }
        finally
        {
            untranslateGraphics(de);
        }
        
        return childRetval;
    }

    public boolean onPointerReleased(MouseAction de)
    {
        if (child == null)
            return false;
        
        translateGraphics(de);

        boolean retval;
        
        try
        {
            retval = child.onPointerReleased(de);

            FrameManager.notifyPointer(child, child, de, retval);
        }
        finally
        {
            untranslateGraphics(de);
        }
        
        return retval;
    }

    public void onPointerDragged(MouseAction de)
    {
        if (child == null)
            return;
        
        translateGraphics(de);
        
        try
        {
            child.onPointerDragged(de);
            
            FrameManager.notifyPointer(child, child, de);
        }
        finally
        {
            untranslateGraphics(de);
        }
    }


    /**
     * Vertical offset for w inside this panel. 0x10 wins over 0x20, and 0x20 wins over 0x02.
     * Example: height 100, vertical padding 10, child height 40 gives 50 for 0x20 and 25 for 0x02.
     */
    protected final int getAlignOffset(Widget w)
    {
        if ((w.getAlign()&0x10) == 0x10)
            return 0;
        else if ((w.getAlign()&0x20) == 0x20)
            return getMeasuredHeight()-getVerticalPadding()-w.getMeasuredHeight();
        else if ((w.getAlign()&0x02) == 0x02)
            return (getMeasuredHeight()-getVerticalPadding()-w.getMeasuredHeight())/2;
        else
            return w.getBounds().getY(); // no matching alignment flag
    }

    /*
     *  <p>
     *  Protected function to return the background color for this widget. The
     *  base implementation returns a fixed color while active and the tag
     *  color otherwise.
     *  
     *  @return     return the background color for this widget
     */
    protected int getBackgroundColor()
    {
        // The fixed value applies while active; otherwise the tag value is used as the color.
        if (isActive())
            return -2069730;
        else
            return getTag();
    }
    
    /**
     *  <p>
     *  An secondary content-specific background painting delegate method. The
     *  base implementation paints the assigned layout background drawable at 
     *  this widget's current bounds, or fills the bounds with the background
     *  color if there is none and the widget is not focusable.
     *  
     *  @param g    the graphics object active painting the canvas
     */
    protected void paintBackground2(Graphics g)
    {
        // A layout drawable always replaces the color fill. Height-dependent ones are drawn as a
        // patched rect, others are tiled.
        if (getLayout() != null)
        {
            if (isHeightDependent())
                GraphicsHelper.drawPatchedRectFlipped(g, 
                                                    getBounds(), 
                                                    getLayout());
            else
                GraphicsHelper.tileImage(g, 
                                       getBounds(), 
                                       getLayout());
        }
        else
        {
            // A focusable widget gets no fill until it is active.
            if (!isFocusable() || isActive())
                GraphicsHelper.fillTranslucentRectAlt(g, 
                                                    getBounds(), 
                                                    getBackgroundColor());
        }
    }
    
    /**
     *  <p>
     *  The central paint method for this widget, in which the widget
     *  paints its backgrounds, then modifies the current graphics offset,
     *  and paints its child.
     *  
     *  <p>
     *  This implementation translates the graphics offset to its x,y
     *  coordinates and paints its child there. 
     *  
     *  @param g    the graphics object active painting the canvas
     */
    public void paintContent(Graphics g)
    {
        if (isVisible())
        {
            paintBackground(g);
            paintBackground2(g);


            int x = getX();
            int y = getY();

            // The child paints relative to this panel's x,y. The translate must be undone
            // afterwards, so widgets painted later keep the original origin.
            g.translate(x, y);

            paintChild(g);

            g.translate(-x, -y);
        }
    }

    protected final void paintChild(Graphics g)
    {
        if (child != null)
        {
            // A child that still needs layout is not painted in this pass; only its clip is saved.
            // A listener paints in place of the child's own paintContent.
            if (child.needsLayout())
            {
                FrameManager.saveClip(child, g);
            }
            else if (child.hasListener())
                child.getListener().paint(child, g);
            else
                child.paintContent(g);
        }
    }
    
    /**
     * The child is measured first, because the wrap size below reads its measured size.
     */
    protected void onMeasure2(int widthSpec, int heightSpec)
    {
        if (child != null)
        {
            LayoutParams lp = child.getLayoutParams();
            
            child.measure(Container.measureChildSpec(widthSpec, getHorizontalPadding(), lp.width),
                          Container.measureChildSpec(heightSpec, getVerticalPadding(), lp.height));
            
            // The top two bits of a spec hold the mode and the low 30 bits the size. For example,
            // 0x40000000 | 200 keeps exactly 200.
            final int wMode = widthSpec & 0xc0000000;
            final int hMode = heightSpec & 0xc0000000;
            int w = 0;
            int h = 0;
            
            // exact specs keep their size, others wrap the child plus padding
            if (wMode == 0x40000000)
                w = widthSpec & 0x3fffffff;
            else
                w = Math.max(0, child.getMeasuredWidth()) + getHorizontalPadding();

            // With no exact height, the height is at least getWeight() plus padding. Example:
            // weight 20, child 12 high, padding 6 gives 26.
            if (hMode == 0x40000000)
                h = heightSpec & 0x3fffffff;
            else
                h = Math.max(getWeight(), child.getMeasuredHeight()) + 
                    getVerticalPadding();
            
            setMeasuredDimension2(Widget.resolveMeasureSpec(w, widthSpec),
                                 Widget.resolveMeasureSpec(h, heightSpec));
        }
        else
            super.onMeasure2(widthSpec, heightSpec);
    }
    
    /**
     * r and b are used as the available width and height. l and t are not read.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) 
    {
        final int container_height = b;

        if (child != null)
        {
            int x = getLeft();
            int y = getTop();

            // If it's narrower, align it horizontally
            if (child.getMeasuredWidth() < (r - getHorizontalPadding()))
                x = getAlignedX(child.getAlign(),
                                r,
                                child.getMeasuredWidth());

            // If it's shorter, align it vertically
            if (child.getMeasuredHeight() < (b - getVerticalPadding()))
            {
                y = getAlignedY(child.getAlign(),
                                container_height,
                                child.getMeasuredHeight());
            }

            child.setBounds(x, 
                            y, 
                            child.getMeasuredWidth(), 
                            child.getMeasuredHeight());
        }
    }

    protected void processEvent(int elapsedTime)
    {
        if (child != null)
            child.processEvent(elapsedTime);
    }
    
    /**
     * Does nothing; the only way to set the child is setChild.
     */
    public final void add(Widget child) {}

    public final int size()
    {
        if (child == null)
            return 0;
        else
            return 1;
    }

    /**
     * The index is ignored, so any index returns the child or null.
     */
    public final Widget get(int index)
    {
        return child;
    }

    /**
     * Never removes anything and always returns false.
     */
    public final boolean remove(Widget widget)
    {
        return false;
    }
    
    /**
     * Stops at the first true, from this panel or its child. The loop runs at most once, since
     * size() is 0 or 1.
     */
    protected boolean onDetach()   
    {
        if (super.onDetach())
            return true;

        for (int i = 0; i < size(); i++)
        {
            if (child.onDetach())
                return true;
        }

        return false;
    }
}
