package unnamed;

import javax.microedition.lcdui.Graphics;

//  Button widget with state management, auto-repeat, and visual feedback
public class Button extends SingleChildPanel implements StateListener
{
    int state;
    private String label;
    private boolean inputLocked;
    public static TileSheet defaultSkin;

    boolean autoRepeat;
    private int repeatCountdown;
    private boolean focused;

    int pendingState;
    private int pressPending;
    
    private boolean shown;

    // Creates a button with no label
    public Button()
    {
        this("");
    }

    // Creates a button with the specified label text
    public Button(String text)
    {
        state = 0;
        inputLocked = false;
        autoRepeat = false;
        repeatCountdown = 0;
        focused = false;
        pendingState = -1;
        pressPending = 0;
        shown = false;

        label = text;
        setContent(new ColumnLabel(text, true, false), -2, -2);
        applyLabelStyle();
    }
    
    
//    Creates a button with specified width, height, and label
    public Button(int width, int height, String text)
    {
        state = 0;
        inputLocked = false;
        autoRepeat = false;
        repeatCountdown = 0;
        focused = false;
        pendingState = -1;
        pressPending = 0;
        shown = false;

        label = text;
        setContent(new ColumnLabel(text, true, false), width, height);
        applyLabelStyle();
    }

//    Creates an image button with specified skin and frame index
    public Button(TileSheet skin, int frameIndex)
    {
        state = 0;
        inputLocked = false;
        autoRepeat = false;
        repeatCountdown = 0;
        focused = false;
        pendingState = -1;
        pressPending = 0;
        shown = false;

        ImageFrame imageFrame = new ImageFrame(skin);
        imageFrame.setFrameIndex(frameIndex);
        setContent(imageFrame, -2, -2);
    }

    // Sets the button content widget with default padding
    public final void setContent(Widget content, int width, int height)
    {
        setContentLayout(content, width, height, true);
    }

    // Sets the button content widget with option padding flag
    public final void setContentLayout(Widget content, int width, int height, boolean includePadding)
    {
        if (includePadding)
            setPadding(13, 13, 13, 13);

        if (content != null)
            setChild(content);

        child.setAlign(3);
        setAttached(true);
        setTag(8956637);
        setWidth(width);
        setHeight(height);
        setLayout(defaultSkin);
        setTouchable(true);
        setState(0);
    }

    // Returns a string representation
    public String toString()
    {
        String desc = label != null ? label : "with id (" + getId() + ")";
        return "Button@" + Integer.toHexString(hashCode()) + " \"" + desc + "\"";
    }

    // Locks button input so it cannot be activated or deactivated
    public final void lockInput()
    {
        inputLocked = true;
        child.setActive(false);
    }

    // Activates the button unless input is locked
    protected final void onActivate()
    {
        if (!inputLocked)
            super.onActivate();
    }

    
//    Deactivates the button unless input is locked
    protected final void onDeactivate()
    {
        if (!inputLocked)
            super.onDeactivate();
    }

    // No background painting needed - button draws its own background
    protected final void paintBackground2(Graphics graphics) { }

    // Processes button events including press pending and auto-repeat
    protected final void processEvent(int delta)
    {
        super.processEvent(delta);

        if (pressPending == 1)
        {
            pressPending = 0;
            invalidateRegion();
        }

        // Apply pending state change
        if (pendingState != -1)
        {
            setState(pendingState);
            pendingState = -1;
        }

        // Handle auto-repeat behavior
        if (autoRepeat && repeatCountdown > 0 && state == 1)
        {
            repeatCountdown -= delta;
            while (repeatCountdown <= 0)
            {
                repeatCountdown += 100;
                pressAction();
                if (state == 2)
                    setState(0);

                enterHover();
            }
        }
    }

    // Paints the button background and content
    public void paintContent(Graphics graphics)
    {
        if (!isVisible()) return;

        Rect bounds = getBounds();

        // Draw custom background if no layout skin
        if (getLayout() == null)
        {
            int bgColor = getTag();

            // Adjust color for disabled state
            if (!isEnabled())
				bgColor = 0x444444;
            else if (isPressed())
				bgColor ^= 0x3F3F3F;

            // Fill rounded rectangle background
            graphics.setColor(bgColor);
            graphics.fillRoundRect(bounds.getX(), bounds.getY(), bounds.width, bounds.height, 10, 11);

            // Draw border
            graphics.setColor(~bgColor);
            graphics.drawRoundRect(bounds.getX(), bounds.getY(), bounds.width - 1, bounds.height - 1, 10, 10);

            // Draw highlight if focused or active
            if (isActive() && !inputLocked || focused)
            {
                int highlightX = getLeft() + getBounds().getX();
                int highlightY = getTop() + getBounds().getY();

                // Offset highlight when pressed
                if (isPressed())
                {
                    highlightX++;
                    highlightY++;
                }

                GraphicsHelper.fillTranslucentRect(graphics, highlightX, highlightY, 
                    getWidth() - getHorizontalPadding(), getHeight() - getVerticalPadding(),  -2069730);
            }
        } 
		else 
		{
            // Use layout skin for background
            TileSheet skin = getLayout();
            skin.setState(!isEnabled() ? 3 : isPressed() ? 1 : (isActive() || focused ? 1 : 0) != 0 ? 2 : 0);

            // Draw skin background
            if (getLayout().columns == 1)
                getLayout().draw(graphics, bounds.getX(), bounds.getY());
            else
                GraphicsHelper.drawPatchedRect(graphics, bounds, getLayout());
        }

        // Offset content when pressed
        if (isPressed()) graphics.translate(1, 1);
        super.paintContent(graphics);
        if (isPressed()) graphics.translate(-1, -1);

        if (pressPending == 1)
            pressPending = 1;

        if (state == 2)
            pendingState = 0;
    }

    // Transitions button to hover state
    private void enterHover()
    {
        if (!isEnabled()) return;

        if ((inputLocked || isActive() || !FrameManager.hasPointerEvents()) && state == 0)
            setState(1);
    }

    // Executes button click action
    private void pressAction()
    {
        if (state == 1)
        {
            setState(isVisible() ? 2 : 0);
            if (isEnabled())
                dispatchEvent(1);
        }
    }

    // Cancels hover state if currently hovering
    private void cancelHover()
    {
        if (state == 1)
            setState(0);
    }

    // Tests if touch point hits button, with vibration feedback
    public final boolean hitTest(MouseAction action)
    {
        boolean hit = containsPointer(action) && true;

        if (hit && hit)
        {
            if (isEnabled()) 
				FrameManager.vibrate2();

            if (autoRepeat) 
				repeatCountdown = 500;

            enterHover();
        }

        return hit;
    }

    // Handles pointer press on button
    public final boolean onPointerPressed(MouseAction action)
    {
        boolean pressed = containsPointer(action) && true;
        if (pressed)
            pressAction();
        else
            cancelHover();

        repeatCountdown = -1;
        return pressed;
    }

    // Handles pointer drag - cancels hover
    public final void onPointerDragged(MouseAction action)
    {
        repeatCountdown = -1;
        super.onPointerDragged(action);
        cancelHover();
    }

    // Handles key press - key 8 enters hover
    public final boolean dispatchKeyPressed(int key)
    {
        if (key == 8)
        {
            enterHover();
            return true;
        }
        return super.dispatchKeyPressed(key);
    }

    // Handles key release - key 8 triggers press action
    public final boolean dispatchKeyReleased(int key)
    {
        if (key == 8)
        {
            pressAction();
            return true;
        }
        return super.dispatchKeyReleased(key);
    }

    // Handles key repeat
    public final boolean dispatchKeyRepeated(int key)
    {
        return key == 8;
    }

    // Returns true if button is currently pressed
    protected final boolean isPressed()
    {
        return state == 1 || pressPending != 0;
    }

    // Resets state to normal when button visibility changes
    protected final void onVisibilityChanged(boolean shown)
    {
        if (state == 2)
            setState(0);
    }

    // Updates the button label text
    public final void setLabel(String newLabel)
    {
        if (label != null && child instanceof ColumnLabel)
			((ColumnLabel) child).setText(newLabel);

        label = newLabel;
    }

    // Activates the button programmatically
    public final void tryActivate()
    {
        enterHover();
    }

    // Releases the button programmatically
    public final void release()
    {
        pressAction();
    }

    // Applies the text flags to label content
    private void applyLabelStyle()
    {
        if (label != null && child instanceof ColumnLabel)
            ((ColumnLabel) child).color = 9796;
    }

    // Applies theme to button and child content
    public final void setTheme(GameFont font)
    {
        super.setTheme(font);

        if (child != null)
        {
            child.setTheme(font);
        }
    }

    // Called when this button's hierarchy gains focus - marks the button as focused for styling
    public final void onActivated(Widget widget)
    {
        focused = true;
    }

    // Called when this button's hierarchy loses focus - clears the focused styling
    public final void onDeactivated(Widget widget)
    {
        focused = false;
    }

    public final void onAttachChanged(Widget child)
    {
    }

    // Marks the button as shown (measured square) and recalculates layout
    public final void attach()
    {
        if (!shown)
        {
            shown = true;
            setDependsOnOther(true, false);
            invalidateLayout();
        }
    }

    // Sets the button state and marks region for redraw if state changed
    protected void setState(int newState)
    {
        if (state != newState)
        {
            if (newState == 1)
                pressPending = 1;

            invalidateRegion();
        }
        state = newState;
    }

    // Sets enabled state and invalidates region if changed
    public final void setEnabled(boolean enabled)
    {
        if (isEnabled() != enabled)
        {
            invalidateRegion();
            super.setEnabled(enabled);
        }
    }

    // Measures button with square constraint if shown
    protected final void onMeasure2(int widthSpec, int heightSpec)
    {
        super.onMeasure2(widthSpec, heightSpec);

        if (shown && getMeasuredWidth() != getMeasuredHeight())
        {
            int sizeSpec = Widget.resolveMeasureSpec(getMeasuredHeight(), widthSpec) + 1073741824;
            super.onMeasure2(sizeSpec, sizeSpec);
        }
    }
}
