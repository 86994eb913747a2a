/*
 * Settings screen holding a single invitations checkbox, wired through the base class hooks.
 * collectSettings supplies the key map, applySettings pushes stored values into the checkbox, and
 * readValue reads the checkbox back by key. The constructor calls saveSettings and then refresh
 * only after initScreen has set up the form.
 */
package unnamed;

import java.util.Hashtable;

public final class InvitationsSettingsScreen extends BaseSettingsScreen
{
  private CheckBox allowInvitesItem;
  public static final Boolean defaultAllowInvites = Boolean.TRUE;

  public InvitationsSettingsScreen()
  {
    Layout panel = ScreenFactory.createLayout();

    allowInvitesItem = createField("_allowinvitstogame", defaultAllowInvites);
    addToForm(panel, allowInvitesItem);

    initScreen(panel, "_invitationssettingsscreencaption", 361, -21, true );
    saveSettings();
    refresh();
  }

  protected final Hashtable collectSettings()
  {
    Hashtable map = new Hashtable();

    // The map always holds the TRUE default, not the checkbox's current state.
    map.put("allowinvitstogame", defaultAllowInvites);

    return map;
  }

  protected final void applySettings(Hashtable settings)
  {
    Boolean allowInvitiesTogame = (Boolean)settings.get("allowinvitstogame");
    allowInvitesItem.setChecked(allowInvitiesTogame);
  }

  protected final Object readValue(String key)
  {
    if (key.equals("allowinvitstogame")) {
      return toBooleanObject(allowInvitesItem.isChecked());
    } else {
      // Any key other than "allowinvitstogame" yields null.
      return null;
    }
  }

  /**
   * Saving needs no extra work here.
   */
  protected final void onSettingsSaved(Hashtable newSettings)
  {
  }

}
