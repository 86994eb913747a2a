package unnamed;

final class ValueEditorFocusListener
        implements ComponentListener {

  private final JmTransferWindow window;

  ValueEditorFocusListener(JmTransferWindow w) {
    this.window = w;
  }

  public final void handleCommand(int commandId, Widget command, Widget item) {
    FrameManager.focusFirst(this.window.valueEditor);
  }
}
