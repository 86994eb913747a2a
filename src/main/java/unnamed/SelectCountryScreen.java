/*
 * Shows a list of country names and records the user's pick: choosing an item stores it in
 * selectedCountry and closes with 1, while action 8 clears the choice and closes with 0.
 */
package unnamed;

public final class SelectCountryScreen extends BaseScreen
{
	private Country[] countries;
	
	public Country selectedCountry = null;
	
	public SelectCountryScreen(Country[] countries, Country selectedCountry)
	{
		this.countries = countries;
		
		String[] labels = new String[countries.length];
		for (int i = 0; i < labels.length; i++)
		{
			// Null entries keep their slot, so list indexes stay aligned with countries.
			labels[i] = countries[i] == null ? null : countries[i].name;
		}
		Layout root = ScreenFactory.createList(labels, false);
		
		// The preselected country is matched by code, ignoring case; the first match becomes
		// defaultItemId, and no match leaves it unchanged.
		if (selectedCountry != null && selectedCountry.code != null)
		{
			for (int i = 0; i < countries.length; i++)
			{
				String code = countries[i] == null ? null : countries[i].code;
				if (selectedCountry.code.equalsIgnoreCase(code))
				{
					defaultItemId = i;
					break;
				}
			}
		}
		
		ScreenFactory.getOrCreateSkin(-11);
		initScreen(root, "_selectcountryscreencaption", 
				15, -11, true);
	}
	
	protected final void onSelected(int index)
	{
		selectedCountry = countries[getSelectedIndex()];
		destroy(1);
	}
	
	public final void onAction(int actionId, Widget source, Widget selected)
	{
		super.onAction(actionId, source, selected);
		switch (actionId)
		{
			case 7:
			{
				onSelected(getSelectedIndex());
				break;
			}
			case 8:
			{
				selectedCountry = null;
				destroy(0);
				break;
			}
		}
	}
}
