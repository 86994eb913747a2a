/*
 * Bound to one target state; on a type-2 action it switches the ClientConnectionManager singleton
 * to that state and ignores other types.
 */
package unnamed;

final class StateSwitchListener implements ActionListener
{
    
    private final int targetState;

    StateSwitchListener(int targetState)
    {
        this.targetState = targetState;
    }

    public final void onAction( final int type, final Widget dialog, final Widget source )
    {
        if(type == 2){
            final ClientConnectionManager curInstance = ClientConnectionManager.getInstance();
            curInstance.setState(targetState);
        }
    }
}
