/*
 * Whenever its action fires, regardless of command or widgets, focus moves to the transfer
 * window's value editor.
 */
package unnamed;

final class ValueEditorFocusListener
        implements ActionListener {

  private final JmTransferWindow window;

  ValueEditorFocusListener(JmTransferWindow w) {
    this.window = w;
  }

  public final void onAction(int commandId, Widget command, Widget item) {
    FrameManager.focusFirst(this.window.valueEditor);
  }
}
