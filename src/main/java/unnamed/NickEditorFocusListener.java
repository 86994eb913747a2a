/*
 * Whenever its action fires, regardless of command or widgets, focus moves to the transfer
 * window's nick editor.
 */
package unnamed;

final class NickEditorFocusListener
        implements ActionListener {

  private final JmTransferWindow window;

  NickEditorFocusListener(JmTransferWindow w) {
    this.window = w;
  }

  public final void onAction(int commandId, Widget command, Widget item) {
    FrameManager.focusFirst(this.window.nickEditor);
  }
}
