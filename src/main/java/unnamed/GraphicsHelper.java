/*
 * Static drawing helpers for MIDP Graphics: a stack of saved clip rectangles, frame and gradient
 * fills, alpha-blended fills through drawRGB, tiled and nine-patch images from a TileSheet,
 * overlap tests, child sorting, platform detection and image scaling. Several methods borrow Rect
 * objects from a shared pool and give them back when done. Others reuse fixed static Rects and
 * buffers, so those scratch objects are shared by every call. pushClip and popClip must be called
 * in matching pairs around code that narrows the clip. The static block at the end prepares the
 * interpolators, scratch Rects and platform string before any method runs.
 */
package unnamed;

import java.util.Stack;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsHelper
{
    /**
     * Saved clip rectangles, most recent on top; each entry is a pooled Rect held by the stack
     * until popClip returns it to rectPool.
     */
    private static Stack clipStack = new Stack();
    /**
     * Recycles Rect instances for pushClip and fillGradientRect so drawing does not allocate a new
     * Rect per call.
     */
    private static ObjectPool rectPool = new ObjectPool(Rect.class, (byte) 0);

    /**
     * One interpolator per color channel; fillGradientRows sets them up for each band and steps
     * them once per painted row.
     */
    private static final Interpolator redGradient;
    private static final Interpolator greenGradient;
    private static final Interpolator blueGradient;
    /**
     * Reused pixel row for fillTranslucentRect; it only grows, to the widest rectangle painted so
     * far.
     */
    private static int[] rowBuffer;
    /**
     * When false, fillTranslucentRect ignores alpha and paints opaque.
     */
    private static boolean translucencyEnabled;

    /**
     * Scratch rectangles for tileImage: the clip on entry, and its intersection with the target
     * area.
     */
    private static final Rect savedClip;
    private static final Rect scratchClip;

    /**
     * Scratch Rect shared by isInClip and overlaps; its contents are only meaningful during one
     * call.
     */
    private static Rect overlapClip;
    /**
     * Value of the microedition.platform system property, or null if the device does not report
     * it.
     */
    private static String platformName;
    /**
     * Cached result of isNokiaS60; null until first computed.
     */
    private static Boolean isNokiaS60Cache;

    /**
     * Saves the current clip so a later popClip can restore it; every push needs one matching pop.
     */
    public static void pushClip(Graphics g)
    {
        final Rect rect = (Rect)GraphicsHelper.rectPool.take();
        GraphicsHelper.captureClip(g, rect);
        GraphicsHelper.clipStack.push(rect);
    }

    public static void popClip(final Graphics g)
    {
        // An unmatched pop is a programming error and is reported by throwing.
        if (GraphicsHelper.clipStack.empty()) {
            throw new RuntimeException("There is no pushed clip rects available");
        }
        final Rect rect = (Rect)GraphicsHelper.clipStack.pop();
        setClipRect(g, rect);
        // The Rect goes back to the pool only after its values have been applied to the Graphics.
        GraphicsHelper.rectPool.give(rect);
    }

    /**
     * The low test runs last, so if low exceeds high the result is low, e.g. clampRange(5, 10, 3)
     * gives 10.
     */
    public static int clampRange(int value, int low, int high)
    {
        if (value > high)
            value = high;
        if (value < low)
            value = low;
        return value;
    }

    public static int clampToMax(int value, int high) {
        return clampRange(value, 0, high);
    }

    /**
     * Value is clamped first: percentOf(150, 200) gives 75 and percentOf(300, 200) gives 100. A
     * max of zero makes the division throw ArithmeticException.
     */
    public static int percentOf(int value, int max) {
        value = clampRange(value, 0, max);
        return value * 100 / max;
    }

    public static void drawFrameRect(Graphics g, Rect rect, int color) {
        drawFrameRect(g, rect.getX(), rect.getY(), rect.width, rect.height, color);
    }

    public static void drawFrameRect(final Graphics g, final int x, final int y, final int width,
            final int height, final int borderColor)
    {
        final int currentColor = g.getColor();
        g.setColor(borderColor);
        // drawRect covers width+1 by height+1 pixels, so the minus one makes the outline fit
        // exactly inside width by height.
        g.drawRect(x, y, width - 1, height - 1);
        // Restoring the caller's color keeps later drawing unaffected.
        g.setColor(currentColor);
    }

    public static void drawFrameRect(Graphics g, Rect rect, int topColor, int bottomColor)
    {
        drawFrameRectPair(g, rect.getX(), rect.getY(), rect.width, rect.height, topColor, bottomColor);
    }

    public static void drawFrameRectPair(final Graphics g, final int x, final int y, final int width,
            final int height, final int topColor, final int bottomColor)
    {
        // Fill first so the outline drawn next sits on top of the fill's edge pixels.
        fillTranslucentRect(g, x, y, width, height, topColor);
        drawFrameRect(g, x, y, width, height, bottomColor);
    }

    public static void setTranslucencyEnabled(boolean enabled) {
        translucencyEnabled = enabled;
    }

    public static void drawPanelFrame(final Graphics g, Rect rect) {
        // The high byte of these colors is dropped by fillGradientRows, which builds each row
        // color from the red, green and blue bytes only.
        fillGradientRect(g, rect.getX(), rect.getY(), rect.width, rect.height,
                0xFF276A95, 0xFF2C7FB4, 0xFF2C7FB4, 0xFF0D4B7B, 50, 2);
    }

    public static void drawSolidPanel(final Graphics g, final int x, final int y, final int width,
            final int height)
    {
        fillGradientRect(g, x, y, width, height, 0xFFFFB821, 0xFFF88201, 0xFFF88201, 0xFF953617, 50, 0);
    }

    public static void drawRaisedPanel(final Graphics g, final Rect rect)
    {
        fillGradientRect(g, rect.getX(), rect.getY(), rect.width, rect.height,
                0x00E7E9B8, 0x00C3C589, 0x00A2A780, 0x007C8162, 50, 0);
    }

    public static void drawSolidPanelInset(final Graphics g, final Rect rect, final int topLeftColor,
            final int topRightColor, final int bottomLeftColor, final int bottomRightColor)
    {
        fillGradientRect(g, rect.getX(), rect.getY(), rect.width, rect.height,
                topLeftColor, topRightColor, bottomLeftColor, bottomRightColor, 50, 0);
    }

    // Paints two vertical gradients: color0 to color1 down to midpoint percent of the height,
    // then color2 to color3 below it. Only the part inside the current clip is painted.
    public static void fillGradientRect(Graphics g, int x, int y, int width, int height, int color0,
            int color1, int color2, int color3, int midpoint, int offset)
    {
        // The clip is read once and intersected with the target area by hand; an area entirely
        // outside the clip leaves intersect null and nothing is painted.
        final int clipX = g.getClipX();
        final int clipY = g.getClipY();
        final int clipWidth = g.getClipWidth();
        final int clipHeight = g.getClipHeight();
        int deltaX = x - clipX;
        int deltaY = y - clipY;
        int clippedX = x;
        int clippedY = y;
        int clippedWidth = width;
        int clippedHeight = height;
        Rect intersect = null;

        // A negative delta means the area starts before the clip, so its size shrinks by the
        // overhang and it starts at the clip edge: x 10, clipX 30, width 50 gives deltaX -20 and
        // width 30 starting at 30.
        if (deltaX < clipWidth && deltaY < clipHeight) {
            if (deltaX < 0) {
                clippedWidth = width + deltaX;
                clippedX = clipX;
                deltaX = 0;
            }
            if (deltaY < 0) {
                clippedHeight = height + deltaY;
                clippedY = clipY;
                deltaY = 0;
            }
            if (clippedWidth > 0 && clippedHeight > 0) {
                // Any overhang past the clip's right or bottom edge is then cut off.
                if (clippedWidth + deltaX > clipWidth) {
                    clippedWidth = clipWidth - deltaX;
                }
                if (clippedHeight + deltaY > clipHeight) {
                    clippedHeight = clipHeight - deltaY;
                }
                final Rect recycledRect = (Rect)rectPool.take();
                recycledRect.setBounds(clippedX, clippedY, clippedWidth, clippedHeight);
                intersect = recycledRect;
            }
        }
        final Rect bounds = intersect;
        if (bounds != null) {
            try {
                final int savedColor = g.getColor();
                final int clipBottom = bounds.getBottom();
                // The split row: with height 40 and midpoint 50, midHeight is 20 and midY is y +
                // 19, so the first band covers rows y to y + 18 and the second starts at y + 19.
                final int midHeight = height * midpoint / 100;
                final int midY = y + midHeight - 1;
                int bottomY = y + height - 1;
                bottomY = min(bottomY, clipBottom);

                int paintY;
                int startY = paintY = bounds.getY();
                int steps;

                if (startY < midY) {
                    steps = midY;
                    paintY = startY;
                    // Row count of the first band inside the clip, ending at midY or just past the
                    // clip bottom, whichever comes first.
                    startY = min(steps, clipBottom + 1) - paintY;
                    steps = midHeight - 1;
                    fillGradientRows(g, x, paintY, width, startY,
                            y - paintY, steps, color0, color1, offset);
                    paintY += startY;
                }
                startY = height - midHeight;
                // The second band is painted from its start down to the lower of the area's last
                // row and the clip bottom.
                if (paintY >= midY) {
                    if (paintY <= bottomY) {
                        steps = bottomY - paintY + 1;
                        fillGradientRows(g, x, paintY, width, steps,
                                midY - paintY, startY, color2, color3, offset);
                    }
                }
                g.setColor(savedColor);
            }
            finally {
                // finally returns the pooled Rect even if drawing throws.
                rectPool.give(bounds);
            }
        }
    }

    /**
     * Paints rowHeight one-pixel rows from y, each colored from the three channel interpolators; a
     * nonzero elapsed is minus the number of rows already passed.
     */
    private static void fillGradientRows(Graphics g, int x, int y, int width, int rowHeight,
            int elapsed, int steps, int startColor, int endColor, int offset)
    {
        final int endY = y + rowHeight - 1;
        if (y <= endY) {
            redGradient.setRange(offset, redOf(startColor), redOf(endColor), steps);
            greenGradient.setRange(offset, greenOf(startColor), greenOf(endColor), steps);
            blueGradient.setRange(offset, startColor & 0xFF, endColor & 0xFF, steps);
            // A negative elapsed moves the channels forward by the rows lying above the painted
            // strip, e.g. elapsed -5 starts all three at 5.
            if (elapsed != 0) {
                redGradient.setElapsed(-elapsed);
                greenGradient.setElapsed(-elapsed);
                blueGradient.setElapsed(-elapsed);
            }
            // The blue interpolator's position then drives all three channels, which stay in step
            // because each row sets the same elapsed value on each.
            elapsed = blueGradient.elapsed;
            while (y <= endY) {
                // Alpha is dropped here: only the low 24 bits reach setColor.
                final int color = redGradient.getValue() << 16 |
                        greenGradient.getValue() << 8 | blueGradient.getValue();
                g.setColor(color);
                g.fillRect(x, y, width, 1);
                ++y;
                ++elapsed;
                redGradient.setElapsed(elapsed);
                greenGradient.setElapsed(elapsed);
                blueGradient.setElapsed(elapsed);
            }
        }
    }

    private static int redOf(final int color) {
        return color >> 16 & 0xFF;
    }

    private static int greenOf(final int color) {
        return color >> 8 & 0xFF;
    }

    public static void fillTranslucentRect(Graphics g, int x, int y, int width, int height, int color)
    {
        // With translucency off, or a fully opaque color, a plain fill is used; in the first case
        // alpha is ignored.
        if (!translucencyEnabled || color >>> 24 == 255) {
            final int oldColor = g.getColor();
            g.setColor(color);
            g.fillRect(x, y, width, height);
            if (width > 0 && height > 0) {
                // The outline stays inside the filled area; it is skipped for empty sizes, which
                // would give a negative size.
                g.drawRect(x, y, width - 1, height - 1);
            }
            g.setColor(oldColor);
            return;
        }
        // Fully transparent: nothing to paint
        if (color >>> 24 == 0) {
            return;
        }

        // The translation is undone so the rest works in untranslated coordinates; the clip,
        // converted to those coordinates, is set again, and the translation is restored at the
        // end.
        int tx = g.getTranslateX();
        int ty = g.getTranslateY();
        final boolean isTranslated = tx != 0 || ty != 0;
        final int clipX = g.getClipX() + tx;
        final int clipY = g.getClipY() + ty;
        final int clipWidth = g.getClipWidth();
        final int clipHeight = g.getClipHeight();
        if (isTranslated) {
            x += tx;
            y += ty;
            tx = -tx;
            ty = -ty;
            g.translate(tx, ty);
            g.setClip(clipX, clipY, clipWidth, clipHeight);
        }

        int deltaX = x - clipX;
        int deltaY = y - clipY;
        // Same clip intersection as in fillGradientRect; a rectangle wholly outside the clip
        // paints nothing.
        if (deltaX < clipWidth && deltaY < clipHeight) {
            if (deltaX < 0) {
                width += deltaX;
                x = clipX;
                deltaX = 0;
            }
            if (deltaY < 0) {
                height += deltaY;
                y = clipY;
                deltaY = 0;
            }
            if (width > 0 && height > 0) {
                if (width + deltaX > clipWidth) {
                    width = clipWidth - deltaX;
                }
                if (height + deltaY > clipHeight) {
                    height = clipHeight - deltaY;
                }
                // One row of the color is built and drawn for every row with processAlpha true, so
                // the device blends it with what is below.
                if (rowBuffer.length < width) {
                    rowBuffer = new int[width];
                }
                for (int i = 0; i < width; ++i) {
                    rowBuffer[i] = color;
                }
                final int endY = y + height - 1;
                for (; y <= endY; ++y) {
                    g.drawRGB(rowBuffer, 0, rowBuffer.length, x, y, width, 1, true);
                }
            }
        }
        if (isTranslated) {
            tx = -tx;
            ty = -ty;
            g.translate(tx, ty);
        }
    }

    public static void fillTranslucentRect(Graphics g, Rect destRect, int color)
    {
        fillTranslucentRect(g, destRect.getX(), destRect.getY(), destRect.width, destRect.height, color);
    }

    public static void fillTranslucentRectAlt(Graphics g, Rect rect, int color)
    {
        fillTranslucentRect(g, rect, color);
    }

    /**
     * Replaces the clip, unlike clipToRect, which intersects with the current one.
     */
    public static void setClipRect(final Graphics g, final Rect bounds)
    {
        g.setClip(bounds.getX(), bounds.getY(), bounds.width, bounds.height);
    }

    public static void clipToRect(Graphics g, Rect bounds) {
        g.clipRect(bounds.getX(), bounds.getY(), bounds.width, bounds.height);
    }

    /**
     * Intersects the clip with bounds shrunk by the four insets: bounds 0,0,100,50 with insets
     * 5,5,5,5 gives 5,5,90,40.
     */
    public static void clipToInsetRect(Graphics g, Rect bounds, int left, int top, int right, int bottom)
    {
        g.clipRect(bounds.getX() + left, bounds.getY() + top,
                bounds.width - (left + right), bounds.height - (top + bottom));
    }

    /**
     * Stores the current clip in out, with its position zeroed before the bounds are set.
     */
    private static void captureClip(final Graphics g, final Rect out)
    {
        out.setPosition(0, 0);
        out.setBounds(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
    }

    /**
     * Repeats the current tile frame over the area, clipped to both the area and the existing
     * clip, and puts the original clip back afterwards. It uses static scratch Rects, so calls
     * must not nest, including from tile.draw.
     */
    public static void tileImage(final Graphics g, final int x, final int y, final int width, final int height,
            final TileSheet tile)
    {
        captureClip(g, GraphicsHelper.savedClip);
        GraphicsHelper.scratchClip.setBounds(x, y, width, height);
        // No overlap: returns without touching the clip.
        if (!Rect.intersect(GraphicsHelper.savedClip, GraphicsHelper.scratchClip, GraphicsHelper.scratchClip)) {
            return;
        }
        setClipRect(g, GraphicsHelper.scratchClip);
        final int tileWidth = tile.getWidth();
        final int tileHeight = tile.getHeight();
        int startX = GraphicsHelper.scratchClip.getX();
        // The first tile is snapped to the grid anchored at x, so tiles line up wherever the clip
        // begins: x 10, tile width 16, clip left 40 gives (30 / 16) * 16 + 10 = 26.
        if (startX != x) {
            startX = (startX - x) / tileWidth * tileWidth + x;
        }
        int startY = GraphicsHelper.scratchClip.getY();
        if (startY != y) {
            startY = (startY - y) / tileHeight * tileHeight + y;
        }
        final int clipRight = GraphicsHelper.scratchClip.getRight();
        final int clipBottom = GraphicsHelper.scratchClip.getBottom();
        for (int drawY = startY; drawY <= clipBottom; drawY += tileHeight) {
            for (int drawX = startX; drawX <= clipRight; drawX += tileWidth) {
                tile.draw(g, drawX, drawY);
            }
        }
        setClipRect(g, GraphicsHelper.savedClip);
    }

    public static void tileImage(Graphics g, Rect rect, TileSheet tile) {
        tileImage(g, rect.getX(), rect.getY(), rect.width, rect.height, tile);
    }

    /**
     * isRow selects the frame with setIndex, otherwise with setColumn.
     */
    private static void setPatchFrame(final TileSheet tile, final int index, final boolean isRow) {
        if (isRow) {
            tile.setIndex(index);
        }
        else {
            tile.setColumn(index);
        }
    }

    /**
     * Draws a left cap, a right cap and a tiled center between them. Each width is read right
     * after its frame is selected, since frames may differ in width. The center gets what is left
     * once both caps are subtracted.
     */
    private static void drawPatchRow(Graphics g, int x, int y, int width, int rowHeight, TileSheet tile,
            int leftIndex, int centerIndex, int rightIndex, boolean isRow)
    {
        setPatchFrame(tile, leftIndex, isRow);
        final int leftWidth = tile.getWidth();
        tileImage(g, x, y, leftWidth, rowHeight, tile);

        setPatchFrame(tile, rightIndex, isRow);
        final int rightWidth = tile.getWidth();
        tileImage(g, x + width - rightWidth, y, rightWidth, rowHeight, tile);

        setPatchFrame(tile, centerIndex, isRow);
        tileImage(g, x + leftWidth, y, width - (leftWidth + rightWidth), rowHeight, tile);
    }

    public static void drawNinePatch(Graphics g, int x, int y, int width, int height, TileSheet tile,
            boolean isRow)
    {
        // Frames 0 to 2 form the top row, 3 to 5 the middle and 6 to 8 the bottom; top and bottom
        // heights come from frames 0 and 6.
        final int topHeight = tile.getFrameHeight(0);
        drawPatchRow(g, x, y, width, topHeight, tile, 0, 1, 2, isRow);

        final int bottomHeight = tile.getFrameHeight(6);
        // The bottom row is aligned to the lower edge; if height is below the two caps combined it
        // overlaps the top row and is drawn over it.
        drawPatchRow(g, x, y + (height - bottomHeight), width, bottomHeight, tile, 6, 7, 8, isRow);

        int fillHeight = height - (topHeight + bottomHeight);
        // The middle row is skipped when the caps leave no room.
        if (fillHeight > 0) {
            drawPatchRow(g, x, y + topHeight, width, fillHeight, tile, 3, 4, 5, isRow);
        }
    }

    public static void drawThreePatchH(Graphics g, int x, int y, int width, int height, TileSheet tile) {
        // Only two rows: frames 0 to 2 at the height of frame 0, then frames 3 to 5 filling the
        // rest.
        int frameHeight = tile.getFrameHeight(0);
        drawPatchRow(g, x, y, width, frameHeight, tile, 0, 1, 2, false);

        int fillHeight = height - frameHeight;
        if (fillHeight > 0) {
            drawPatchRow(g, x, y + frameHeight, width, fillHeight, tile, 3, 4, 5, false);
        }
    }

    public static void drawThreePatchV(Graphics g, int x, int y, int width, int height, TileSheet tile)
    {
        int bottomHeight;
        int topHeight;
        int fillHeight;

        // Frames 0, 1 and 2 are stacked across the full width, the middle one tiled between a top
        // and a bottom cap; the bottom is drawn last.
        topHeight = tile.getFrameHeight(0);
        bottomHeight = tile.getFrameHeight(2);
        fillHeight = height - (topHeight + bottomHeight);
        tile.setIndex(0);
        tileImage(g, x, y, width, topHeight, tile);
        if (fillHeight > 0) {
            tile.setIndex(1);
            tileImage(g, x, y + topHeight, width, fillHeight, tile);
        }

        tile.setIndex(2);
        tileImage(g, x, y + (height - bottomHeight), width, bottomHeight, tile);
    }

    public static void drawPatchedRect(Graphics g, Rect rect, TileSheet tile) {
        drawNinePatch(g, rect.getX(), rect.getY(), rect.width, rect.height, tile, false);
    }

    public static void drawPatchedRectFlipped(Graphics g, Rect rect, TileSheet tile) {
        drawNinePatch(g, rect.getX(), rect.getY(), rect.width, rect.height, tile, true);
    }

    public static boolean isInClip(final Graphics g, final Rect bounds)
    {
        // True when bounds intersect the current clip; uses the shared overlapClip.
        GraphicsHelper.overlapClip.setBounds(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
        return GraphicsHelper.overlapClip.intersects(bounds);
    }

    public static boolean overlaps(Widget widget, Widget other)
    {
        // Tests overlap in widget's own coordinates: its area runs from 0,0 to its size, and
        // other's bounds are shifted by other's offset to widget. Comparisons use <=, so
        // rectangles that only touch count as overlapping.
        Rect area = widget.getBounds();
        GraphicsHelper.overlapClip.setBounds(0, 0, area.width, area.height);
        area = GraphicsHelper.overlapClip;
        Rect otherBounds = other.getBounds();
        int x = other.getOffsetXTo(widget);
        int y = other.getOffsetYTo(widget);
        return  area.getX() <= otherBounds.getRight() + x &&
                area.getY() <= otherBounds.getBottom() + y &&
                area.getRight() >= otherBounds.getX() + x &&
                area.getBottom() >= otherBounds.getY() + y;
    }

    public static String quote(Object obj)
    {
        // Wraps the object's text in double quotes; null yields the word null in quotes.
        return '"' + (obj == null ? null : obj.toString()) + '"';
    }

    public static int max(int a, int b)
    {
        return a > b ? a : b;
    }

    public static int min(int a, int b)
    {
        return a < b ? a : b;
    }

    public static void sortFrameChildren(final Container container, final Comparator cmp)
    {
        // Holds the FrameManager lock while the children are sorted with cmp and written back into
        // the children vector; the layout is invalidated only if some position changed.
        synchronized (FrameManager.getLock()) {
            final int count = container.size();
            if (count > 1) {
                // Sorting a copy lets the loop compare old and new order position by position
                // before overwriting.
                final Widget[] array = new Widget[count];
                container.children.copyInto(array);
                MiscUtil.sort(array, cmp);
                boolean isNewOrder = false;
                for (int j = 0; j < count; ++j) {
                    if (!isNewOrder && array[j] != container.children.elementAt(j)) {
                        isNewOrder = true;
                    }
                    container.children.setElementAt(array[j], j);
                }
                System.out.println(">>>FrameContainer.sortChildren()isNewOrder=" + isNewOrder);
                if (isNewOrder) {
                    container.invalidateLayout();
                }
            }
        }
    }

    /**
     * Returns the numeric part at index in a dot-separated version: index 1 of 9.2.1 skips one dot
     * and parses 2. A missing or non-numeric part yields 0.
     */
    private static int parseVersionPart(final int index, final String s) {
        int pos = 0;
        for (int i = 0; i < index; ++i) {
            while (pos < s.length()) {
                if (s.charAt(pos) == '.') {
                    ++pos;
                    break;
                }
                ++pos;
            }
        }
        int beginIndex = pos;
        while (pos < s.length() && s.charAt(pos) != '.') {
            ++pos;
        }
        int value = 0;
        try {
            value = Integer.parseInt(s.substring(beginIndex, pos));
        }
        catch (NumberFormatException ex) {}
        return value;
    }

    /**
     * Finds key=value in the platform string and returns the characters up to the next semicolon
     * or the end; null when the key is absent or its value is empty.
     */
    private static String readPlatformProperty(final String s)
    {
        StringBuffer sb = null;
        if (GraphicsHelper.platformName != null) {
            final String prefix = new StringBuffer().append(s).append('=').toString();
            final int index;
            if ((index = GraphicsHelper.platformName.indexOf(prefix)) >= 0) {
                for (int i = index + prefix.length(); i < GraphicsHelper.platformName.length(); ++i) {
                    final char ch = GraphicsHelper.platformName.charAt(i);
                    if (ch == ';') {
                        break;
                    }
                    if (sb == null) {
                        sb = new StringBuffer();
                    }
                    sb.append(ch);
                }
            }
        }
        if (sb == null) {
            return null;
        }
        return sb.toString();
    }

    // True on a Nokia S60 platform of version 3.2 or later
    public static boolean isNokiaS60()
    {
        // Computed once and cached; later calls only read the cache.
        if (GraphicsHelper.isNokiaS60Cache == null) {
            final String version;
            if (GraphicsHelper.platformName != null && GraphicsHelper.platformName.startsWith("Nokia")
                    && "S60".equals(readPlatformProperty("sw_platform"))
                    && (version = readPlatformProperty("sw_platform_version")) != null) {
                final String s = version;
                final String s2 = "3.2";
                // Part-by-part difference from 3.2, where the first nonzero difference decides:
                // 3.1 gives 0, -1, 0 and so false, while 5.0 gives 2 and so true. Equal versions
                // count as later.
                final int[] array = { parseVersionPart(0, s) - parseVersionPart(0, s2), parseVersionPart(1, s) - parseVersionPart(1, s2), parseVersionPart(2, s) - parseVersionPart(2, s2) };
                int i = 0;
                for (int j = 0; j < array.length; ++j) {
                    if (array[j] < 0) {
                        i = -1;
                        break;
                    }
                    if (array[j] > 0) {
                        i = 1;
                        break;
                    }
                }
                if (i >= 0) {
                    GraphicsHelper.isNokiaS60Cache = Boolean.TRUE;
                }
            }
            // Any failed check, including a missing property, caches false.
            if (GraphicsHelper.isNokiaS60Cache == null) {
                GraphicsHelper.isNokiaS60Cache = Boolean.FALSE;
            }
        }
        // Identity comparison works because the cache only ever holds Boolean.TRUE, Boolean.FALSE
        // or null.
        return GraphicsHelper.isNokiaS60Cache == Boolean.TRUE;
    }

    public static String hideIfPointerEvents(final String s)
    {
        // Devices with pointer events get an empty string; others get s unchanged.
        if (FrameManager.hasPointerEvents()) {
            return "";
        }
        return s;
    }

    public static Image scaleImage(Image source, int reqWidth, int reqHeight)
    {
        // Scales with nearest-neighbor sampling to reqWidth, deriving the height from the source's
        // aspect ratio, so the passed reqHeight is not used.
        if (reqWidth == -1) {
            throw new IllegalArgumentException("Only one dimension may be dependent");
        }
        if (reqWidth == 0 || reqWidth < -1) {
            throw new IllegalArgumentException("Dimensions must be positive or dependent (-1): " +
                    reqWidth + 'x' + -1);
        }

        final int srcW = source.getWidth();
        final int srcH = source.getHeight();
        if (reqWidth == -1) {
            reqWidth = -srcW / srcH;
        }
        else {
            // Height keeps the aspect ratio: a 200 by 100 source at width 50 gives height 25.
            reqHeight = srcH * reqWidth / srcW;
        }
        // The same size returns the source image itself, not a copy.
        if (reqWidth == srcW && reqHeight == srcH) {
            return source;
        }
        
        final int[] destRgb = new int[reqWidth * reqHeight];
        final int[] mapX = new int[reqWidth];
        final int[] srcRow = new int[srcW];
        
        for (int x = 0; x < reqWidth; ++x) {
            // Source column for each destination column: with srcW 200 and reqWidth 50, column 1
            // reads source column 4.
            mapX[x] = x * srcW / reqWidth;
        }
        
        int destIndex = 0;
        for (int y = 0; y < reqHeight; ++y) {
            // One source row is read per destination row, picked by the same proportional mapping
            // applied vertically.
            source.getRGB(srcRow, 0, srcW, 0, y * srcH / reqHeight, srcW, 1);
            for (int x2 = 0; x2 < reqWidth; ++x2) {
                destRgb[x2 + destIndex] = srcRow[mapX[x2]];
            }
            destIndex += reqWidth;
        }
        
        final Image scaledImage = Image.createImage(reqWidth, reqHeight);
        final Graphics destGraphics = scaledImage.getGraphics();
        // The sampled pixels are drawn onto a new mutable image of the target size.
        destGraphics.drawRGB(destRgb, 0, reqWidth, 0, 0, reqWidth, reqHeight, true);
        return scaledImage;
    }
    
    static {
        redGradient = new Interpolator();
        greenGradient = new Interpolator();
        blueGradient = new Interpolator();
        rowBuffer = new int[0];
        translucencyEnabled = false;
        savedClip = new Rect();
        scratchClip = new Rect();
        // Set once here; fillGradientRows never changes the wrap setting.
        GraphicsHelper.redGradient.setWrap(false);
        GraphicsHelper.greenGradient.setWrap(false);
        GraphicsHelper.blueGradient.setWrap(false);
        GraphicsHelper.overlapClip = new Rect();
        // May be null; readPlatformProperty and isNokiaS60 check for that before reading it.
        GraphicsHelper.platformName = System.getProperty("microedition.platform");
        GraphicsHelper.isNokiaS60Cache = null;
    }

}
