package unnamed;

final class TransferConfirmListener
        implements ComponentListener {

  private final JmTransferWindow window;

  TransferConfirmListener(JmTransferWindow w) {
    this.window = w;
  }

  public final void handleCommand(int commandId, Widget command, Widget item) {
    if (commandId == 2) {
      final BaseScreen dialog = (BaseScreen) item;
      if (dialog.dialogResult == 1) {
        LobbyMessenger.sendLogout(this.window, this.window.transferNick, this.window.transferValue);
      }
      else {
        this.window.resetTransfer();
      }
    }
  }
}
