/*
 * Turns ClassInfo descriptions into input widgets and records each one in a bindings table, keyed
 * by widget, with a ParamEntry holding its name, type and current value. info.order picks the
 * value kind: 1 uses Reference.amount (Long), 2 uses kind (Integer), 3 uses label (String), and 4
 * uses active (a checkbox). For orders 1 to 3, offset 1 builds a choice and offset 2 builds a text
 * input. The starting value comes from SettingsStore when the parameter has state and defaultFirst
 * is false; otherwise it comes from info.requestType, and the chosen value is written back into
 * info.requestType. The static helpers then find widgets by parameter name, and read or set choice
 * values, through the same bindings table.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.TextField;

/**
 * This class allows to build input controls from ClassInfo object and link
 * them with corresponding ParamEntries.
 */
public final class ParamsBuilder implements ActionListener {
	/**
	 * Index selected in the choice built last.
	 */
	public static int lastIndex;

	/**
	 * Returns null for streamed parameters and for unknown orders; otherwise it returns the widget
	 * to place, whose enabled state follows info.cacheable.
	 */
	public static Widget createParamItem(ClassInfo info, Hashtable bindings, String rmsName, String vName, boolean defaultFirst, String prefix) {
		Widget root = null;

		ColumnLabel caption = null;
		Widget control = null;

		final ParamEntry pe = new ParamEntry();
		pe.paramName = info.name;
		pe.order = info.order;
		pe.prefix = prefix;

		// A zero capacity leaves the ParamEntry default unchanged.
		if (info.capacity != 0) {
			pe.capacity = info.capacity;
		}

		// streamed params get no control
		if (info.streaming != null && info.streaming.booleanValue()) {
			// Streamed parameters return before anything is bound.
			return null;
		}

		// A null cacheable means enabled; a null hasState means no stored value.
		boolean enabled = info.cacheable != null ? info.cacheable.booleanValue() : true;
		boolean hasState = info.hasState != null ? info.hasState.booleanValue() : false;

		pe.hasState = hasState;

		switch (info.order) {
			case 1:
			case 2:
			case 3: {
				root = new Layout();

				if (info.offset == 1) {
					Widget label = null;

					String[] labels;

					// Without names, the choice shows the string form of each parameter value.
					if (info.names == null || info.names.length <= 0) {
						labels = new String[info.parameters.length];
						for (int i = 0; i < info.parameters.length; i++) {
							labels[i] = paramValueToString(info.parameters[i], info.order);
						}
					} else {
						labels = info.names;
					}

					for (int i = 0; i < info.parameters.length; i++) {
						pe.values.addElement(info.parameters[i]);
					}

					// pe.labels stays null when no names are given, and getComboBoxValue then
					// rebuilds labels from the values. names must have at least as many entries as
					// parameters.
					if (info.names != null && info.names.length > 0) {
						pe.labels = new Vector();
						for (int i = 0; i < info.parameters.length; i++) {
							pe.labels.addElement(info.names[i]);
						}
					}

					control = ScreenFactory.createChoice(labels);

					control.setAlign(33);
					control.setWidth(234);

					// This local hides the static field, which is assigned at the end.
					int lastIndex = -1;

					String cachedValue = loadParamValue(info, hasState, rmsName, vName, defaultFirst);

					// Matching is done on string forms. For example, with amounts 10, 20 and 30
					// and a stored "20", the index is 1.
					for (int i = 0; i < info.parameters.length; i++) {
						String as = paramValueToString(info.parameters[i], info.order);
						if (as.equals(cachedValue)) {
							lastIndex = i;
							break;
						}
					}

					// fall back to the default value
					if (lastIndex == -1) {
						// If the stored value is not one of the choices, the default in
						// info.requestType is tried next.
						cachedValue = paramValueToString(info.requestType, info.order);
						for (int i = 0; i < info.parameters.length; i++) {
							String as = paramValueToString(info.parameters[i], info.order);
							if (as.equals(cachedValue)) {
								lastIndex = i;
								break;
							}
						}
					}

					// If neither value matches, the mismatch and the whole value set are logged,
					// and the first entry is selected.
					if (lastIndex == -1) {
						Table.logError(
								new StringBuffer().append("Couldn't determine infex from default value = ").append(paramValueToString(info.requestType, info.order))
										.append(" key = ").append(info.name).append(" dataType = ").append(info.order).toString());

						Table.logInfo("valuesSet = ");

						for (int i = 0; i < info.parameters.length; i++) {
							Table.logInfo(paramValueToString(info.parameters[i], info.order) + "\n");
						}

						lastIndex = 0;
					}

					((ChoiceItem) control).setSelectedIndex(lastIndex);

					// Publishes the chosen index through the static field.
					ParamsBuilder.lastIndex = lastIndex;

					// pe.value holds the typed object of the selected choice, not its label.
					if (info.order == 2) {
						pe.value = ((Reference) pe.values.elementAt(lastIndex)).kind;
					} else if (info.order == 1) {
						pe.value = ((Reference) pe.values.elementAt(lastIndex)).amount;
					} else {
						pe.value = ((Reference) pe.values.elementAt(lastIndex)).label;
					}

					if (info.boundTo != null) {
						label = ScreenFactory.createLabel(info.boundTo);
						label.setAlign(20);
						((Layout) root).add(label);
					}
					((Layout) root).add(control);
				} else if (info.offset == 2) {
					if (info.boundTo != null) {
						caption = ScreenFactory.createLabel(info.boundTo);
						caption.setAlign(20);
						((Layout) root).add(caption);
					}

					// For order 2, the stored text must parse as an int here.
					String initialValue = loadParamValue(info, hasState, rmsName, vName, defaultFirst);

					if (info.order == 2) {
						// Integer.MIN_VALUE is how toParamValue stores an empty int field, so it
						// is shown as an empty field again.
						if (Integer.parseInt(initialValue) == Integer.MIN_VALUE) {
							initialValue = "";
						}

					}

					TextInput ti = new TextInput(initialValue);

					ti.label = caption;

					control = ti;

					pe.value = ((TextInput) control).model.getText();

					control.setAlign(33);

					control.setWidth(234);

					// Both numeric orders get the numeric constraint, and names starting with
					// "password" then get the password constraint.
					if (info.order == 2 || info.order == 1) {
						((TextInput) control).setConstraints(TextField.NUMERIC);
					}

					if (pe.paramName.startsWith("password")) {
						((TextInput) control).setConstraints(TextField.PASSWORD);
					}

					((Layout) root).add(control);

					String responseType = info.responseType != null ? paramValueToString(info.responseType, info.order) : null;
					String errorType = info.errorType != null ? paramValueToString(info.errorType, info.order) : null;
				}

				// Overwrites the default with the current value, so later builds without stored
				// state start from it.
				info.requestType = toParamValue(pe);

				bindings.put(control, pe);
			}
			break;
			case 4: {
				Widget label = new CheckBox(info.boundTo, true);

				label.setAlign(6);

				control = label;

				boolean v;

				// Same source rule as loadParamValue: the stored boolean is used only with state
				// and without defaultFirst.
				if (hasState && !defaultFirst) {
					v = SettingsStore.getBoolean(rmsName, vName, info.name, info.requestType.active, true);
				} else {
					v = info.requestType.active;
				}

				final CheckBox cb = ((CheckBox) control);
				cb.setChecked(v);

				pe.value = new Boolean(v);
				info.requestType = toParamValue(pe);

				bindings.put(cb, pe);

				control.setAttached(true);

				// The checkbox is itself the root; it has no separate caption.
				root = label;

				root.setMatchParent(true);
			}
			break;
			default:
				Table.logError(new StringBuffer().append("Unknown params data type: ").append(info.order).toString());
		}

		if (root != null) {
			root.setEnabled(enabled);
		}

		return root;
	}

	/**
	 * Reads the typed stored value, using info.requestType as the fallback, and returns it as a
	 * string. Without state, or with defaultFirst, it returns the string form of requestType. Any
	 * other order with state gives "".
	 */
	private static String loadParamValue(ClassInfo info, boolean hasState, String rmsName, String vName, boolean defaultFirst) {
		String cachedValue = "";

		if (hasState && !defaultFirst) {
			switch (info.order) {
				case 1: {
					long v = SettingsStore.getLong(rmsName, vName, info.name, info.requestType.amount.longValue());
					cachedValue = String.valueOf(v);

					Table.logInfo(new StringBuffer().append("load long: ").append(cachedValue).toString());
				}
				break;
				case 2: {
					int v = SettingsStore.getInt(rmsName, vName, info.name, info.requestType.kind.intValue());

					cachedValue = String.valueOf(v);
					Table.logInfo(new StringBuffer().append("load int: ").append(cachedValue).toString());
				}
				break;
				case 3: {
					cachedValue = SettingsStore.getString(rmsName, vName, info.name, info.requestType.label);
					Table.logInfo(new StringBuffer().append("load String: ").append(cachedValue).toString());
				}
				break;
			}
		} else {
			cachedValue = paramValueToString(info.requestType, info.order);
		}
		return cachedValue;
	}

	/**
	 * Returns string representation of the object in the value Reference.
	 */
	public static String paramValueToString(Reference value, int type) {
		// For an unknown type, this returns the "Unhandled dataType" message text rather than a
		// value.
		Object object = new StringBuffer().append("Unhandled dataType: ").append(type).toString();

		switch (type) {
			case 1: {
				object = value.amount;
			}
			break;
			case 2: {
				object = value.kind;
			}
			break;
			case 3: {
				object = value.label;
			}
			break;
		}

		return object.toString();
	}

	/**
	 * Works like paramValueToString but returns the typed object, so it can be compared with
	 * equals against typed values.
	 */
	public static Object paramValueObject(Reference value, int type) {
		Object object = new StringBuffer().append("Unhandled dataType: ").append(type).toString();

		switch (type) {
			case 1: {
				object = value.amount;
			}
			break;
			case 2: {
				object = value.kind;
			}
			break;
			case 3: {
				object = value.label;
			}
			break;
		}
		return object;
	}

	/**
	 * Finds the selected label's text among the display labels and returns the typed value at the
	 * same index. It returns null when nothing is selected or nothing matches.
	 */
	public static Object getComboBoxValue(ChoiceItem cb, ParamEntry pe) {
		Vector displayLabels;

		if (pe.labels != null) {
			displayLabels = pe.labels;
		} else {
			displayLabels = new Vector();

			for (int i = 0; i < pe.values.size(); i++) {
				displayLabels.addElement(paramValueToString((Reference) pe.values.elementAt(i), pe.order));
			}
		}

		String selected = null;

		ColumnLabel selectedLabel = cb.getSelectedLabel();
		if (selectedLabel != null) {
			selected = selectedLabel.text;
		}

		for (int i = 0; i < displayLabels.size(); i++) {
			if (displayLabels.elementAt(i).toString().equals(selected)) {
				return paramValueObject((Reference) pe.values.elementAt(i), pe.order);
			}
		}

		return null;
	}

	/**
	 * Does a linear scan over bindings and returns the first widget, in enumeration order, whose
	 * entry has the given name; returns null if none does.
	 */
	public static Widget findComponentByKey(String key, Hashtable bindings) {
		Enumeration keys = bindings.keys();

		while (keys.hasMoreElements()) {
			Widget c = (Widget) keys.nextElement();

			ParamEntry entry = (ParamEntry) bindings.get(c);

			if (entry != null && entry.paramName.equals(key)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Uses arbitrary Object as value to override combobox settings.
	 */
	public static void setComboBoxValue2(Object value, ChoiceItem cb, ParamEntry entry) {
		Table.logInfo(new StringBuffer().append("setComboBoxValue(").append(value).append(")").toString());

		// A null entry changes nothing, and value must not be null. If no value matches, the
		// selection stays as it was, but entry.value is still refreshed from it.
		if (entry != null) {
			for (int i = 0; i < entry.values.size(); i++) {
				final Reference r = (Reference) entry.values.elementAt(i);
				if (value.equals(paramValueObject(r, entry.order))) {
					cb.setSelectedIndex(i);
					break;
				}
			}
			entry.value = getComboBoxValue(cb, entry);
		}
	}

	/**
	 * Builds a Reference holding only the field for entry.order. For order 2, "" becomes
	 * Integer.MIN_VALUE and "42" becomes 42; order 1 parses a long; an unknown order gives an
	 * empty Reference.
	 */
	public static Reference toParamValue(ParamEntry entry) {
		final Reference ref = new Reference();
		switch (entry.order) {
			case 2: {
				final String v = entry.value.toString();

				int vi = Integer.MIN_VALUE;

				if (v.length() > 0) {
					vi = Integer.parseInt(v);
				}

				ref.kind = new Integer(vi);
			}
			break;

			case 3:
				ref.label = (String) entry.value;
				break;

			case 1:
				ref.amount = new Long(Long.parseLong(entry.value.toString()));
				break;

			case 4:
				ref.active = ((Boolean) entry.value).booleanValue();
				break;
		}
		return ref;
	}

	public final void onAction(int id, Widget sender, Widget target) {
		if (id == 2) {
			// target is cast to BaseScreen, and only result code 1 leads to sendSms.
			if (((BaseScreen) target).resultCode == 1) {
				BuyContentWindow.sendSms(null, null);
			}
		}
	}
}
