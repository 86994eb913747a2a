package unnamed;

import javax.microedition.lcdui.Graphics;

//  Widget that controls the visibility of another widget to create a blinking effect
public final class BlinkingWidget extends Widget 
{
    public boolean blinking = false;

    private int blinkCountdown = 0;
    public int blinkTimeout = 0;
    
    public long blinkStartTime = 0;

    private Widget target;

    // Creates a blinking controller for the target widget
    public BlinkingWidget(Widget target)
    {
        this.target = target;
        setSize(0, 0);
    }

    // Does nothing - blinking widget has no visual content
    public final void paintContent(Graphics graphics) {	}

    // Starts or stops the blinking effect
    public final void setBlinking(boolean blinking)
    {
        this.blinking = blinking;
        this.blinkTimeout = 0;
        target.setVisible(!blinking);
        
        if (blinking) {
            blinkCountdown = 500;
        }
    }

    // Processes blinking animation with optional timeout
    protected final void processEvent(int delta)
    {
        if (blinking)
        {
            // Toggle visibility at regular intervals
            if (blinkCountdown > 0)
            {
                blinkCountdown -= delta;
                if (blinkCountdown <= 0)
                {
                    blinkCountdown = 500;
                    target.setVisible(!target.isVisible());
                }
            }
            
            // Check if blink timeout has elapsed
            if (blinkTimeout > 0 && System.currentTimeMillis() - blinkStartTime >= blinkTimeout)
            {
                setBlinking(false);
                blinkTimeout = 0;
            }
        }
    }
}
