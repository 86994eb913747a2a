package unnamed;

/**
 * Screen where the user enters a login to start registration.
 */
public final class CheckRegistrationScreen extends BaseScreen implements UserPropertyListener, ConnectionListener
{
	/** Text input frame that contains current user login. */
	private TextInput loginField;
	
	/** Label that shows the current country. */
	private MultiLineLabel hintLabel;
	
	/**
	 * Creates the controls and label and listens for country changes in UserProperties.
	 */
	public CheckRegistrationScreen()
	{
		ScreenFactory.getOrCreateSkin(-14);
		CheckRegistrationScreen self = this;
		
		// Create inner layout, with country label and "Change" button
		ChildContainer innerLayout = ScreenFactory.createRootLayout();
		
		// Country label
		self.hintLabel = new MultiLineLabel("");
		self.hintLabel.setAlign(20);
		
		// "Change" button
		final Button btnChange = ScreenFactory.createButton("_change", 1, 33);
		
		innerLayout.add((Widget) new SelectableGroup(new Widget[]
		{ hintLabel, btnChange }, 5));
		
		self.loginField = ConfirmDialog.buildMessageForm(innerLayout, "_logininfo:");
		
		// "NEXT" button
		innerLayout.add((Widget) ScreenFactory.createButton("_nextstep", 2, 3));
		
		// Free registration label
		MultiLineLabel regFreeLabel;
		(regFreeLabel = new MultiLineLabel("_regisfree")).setAlign(2);
		innerLayout.add(regFreeLabel);
		
		// Place current country code to the field
		self.fillCountryCode((Country) null);
		
		// Add listener to receive country changes
		UserProperties.addUserPropertiesListener(self);
		
		initScreen(ViewHelper.wrapInScroll((Widget) innerLayout), "_enteryourlogin", 
				11, -14, true);
	}
	
	protected final void onSelected(int index)
	{
		
	}
	
	/**
	 * Handles the "Change" and "Next" buttons and the back action.
	 */
	public final void onAction(int actionId, Widget source, Widget child)
	{
		super.onAction(actionId, source, child);
		switch (actionId)
		{
			case 1:
			{
				switch (child.getId())
				{
					case 2:
					{
						if (loginField.isValid())
						{
							// Perform registration on server
							ClientConnectionManager.registerWithLogin(loginField.model.getText());
						}
						else
						{
							// Login is entered incorrectly - ask user to fix it
							WindowManager.createMessageDialog("_err", "_errenterlogin", null);
							FrameManager.requestFocus(loginField);
						}
						break;
					}
					case 1:
					{
						BannerEventProxy.requestCountry(RegistrationManager.countryChangeHandler);
						break;
					}
				}
				break;
			}
			case 8:
			{
				destroy(2);
				break;
			}
		}
	}
	
	/**
	 * Displays the country in the label and puts its phone code into the login field. If the param is
	 * <code>null</code>, the country is taken from UserProperties.
	 */
	private void fillCountryCode(Country refCountry)
	{
		// A null argument falls back to UserProperties and then to a placeholder with an empty
		// phone code, which leaves the login field unchanged.
		if (refCountry == null)
		{
			if ((refCountry = UserProperties.getCountry()) == null)
			{
				// Placeholder country
				refCountry = new Country("_countrynotdefined", "", "", new Integer(0));
			}
		}
		
		// Put reference information into label
		synchronized (FrameManager.getLock())
		{
			hintLabel.setText("_cntry: " + refCountry.name);
			
			// Keep only the digits of the phone code
			StringBuffer sbCountry = new StringBuffer();
			if (refCountry.phoneCode != null)
			{
				char symb;
				for (int i = 0; i < refCountry.phoneCode.length(); i++)
				{
					// Only ASCII digits are kept, e.g. a phone code "+7" becomes "7".
					if ((symb = refCountry.phoneCode.charAt(i)) >= '0' && symb <= '9')
					{
						sbCountry.append(symb);
					}
				}
			}
			
			String refCode = sbCountry.toString();
			boolean refSelected = ((Widget) loginField).isActive();
			
			// With no digits, the user's current input is left as it is.
			if (refCode.length() != 0)
			{
				// An active field leaves edit mode before its value is replaced and re-enters it
				// afterwards, so the edit starts from the new value.
				if (refSelected)
				{
					loginField.model.endEditing();
				}
				loginField.setValue(refCode);
				
				if (refSelected)
				{
					loginField.beginEditing();
				}
			}
		}
	}
	
	/**
	 * Updates the country on "country" changes; destroys this screen once "authenticated" is true.
	 */
	public final void onUserPropertyChanged(String key, Object data)
	{
		if (key == "country")
		{
			fillCountryCode((Country) data);
		}
		else if (key == "authenticated")
		{
			// Only a true value destroys the screen; false is ignored.
			if (((Boolean) data).booleanValue())
			{
				AppShell.getLogger().info("[CheckRegistrationScreen] User is authenticated - destroying the window");
				
				// Destroy self
				destroy(1);
			}
		}
	}
	
	/**
	 * With result 2 the connection is refused first. Then the listeners are removed and the screen is destroyed.
	 */
	public final void finish(int action)
	{
		// A failure while refusing the connection is logged and swallowed, so the listeners are
		// still removed and super.finish always runs.
		try
		{
			// Only result 2, the back action, refuses the connection.
			if (action == 2)
			{
				ClientConnectionManager.refuseConnection2();
			}
		}
		catch (Throwable t)
		{
			AppShell.getLogger().error("[CheckRegistrationScreen] error upon destroying: " + t);
			t.printStackTrace();
		}
		UserProperties.removeUserPropertiesListener(this);
		NetworkManager.removeConnectionListener(this);
		
		super.finish(action);
	}
	
	protected final void onFirstShow(boolean firstShow)
	{
		super.onFirstShow(firstShow);
		// A missing country is requested again each time the screen is shown.
		if (UserProperties.getCountry() == null)
		{
			BannerEventProxy.requestCountry(BannerEventProxy.defaultHandler);
		}
		if (firstShow)
		{
			// Added only on the first show; finish removes it.
			NetworkManager.addConnectionListener(this);
			
			// Focus login input
			FrameManager.requestFocus(loginField);
		}
		else
		{
			// Without a country, focus goes to the screen itself instead of the login field.
			if (UserProperties.getCountry() == null)
			{
				FrameManager.requestFocusInScreen(this);
				return;
			}
			FrameManager.requestFocus(loginField);
		}
	}
	
	/**
	 * Destroys the screen with result 0.
	 */
	public final void onConnectionClosed()
	{
		// Result 0 does not refuse the connection in finish.
		destroy(0);
	}
	
	public final void connectionOpened()
	{
		
	}
}
