/*
 * Stacks child widgets in one row (orientation 0) or one column (orientation 1), with an optional
 * border and three-pixel dividers between children. onMeasure2 measures each child and records two
 * things in its LayoutParams2: the cell size, and whether the child must be measured again. It
 * also stretches cells to fill an exact width or to equal widths. onLayout walks those cell sizes
 * to place each child and stores each cell's start and end. paintChildren reads those values to
 * skip children outside the clip in vertical layouts and to position the dividers. Measuring must
 * therefore run before layout, and layout before painting.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class LinearLayout extends Container
{
    /**
     * Starts at -1, which neither 0 nor 1 matches, so the constructor's change check runs its
     * setup for both orientations.
     */
    private int orientation = -1;

    /**
     * Minimum cell height in vertical layouts; a shorter child still gets a cell this tall, and
     * onLayout aligns it inside that cell.
     */
    int minCellHeight = 0;
    private int spacing = 0;

    private boolean drawBorder = false;
    /**
     * Bit set: 0x01 dividers between rows, 0x02 dividers between columns, 0x04 left, 0x08 right,
     * 0x10 top, 0x20 bottom edge; it only takes effect once enableBorder has been called.
     */
    private int borderFlags;
    /**
     * Colour of the outer border and of the middle line of each divider, passed as an RGB int to
     * Graphics.setColor.
     */
    public int borderColor = 0;

    /**
     * When set, horizontal layouts give every cell the widest child's width, and vertical layouts
     * measure every child again at the widest child's width.
     */
    private boolean equalSize = false;
    
    /**
     *  Default constructor which creates {@link LinearLayout} widget with
     *  horizontal orientation.
     */
    public LinearLayout()
    {
        this(0);
    }

    /**
     *  Constructor which creates a {@link LinearLayout} widget with the input
     *  {@code orientation} argument.
     *  
     *  @param orientation  0 for a horizontal or 1 for a vertical layout
     */
    public LinearLayout(int orientation)
    {
        // Horizontal layouts fill the parent in both directions; vertical ones fill its width but
        // keep their own height.
        if (this.orientation != orientation)
        {
            this.orientation = orientation;

            if (orientation == 0)
            {
                this.setMatchParent(true);
            }
            else
            {
                this.setMatchParentWidth(true);
                this.setMatchParentHeight(false);
            }
            
            invalidateLayout();
        }
        
        // a reasonable default
        if (orientation == 0)
            this.borderFlags = 0x04 | 0x08 | 0x02; // left, right, dividers
        else
            this.borderFlags = 0x10 | 0x20 | 0x01; // top, bottom, dividers
    }

    public final void setBorderFlags(int border)
    {
        // Repaints only when the flags actually change.
        if (borderFlags != border)
        {
            this.borderFlags = border;
            invalidateRegion();
        }
    }
    
    public final void clearBorderFlags(int border)
    {
        // Clears just the given bits; for example, clearing 0x04 | 0x08 from the horizontal
        // default 0x0e leaves 0x02, dividers only.
        setBorderFlags(borderFlags & ~border);
    }
    
    /**
     *  Enables drawing of the border and of the dividers between the
     *  children in {@link LinearLayout#paintChildren(Graphics, int, int)}.
     */
    public final void enableBorder()
    {
        // Invalidates the layout rather than only repainting, because the border widens every gap
        // by three pixels and, in vertical layouts, adds pixels for the top and bottom border
        // lines.
        if (!drawBorder)
        {
            drawBorder = true;
            invalidateLayout();
        }
    }
    
    private int getEffectiveSpacing()
    {
        // The three pixels hold a divider's black, border-coloured and grey lines; for example,
        // spacing 2 with the border on gives 5-pixel gaps.
        return spacing + (drawBorder ? 3 : 0); // room for the dividers
    }
    
    /**
     *  <p>
     *  This function sets the amount in pixels between the vertically or
     *  horizontally stacked linear layout children.
     *  
     *  @param border the padding between children
     */
    public final void setSpacing(int border) 
    {
        // Spacing feeds every gap in both measuring and layout, so a change needs a new layout.
        if (spacing != border) 
        {
            spacing = border;
            invalidateLayout();
        }
    }
    
    protected final void onMeasure2(int widthSpec, int heightSpec)
    {
        // Horizontal pass: widths add up along the row, and the tallest child sets the height.
        if (orientation == 0)
        {
            // The top two bits of a spec hold its mode and the low 30 bits its size; below, mode
            // 0x40000000 is treated as an exact size.
            final int wMode = widthSpec & 0xc0000000;
            final int hMode = heightSpec & 0xc0000000;
            
            int maxHeight = 0;
            boolean stretchable = false;
            int x = 0;
            final int count = Container.childCountSafe(this);
            int matchCount = 0;
            int y = 0;
            final int pLeft = this.getHorizontalPadding();
            final int pVertical = this.getVerticalPadding();
            
            Widget c;
            LayoutParams2 lp;
            
            if (count > 0)
            {
                // Gaps are summed separately from child widths so that the equal-size step can
                // replace the width sum without touching them.
                final int n = this.getEffectiveSpacing();
                int gaps = 0;
                
                for (int i = 0; i < count; i++)
                {
                    c = get(i);
                    lp = (LayoutParams2) c.getLayoutParams();
                    
                    // match-parent widths are measured as wrap-content first
                    int savedWidth = lp.width;
                    // The declared value is restored right after measuring because the
                    // match-parent width is tested again below to count and stretch this child.
                    if (lp.width == -1)
                        lp.width = -2;
    
                    // Passes the space already used by padding, earlier children and their gaps,
                    // so each child is measured against what is left of the row.
                    c.measure(Container.measureChildSpec(widthSpec, pLeft + x + gaps, lp.width),
                              Container.measureChildSpec(heightSpec, pVertical, lp.height));
                    
                    lp.width = savedWidth;

                    x += c.getMeasuredWidth();
                    // A gap follows only a child that has a successor, so n children add n-1 gaps.
                    if ((i + 1) < count)
                        gaps += n;
    
                    boolean stretched = false;
                    // A match-parent height can only be honoured once the row height is known,
                    // unless the parent height is already exact.
                    if (hMode != 0x40000000 && lp.height == -1)
                    {
                        stretchable = true;
                        stretched = true;
                    }
    
                    if (lp.width == -1)
                    {
                        stretchable = true;
                        stretched = true;
                        matchCount++;
                    }
                    
                    // The measured width becomes the cell width; later steps may enlarge it, and
                    // onLayout walks it.
                    lp.size = c.getMeasuredWidth();
                    lp.stretched = stretched;
    
                    int h = c.getMeasuredHeight();
                    if (maxHeight < h)
                        maxHeight = h;
                }
                
                // Example: widths 10, 20 and 30 give maxWidth 30 and a total of 90 against 60, so
                // the two narrower cells become 30 wide and are marked to be measured again.
                if (equalSize)
                {
                    int maxWidth = 0;
                    
                    for (int i = 0; i < count; i++)
                    {
                        maxWidth = Math.max(maxWidth, get(i).getMeasuredWidth());
                    }
                    
                    int total;
                    if ((total = maxWidth * count) != x)
                    {
                        x = total;
                        
                        for (int i = 0; i < count; i++)
                        {
                            lp = (LayoutParams2) get(i).getLayoutParams();
                            if (lp.size != maxWidth)
                            {
                                lp.size = maxWidth;
                                lp.stretched = true;
                            }
                        }
                        
                        stretchable = true;
                    }
                }
                
                // Gaps and horizontal padding are added only now, after the equal-size step may
                // have replaced the width sum.
                x += gaps + pLeft;
                
                // The row height is the larger of the tallest child plus vertical padding and
                // getWeight(), resolved against the height spec.
                y = Widget.resolveMeasureSpec(Math.max(maxHeight + pVertical, this.getWeight()), 
                                              heightSpec);
                
                // Only an exact width is filled. Surplus space goes to the match-parent children
                // if there are any, otherwise to every child. A shortfall is only logged, and the
                // row still reports the exact width. Example: exact 100, content 85 and two
                // match-parent children gives them 8 and 7 extra pixels.
                if (wMode == 0x40000000)
                {
                    int exact = widthSpec & 0x3fffffff;
                    int extra = exact - x;
                    
                    if (extra != 0)
                    {
                        if (extra > 0) 
                        {
                            if (matchCount > 0)
                                stretchable |= distributeExtra(extra, -1, true);
                            else
                                stretchable |= distributeExtra(extra, 0, false);
                        }
                        else
                        {
                            FrameManager.getLogger().d("DOWN scaling not supported yet by LinearLayout with HORIZONTAL orientation");
                        }
                    }
                    
                    x = exact;
                }
                
                // Stretched children are measured again against their final cell width and an
                // exact row height, so match-parent heights now fill the row.
                if (stretchable)
                {
                    // remeasure the stretched children at their final cell width
                    int exactHeightSpec = y + 0x40000000;
                    
                    for (int i = 0; i < count; i++)
                    {
                        c = get(i);
                        lp = (LayoutParams2) c.getLayoutParams();
                        if (lp.stretched)
                        {
                            int savedWidth = lp.width;
                            lp.width = lp.size;
                            // The width offset is 0 because lp.width now holds the full cell
                            // width.
                            c.measure(Container.measureChildSpec(widthSpec, 0, lp.width),
                                      Container.measureChildSpec(exactHeightSpec, pVertical, lp.height));
                            lp.width = savedWidth;
                        }
                    }
                }
            }
            
            setMeasuredDimension2(Widget.resolveMeasureSpec(x, widthSpec),
                                 Widget.resolveMeasureSpec(y, heightSpec));
        }
        else
        {
            // Vertical pass: heights add up down the column, and the widest child sets the width.
            int maxWidth = 0;
            int y = 0;
            boolean stretchable = false;
            final int count = Container.childCountSafe(this);
            final int pLeft = this.getHorizontalPadding();
            final int pVertical = this.getVerticalPadding();
            
            Widget c;
            LayoutParams2 lp;
            
            if (count > 0) 
            {
                final int wMode = widthSpec & 0xc0000000;
                
                for (int i = 0; i < count; i++)
                {
                    c = get(i);
                    lp = (LayoutParams2) c.getLayoutParams();
                    
                    // The width spec does not depend on earlier children, so only the height spec
                    // consumes the space used so far.
                    int childWidthSpec = Container.measureChildSpec(widthSpec, pLeft, lp.width);
                    
                    // match-parent heights are measured as wrap-content first
                    int savedHeight = lp.height;
                    if (lp.height == -1)
                        lp.height = -2;

                    c.measure(childWidthSpec, 
                              Container.measureChildSpec(heightSpec, pVertical + y, lp.height));
                    
                    lp.height = savedHeight;

                    // The cell height includes the minCellHeight floor; for example, a 12-pixel
                    // child with minCellHeight 20 gets a 20-pixel cell.
                    int cellHeight = Math.max(c.getMeasuredHeight(), minCellHeight);
                    y += cellHeight;
    
                    boolean stretched = false;
                    
                    if (wMode != 0x40000000 && lp.width == -1)
                    {
                        stretchable = true;
                        stretched = true;
                    }
    
                    if (lp.height == -1)
                    {
                        stretchable = true;
                        stretched = true;
                    }
    
                    lp.size = cellHeight;
                    lp.stretched = stretched;
                    
                    int w = c.getMeasuredWidth();
                    if (maxWidth < w) 
                        maxWidth = w;
                }
                
                // count children have count-1 gaps; for example, three children with effective
                // spacing 5 add 10 pixels, plus the vertical padding.
                y += (count - 1) * this.getEffectiveSpacing() + pVertical;
                
                // The top and bottom border lines take one pixel each. This matches the one-pixel
                // shift that onLayout applies to the first child when the top border is on.
                if (drawBorder)
                {
                    if ((borderFlags&0x10) == 0x10)
                    {
                        y += 1;
                    }
                    
                    if ((borderFlags&0x20) == 0x20)
                    {
                        y += 1;
                    }
                }
            }
            
            // Unlike the horizontal pass, this resolved width is reported directly as the measured
            // width and is not resolved again.
            int x = Widget.resolveMeasureSpec(Math.max(maxWidth + pLeft, 0), 
                                              widthSpec);
            
            // With equal size on, every child's width is compared against the widest child's
            // width, so children whose declared width differs are measured again too.
            if (stretchable || equalSize)
            {
                // remeasure the stretched children at the final width
                int exactWidthSpec = x + 0x40000000;
                
                for (int i = 0; i < count; i++) 
                {
                    c = get(i);
                    lp = (LayoutParams2) c.getLayoutParams();
                    
                    int width = equalSize ? maxWidth : lp.width;
                    
                    if (lp.stretched || width != lp.width)
                    {
                        int savedHeight = lp.height;

                        // The height is pinned so measuring at the new width cannot change it:
                        // match-parent children get their cell height, others their current
                        // measured height.
                        if (lp.height == -1)
                            lp.height = lp.size;
                        else
                            lp.height = c.getMeasuredHeight();
                        
                        // The height spec has no offset because lp.height now holds the final
                        // height.
                        c.measure(Container.measureChildSpec(exactWidthSpec, pLeft, width),
                                  Container.measureChildSpec(heightSpec, 0, lp.height));
                        
                        lp.height = savedHeight;
                    }
                }
            }
            
            setMeasuredDimension2(x, 
                                  Widget.resolveMeasureSpec(y, heightSpec));
        }
    }
    
    /**
     *  Makes every child as wide as the widest child.
     */
    public final void setEqualSize(boolean equalSize) 
    {
        if (this.equalSize != equalSize) 
        {
            this.equalSize = equalSize;
            invalidateLayout();
        }
    }
    
    protected final void onLayout(boolean changed, int l, int t, int r, int b)
    {
        Widget c;
        LayoutParams2 lp;
        
        // count holds the last child index, so an empty layout gives -1 and nothing is placed.
        final int count = Container.childCountSafe(this) - 1;
        
        if (count >= 0)
        {
            if (orientation == 0)
            {
                final int n = this.getEffectiveSpacing();
                // Cells run from the layout's left edge, and each covers its cell size plus the
                // gap that follows it.
                int x = this.getLeft();
                
                for (int i=0; i<=count; i++)
                {
                    c = get(i);
                    lp = (LayoutParams2) c.getLayoutParams();
                    int size = lp.size;
                    lp.start = x;
                    // The end includes the following gap, except for the last cell; for example, a
                    // 40-pixel cell starting at 0 with 5-pixel gaps ends at 44, and the next one
                    // starts at 45.
                    lp.end = lp.start + (size - 1) + ((i == count) ? 0 : n);
                    
                    // The child keeps its measured size; it is aligned inside its cell
                    // horizontally and against the bottom coordinate b vertically.
                    c.setBounds(x + Widget.getAlignedOffset(c.getAlign(),
                                                            size, 
                                                            c.getMeasuredWidth()), 
                                getAlignedY(c.getAlign(),
                                            b,
                                            c.getMeasuredHeight()), 
                                c.getMeasuredWidth(), 
                                c.getMeasuredHeight());
                    
                    x += size + n;
                }
            }
            else
            {
                final int n = this.getEffectiveSpacing();
                int y = this.getTop();

                // Skips the top border pixel that was reserved during measuring.
                if (drawBorder && (borderFlags&0x10) == 0x10)
                {
                    y += 1;
                }
                
                for (int i=0; i<=count; i++) 
                {
                    c = get(i);
                    lp = (LayoutParams2) c.getLayoutParams();
                    int size = lp.size;
                    lp.start = y;
                    lp.end = lp.start + (size - 1) + ((i == count) ? 0 : n);
                    
                    // The child keeps its measured size; it is aligned against the right
                    // coordinate r horizontally and inside its cell vertically.
                    c.setBounds(getAlignedX(c.getAlign(),
                                            r,
                                            c.getMeasuredWidth()), 
                                Widget.getAlignedOffsetY(c.getAlign(),
                                                         size,
                                                         c.getMeasuredHeight()) + y, 
                                c.getMeasuredWidth(), 
                                c.getMeasuredHeight());

                    y += size + n;
                }
            }
        }
    }
    
    /**
     *  <p>
     *  Spreads {@code extra} pixels evenly over the cell sizes of the children
     *  (only those whose width equals {@code val} if {@code only} is set), the
     *  remainder one pixel at a time from the first child on.
     *  
     *  @return true if the {@link LayoutParams2#stretched} value has been set to
     *          {@code true} for any child
     */
    private boolean distributeExtra(int extra, int val, boolean only)
    {
        final int count = Container.childCountSafe(this);
        int n = 0;
        boolean b = false;
        
        // With only set, n counts the children whose declared width equals val. Because n is a
        // divisor below, at least one child must qualify.
        if (only)
        {
            for (int i = 0; i < count; i++)
                if (get(i).getLayoutParams().width == val)
                    n++;
        }
        else
            n = count;
        
        // Each qualifying child gets extra / n pixels, and the first extra % n of them get one
        // more; for example, 15 over 2 children gives 8 then 7.
        int x = extra / n;
        int z = extra % n;
        
        for (int i = 0; i < count; i++) 
        {
            LayoutParams2 lp = (LayoutParams2) get(i).getLayoutParams();
            if (!only || lp.width == val)
            {
                int y = x;
                
                if (z > 0)
                {
                    z--;
                    y++;
                }
                
                lp.size += y;
                
                // Only match-parent children, or every child in equal-size mode, are marked to be
                // measured again. The others keep their measured width and are aligned inside the
                // wider cell by onLayout.
                if (lp.width == -1 || equalSize)
                {
                    lp.stretched = true;
                    b = true;
                }
            }
        }
        
        return b;
    } 

    // =========================================================================
    // Borders
    // =========================================================================
    
    protected final void paintChildren(Graphics g, int dx, int dy)
    {
        final int count = Container.childCountSafe(this);
        
        // Children are painted in translated coordinates; the translation is undone before the
        // border is drawn.
        g.translate(dx, dy);
        
        int first = 0;
        int last = count - 1;
        LayoutParams2 lp;

        // =========================================================================
        // Clipping: vertical layouts only paint the children inside the clip
        // =========================================================================
        if (orientation == 1 && count > 0) 
        {
            // The clip is read after translating, so it is relative to the translated origin; each
            // cell is tested by the start and end that onLayout stored.
            int clipTop = g.getClipY();
            int clipBottom = clipTop + g.getClipHeight() - 1;
            
            // -1 marks that no cell overlapping the clip has been found yet.
            first = -1;
            
            for (int i = 0; i <= last; i++) 
            {
                lp = (LayoutParams2) get(i).getLayoutParams();
                if (clipBottom >= lp.start && clipTop <= lp.end)
                {
                    first = i;
                    break;
                }
            }
            
            // With no visible cell, first -1 and last -2 make the paint loop run zero times.
            last = -2;
            
            if (first != -1) 
            {
                last = first;
                
                // Cells are ordered and contiguous, so the first cell past the clip ends the scan.
                for (int i = first + 1; i < count; i++) 
                {
                    lp = (LayoutParams2) get(i).getLayoutParams();
                    if (clipBottom < lp.start || clipTop > lp.end)
                        break;
                    
                    last = i;
                }
            }
        }

        // =========================================================================
        // Painting
        // =========================================================================
        for (int i=first; i<=last; i++)
        {
            Container.paintChild(g, get(i));
        }

        g.translate(-dx, -dy);
        
        // =========================================================================
        // Borders
        // =========================================================================
        
        if (drawBorder && 
            count > 0 && 
            borderFlags != 0)
        {
            // The caller's colour is saved and restored afterwards, since both the border and
            // drawDivider change it.
            int gColor = g.getColor();
            
            g.setColor(borderColor);
            
            int l = getBounds().getX();
            int t = getBounds().getY();
            int r = getBounds().getRight();
            int b = getBounds().getBottom();
            
            // When all four edge bits (0x3c) are set, one rectangle is drawn instead of four
            // lines.
            if ((borderFlags&0x3c) == 0x3c)
            {
                g.drawRect(l, t, r-l, b-t);
            }
            else
            {
                if ((borderFlags&0x04) == 0x04)
                    g.drawLine(l, t, l, b);
                
                if ((borderFlags&0x10) == 0x10)
                    g.drawLine(l, t, r, t);
                
                if ((borderFlags&0x08) == 0x08)
                    g.drawLine(r, t, r, b);
                
                if ((borderFlags&0x20) == 0x20)
                    g.drawLine(l, b, r, b);
            }
            
            if (count > 1)
            {
                // Each divider sits just before the cell of child first..last, so child 0 never
                // gets one, and last+1 adds the divider just after the last painted child. In a
                // vertical layout with nothing visible, first 1 and last -1 draw no dividers.
                first = Math.max(1, first);
                last = Math.min(count - 1, last + 1);
                
                // Half the gap, rounded up, puts the middle line inside the gap; for example, a
                // 5-pixel gap gives inset 3, so the line lies 3 pixels before the child's cell
                // start.
                final int inset = (getEffectiveSpacing()+1)>>1;
                
                if (orientation == 0)
                {
                    if ((borderFlags&0x02) == 0x02)
                    {                    
                        for (; first <= last; first++)
                        {
                            lp = (LayoutParams2) get(first).getLayoutParams();
                            
                            int lineX = l + lp.start - inset;
                            
                            drawDivider(g, lineX, t, lineX, b);
                        }
                    }
                }
                else
                {
                    if ((borderFlags&0x01) == 0x01)
                    {
                        for (; first <= last; first++)
                        {
                            lp = (LayoutParams2) get(first).getLayoutParams();
                            
                            int lineY = t + lp.start - inset;
    
                            drawDivider(g, l, lineY, r, lineY);
                        }
                    }
                }
            }
            
            g.setColor(gColor);
        }
    }
    
    /**
     *  Helper function to draw a child divider as a black, border colored
     *  and light grey line side by side.
     *  
     *  @param g    the Graphics context
     *  @param l    left position
     *  @param t    top position
     *  @param r    right position
     *  @param b    bottom position
     */
    private void drawDivider(Graphics g, 
                             int l, 
                             int t, 
                             int r, 
                             int b)
    {
        // The three lines sit side by side across the divider: offset along x for a row's vertical
        // dividers, and along y for a column's horizontal ones.
        if (orientation == 0)
        {
            g.setColor(0x000000);
            g.drawLine(l - 1, 
                       t, 
                       r - 1, 
                       b);
    
            g.setColor(borderColor);
            g.drawLine(l, 
                       t, 
                       r, 
                       b);
    
            g.setColor(0xaeaeae);
            g.drawLine(l + 1, 
                       t, 
                       r + 1, 
                       b);
        }
        else
        {
            g.setColor(0x000000);
            g.drawLine(l, 
                       t - 1, 
                       r, 
                       b - 1);

            g.setColor(borderColor);
            g.drawLine(l, 
                       t, 
                       r, 
                       b);

            g.setColor(0xaeaeae);
            g.drawLine(l, 
                       t + 1, 
                       r, 
                       b + 1);
        }
    }
    
    // =========================================================================
    // LayoutParams
    // =========================================================================
        
    protected final LayoutParams generateDefaultLayoutParams() 
    {
        LayoutParams2 linearParams = null;
        
        // Both orientations default to wrap-content in both directions; any other orientation
        // value returns null.
        if(orientation == 1)
            linearParams = new LayoutParams2(-2, -2);
        else if(orientation == 0) 
            linearParams = new LayoutParams2(-2, -2);
        
        return linearParams;
    }

    protected final LayoutParams generateLayoutParams(
            LayoutParams layoutParams) 
    {
        // Only width and height are carried over into the new LayoutParams2.
        return new LayoutParams2(layoutParams.width, 
                                 layoutParams.height);
    }

    protected final boolean checkLayoutParams(LayoutParams p) 
    {
        // Measuring, layout and painting all cast child params to LayoutParams2, so any other type
        // is rejected here.
        return (p instanceof LayoutParams2);
    }
    
};
