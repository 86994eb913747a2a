/*
 * On command 2, the dialog's result code decides: 1 passes the window's transfer nick and value to
 * LobbyMessenger.sendLogout, otherwise resetTransfer runs.
 */
package unnamed;

final class TransferConfirmListener
        implements ActionListener {

  private final JmTransferWindow window;

  TransferConfirmListener(JmTransferWindow w) {
    this.window = w;
  }

  public final void onAction(int commandId, Widget command, Widget item) {
    // Any other command id does nothing.
    if (commandId == 2) {
      // A non-BaseScreen item throws ClassCastException here.
      final BaseScreen dialog = (BaseScreen) item;
      if (dialog.resultCode == 1) {
        LobbyMessenger.sendLogout(this.window, this.window.transferNick, this.window.transferValue);
      }
      else {
        this.window.resetTransfer();
      }
    }
  }
}
