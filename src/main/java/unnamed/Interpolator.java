package unnamed;

/**
 *  This class wraps the common logic for handling animations that move from
 *  one point to another.
 *  
 *  <p>
 *  To understand how to use this class, imagine a line drawn from the current
 *  position of the object you wish to animate to the location at which you
 *  want to object to appear over an amount of time. To use this object, you
 *  would set the easing type, the begin and end range of the line between
 *  those points, and the duration in which you wish the animation to occur.
 *  
 */
public final class Interpolator
{
    private int easing;
    
    int start;
    int end;
    int duration;
    int elapsed;
    private int value;
    
    private boolean wrap = true;
    private boolean valid = false;

    public Interpolator()
    {
        setRange(0, 0, 0, 0);
    }
    
    public final void setRange(int easing, 
                               int begin, 
                               int end, 
                               int duration)
    {
        valid = false;

        this.easing = easing;
        this.start = begin;
        this.end = end;
        this.duration = duration;

        setElapsed(0);
    }
        
    public final void setWrap(boolean wrap)
    {
        valid = false;

        this.wrap = wrap;
    }
    
    public final void setElapsed(int elapsed)
    {
        valid = false;

        this.elapsed = elapsed;
    }    

    public final boolean advance(int timeDelta)
    {
        if (elapsed <= duration)
        {
            setElapsed(elapsed + timeDelta);

            if (isFinished())
                return false;
        }
        
        return true;
    }
    
    public final int getValue()
    {
        if (!valid)
        {
            valid = true;
            
            // Calculated once until the range, wrap or elapsed time changes.
            int delta = end-start;
            int e = elapsed;
            int d = duration;
    
            int val;
            
            if (d > 0)
            {
                if (wrap)
                    e = GraphicsHelper.clampToMax(e,d);
                
                switch (easing)
                {
                    default:
                        if (elapsed < duration)
                            val = start;
                        else
                            val = end;
                        
                        break;
                        
                    /*
                     *  Sine easing over a quarter period
                     */
                    case 1:
                    {
                        val = (int) (delta*Math.sin(((double)e/(double)d)*1.5707963267948966)) + start;                 
                    } break;
        
                    /*
                     *  Quadratic ramps over the first and last two fifths of
                     *  the duration
                     */
                    case 2:
                    {
                        final int f = 5;
                        final int rampDuration = (d<<1)/f;
        
                        if (e < rampDuration)
                        {
                            e = (e*e)/rampDuration;
                        }
                        else if (e > d-rampDuration)
                        {
                            e = d-((d-e)*(d-e))/rampDuration;
                        }
                        
                    } // intentional fall-through
        
                    /*
                     *  Linear
                     */
                    case 0:
                    {
                        val = start + (delta*e)/d;
                    } break;
                }
            }
            else
                val = end;

            value = val;
        }
        
        return value;
    }
             
     public final boolean isFinished()
     {
         return (elapsed > duration || duration == 0);
     }
}
