/*
 * Builds a read-only help window whose caption key and body key are chosen by a numeric type code.
 * The body is shown in a left/top aligned multi-line label, and the window closes itself when it
 * receives action 8. Construction order matters: skin -14 is fetched before initScreen uses it,
 * padding is set before initScreen, and show() comes last.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HelpScreen
  extends BaseScreen
{
    public HelpScreen( int type )
    {
        String header;
        String body;

        // Only 29, 32, 33, 34 and 35 are accepted; for example, type 34 yields caption
        // "_gamecnvts" and body "_hconv".
        switch( type )
        {
            case 29:
                header = "_aboutjmcaption";
                body = "_aboutjmtext";
                break;
            case 32:
                header = "_inetgame";
                body = "_hinet";
                break;
            case 33:
                header = "_helpbt";
                body = "_hbt";
                break;
            case 34:
                header = "_gamecnvts";
                body = "_hconv";
                break;
            case 35:
                header = "_cntrl";
                body = "_hcontr";
                break;
          default:
          {
            String errorMsg =
              "HelpScreen: Undefined help window type: " + type;

            AppShell.getLogger().logError( errorMsg );

            // Any other type is logged and then thrown, so no half-built screen ever reaches
            // show().
            throw new RuntimeException( errorMsg );
          } // default case
        } // switch

        // Create right leading and trailing spaces for long help text.
        MultiLineLabel sl = new MultiLineLabel( "\n" + body + "\n" );

        sl.setAlign( Graphics.LEFT | Graphics.TOP );
        // The label takes its width from the parent, so long text wraps to the screen rather than
        // to its own length.
        sl.setMatchParentWidth( true );

        // Get the help skin instance.
        ScreenFactory.getOrCreateSkin( -14 );

        // Small padding around the text.
        setPadding( 2, 2, 2, 2 );

        initScreen( sl, header, 401,
                    -14,
                    true );

        // Bind this screen to the screen manager and repaint it.
        show();
    }


    public final void onAction(int  action,  Widget source, Widget target )
    {
        switch( action )
        {
            case 8:
                // Action 8 removes this window by its own id; every other action is ignored.
                WindowManager.destroyWindowById(getId(), true);

                return;
        }
    }


    /**
     * Soft keys are deliberately left with no effect on this screen.
     */
    protected final void onSoftKey( int key )
    {
    }
}
