/*
 * Builds a player search form with nickname, country, city, gender, age-range, online-only and
 * avatar-only filters, and sends the filled values through ProfileSync.sendSearchRequest. Presses
 * and closed pickers both arrive in onAction: the country button requests a country list, which
 * onCountries turns into a picker, and the city button opens a city picker only once a country
 * with a code is selected. Picker results update selectedCountry and selectedCity, and a country
 * change clears the city. onSearchResults turns returned matches or names into a list window.
 */
package unnamed;

public final class UserSearchForm extends BaseScreen implements CountriesListener, TournamentNamesListener {
	private TextInput findPlayerLabel;

	private Country selectedCountry;

	private Button countryButton;

	private City selectedCity;

	private Button cityButton;

	private ChoiceItem genderField;

	private TextInput minAgeField;

	private TextInput maxAgeField;

	private CheckBox onlineOnlyBox;

	private CheckBox withAvatarBox;

	public UserSearchForm() {
		ChildContainer c = ScreenFactory.createContainer();

		findPlayerLabel = ConfirmDialog.buildTitledForm(c, "_findplayerlabel:", "");

		countryButton = ScreenFactory.createButtonWithText(c, "_cntry:", "_selectcountrybtnlabel");
		// Ids 2 and 3 are what onAction checks to tell the country and city buttons apart.
		countryButton.setId(2);

		cityButton = ScreenFactory.createButtonWithText(c, "_city:", null);
		cityButton.setId(3);
		// The city button is created without text, so this call gives it the placeholder label and
		// a null selection.
		setSelectedCity(null);

		Layout genderGroup = new Layout();
		ColumnLabel genderLabel = new ColumnLabel("_gender:");
		genderLabel.setAlign(20);
		genderField = ScreenFactory.createChoice(UserProperties.genderLabels);
		genderField.setSelectedIndex(0);
		genderField.setAlign(33);
		genderField.setWidth(234);

		genderGroup.withChild(genderLabel).add(genderField);
		c.add(new SelectableGroup(genderGroup));

		minAgeField = createField(c, "_minage:");
		minAgeField.setConstraints(2);

		maxAgeField = createField(c, "_maxage:");
		maxAgeField.setConstraints(2);

		onlineOnlyBox = ScreenFactory.createCheckBox("_onlineonly", false, true);
		c.add(onlineOnlyBox);

		withAvatarBox = ScreenFactory.createCheckBox("_withavataronly", false, true);
		c.add(withAvatarBox);

		c.add(ScreenFactory.createButton("_dosearch", 1, 3));

		ScreenFactory.getOrCreateSkin(-20);
		setContentsWithTitle((Widget) c, "_srchplr", getId(), -20, true);

		finishLayout();
	}

	public final void setLayout(TileSheet sheet) {
		setTag(4491451);
		setColor(-15713960);
		setFocusable(false);
	}

	private static TextInput createField(ChildContainer container, String label) {
		TextInput field = ScreenFactory.createTextInput(container, label, true);
		field.setWidth(234);
		return field;
	}

	protected final void onSoftKey(int id) {
	}

	public final void onAction(int event, Widget source, Widget target) {
		if (event == 1) {
			int id = target.getId();
			if (id == 2) {
				BannerEventProxy.requestCountries(this);
			} else if (id == 1) {
				submitSearch();
			} else if (id == 3) {
				// A city list needs a country code; without one the user sees an error and focus
				// moves to the country button.
				if ((selectedCountry == null) || (selectedCountry.code == null)) {
					WindowManager.createErrorDialog("_errselectcountryforcity", null);
					FrameManager.requestFocus(countryButton);
				} else {
					CitySelectScreen form = new CitySelectScreen(selectedCountry.code);
					WindowManager.registerWindow(form, this);
					WindowManager.showWindow(form, true, WindowManager.defaultAlign, true);
				}
			}
		} else if (event == 8) {
			finish(0);
		} else if (event == 7) {
			submitSearch();
		} else if (event == 2) {
			// Event 2 with id 15 is handled as the country picker closing and id 37 as the city
			// picker; only a resultCode of 1 is applied.
			if (target.getId() == 15) {
				SelectCountryScreen form = (SelectCountryScreen) target;
				if (form.resultCode == 1) {
					Country newCountry = form.selectedCountry;
					// Re-picking the same country keeps the city, picking a different one clears
					// it, and a null pick always clears it.
					boolean changed = !BannerEventProxy.sameCountry(selectedCountry, newCountry);
					if (changed) {
						selectedCountry = newCountry;
						countryButton.setLabel(((newCountry == null) || (newCountry.name == null)) ? "_selectcountrybtnlabel"
								: newCountry.name);
					}
					if (changed || (newCountry == null)) {
						setSelectedCity(null);
					}
				}
			} else if (target.getId() == 37) {
				CitySelectScreen form = (CitySelectScreen) target;
				if (form.resultCode == 1) {
					setSelectedCity(form.selectedCity);
				}
			}
		}
	}

	private static void showSearchError(String message) {
		WindowManager.createDialog("_searchusererror", message, null, null, null, -1, -1, -14, 0);
	}

	private static String nullIfEmpty(String s) {
		return ObjectUtil.isEmpty(s) ? null : s;
	}

	/**
	 * Any parse failure yields null, for example an empty field or "abc" give null while "25"
	 * gives 25.
	 */
	private static Integer parseAge(TextInput field) {
		Integer age = null;
		try {
			age = new Integer(Integer.parseInt(field.model.getText()));
		} catch (Exception e) {
		}

		return age;
	}

	private void submitSearch() {
		// Empty text becomes null after upper-casing, so a blank nickname is sent as null rather
		// than rejected.
		String nick = nullIfEmpty(findPlayerLabel.model.getText().toUpperCase());
		// Only nicknames of one or two characters are refused, for example "ab" shows the length
		// error while "" or "abc" proceed.
		boolean hasError = (nick != null) && (nick.length() < 3);
		boolean canSend = nick == null || !hasError;
		if (!canSend) {
			showSearchError("_searchusererrornicklength");
			return;
		}

		// An empty country code is sent as null, the same as no country.
		String country = nullIfEmpty(selectedCountry == null ? null : selectedCountry.code);
		Integer cityId = (selectedCity == null) ? null : selectedCity.id;

		ProfileSync.sendSearchRequest(nick, country, cityId, genderField.selectedIndex, parseAge(minAgeField), parseAge(maxAgeField), onlineOnlyBox.isChecked(),
				withAvatarBox.isChecked(), this);
	}

	public final void onSearchResults(String[] names, MatchInfo[] matches) {
		Object lock = FrameManager.getLock();
		// The result window is built while holding the lock returned by FrameManager.getLock().
		synchronized (lock) {
			boolean hasNames = (names != null) && (names.length > 0);
			boolean hasMatches = (matches != null) && (matches.length > 0);
			if (!hasNames && !hasMatches) {
				showSearchError("_searchusererrornotfound");
				return;
			}

			DataListScreen result;
			// When both arrays are non-empty, matches win and names are ignored; matches use
			// MatchHistoryScreen.sorter and names a case-insensitive order.
			if (hasMatches) {
				MatchHistoryScreen list = new MatchHistoryScreen();
				list.itemListener = MatchHistoryScreen.sorter;
				list.initSearch();
				list.populateList(matches);
				result = list;
			} else {
				ItemListScreen list = new ItemListScreen();
				list.itemListener = MiscUtil.caseInsensitiveOrder;
				list.initSearch();
				list.setItems(names);
				result = list;
			}
			PlayerListForm form = new PlayerListForm(result, "_userslist");
			WindowManager.registerWindow(form, null);
			WindowManager.showWindow(form, true, WindowManager.defaultAlign, true);
		}
	}

	public final void onOperationAccepted(Class cls) {
	}

	public final void onOperationDropped(Class cls, boolean back) {
	}

	public final void onCountries(Country[] countries) {
		// A null or empty list opens no picker.
		if ((countries != null) && (countries.length > 0)) {
			// Slot 0 is left null, so three countries give a four-slot array whose first entry is
			// empty; the picker starts on the current country, or UserProperties.getCountry() when
			// none is chosen.
			Country[] allCountries = new Country[countries.length + 1];
			System.arraycopy(countries, 0, allCountries, 1, countries.length);
			SelectCountryScreen form = new SelectCountryScreen(allCountries, selectedCountry == null ? UserProperties.getCountry() : selectedCountry);
			WindowManager.registerWindow(form, this);
			WindowManager.showWindow(form, true, WindowManager.defaultAlign, true);
		}
	}

	private void setSelectedCity(City city) {
		selectedCity = city;
		// A null city or one with an empty name shows the placeholder label instead.
		cityButton.setLabel(((city == null) || ObjectUtil.isEmpty(city.name)) ? "_selectcitybtnlabel" : city.name);
	}
}
