package unnamed;

/**
 * Registration screen where the user picks a nick and may enter an inviter.
 */
public final class ConfirmRegistrationScreen extends BaseScreen implements TokenCallback, SmsCallback
{
	/** Text input frame with user nick. */
	private TextInput nickField;
	
	/** Text input with the inviter. */
	private TextInput inviteField;
	
	/** Holds nick suggestions. */
	private Layout friendsList;
	
	/**
	 * Creates the login subheader, {@link #nickField}, {@link #friendsList} and {@link #inviteField}.
	 */
	public ConfirmRegistrationScreen()
	{
		ScreenFactory.getOrCreateSkin(-11);
		BaseScreen self = this;
		
		Layout rootLayout = ScreenFactory.createRootLayout();
		ChildContainer root = rootLayout;
		
		rootLayout.setSpacing(0);
		
		// Subheader - shows current user login and "Change" button
		final MultiLineLabel subheader;
		(subheader = new MultiLineLabel(AppUtils.fillPlaceholders("_confirmregloginlabel", new String[]
		{ SettingsStore.getLogin() }))).setWrapping(false);
		
		final Button changeBtn = ScreenFactory.createButton("_change", 1, 3);
		
		root.add((Widget) new SelectableGroup(new Widget[]
		{ subheader, changeBtn }, 5));
		
		// Nickname field
		this.nickField = ConfirmDialog.buildTitledForm(root, 
				AppUtils.fillPlaceholders("_nickfmtinfo", 
				new String[]{ 
					3 + "", 
					10 + "" 
				}), null);
		
		((Widget) nickField).setId(6);
		
		// Check-nick button
		root.add((Widget) ScreenFactory.createButton("_checknick", 4, 3));
		
		this.friendsList = new Layout();
		root.add(friendsList);
		
		// Inviter field
		inviteField = ConfirmDialog.buildTitledForm(root, "_invtr:", null);
		
		String inviterNick = SettingsStore.getInviterNick();
		// A stored inviter nick fills the field and locks it; with an empty one the user may type
		// an inviter. length() is called directly, so the stored value must not be null.
		if (inviterNick.length() > 0)
		{
			inviteField.setValue(inviterNick);
			inviteField.setEditable(false);
		}
		
		root.add((Widget) ScreenFactory.createButton("_nextstep", 5, 3));
		
		initScreen(ViewHelper.wrapInScroll((Widget) root), "_confirmregcaption", 
				22, -11, true);
		// 6 is the id given to nickField above, so the nick field is the default item.
		self.defaultItemId = 6;
	}
	
	protected final void onSelected(int index)
	{
		
	}
	
	/**
	 * Button clicks are dispatched by id, action 7 acts like the "Next" button and action 8 refuses the connection.
	 */
	public final void onAction(int actionId, Widget source, Widget child)
	{
		if (actionId == 1)
		{
			handleAction(child.getId());
		}
		// Action 7 is routed as id 3, which handleAction treats like the Next button (id 5).
		if (actionId == 7)
		{
			handleAction(3);
		}
		if (actionId == 8)
		{
			// Unlike the other screens, back refuses the connection without destroying this
			// screen.
			ClientConnectionManager.refuseConnection2();
		}
	}
	
	private void handleAction(int id)
	{
		switch (id)
		{
			case 1:
			{
				// A new login screen is requested before this one is destroyed.
				ClientConnectionManager.requestLoginScreen();
				
				// Destroy self
				destroy(0);
				break;
			}
			case 3:
			case 5:
			{
				// Sends the stored login and registration password with the typed nick and
				// inviter.
				RegistrationManager.sendSmsCode(this, SettingsStore.getLogin(), nickField.model.getText(),
						SettingsStore.getRegistrationPassword(), inviteField.model.getText());
				break;
			}
			case 4:
			{
				RegistrationManager.requestToken(this, nickField.model.getText());
				break;
			}
		}
	}
	
	/**
	 * Handles the registration response: type 1 shows the success dialog, type 8 requests nick suggestions, types 8
	 * and 9 focus the nick field.
	 */
	public final void onRegistrationResponse(Labeled eventUb)
	{
		if (eventUb != null)
		{
			synchronized (FrameManager.getLock())
			{
				TextInput focusElem = null;
				switch (eventUb.code)
				{
					case 1:
					{
						// On success the registration password becomes the login password and is
						// then cleared.
						SettingsStore.setPassword(SettingsStore.getRegistrationPassword());
						SettingsStore.setRegistrationPassword("");
						SettingsStore.setShowProfileAfterLogin(true);
						WindowManager.createMessageDialog("_regsuccesscaption", 
								eventUb.label, new RegistrationConfirmListener(this));
						break;
					}
					// No break: falls through to case 9, which focuses the nick field.
					case 8:
					{
						focusElem = nickField;
						
						// Request suggestions
						RegistrationManager.requestToken(this, nickField.model.getText());
					}
					case 9:
					{
						if (focusElem == null)
						{
							focusElem = nickField;
						}
						
						// Focus the nick field
						FrameManager.requestFocus(focusElem);
						break;
					}
				}
			}
			return;
		}
	}
	
	public final void onLoginResponse(Labeled eventUb)
	{
		if (eventUb != null)
		{
			// Code 10 shows the message, clears the suggestions and redraws. Any other code only
			// focuses the nick field.
			if (eventUb.code == 10)
			{
				WindowManager.createMessageDialog("_registration", eventUb.label, null);
				friendsList.removeAllChildren();
				refresh();
				return;
			}
			synchronized (FrameManager.getLock())
			{
				// Focus the nick field
				FrameManager.requestFocus(nickField);
				
				// Unused sample suggestions
				final String[] suggestionNames =
				{ "nick1990", "nick2011", "-nick-" };
			}
			return;
		}
	}

	public final void onOperationAccepted(Class screenClass) { }

	public final void onOperationDropped(Class screenClass, boolean positiveResult) { }
}
