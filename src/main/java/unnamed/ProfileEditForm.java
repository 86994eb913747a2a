/*
 * Builds a profile form with inputs for real name, gender, birthday, country, city, timezone,
 * phone model and "about me", and pushes the values to and from ProfileSync. The constructor lays
 * out the widgets. Each time the screen becomes visible it asks for the stored profile until one
 * load has succeeded, then onSeatEvent fills the fields. saveProfile packs the fields into a
 * TournamentInfo, and onCount reports the outcome. Country, city and timezone are picked in child
 * screens, whose results come back through onAction with event id 2. Country and city are kept
 * consistent, so any change of country clears the chosen city.
 */
package unnamed;

public final class ProfileEditForm extends BaseScreen implements UserPropertyListener, ProfileListener, LifecycleListener, CountriesListener {
    private TextInput realNameField;

    private ChoiceItem genderField;

    private Country selectedCountry;

    private Button countryButton;

    private City selectedCity;

    private Button cityButton;

    private DateField birthdayField;

    private TextInput phoneModelField;

    private TextInput aboutField;

    private String timezone;

    private Button timezoneButton;

    private boolean editMode;

    private boolean profileSaved;

    private boolean profileLoaded;

    /**
     * Every text input on the form is built here, so they all share the same width of 234 as the
     * other widgets.
     */
    private static TextInput createField(ChildContainer container, String label) {
        TextInput result = ScreenFactory.createTextInput(container, label, true);
        result.setWidth(234);
        return result;
    }

    public ProfileEditForm(String text, boolean editMode) {
        super(text);
        this.editMode = editMode;

        // The same id goes to getOrCreateSkin and to initScreen, so the skin and the screen setup
        // always match the mode.
        int id = editMode ? -21 : -12;
        ScreenFactory.getOrCreateSkin(id);

        Container container = ScreenFactory.getRootContainer();
        realNameField = createField(container, "_realname:");

        {
            Layout layout = new Layout();
            ColumnLabel label = new ColumnLabel("_gender:");
            label.setAlign(20);
            layout.add(label);
            genderField = ScreenFactory.createChoiceItem(UserProperties.genderLabels);
            genderField.setSelectedIndex(0);
            genderField.setAlign(33);
            genderField.setWidth(234);
            layout.add(genderField);
            container.add(new SelectableGroup(layout));
        }

        {
            Layout layout = new Layout();
            ColumnLabel label = new ColumnLabel("_bday:");
            label.setAlign(20);
            layout.add(label);
            // The default date is the current time minus a fixed offset in milliseconds; the clear
            // button below can empty it again.
            birthdayField = new DateField(System.currentTimeMillis() - 568052352000L);
            birthdayField.label = label;
            birthdayField.setAlign(33);
            birthdayField.setWidth(234);
            layout.add(birthdayField);
            layout.add(ScreenFactory.createButton("_clearbirthday", 3, 3));
            container.add(layout);
        }

        {
            // The button only shows the stored country's name; selectedCountry stays null until
            // setCountry runs from a profile load or a property change.
            countryButton = ScreenFactory.createLabeledButton(container, "_cntry:", UserProperties.getCountry() != null && UserProperties.getCountry().name != null ? UserProperties.getCountry().name : "_selectcountrybtnlabel");
            // Ids 1 and 4 match the cases in onAction that open the country list and the city
            // picker.
            countryButton.setId(1);
        }

        {
            cityButton = ScreenFactory.createLabeledButton(container, "_city:", null);
            cityButton.setId(4);
            // This must come after cityButton exists, because setCity writes the label to the
            // button at once.
            setCity(null);
        }

        // The listener is removed again in onHidden.
        UserProperties.addUserPropertiesListener(this);
        // This call also creates timezoneButton lazily, so it must come before the layout below
        // adds that button.
        setTimezone(null, null);

        {
            ColumnLabel label = new ColumnLabel("_timezone:");
            container.add(new Layout().withChild(label).withChild(timezoneButton));
        }

        phoneModelField = createField(container, "_phnmdl:");
        aboutField = createField(container, "_abtme:");
        // In edit mode there is no ok button; saving starts from event 7 instead.
        if (!this.editMode) {
            // registration mode gets an explicit ok button
            container.add(ScreenFactory.createButton("_ok", 0, 3));
        }
        initScreen(container, text, 13, id, true);
    }

    protected void onStateChanged(int oldState) {
    }

    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // The request repeats each time the screen is shown until onSeatEvent gets result code 4
        // and sets profileLoaded.
        if (visible && !profileLoaded) {
            ProfileSync.requestProfile(UserProperties.getNick(), this);
        }
    }

    public void onAction(int eventId, Widget container, Widget child) {
        super.onAction(eventId, container, child);
        // Event 1 is a click dispatched by child id, event 2 is a closed child window, event 7
        // saves and event 8 ends the screen.
        switch (eventId) {
            case 1: {
                final int id = child.getId();
                switch (id) {
                    case 0: {
                        saveProfile();
                        break;
                    }
                    case 1: {
                        BannerEventProxy.requestCountries(this);
                        break;
                    }
                    case 2: {
                        TimeZoneScreen tzScreen = new TimeZoneScreen(timezone);
                        WindowManager.registerWindow(tzScreen, this);
                        WindowManager.showWindow(tzScreen, true, WindowManager.defaultAlign, true);
                        break;
                    }
                    case 4: {
                        // A city list needs a country code, so without one the user gets an error
                        // and focus goes back to the country button.
                        if (selectedCountry == null || selectedCountry.code == null) {
                            WindowManager.createErrorDialog("_errselectcountryforcity", null);
                            FrameManager.requestFocus(countryButton);
                        } else {
                            CitySelectScreen citySelectScreen = new CitySelectScreen(selectedCountry.code);
                            WindowManager.registerWindow(citySelectScreen, this);
                            WindowManager.showWindow(citySelectScreen, true, WindowManager.defaultAlign, true);
                        }
                        break;
                    }
                    case 3: {
                        birthdayField.clear();
                        break;
                    }
                }
                break;
            }
            case 2: {
                // Ids 36, 15 and 37 pick out the timezone, country and city screens; a result code
                // of 1 is the only case that applies a choice.
                if (child.getId() == 36) {
                    TimeZoneScreen tzScreen = (TimeZoneScreen) child;
                    if (tzScreen.resultCode == 1) {
                        Region timeZone = tzScreen.selectedTimeZone;
                        if (timeZone != null) {
                            setTimezone(timeZone.zoneId, timeZone.name);
                        }
                    }
                } else if (child.getId() == 15) {
                    SelectCountryScreen countryScreen = (SelectCountryScreen) child;
                    if (countryScreen.resultCode == 1) {
                        setCountry(countryScreen.selectedCountry);
                    }
                } else if (child.getId() == 37) {
                    CitySelectScreen citySelectScreen = (CitySelectScreen) child;
                    if (citySelectScreen.resultCode == 1) {
                        setCity(citySelectScreen.selectedCity);
                    }
                } else if (child.getId() == 2) {
                    ChoiceDialog dlg = (ChoiceDialog) child;
                    // Comparing with == works because both sides are the same interned string
                    // literal, which onCount sets as tag2 on the success dialog.
                    if ("profile_updated" == dlg.tag2) {
                        finish(1);
                    }
                }
                break;
            }
            case 7: {
                saveProfile();
                break;
            }
            case 8: {
                // The screen finishes with 1 only after a save in edit mode has succeeded;
                // otherwise it finishes with 0.
                if (editMode && profileSaved) {
                    finish(1);
                } else {
                    finish(0);
                }
                break;
            }
        }
    }

    private void saveProfile() {
        // The profile travels in TournamentInfo fields: name for real name, startTime for
        // birthday, status for gender, passcode for country code, minSeats for city id, region for
        // phone model, location for about, and category for timezone.
        final TournamentInfo res = new TournamentInfo();
        if (realNameField.hasValue()) {
            res.name = realNameField.model.getText();
        }
        if (birthdayField.date != null) {
            // A cleared birthday leaves date null, so startTime stays unset and no birthday is
            // sent.
            res.startTime = new Long(birthdayField.date.getTime());
        }
        // An index of -1 means nothing is selected, and status then keeps its default.
        if (genderField.selectedIndex != -1) {
            res.status = genderField.selectedIndex;
        }
        if (selectedCountry != null) {
            res.passcode = selectedCountry.code;
        }
        if (selectedCity != null) {
            res.minSeats = selectedCity.id;
        }
        if (phoneModelField.hasValue()) {
            res.region = phoneModelField.model.getText();
        }
        if (aboutField.hasValue()) {
            res.location = aboutField.model.getText();
        }
        // The timezone is always copied, even when it is null.
        res.category = timezone;
        ProfileSync.sendProfileUpdate(res, this);
    }

    public void onSeatEvent(TournamentInfo userInfo, int resultCode) {
        synchronized (FrameManager.getLock()) {
            // Result code 4 marks a successful load; any other code shows the not-found message.
            if (resultCode == 4) {
                profileLoaded = true;
                if (userInfo != null) {
                    realNameField.setValue(userInfo.name);
                    if (userInfo.startTime != null) {
                        birthdayField.setTime(userInfo.startTime.longValue());
                    } else {
                        birthdayField.clear();
                    }
                    genderField.setSelectedIndex(userInfo.status);
                    if (userInfo.owner != null && userInfo.passcode != null) {
                        // The country is rebuilt from owner as its name and passcode as its code,
                        // with an empty locale and sort order 0.
                        setCountry(new Country(userInfo.owner, userInfo.passcode, "", new Integer(0)));
                    } else {
                        setCountry(null);
                    }
                    // The city is set after setCountry, because a country change clears the city;
                    // it also needs a country to belong to.
                    if (userInfo.minSeats != null && userInfo.currency != null && selectedCountry != null) {
                        setCity(new City(userInfo.minSeats, userInfo.currency));
                    }
                    phoneModelField.setValue(userInfo.region);
                    aboutField.setValue(userInfo.location);
                    // level supplies the timezone button's label, and category the timezone value.
                    setTimezone(userInfo.category, userInfo.level);
                }
            } else {
                ProfileSync.showProfileNotFound(resultCode, userInfo.code, null);
            }
        }
    }

    public void onCount(int intValue) {
        synchronized (FrameManager.getLock()) {
            // In registration mode any reply ends the screen with 1; in edit mode a value of 1
            // means success.
            if (editMode) {
                if (intValue == 1) {
                    Country curCountry = UserProperties.getCountry();
                    // The stored user country is only overwritten when the name or code differs,
                    // or when none is stored.
                    if (selectedCountry != null && (curCountry == null || !curCountry.name.equals(selectedCountry.name) || !curCountry.code.equals(selectedCountry.code))) {
                        UserProperties.setCountry(selectedCountry);
                    }
                    WindowManager.createMessageDialog("_prflupdateok", "_prflupdateokmsg", this).tag2 = "profile_updated";
                    profileSaved = true;
                } else {
                    WindowManager.createMessageDialog("_prflupdateerr", "_prflupdateerrmsg", null);
                }
            } else {
                finish(1);
            }
        }
    }

    public void onCountries(Country[] countries) {
        if (countries != null && countries.length > 0) {
            // The list opens on the country chosen in this form, falling back to the stored user
            // country.
            SelectCountryScreen countryScreen = new SelectCountryScreen(countries, selectedCountry == null ? UserProperties.getCountry() : selectedCountry);
            WindowManager.registerWindow(countryScreen, this);
            WindowManager.showWindow(countryScreen, true, WindowManager.defaultAlign, true);
        }
    }

    private void setTimezone(String tz, String label) {
        // The button is created on the first call only, with a placeholder label in the default
        // font.
        if (timezoneButton == null) {
            timezoneButton = ScreenFactory.createButton("", 2, 3);
            MultiLineLabel textLabel = new MultiLineLabel("_selecttimezonebtnlabel");
            ColumnLabel l = textLabel;
            textLabel.setFont(GameFont.getDefaultFont());
            l.color = 9796;
            timezoneButton.setContent(l, 234, -2);
        }
        timezone = tz;
        // A null timezone clears the value but leaves the current button label as it is.
        if (tz != null) {
            timezoneButton.setLabel(label);
        }
    }

    private void setCountry(Country country) {
        // sameCountry decides whether the selection really changed, so setting an equal country
        // keeps the chosen city.
        boolean updated = !BannerEventProxy.sameCountry(selectedCountry, country);
        if (updated) {
            selectedCountry = country;
            countryButton.setLabel(country != null ? country.name : "_selectcountrybtnlabel");
        }
        // reset city if country has been updated
        if (updated || country == null) {
            setCity(null);
        }
    }

    private void setCity(City city) {
        selectedCity = city;
        // A city with an empty name shows the placeholder label instead of a blank one.
        cityButton.setLabel(city == null || ObjectUtil.isEmpty(city.name) ? "_selectcitybtnlabel" : city.name);
    }

    public void onUserPropertyChanged(String key, Object value) {
        // The key is compared by reference, so only the identical string instance matches.
        if (key == "country") {
            Country c = (Country) value;
            if (c != null) {
                // A copy is stored so that selectedCountry does not share its object with the user
                // properties.
                c = new Country(c.name, c.code, c.locale, c.sortOrder);
            }
            setCountry(c);
        }
    }

    protected void onHidden() {
        UserProperties.removeUserPropertiesListener(this);
    }

    public void onOperationAccepted(Class caller) {
    }

    public void onOperationDropped(Class caller, boolean restored) {
    }

}
