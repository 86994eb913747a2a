/*
 * A screen of tournament-list filters with one selectable row per parameter, plus a row for each
 * group of the parameter's chosen item. Rows are prefilled from filters saved in SettingsStore.
 * The filters table links each input widget to its ParamEntry; ParamsBuilder fills it while
 * building rows, and collectFilters reads it back. On action 7 the values are saved, the screen
 * closes and the tournament list window reloads with them; action 8 only closes.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class TournamentFilterScreen extends BaseScreen {

    /**
     * Evaluates to "tournament_filter14". ParamsBuilder receives the same name, so its rows use
     * this store too.
     */
    private static String storeName;
    /**
     * Keys are input widgets such as TextInput or ChoiceItem, and values are their ParamEntry.
     */
    private Hashtable filters;
    private Layout list;

    static {
        storeName = new StringBuffer().append("tournament_filter").append(14).toString();
    }

    public TournamentFilterScreen(int x, int y, String title, Container2[] params) {
        super(352, 373, title);
        // A null or empty parameter array shows a message label instead of the list.
        if(params != null && params.length != 0) {
            this.filters = new Hashtable();
            this.list = ScreenFactory.createLayout();
            this.list.setMatchParentWidth(true);
            ItemList2 saved = new ItemList2();
            byte[] data;
            // If decoding fails, the trace is printed and construction goes on with saved as it
            // was constructed.
            if ((data = SettingsStore.getBytes(storeName, "1.0.0", "tournamentlistfilters")) != null) {
                try {
                    saved.decode(data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            for(int i = 0; i < params.length; ++i) {
                this.addFilter(data, saved, params[i].header, (String)null);
                if (params[i].items.length > 0) {
                    // Only the item at ParamsBuilder.lastIndex contributes sub-filters, each
                    // tagged with the header name as parent.
                    GroupList group = params[i].items[ParamsBuilder.lastIndex];

                    for(int j = 0; j < group.groups.length; ++j) {
                        this.addFilter(data, saved, group.groups[j], params[i].header.name);
                    }
                }
            }

            ScreenFactory.getOrCreateSkin(-11);
            this.setContentsWithTitle(this.list, "_tablesfilter", 122, -11, true);
        } else {
            ColumnLabel label;
            (label = new ColumnLabel("NO PARAMETERS!!!")).setAlign(3);
            ScreenFactory.getOrCreateSkin(-14);
            this.setContentsWithTitle(label, "_tablesfilter", 122, -14, true);
        }
    }

    private Widget addFilter(byte[] data, ItemList2 saved, ClassInfo param, String parentName) {
        // restore the previously stored value of this parameter
        if (data != null) {
            // The first saved entry with the same name wins. Its target is copied into requestType
            // before the widget is built, so the widget starts from the saved value.
            for(int i = 0; i < saved.items.length; ++i) {
                if (saved.items[i].name.equals(param.name)) {
                    param.requestType = saved.items[i].target;
                    break;
                }
            }
        }

        Widget item;
        // When createParamItem returns null, no row is added and null is returned.
        if ((item = ParamsBuilder.createParamItem(param, this.filters, storeName, "1.0.0", false, parentName)) != null) {
            item.setAlign(2);
            this.list.add((Widget)(new SelectableGroup(item)));
        }

        return item;
    }

    protected final void onPrepare(int state) {
    }

    public final void onAction(int actionId, Widget forwarder, Widget sender) {
        super.onAction(actionId, forwarder, sender);
        System.out.println(new StringBuffer().append("FilterScreen.onAction()actionId: ").append(actionId).toString());
        System.out.println(new StringBuffer().append("FilterScreen.onAction()forwarder: ").append(forwarder).toString());
        System.out.println(new StringBuffer().append("FilterScreen.onAction()sender: ").append(sender).toString());
        TournamentListScreen listWindow;
        switch (actionId) {
            case 7:
				System.out.println("FilterScreen.handleOkButton()");
				// Values are collected while the widgets still exist, then saved with a version
				// int of 1 before the screen finishes.
				Target[] selected = collectFilters();
				ItemList2 settings = new ItemList2(selected);
				SettingsStore.setBytes(storeName, "1.0.0", "tournamentlistfilters", settings.encode());
				SettingsStore.setInt(storeName, "1.0.0", "tournamentlistfilterversion", 1);
				finish(0);
				// Window 114 is tried first, then 119. If neither exists, the filters are only
				// saved.
				listWindow = (TournamentListScreen) WindowManager.getWindowById(114);
				System.out.println(new StringBuffer().append("FilterScreen.handleOkButton(1)listWindow: ").append(listWindow).toString());
				if(listWindow == null) {
					listWindow = (TournamentListScreen) WindowManager.getWindowById(119);
					System.out.println(new StringBuffer().append("FilterScreen.handleOkButton(2)listWindow: ").append(listWindow).toString());
				}

				if(listWindow != null) {
					listWindow.reset();
					listWindow.requestTournaments(selected);
				}
                break;
            case 8:
                this.finish(0);
        }
    }

    private Target[] collectFilters() {
        ObjectList collected = new ObjectList();
        Enumeration keys = this.filters.keys();

        while(keys.hasMoreElements()) {
            Object key;
            // A TextInput commits its pending text first, so the ParamEntry read next holds what
            // was typed.
            if ((key = keys.nextElement()) instanceof TextInput) {
                ((TextInput)key).model.commit();
            }

            ParamEntry entry = (ParamEntry)this.filters.get(key);
            if (key instanceof ChoiceItem) {
                // Combo box entries take their value from the current selection before conversion.
                entry.value = ParamsBuilder.getComboBoxValue((ChoiceItem)key, entry);
            }
            Reference value = ParamsBuilder.toParamValue(entry);
            // Each Target carries the parameter name, converted value and entry order, with the
            // last two fields null.
            collected.addElement(new Target(entry.paramName, value, entry.order, (String)null, (String)null));
        }

        // Hashtable enumeration order is unspecified, so array order is arbitrary; each Target
        // keeps its own order value.
        Target[] result = new Target[collected.size()];

        for(int i = 0; i < collected.size(); ++i) {
            result[i] = (Target)collected.elementAt(i);
        }

        return result;
    }

}
