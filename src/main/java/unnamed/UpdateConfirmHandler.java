package unnamed;

/**
 * Answer to the "new version available" dialog: the left soft key (result 3)
 * opens the update address, after which the application exits.
 */
final class UpdateConfirmHandler implements ActionListener {

    public final void onAction(int event, Widget source, Widget dialog) {
        if (event == 9 && ((ChoiceDialog) dialog).resultCode == 3) {
            AppShell.openUrl(SettingsStore.getUpdateURL(), true);
        }
    }
}
