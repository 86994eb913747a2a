/*
 * Returns the owner window from its dialog state to its previous state when action 2 arrives, then
 * forwards that action.
 */
package unnamed;

final class GameWindowActionRelay implements ActionListener {
    private final GameWindow owner;

    GameWindowActionRelay(GameWindow owner1) {
        owner = owner1;
    }

    public final void onAction(final int code, final Widget source, final Widget sender) {
        // resend
        if (code == 2 && owner.state
                == GameWindow.STATE_SHOW_DIALOG) {
            // The state is restored before forwarding, so the owner handles the action outside the
            // dialog state.
            owner.state = owner.previousState;
            owner.onAction(code, source, sender);
        }
    }
}
