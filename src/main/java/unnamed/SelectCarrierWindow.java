/*
 * Lists the carriers for a country. Each time the window becomes visible it requests the table,
 * and onTableUpdate replaces the list. Pressing an entry stores it in selectedCarrier and
 * navigates with 1, and BuyContentWindow then reads the choice back.
 */
package unnamed;

public final class SelectCarrierWindow
        extends BaseScreen
        implements CarriersListener {

  private String countryCode;

  private Carrier[] carriers;

  // out
  Carrier selectedCarrier;

  public SelectCarrierWindow(String countryCode) {
    this.countryCode = countryCode;
    ScreenFactory.getOrCreateSkin(-11);

    Container content = new Container();

    initScreen(content, "_selectcarriercaption", 26, -11, true);
  }

  protected final void onItemPressed(int itemId) {
    // Presses before a list arrives or outside its bounds are ignored.
    if (this.carriers == null || itemId < 0 || itemId >= this.carriers.length) {
      return;
    }
    this.selectedCarrier = this.carriers[itemId];
    navigate(1);
  }

  protected final void onVisibilityChanged(boolean visible) {
    super.onVisibilityChanged(visible);
    if (visible) {
      LobbyMessenger.sendTableEvent(this, this.countryCode);
    }
  }

  public final void onTableUpdate(Carrier[] newCarriers) {
    // A new table clears any earlier choice; labels follow carrier order, so list indexes match
    // the carriers array.
    this.selectedCarrier = null;
    this.carriers = newCarriers;
    String[] newLabels = new String[newCarriers.length];
    for (int i = 0; i < newLabels.length; i++) {
      newLabels[i] = newCarriers[i].name;
    }
    setChild(ScreenFactory.createList(newLabels, false));
  }

  public final void onOperationDropped(Class messageClass, boolean isOk) {
  }

  public final void onAction(int commandId, Widget command, Widget item) {
    super.onAction(commandId, command, item);
    switch (commandId) {
      case 8: {
        // Cancelling clears the choice before navigating with 0.
        this.selectedCarrier = null;
        navigate(0);
      }
      break;

      case 7: {
        int id = getSelectedIndex();
        this.onItemPressed(id);
      }
      break;
    }
  }

  public final void onOperationAccepted(Class messageClass) {
  }
}
