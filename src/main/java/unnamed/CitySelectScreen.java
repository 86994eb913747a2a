/*
 * Lets the user type a city filter, ask the server named by host for matching cities, and pick one
 * from the result. The constructor builds a grid with the filter row and a divider. Pressing the
 * find button in onAction sends the request with this screen as listener. onCities stores the
 * returned array and shows the names as a choice list. onSelect then sets selectedCity from that
 * array and closes with result 1.
 */
package unnamed;

/**
 * City selection screen.
 */
public final class CitySelectScreen extends BaseScreen implements CitiesListener {

    /**
     * Stays null until onCities runs, so a selection made before any result arrives is ignored.
     */
    private City[] cities = null;
    public City selectedCity = null;

    private final String serverKey;

    private TextInput cityFilter;
    private GridTable cityList;


    public CitySelectScreen(String host) {
        serverKey = host;

        ScreenFactory.getOrCreateSkin(-11);

        cityList = new GridTable(
                new int[]{-200},
                new int[]{-201, -201, -200});
        cityList.navigable = false;

        Layout carrierInfo = new Layout();
        
        carrierInfo.setSpacing(AppConfig.getListItemHeight());

        cityFilter = ScreenFactory.createTextInput(carrierInfo, "_entercitymask:", true);
        // Id -1 is what onAction case 1 checks to recognise this button.
        carrierInfo.add(ScreenFactory.createButton("_findcities", -1, 3));

        // Cell (0,0) holds the filter row and (0,1) the divider; onCities fills (0,2) with the
        // result list.
        cityList.insertCell(carrierInfo, 0, 0);
        cityList.insertCell(new Divider2(), 0, 1);

        addSection(ViewHelper.applyStyle(cityList), "_selectcityscreencaption", 37, -11, true);
    }

    protected final void onSelect(int rowIndex) {
        if (cities == null) return;
        // The names list is built in the same order as cities, so the selected index maps straight
        // back to its City.
        selectedCity = cities[getSelectedIndex()];
        finish(1);
    }

    public final void onCities(City[] cityArray) {
        cities = cityArray;

        String[] cityNames = new String[cityArray.length];
        for (int i = 0; i < cityArray.length; i++) {
            cityNames[i] = cityArray[i].name;
        }

        Container choiceGroup = ScreenFactory.createChoice(cityNames, true);

        // The grid and focus are changed while holding the frame manager's lock. An empty result
        // still inserts an empty list, and also shows an info dialog.
        synchronized (FrameManager.getLock()) {
            cityList.insertCell(new ScrollPane(choiceGroup), 0, 2);
            if (choiceGroup.size() > 0) {
                FrameManager.requestFocus(choiceGroup.get(0));
            }

            super.invalidateLayout();
            refresh();

            if (cityArray.length == 0) {
                WindowManager.createMessageDialog("_info", "_cantfindcitiesbyrequest", null);
            }
        }
    }

    public final void onOperationAccepted(Class sourceClass) {
    }

    public final void onOperationDropped(Class sourceClass, boolean timedOut) {
        WindowManager.createErrorDialog("_cantreceivecities", this);
    }

    public final void onAction(int commandCode, Widget actionView, Widget targetView) {
        switch (commandCode) {
            // Both codes close with result 0 and leave selectedCity unchanged.
            case 8:
            case 2:
                finish(0);
                return;

            case 7:
                onSelect(getSelectedIndex());
                return;

            case 1:
                if (targetView.getId() == -1) {
                    // Example: "mo" (2 characters) only shows an error; "mos" sends the request.
                    if (cityFilter.model.getText().length() < 3) {
                        WindowManager.createErrorDialog("_errfindcityneedatleast3symbols", null);
                        break;
                    }                    
                    BannerEventProxy.requestCities(serverKey, cityFilter.model.getText(), this);
                }
            default:
        }
    }
}
