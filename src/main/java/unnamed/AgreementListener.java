/*
 * Handles the agreement dialog's type-2 action: it saves acceptance only when the source screen's
 * result code is 1, then notifies the owner.
 */
package unnamed;

final class AgreementListener implements ActionListener
{

    private final ClientConnectionManager owner;
    
    AgreementListener(final ClientConnectionManager owner)
    {
        this.owner = owner;
    }

    public final void onAction( final int type, final Widget dialog, final Widget source )
    {
        if (type == 2) {
            // Assumes the source is a BaseScreen; any other result skips the save, but the owner
            // is still notified.
            if (((BaseScreen) source).resultCode == 1) {
                ClientConnectionManager.logInfo("user has accepted agreement - saving login to RMS");
                SettingsStore.setAgreementAccepted();
            }
            owner.onAgreementResult();
        }
    }
}
