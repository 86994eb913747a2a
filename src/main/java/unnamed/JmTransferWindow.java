/*
 * Builds a JM transfer form that shows the player's nick, total and in-game JM, plus a
 * recipient-nick field and an amount field. The transfer button validates the input and sends a
 * balance request. onBalance then shows a confirmation dialog with the amounts, and the final
 * result arrives through onLogout. transferInProgress blocks a second request until resetTransfer
 * runs after a failed balance reply, a dropped operation or any logout result.
 */
package unnamed;

public final class JmTransferWindow
        extends BaseScreen
        implements BalanceListener, LogoutListener {

  TextInput nickEditor;

  TextInput valueEditor;

  private boolean transferInProgress = false;

  // Out
  int transferValue = 0;

  String transferNick = "";

  /**
   * Cache for LogoutListener's Class object, filled on first use.
   */
  private static Class logoutClass;

  public JmTransferWindow() {
    ScreenFactory.getOrCreateSkin(-14);

    final String moneyType = "totaljm";

    Layout content = new Layout();

    Widget top;

    final GameFont font = ResourceManager.getFont(2);

    do {
      IntBox top1 = new IntBox(2);
      top1.setMatchParent(false);
      top1.setAlign(1);

      ColumnLabel userName = new ColumnLabel(UserProperties.getNick());
      userName.setTheme(font);
      userName.color = 16776960;

      top1.add(userName);

      // Total bar compostion
      {
        ColumnLabel totalLabel = null;
        ColumnLabel totalBar = null;

        // moneyType is fixed to "totaljm" above, so this branch builds the JM total and in-game
        // labels.
        if (moneyType.equals("totaljm")) {
          totalLabel = new ChatWindow(" JM: ", "" + UserProperties.getTotalJm(), "totaljm");
          totalBar = new ChatWindow(" _ingame: ", "" + UserProperties.getBlockedJm(), "blockedjm");
        }
        else {
          if (moneyType.equals("totalchips")) {
            totalLabel = new ChatWindow(" Ch: ", "" + UserProperties.getTotalChips(), "totalchips");
            totalBar = new ChatWindow(" _ingame: ", "" + UserProperties.getBlockedChips(), "blockedchips");
          }
          else {
            throw new RuntimeException("Unknown money type - can't create money bar");
          }
        }

        totalLabel.setTheme(font);
        totalLabel.color = 16777215;
        totalLabel.setTheme(font);
        totalLabel.color = 16777215;

        totalBar.setTheme(font);
        totalBar.color = 16777215;

        top1.withChild(totalLabel).withChild(totalBar);

      }
      content.add(top1);
      content.setTag(0);
      content.setFocusable(false);

      Layout content2 = ScreenFactory.createLayout();
      this.nickEditor = ConfirmDialog.buildTitledForm(content2, "_jmtransfernickeditorlabel", null);

      {
        String caption = "_jmtransfervalue";
        Layout content3 = new Layout();
        ColumnLabel inputLabel = ScreenFactory.createLabel(caption);
        TextInput input = new TextInput();
        input.setAlign(3);
        input.label = inputLabel;
        input.setMatchParent(false);
        input.setWidth(18 * 13);
        content3.withChild(inputLabel).withChild(input);
        content2.add(new SelectableGroup(content3));
        this.valueEditor = input;
      }

      this.valueEditor.setConstraints(2);

      Widget transferButton = ScreenFactory.createButton("_dotransfer");
      // Id 0 is the case onAction treats as a transfer request.
      transferButton.setId(0);
      transferButton.setAlign(3);
      content2.add(new SelectableGroup(transferButton));
      top = content2;

    } while (false);

    initWindow(top, 23, -14, content, "_jmtransfer");

    refresh();
  }

  protected final void onItemPressed(int itemId) {
  }

  public final void onAction(int commandId, Widget command, Widget item) {
    if (commandId == 1) {
      final int targetId = item.getId();
      {
        switch (targetId) {
          case 0: {
            // A press while a request is in flight does nothing.
            if (!this.transferInProgress) {
              this.transferValue = 0;
              try {
                // Text that is not an int, including empty text, leaves transferValue at 0, which
                // the check below rejects with the wrong-value dialog.
                this.transferValue = Integer.parseInt(this.valueEditor.model.getText());
              }
              catch (NumberFormatException err) {
                // An invalid number leaves the value at 0
              }
              this.transferNick = this.nickEditor.model.getText();
              // The nick is checked first, so when both fields are bad only the nick error is
              // shown.
              if (this.transferNick.length() == 0) {
                WindowManager.createMessageDialog("_err", "_jmtransferwrongnick", new NickEditorFocusListener(this));
              }
              else {
                if (this.transferValue == 0) {
                  WindowManager.createMessageDialog("_err", "_jmtransferwrongvalue", new ValueEditorFocusListener(this));
                }
                else {
                  // The flag is set before sending so a repeated press cannot send twice.
                  transferInProgress = true;
                  LobbyMessenger.sendBalance(this, this.transferValue);
                }
              }
            }
          }
          break;

        }
      }
    }
    else {
      if (commandId == 8) {
        navigate(0);
      }
    }
  }

  public final void onBalance(ResultHeader resultHeader, Integer balance) {
    if (resultHeader.status == 1) {
      // Parameters are amount, nick, balance plus amount, and balance: a transfer of 100 with a
      // balance of 400 gives "100", the nick, "500", "400".
      String[] params = new String[]{
        "" + this.transferValue,
        this.transferNick,
        "" + (this.transferValue + balance.intValue()),
        "" + balance.intValue()
      };
      String confirmStr = AppUtils.fillPlaceholders("_jmtransferconfirmtext", params);
      WindowManager.createDialog("_confirmation", confirmStr, new String[]{"_dotransfer"}, new int[]{1}, new TransferConfirmListener(this), 1, 2, -14, 0);
    }
    else {
      LobbyMessenger.reportError(resultHeader);
      // Clearing the flag and amount on failure lets the form be used again.
      this.resetTransfer();
    }
  }

  final void resetTransfer() {
    this.transferInProgress = false;
    // The nick is kept; only the amount is zeroed.
    this.transferValue = 0;
  }

  public final void onOperationDropped(Class messageClass, boolean isOk) {
    // Any dropped operation resets the transfer; only a dropped logout-class message also shows
    // the rejection text.
    this.resetTransfer();
    {
      if (messageClass == (logoutClass == null ? (logoutClass = LogoutListener.class) : logoutClass)) {
        WindowManager.createMessageDialog("_err", "_jmtransferrejecttext", null);
      }
    }
  }

  public final void onLogout(ResultHeader resultHeader) {
    // Status 8 is the success case; the message uses transferValue before resetTransfer clears it
    // below.
    if (resultHeader.status == 8) {
      final String[] params = new String[]{
        "" + this.transferValue,
        this.transferNick
      };
      String title = AppUtils.fillPlaceholders("_jmtransfersuccesstext", params);
      WindowManager.createMessageDialog("_jmtransfersuccess", title, null);
    }
    else {
      LobbyMessenger.reportError(resultHeader);
    }
    this.resetTransfer();
  }

  public final void onOperationAccepted(Class messageClass) {
  }

  private static Class loadClassByName(final String className) {
    Class result = null;
    try {
      result = Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
    return result;
  }
}
