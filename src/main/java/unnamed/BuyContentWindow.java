/*
 * Lets the user buy one of a payment system's content items. The constructor builds a three-row
 * grid: an optional pay-data editor, a header and an item list. confirmSelection runs each time
 * the window is shown and asks LobbyMessenger for game state. onGameState stores the returned
 * items and carrier under FrameManager's lock and rebuilds rows one and two through
 * refreshContent. Pressing an item either opens its URL (type 3) or validates the pay data and
 * sends player info, whose reply reaches onPlayerInfo and may send an SMS. The change button
 * appears only after the server reports changing mode, and carrier choices come back from
 * SelectCarrierWindow through onAction.
 */
package unnamed;

import com.valvoro.client.j2me.sms.SMSSender;

public final class BuyContentWindow
        extends BaseScreen
        implements PlayerInfoListener, GameStateListener {

  private GridTable screenLayout;

  private Button changeButton;

  private PaymentSystem paymentSystem;

  private String countryCode = null;

  private String vipLevel;

  /**
   * Items from the last successful game-state reply; ids given to list labels are positions in
   * this array.
   */
  private ContentItem[] contents;

  /**
   * Set from the game-state reply or the carrier selector; its code is sent only for SMS-enabled
   * systems.
   */
  private Carrier selectedCarrier = null;

  private TextInput paymentDataEditor = null;

  /**
   * Wrapper around the editor, kept so onGameState can move it into a row next to the change
   * button.
   */
  private Widget paymentDataCell = null;

  /**
   * Last changing flag received; the change button is built only when it turns from false to true.
   */
  private boolean changing = false;

  /**
   * Created only in changing mode; until then logCarrierName does nothing.
   */
  private MultiLineLabel debugLabel = null;

  private Layout contentPanel;

  public BuyContentWindow(PaymentSystem paymentSystem, String countryCode, String vipLevel) {
    this.paymentSystem = paymentSystem;
    this.countryCode = countryCode;
    this.vipLevel = vipLevel;

    ScreenFactory.getOrCreateSkin(-11);

    // One column and three rows: row 0 for the pay-data editor or carrier row, row 1 for the
    // header, row 2 for the item list.
    this.screenLayout = new GridTable(new int[]{-200}, new int[]{-201, -201, -201});
    this.screenLayout.setMatchParentHeight(false);
    this.screenLayout.navigable = false;
    this.screenLayout.enabledFlag = false;

    if (this.paymentSystem.payDataRequest != null) {
      Container buffer = new Container();
      this.paymentDataEditor = ScreenFactory.createTextInput(buffer, this.paymentSystem.payDataRequest, false);
      // Type 1 is the digits-only type checked in onItemPressed, type 2 accepts any characters,
      // and any other type throws through checkPayDataType.
      if (this.paymentSystem.payDataType == 1) {
        this.paymentDataEditor.setConstraints(2);
      }
      else {
        if (this.paymentSystem.payDataType == 2) {
          // Any symbols!
        }
        else {
          this.checkPayDataType();
        }
      }
      // The key is the same one onItemPressed writes after valid input, so the last accepted value
      // is prefilled, with an empty string when nothing is stored.
      String paySysUniqName = "paymentSystemEditor" + this.paymentSystem.name;
      final String previousValue = FrameManager.getPersistStorage().getString(paySysUniqName, "");
      this.paymentDataEditor.setValue(previousValue);

      // A null or zero maxLength leaves the editor without a length limit.
      if ((this.paymentSystem.maxLength != null) && (this.paymentSystem.maxLength.intValue() != 0)) {
        this.paymentDataEditor.setMaxLength(this.paymentSystem.maxLength.intValue());
      }

      // The factory places the editor's wrapper in the buffer; its first child is taken out and
      // put in row 0.
      this.paymentDataCell = buffer.get(0);
      this.screenLayout.insertCell(this.paymentDataCell, 0, 0);
    }
    // No contents exist yet, so this only installs an empty list row until onGameState delivers
    // items.
    this.refreshContent(false, null);

    final Widget root = ViewHelper.applyStyle(this.screenLayout);

    initScreen(root, this.paymentSystem.displayName, 25, -11, true);

    setPadding(getLeft(), getTop() + 1, getRight(), getBottom() + 2);
  }

  private void logCarrierName(String carrierName) {
    if (debugLabel != null) {
      debugLabel.setText("_mycarrier: " + (carrierName == null ? "_carriernotdetected" : carrierName));
    }
  }

  private void refreshContent(boolean focusPaymentDataField, String errorReport) {
    Container formContent = null;
    // Null contents count as empty, in which case no header is built and formContent stays null.
    int contentLen = contents != null ? contents.length : 0;
    contentPanel = ScreenFactory.createLayout();
    if (contentLen > 0) {
      formContent = ScreenFactory.createBackgroundContainer();
      Layout smallHeader = new Layout();
      smallHeader.setAlign(3);
      smallHeader.setPadding(2, 0, 2, 0);

      Widget captionLabelForm = ScreenFactory.createHintLabel("_buycontentthrough " + this.paymentSystem.displayName);
      smallHeader.add(captionLabelForm);

      // The server's error report is shown under the caption only for SMS-enabled systems.
      if ((errorReport != null) && isSmsEnabled()) {
        MultiLineLabel errLbl = new MultiLineLabel(errorReport);
        errLbl.setTheme(ResourceManager.getFont(2));
        errLbl.color = 0xCCCCCC;
        errLbl.setAlign(3);
        smallHeader.add(errLbl);
      }

      formContent.add(smallHeader);

      for (int i = 0; i < contentLen; i++) {
        MultiLineLabel payentLabel = new MultiLineLabel(this.contents[i].title);
        payentLabel.setAlign(2);
        // The label id is the item's index in contents, which onItemPressed uses to look the item
        // up.
        payentLabel.setId(i);
        SelectableGroup selectablePaySys = new SelectableGroup(payentLabel);
        selectablePaySys.setAttached(true);
        contentPanel.add(selectablePaySys);
      }
    }
    // Row 1 receives null when there are no contents.
    screenLayout.insertCell(formContent, 0, 1);
    screenLayout.insertCell(contentPanel, 0, 2);
    // The single | evaluates both sides; the first item is focused when the caller asks for it or
    // the editor already holds text, and only if the list is not empty.
    if ((focusPaymentDataField | ((this.paymentDataEditor != null) && this.paymentDataEditor.hasValue())) && (contentPanel.size() != 0)) {
      FrameManager.focusFirst(contentPanel.get(0));
    }
    // Layout is invalidated before refresh so the replaced rows are measured again.
    invalidateLayout();
    refresh();
  }

  private void checkPayDataType() {
    throw new RuntimeException("Unknown pay data type: " + this.paymentSystem.payDataType);
  }

  /**
   * A negative id, as when nothing is selected, is ignored.
   */
  protected final void onItemPressed(int itemId) {
    if (itemId >= 0) {
      // Type 3 systems sell through a web page: the item's URL is opened and no validation or
      // request follows.
      if (this.paymentSystem.type == 3) {
        AppShell.openUrl(this.contents[itemId].url, false);
        return;
      }

      System.out.println(">>>BuyContentWindow.onItemPressed()" + this.contents[itemId].id);
      System.out.println(">>>BuyContentWindow.onItemPressed()" + this.contents[itemId].title);

      String errorDuePayment = null;
      TextInput errorComponent = null;
      String paymentData = null;
      String carrierName = null;

      if (this.isSmsEnabled() && this.selectedCarrier != null) {
        carrierName = this.selectedCarrier.code;
      }

      if (paymentSystem.payDataRequest != null) {
        if (paymentDataEditor == null) {
          String errMsg = "Pay data editor can't be null, cuz there is payDataRequest";
          AppShell.getLogger().d(errMsg);
          throw new RuntimeException(errMsg);
        }

        String nick = paymentDataEditor.model.getText();

        boolean isValid = true;
        boolean isOutOfRangeError = false;
        boolean isOutOfRangeError2 = false;
        boolean isInvalidChars = false;

        // A null bound skips its check; the minimum and maximum checks can both fail.
        if ((paymentSystem.minLength != null) && (nick.length() < paymentSystem.minLength.intValue())) {
          isValid = false;
          isOutOfRangeError = true;
        }

        if ((paymentSystem.maxLength != null) && (nick.length() > paymentSystem.maxLength.intValue())) {
          isValid = false;
          isOutOfRangeError2 = true;
        }

        if (paymentSystem.payDataType == 1) {
          for (int i = 0; i < nick.length(); i++) {
            char c = nick.charAt(i);
            // Digits-only check: any character outside '0' to '9' fails, so an empty string passes
            // this loop and can only fail the length checks.
            if ((c < 0x30) || (c > 0x39)) {
              isValid = false;
              isInvalidChars = true;
              break;
            }
          }
        }
        else {
          if (paymentSystem.payDataType == 2) {
            // Any symbols
          }
          else {
            checkPayDataType();
          }
        }

        if (!isValid) {
          String baseResString = "_buycontentpaydataerrmsg";
          String additionalResString = null;
          if (isOutOfRangeError | isOutOfRangeError2 | isInvalidChars) {
            String between = "_buycontentmustbeinrange";

            // Equal bounds switch to the "equals" wording and blank the minimum: min 5 and max 5
            // on a type-1 system give params "", "5", "_buycontentnumbers", while min 3 and max 10
            // give "3", "10" and the same unit.
            if ((paymentSystem.minLength != null) && paymentSystem.minLength.equals(paymentSystem.maxLength)) {
              between = "_buycontentmustbeequalsto";
            }
            String[] params = new String[]{
              (paymentSystem.minLength != null) && between.equals("_buycontentmustbeinrange") ? paymentSystem.minLength.toString() : "",
              paymentSystem.maxLength != null ? paymentSystem.maxLength.toString() : "",
              paymentSystem.payDataType == 1 ? "_buycontentnumbers" : "_buycontentcharacters"
            };

            additionalResString = AppUtils.fillPlaceholders(between, params);
          }

          errorDuePayment = baseResString;
          if (additionalResString != null) {
            errorDuePayment = errorDuePayment + " (" + additionalResString + ").";
          }
          errorComponent = paymentDataEditor;
        }
        else {
          paymentData = paymentDataEditor.model.getText();
          // Saving payment sys data
          String paySysUniqName = "paymentSystemEditor" + this.paymentSystem.name;
          // Only accepted input is stored, under the key the constructor reads back.
          FrameManager.getPersistStorage().putString(paySysUniqName, paymentData);
        }
      }

      if (errorDuePayment != null) {
        if (errorComponent != null) {
          // Focus returns to the invalid editor before the error dialog is created.
          FrameManager.focusFirst(errorComponent);
        }
        WindowManager.createMessageDialog("_err", errorDuePayment, null);
      }
      else {
        // The reply to this request arrives in onPlayerInfo, or in onOperationDropped if the
        // request is dropped.
        WindowManager.createTextWindow(AppConfig.sendingLabel, null);
        LobbyMessenger.sendPlayerInfo(this, vipLevel, carrierName, this.countryCode, this.paymentSystem.name, this.contents[itemId].id.intValue(), paymentData);
      }
    }
  }

  private boolean isSmsEnabled() {
    boolean result = false;
    // Type 2 counts as SMS-enabled whatever smsEnabled holds; other types need smsEnabled to be
    // TRUE.
    if ((paymentSystem.type == 2) || ((paymentSystem.smsEnabled != null) && paymentSystem.smsEnabled.booleanValue())) {
      result = true;
    }
    return result;
  }

  protected final void onVisibilityChanged(boolean added) {
    super.onVisibilityChanged(added);
    if (added) {
      // Game state is requested again each time the window is added.
      this.confirmSelection();
    }
  }

  /**
   * Status 1 is success; any other status goes to LobbyMessenger.reportError.
   */
  public final void onGameState(ResultHeader resultHeader, ContentItem[] contents, Carrier selectedCarrier, boolean newChanging, String errorReport) {
    int resultCode = resultHeader.status;
    if (resultCode == 1) {
      synchronized (FrameManager.getLock()) {
        // A switch to false only records the flag and leaves row 0 as it is.
        if (this.changing != newChanging) {
          this.changing = newChanging;
          if (this.changing) {
            this.debugLabel = new MultiLineLabel();
            this.logCarrierName(null);
            Container buffer = new Container();
            this.changeButton = ScreenFactory.createActionButton(buffer, this.debugLabel, "_change");
            // Id -1 is what onAction checks to open the carrier selector.
            this.changeButton.setId(-1);

            Widget wrappedButton = buffer.get(0);
            buffer.removeAllChildren();
            if (this.paymentDataCell != null) {
              // Row 0 is cleared first, then the editor cell and the change button share a new
              // row.
              this.screenLayout.insertCell(null, 0, 0);
              Layout headerRow = ScreenFactory.createLayout();
              headerRow.add(this.paymentDataCell);
              headerRow.add(wrappedButton);
              this.screenLayout.insertCell(headerRow, 0, 0);
            }
            else {
              this.screenLayout.insertCell(wrappedButton, 0, 0);
            }
          }
        }

        // A server-suggested carrier is taken only in changing mode and never replaces one already
        // chosen.
        if ((selectedCarrier != null) && (this.selectedCarrier == null) && (newChanging)) {
          this.setSelectedCarrier(selectedCarrier);
        }

        this.contents = contents;

        // With no items, a type-3 system opens its own URL and returns without rebuilding the
        // list.
        if ((contents == null) || (contents.length == 0)) {
          if (paymentSystem.type == 3) {
            AppShell.openUrl(paymentSystem.url, false);
            return;
          }
        }
        this.refreshContent(newChanging, errorReport);
      }
    }
    else {
      LobbyMessenger.reportError(resultHeader);
    }
  }

  private static Class playerInfoClass;

  public final void onOperationDropped(Class messageClass, boolean isOk) {
    // PlayerInfoListener's Class object is cached in a static field on first use.
    Class cl = playerInfoClass == null ? (playerInfoClass = PlayerInfoListener.class) : playerInfoClass;
    // A dropped player-info request gets the same window activation that onPlayerInfo performs
    // first.
    if (messageClass == cl) {
      WindowManager.activateWindowOne();
    }
  }

  public final void onAction(int commandId, Widget command, Widget item) {
    // Command 8 navigates with 0, command 7 presses the selected entry, command 1 handles the
    // change button and command 2 receives a closed child window.
    if (commandId == 8) {
      navigate(0);
    }
    else {
      if (commandId == 7) {
        final int itemId = getSelectedIndex();
        this.onItemPressed(itemId);
      }
      else {
        if (commandId == 1) {
          final int targetId = item.getId();
          switch (targetId) {
            case -1: {
              SelectCarrierWindow nextWindow = new SelectCarrierWindow(this.countryCode);
              // Registered with this window as parent, so the selector's result comes back here as
              // command 2.
              WindowManager.registerWindow(nextWindow, this);
              WindowManager.showWindow(nextWindow, true, WindowManager.defaultAlign, true);
            }
          }
        }
        else {
          // 26 is the id SelectCarrierWindow passes to initScreen, which is what makes the cast
          // hold.
          if (commandId == 2 && item.getId() == 26) {
            SelectCarrierWindow carrierSelector = (SelectCarrierWindow) item;
            // A carrier is applied and game state requested again only for result 1 with a
            // selection.
            if ((carrierSelector.resultCode == 1) && (carrierSelector.selectedCarrier != null)) {
              this.setSelectedCarrier(carrierSelector.selectedCarrier);
              this.confirmSelection();
            }
          }
        }
      }
    }
  }

  private void setSelectedCarrier(Carrier carrier) {
    this.selectedCarrier = carrier;
    // The carrier must be non-null, since its name is read.
    this.logCarrierName(selectedCarrier.name);
  }

  private void confirmSelection() {
    String carrierName = null;
    if (this.isSmsEnabled() && this.selectedCarrier != null) {
      carrierName = this.selectedCarrier.code;
    }
    LobbyMessenger.sendGameState(this, this.countryCode, this.vipLevel, this.paymentSystem.name, carrierName);
  }

  public final void onPlayerInfo(ResultHeader resultHeader, String smsAddr, String smsDetails, String sentSms) {
    boolean sendSmsManually = false;
    // Runs before any branch, so it happens on success and failure alike.
    WindowManager.activateWindowOne();
    if (isSmsEnabled()) {
      if (resultHeader.status == 1) {
        if (this.isSmsEnabled()) {
          // Sending using internal sender
          String[] params = new String[]{smsDetails, smsAddr, sentSms};
          String smsSendDescr = AppUtils.fillPlaceholders("_buycontentsmssendtext", params);
          // With SMSSender support the SMS is sent from the device; otherwise a dialog shows the
          // details, address and sent text.
          if (SMSSender.isSmsSupported()) {
            sendSms(smsAddr, smsDetails);
          }
          else {
            // Sending using external sender
            WindowManager.createMessageDialog("_info", smsSendDescr, null);
          }
        }
      }
      else {
        sendSmsManually = true;
      }
    }
    else {
      // Non-SMS systems show the server message for status 6; every other status, 1 included, is
      // reported as an error.
      if (resultHeader.status == 6) {
        WindowManager.createMessageDialog("_info", resultHeader.message, null);
      }
      else {
        sendSmsManually = true;
      }
    }

    // The flag only marks that the reply is reported as an error.
    if (sendSmsManually) {
      LobbyMessenger.reportError(resultHeader);
    }
  }

  public final void onOperationAccepted(Class messageClass) {
  }

  public static void sendSms(String addr, String text) {
    // The "sending" window opens before the send starts, and SmsNotifier receives the outcome.
    WindowManager.createTextWindow("_sendingsms", null);
    SMSSender.sendSms(addr, text, new SmsNotifier());
  }

  private static Class loadClassByName(final String className) {
    Class result = null;
    try {
      result = Class.forName(className);
    }
    catch (ClassNotFoundException e) {
      // A missing class surfaces as NoClassDefFoundError, an Error rather than a checked
      // exception.
      throw new NoClassDefFoundError(e.getMessage());
    }
    return result;
  }
}
