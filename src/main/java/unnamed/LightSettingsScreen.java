/*
 * Settings screen with a single "light" checkbox, using the same base class hooks as the other
 * settings screens. On save, a false value stops the LightController singleton, while a true value
 * only obtains its instance.
 */
package unnamed;

import java.util.Hashtable;

public final class LightSettingsScreen extends BaseSettingsScreen
{
  private CheckBox lightItem;

  public LightSettingsScreen()
  {
    Layout panel = ScreenFactory.createLayout();

    lightItem = createLabel("_lght");
    addToForm( panel, lightItem );

    initScreen( panel, "_lght", 350, -21, true );
    saveSettings();
    refresh();
  }

  protected final void applySettings(Hashtable settings)
  {
    lightItem.setChecked((Boolean)settings.get( "light") );
  }

  protected final Hashtable collectSettings()
  {
    Hashtable map = new Hashtable();

    // The collected value is always FALSE, whatever the checkbox shows.
    map.put( "light", Boolean.FALSE );

    return map;
  }

  protected final  Object readValue( String key )
  {
      if( key.equals( "light" ) )
      {
          return toBooleanObject(lightItem.isChecked());
      }
      return null;
  }

  protected final void onSettingsSaved( Hashtable changedSettings ) {
    Boolean f = (Boolean) changedSettings.get("light");
    // Unboxing assumes the "light" key is present; a missing key throws NullPointerException here.
    if( f.booleanValue() ) {
        LightController.getInstance();
    } else {
        LightController.getInstance().stop();
    }
  }

}
