package unnamed;

/**
 * This screen is shown to a registered user to enter the password and log in or restore the password.
 */
public final class LoginScreen extends BaseScreen implements SessionListener
{
	/** Password field - see createPasswordRow(). */
	private TextInput passwordField;
	
	/** Login row, password with login button and restore-password button. */
	public static final int[] loginModesFull =
	{ 1, 2, 4 };
	
	/** Login row and password with next-step button. */
	public static final int[] loginModesShort =
	{ 1, 3 };
	
	/** Same as loginModesShort plus the "password not received" button. */
	public static final int[] loginModesExtended =
	{ 1, 3, 5 };
	
	/**
	 * Get existing or create skin; create the rows requested by the modes; subscribe to authentication events.
	 */
	public LoginScreen(final int[] loginModes, final String headerText)
	{
		// Create appropriate skin
		ScreenFactory.getOrCreateSkin(-14);
		
		final ChildContainer root = ScreenFactory.createRootLayout();
		
		// Rows are added in the order given in loginModes. A null array gives a screen with no
		// rows and a null passwordField.
		if (loginModes != null)
		{
			for (int i = 0; i < loginModes.length; i++)
			{
				Widget row = null;
				int mode = loginModes[i];
				
				// Need to create subheader with login and "Change" button
				if (mode == 1)
				{
					// Customize string with current login
					String subheaderText = AppUtils.fillPlaceholders("_confirmregloginlabel", new String[]
					{ SettingsStore.getLogin() });
					
					// Generate multiline label
					final MultiLineLabel subheader;
					(subheader = new MultiLineLabel(subheaderText)).setWrapping(false);
					
					// "Change" button
					final Button btnChange = ConfirmDialog.buildCommand("_change", 4);
					
					// Create layout to hold header and button
					SelectableGroup group = new SelectableGroup(new Widget[]
					{ subheader, btnChange }, 5);
					group.setPadding(1, 2, 1, 2);
					row = group;
				}
				// Need to create password row with password field and button
				else if (mode == 2)
				{
					// Generate password row panel
					row = createPasswordRow("_loginbtnlabel", 1);
				}
				else if (mode == 3)
				{
					// Generate password row panel
					row = createPasswordRow("_nextstep", 5);
				}
				else if (mode == 4)
				{
					// Remind button
					row = ConfirmDialog.buildCommand("_restorepasslabel", 2);
				}
				else if (mode == 5)
				{
					String resId = ConfirmDialog.hasAtSign() ?
							"_regpassemailnotreceived" :
							"_regpasssmsnotreceived";
						// "Password not received" button
						row = ConfirmDialog.buildCommand(resId, 3);
				}
				// Any mode outside 1 to 5 makes construction fail.
				if (row == null)
				{
					// Unknown button type requested!
					throw new RuntimeException("[LoginScreen] Error! Unknown frame type: " + mode);
				}
				root.add(row);
			}
		}
		initScreen((Widget) root, headerText, 11, 
				-14, true);
		
		// Listen for successful authentication
		AuthenticateManager.addAuthListener(this);
	}
	
	protected final void onSelected(int index)
	{
		
	}
	
	/**
	 * Each call overwrites passwordField, so if both modes 2 and 3 are given, handleAction reads
	 * the field of the last password row.
	 */
	private Widget createPasswordRow(String buttonTitle, int actionId)
	{
		Layout root = ScreenFactory.createRootLayout();
		Container innerPanel = root;
		ChildContainer passwordLayout = new Layout();
		
		ColumnLabel passwordLabel;
		(passwordLabel = new ColumnLabel("_passlabel:")).setAlign(20);
		passwordLayout.add(passwordLabel);
		
		TextInput tfPassword;
		((Widget) (tfPassword = new TextInput(SettingsStore.getPassword()))).setAlign(33);
		((Widget) tfPassword).setWidth(234);
		tfPassword.setMaxLength(255);
		tfPassword.setConstraints(0x00010000);
		tfPassword.setStyle(5);
		tfPassword.label = passwordLabel;
		passwordLayout.add((Widget) tfPassword);
		innerPanel.add(new SelectableGroup((Widget) passwordLayout));
		this.passwordField = tfPassword;
		if (passwordField.model.autoMode)
		{
			passwordField.model.autoMode = false;
			passwordField.model.setMode(passwordField.model.defaultMode);
		}
		
		// The next-step row (action 5) is prefilled with the registration password instead of the
		// stored password.
		if (actionId == 5)
		{
			passwordField.setValue(SettingsStore.getRegistrationPassword());
		}
		
		root.add((Widget) ConfirmDialog.buildCommand(buttonTitle, actionId));
		return root;
	}
	
	/**
	 * Button clicks and dialog choices are dispatched by id; action 8 destroys the screen with result 2.
	 */
	public final void onAction(int actionId, Widget source, Widget child)
	{
		super.onAction(actionId, source, child);
		switch (actionId)
		{
			case 1:
			{
				handleAction(child.getId());
				break;
			}
			case 2:
			{
				// For action 2 the child is a screen, and its resultCode is dispatched like a
				// button id.
				handleAction(((BaseScreen) child).resultCode);
				break;
			}
			case 8:
			{
				destroy(2);
				break;
			}
		}
	}
	
	private void handleAction(int id)
	{
		switch (id)
		{
			case 1:
			{
				ClientConnectionManager.loginWithCredentials(SettingsStore.getLogin(), passwordField.model.getText());
				break;
			}
			case 2:
			{
				AppShell.openUrl(AppShell.formatText(SettingsStore.getLogin(), AppConfig.remindPasswordUrlTemplate), 
						false);
				break;
			}
			case 3:
			{
				// Inform user how to retry action
				WindowManager.createMessageDialog("_registration", ConfirmDialog.hasAtSign() ?
					"_regpassemailnotreceivedtext" :
					"_regpasssmsnotreceivedtext", null);
				break;
			}
			case 4:
			{
				// Result 0 does not refuse the connection in finish.
				destroy(0);
				
				// Reset to login
				ClientConnectionManager.resetToLogin();
				break;
			}
			case 5:
			{
				// The same typed password goes both to the request and to the callback.
				String password = passwordField.model.getText();
				RegistrationManager.requestNickChange(SettingsStore.getLogin(), password, new LoginPasswordCallback(this, password));
				break;
			}
		}
	}
	
	public final void finish(int result)
	{
		try
		{
			// Errors while refusing are logged and swallowed, so the auth listener is always
			// removed.
			if (result == 2)
			{
				ClientConnectionManager.refuseConnection2();
			}
		}
		catch (Throwable t)
		{
			AppShell.getLogger().error("LoginScreen.onDestroy(): " + t);
			t.printStackTrace();
		}
		AuthenticateManager.removeAuthListener(this);
		
		super.finish(result);
	}
	
	public final void onAuthenticated()
	{
		AppShell.getLogger().info("[LoginScreen] User is authenticated - destroying");
		
		// Destroy self
		destroy(1);
	}
	
	protected final void onFirstShow(boolean firstShow)
	{
		super.onFirstShow(firstShow);
		// passwordField stays null when no password row was requested.
		if (passwordField != null)
		{
			FrameManager.requestFocus(passwordField);
		}
	}
	
	/**
	 * Package-level access to the private field; returns null if the screen has no password row.
	 */
	static TextInput getPasswordField(LoginScreen loginScreen)
	{
		return loginScreen.passwordField;
	}

	public final void onUserNotAuthenticated(int event) { }
}
