package unnamed;

final class NickEditorFocusListener
        implements ComponentListener {

  private final JmTransferWindow window;

  NickEditorFocusListener(JmTransferWindow w) {
    this.window = w;
  }

  public final void handleCommand(int commandId, Widget command, Widget item) {
    FrameManager.focusFirst(this.window.nickEditor);
  }
}
