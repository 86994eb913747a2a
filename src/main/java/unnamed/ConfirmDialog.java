/*
 * Listener that opens a URL once the user confirms it, plus static builders for the form widgets
 * that dialogs use.
 */
package unnamed;

public final class ConfirmDialog implements ActionListener {

	private String message;
	private boolean confirmed;

	ConfirmDialog(String message) {
		this.message = message;
		confirmed = false;
	}

	/**
	 * Event 2 with result code 0 opens the stored URL; 0 is the id of the first ("_yes") button in
	 * AppShell.askPlatformRequest. Passing false means the app exits only if the platform requires
	 * it.
	 */
	public final void onAction(int event, Widget source, Widget related) {
		if (event == 2
				&& ((BaseScreen) related).resultCode == 0) {
			AppShell.openUrl(message, false);
		}
	}

    public ConfirmDialog() {
    }

    /**
     * Builds a prompt label over a text field prefilled with the saved login, else the user's
     * country name, else an empty string. The field takes up to 255 characters on at most 5 lines,
     * and the caller reads the entered text from the returned field.
     */
    public static TextInput buildMessageForm(ChildContainer container, String text) {

        final Container column = new Layout();
        MultiLineLabel lblPrompt = new MultiLineLabel(text);
        lblPrompt.setAlign(0);
        IntBox horiz = new IntBox();
        horiz.setMatchParentWidth(false); 
        horiz.setAlign(33);
        String login = SettingsStore.getLogin();
        if (login == null || login.length() == 0) {
            Country country = UserProperties.getCountry();
            login = country == null || country.name == null ? "" : country.name;
        }
        TextInput txtMessage = new TextInput(login);
        txtMessage.setAlign(6);
        txtMessage.setMaxLength(255);
        txtMessage.label = lblPrompt;
        txtMessage.setWidth(281);
        txtMessage.setConstraints(1);
        txtMessage.setMaxLines(5);
        txtMessage.setAllowedKeys(new int[]{5, 1, 4}); 
        horiz.withChild(txtMessage);
        column.withChild(lblPrompt).withChild(horiz);
        container.add(new SelectableGroup(column));
        return txtMessage;
    }

    /**
     * Adds a short input of at most 10 characters, sized to fit 10 of the widest characters, below
     * an extra label when text2 is non-null.
     */
    public static TextInput buildTitledForm(ChildContainer container, String text, String text2) {

        MultiLineLabel title = new MultiLineLabel(text);
        TextInput txtField = new TextInput("");
        txtField.label = title;
        txtField.setAlign(3);
        txtField.setMaxLength(10);
        txtField.setMatchParent(false);
        txtField.setMinWidth(10 * txtField.getTheme().getMaxCharWidth());
        txtField.setAllowedKeys(new int[]{1, 0, 5, 4}); 

        Container column = new Layout(); 
        if(text2 != null) {
            column.add(new MultiLineLabel(text2));
        }
        column.add(title);
        column.add(txtField);

        SelectableGroup group = new SelectableGroup(column);
        group.setPadding(1,1,1,2);

        container.add(group);
        return txtField;
    }

    public static Button buildCommand(String title, int messageId) {
        Button button = ScreenFactory.createButton(title);
        button.setId(messageId);
        button.setAlign(3);
        return button;
    }

    /**
     * True only when a saved login exists and contains '@'.
     */
    public static boolean hasAtSign() {
        String jid = SettingsStore.getLogin();
        if (jid != null && jid.indexOf('@') != -1) {
            return true;
        } else {
            return false;
        }
    }

}
