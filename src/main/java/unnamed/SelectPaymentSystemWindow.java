/*
 * Shows the payment systems available in the player's country and opens the matching purchase
 * screen. When the window is shown it asks BannerEventProxy for the country. Once a country is
 * known, from detection or from the country selector, onCountryDetected requests the systems, and
 * onSeatInfo stores them and rebuilds the list. VIP players get an extra "jm" entry that opens a
 * VIP page instead of BuyContentWindow. Row 0 holds the country label with its change button, row
 * 1 a caption and row 2 the selectable systems.
 */
package unnamed;

public final class SelectPaymentSystemWindow
        extends BaseScreen
        implements CountriesListener, CountryListener, PaymentSystemsListener {

  /**
   * Id given to the change button; onAction opens country selection for it.
   */
  private static final int CHANGE_ID = -1;

  private GridTable screenLayout;

  private Button changeButton;

  private PaymentSystem[] paymentSystems;

  /**
   * Null until a country is detected or chosen; pressing a system before then only shows an error.
   */
  private Country country = null;

  private final String vipLevel;

  private MultiLineLabel countryLabel = null;

  public SelectPaymentSystemWindow(String vipLevel) {
    ScreenFactory.getOrCreateSkin(-11);

    this.vipLevel = vipLevel;

    final String caption = "_selectpaymentsystemcaption";

    this.screenLayout = new GridTable(new int[]{-200}, new int[]{-201, -201, -201});
    this.screenLayout.setMatchParentHeight(false);
    this.screenLayout.navigable = false;
    this.screenLayout.enabledFlag = false;

    this.countryLabel = new MultiLineLabel();
    this.showCountry(null);
    Container buff = new Container();
    this.changeButton = ScreenFactory.createActionButton(buff, this.countryLabel, "_change");
    this.changeButton.setId(CHANGE_ID);

    Widget wrappedButton = buff.get(0);
    this.screenLayout.insertCell(wrappedButton, 0, 0);

    Widget root = ViewHelper.applyStyle(this.screenLayout);

    initScreen(root, caption, 24, -11, true);

    setPadding(getLeft(), getTop() + 1, getRight(), getBottom() + 2);
  }

  protected final void onItemPressed(int itemId) {
    if (itemId >= 0) {
      if (this.country != null) {
        // Ordinary systems open BuyContentWindow with the country's code; the jm entry opens the
        // VIP or Gold VIP page by vipLevel, and nothing for any other level.
        if (!"jm".equals(paymentSystems[itemId].name)) {
          BuyContentWindow contentBuyer = new BuyContentWindow(this.paymentSystems[itemId], this.country.code, this.vipLevel);
          WindowManager.registerWindow(contentBuyer, null);
          WindowManager.showWindow(contentBuyer, true, WindowManager.defaultAlign, true);
        }
        else {
          if ("Vip".equalsIgnoreCase(this.vipLevel)) {
            ScreenFactory.showVipPage();
          }
          else {
            if ("GoldVip".equalsIgnoreCase(this.vipLevel)) {
              ScreenFactory.showGoldVipPage();

            }
          }
        }

      }
      else {
        // Without a country, the change button gets focus and an error dialog asks for one.
        FrameManager.focusFirst(changeButton);
        WindowManager.createMessageDialog("_err", "_selectcountrybtnlabel", null);
      }
    }
  }

  protected final void onVisibilityChanged(boolean visible) {
    super.onVisibilityChanged(visible);
    if (visible) {
      BannerEventProxy.requestCountry(this);
    }
  }

  private void buildPaymentSystemList() {
    // Does nothing until onSeatInfo has delivered systems.
    if (this.paymentSystems != null) {
      Container payPanel = ScreenFactory.createBackgroundContainer().withChild(ScreenFactory.createHintLabel("_paythrough:"));
      this.screenLayout.insertCell(payPanel, 0, 1);
      Container selectorContainer = ScreenFactory.createLayout();
      Widget[] choices = new Widget[this.paymentSystems.length];
      for (int i = 0; i < this.paymentSystems.length; i++) {

        PaymentSystem paySys = this.paymentSystems[i];

        // Icon frame index of the payment system
        int paySysType = 0;
        {
          if ((paySys != null) && (paySys.name != null)) {
            if (AppConfig.payStreamMethod.equals(paySys.name)) {
              paySysType = 1;
            }
            else {
              if (AppConfig.smsCoinMethod.equals(paySys.name)) {
                paySysType = 2;
              }
              else {
                if (AppConfig.qiwiMethod.equals(paySys.name)) {
                  paySysType = 3;
                }
                else {
                  if (AppConfig.webMoneyMethod.equals(paySys.name)) {
                    paySysType = 4;
                  }
                  else {
                    if (AppConfig.cardsMethod.equals(paySys.name)) {
                      paySysType = 5;
                    }
                    else {
                      if (AppConfig.terminalsMethod.equals(paySys.name)) {
                        paySysType = 6;
                      }
                      else {
                        if (AppConfig.mobPayMethod.equals(paySys.name)) {
                          paySysType = 7;
                        }
                        else {
                          if (AppConfig.inetPayMethod.equals(paySys.name)) {
                            paySysType = 8;
                          }
                          else {
                            if ("jm".equals(paySys.name)) {
                              paySysType = 9;
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }

        int itemId = i;

        PaymentSystem sys = paySys;
        final IntBox paySysElement = new IntBox(5);
        paySysElement.setMatchParentWidth(false);
        // Index i is set as the id of both the element and its selectable group.
        paySysElement.setId(itemId);
        paySysElement.setPadding(AppConfig.getCellSize(), 1, 1, 1);
        ColumnLabel name = ScreenFactory.createLabel(sys.displayName);
        name.setAlign(2);
        ImageFrame image = new ImageFrame(ResourceManager.getImageSet(18));
        image.setFrameIndex(paySysType);
        image.setPadding(1, 1, 1, 1);
        image.setAlign(2);
        paySysElement.add(image);
        paySysElement.add(name);
        choices[i] = new SelectableGroup(paySysElement);
        choices[i].setAttached(true);
        choices[i].setId(itemId);
      }
      selectorContainer.addChildren(choices);
      this.screenLayout.insertCell(selectorContainer, 0, 2);
      // The first system receives focus every time the list is rebuilt.
      if (selectorContainer.size() != 0) {
        FrameManager.focusFirst(selectorContainer.get(0));
      }
      super.invalidateLayout();
      refresh();
    }
  }

  public final void onSeatInfo(ResultHeader resultHeader, PaymentSystem[] paymentSystems) {
    if (resultHeader.status == 1) {
      synchronized (FrameManager.getLock()) {
        // Vip and GoldVip, in any case, get one extra entry: three systems become an array of four
        // with jm last.
        final boolean isVip = ("Vip".equalsIgnoreCase(this.vipLevel) || "GoldVip".equalsIgnoreCase(this.vipLevel));
        if (isVip) {
          final PaymentSystem[] paySys = new PaymentSystem[paymentSystems.length + 1];
          System.arraycopy(paymentSystems, 0, paySys, 0, paymentSystems.length);
          final PaymentSystem jmSys = new PaymentSystem("jm", Localizer.lookup("_jmpaymentsystemdisplayname"), Boolean.FALSE);
          paySys[paySys.length - 1] = jmSys;
          paymentSystems = paySys;
        }
        this.paymentSystems = paymentSystems;
        this.buildPaymentSystemList();
      }
    }
    else {
      LobbyMessenger.reportError(resultHeader);
    }
  }

  public final void onOperationDropped(Class messageClass, boolean isOk) {
    // A dropped operation replaces the screen content with an empty container.
    this.setChild(new Container());
  }

  protected final void onDestroy() {
    // Stops LobbyMessenger from delivering replies to this window once it is destroyed.
    LobbyMessenger.getInstance().unregisterHandler(this);
  }

  public final void onAction(int commandId, Widget command, Widget item) {
    if (commandId == 8) {
      navigate(0);
    }
    else {
      if (commandId == 7) {
        final int itemId = this.getSelectedIndex();
        this.onItemPressed(itemId);
      }
      else {
        if (commandId == 1) {
          final int targetId = item.getId();
          {
            switch (targetId) {
              case CHANGE_ID: {
                // The change button requests the country list, and onCountries then opens the
                // selector.
                BannerEventProxy.requestCountries(this);
              }
              break;
            }
          }
        }
        else {
          if (commandId == 2) {
            final int targetId = item.getId();
            // 15 identifies the SelectCountryScreen result; result 1 with a country is handled
            // like a detection.
            if (targetId == 15) {
              SelectCountryScreen countrySelector = (SelectCountryScreen) item;
              if ((countrySelector.resultCode == 1) && (countrySelector.selectedCountry != null)) {
                this.onCountryDetected(countrySelector.selectedCountry);
              }
            }
          }
        }
      }
    }
  }

  private void showCountry(Country country) {
    this.countryLabel.setText("_mycountry: " + (country == null ? "_countrynotdetected" : country.name));
  }

  private void onCountryDetected(Country detected) {
    this.country = detected;
    this.showCountry(this.country);
    // Every new country triggers a fresh request for its payment systems, answered in onSeatInfo.
    LobbyMessenger.sendSeatInfo(this, this.country.code, this.vipLevel);
  }

  public final void onCountries(Country[] countries) {
    if ((countries != null) && (countries.length > 0)) {
      // The selector starts at the current country, or the user's stored country when none is set;
      // a null or empty list opens nothing.
      SelectCountryScreen selectCountryWindow = new SelectCountryScreen(countries, this.country == null ? UserProperties.getCountry() : this.country);
      WindowManager.registerWindow(selectCountryWindow, this);
      WindowManager.showWindow(selectCountryWindow, true, WindowManager.defaultAlign, true);
    }
  }

  public final void onCountry(Country country) {
    synchronized (FrameManager.getLock()) {
      // Detection is accepted only while no country is set, so it never replaces a user choice;
      // otherwise the current list is rebuilt.
      if (country != null && this.country == null) {
        this.onCountryDetected(country);
      }
      else {
        this.buildPaymentSystemList();
      }
    }
  }

  public final void onOperationAccepted(Class messageClass) {
  }
}
