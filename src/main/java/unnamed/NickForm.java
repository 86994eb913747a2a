package unnamed;

/**
 * Screen where the user picks a nick and checks on the server whether it is free. Closes with result 1 when the
 * user goes on with a nick of valid length, with 0 on back.
 */
public final class NickForm extends BaseScreen implements TokenCallback
{
	/** Shortest and longest nick the server accepts. */
	private static final int MIN_NICK_LENGTH = 3;
	private static final int MAX_NICK_LENGTH = 10;
	
	/** Text input with the nick. */
	private TextInput nickField;
	
	public NickForm()
	{
		ScreenFactory.getOrCreateSkin(-11);
		
		final Layout root = ScreenFactory.createRootLayout();
		
		this.nickField = ConfirmDialog.buildTitledForm(root, 
				AppUtils.fillPlaceholders("_nickfmtinfo", 
				new String[]{ 
					MIN_NICK_LENGTH + "", 
					MAX_NICK_LENGTH + "" 
				}), null);
		nickField.setId(6);
		
		// Check-nick button
		root.add(ScreenFactory.createButton("_checknick", 4, 3));
		
		root.add(ScreenFactory.createButton("_nextstep", 5, 3));
		
		initScreen(ViewHelper.wrapInScroll(root), "_nick", 14, -11, true);
		defaultItemId = 6;
	}
	
	/** The nick entered. */
	public final String getNick()
	{
		return nickField.model.getText().trim();
	}
	
	public final void onAction(int actionId, Widget source, Widget child)
	{
		if (actionId == 1)
		{
			handleAction(child.getId());
		}
		if (actionId == 7)
		{
			handleAction(5);
		}
		if (actionId == 8)
		{
			destroy(0);
		}
	}
	
	private void handleAction(int id)
	{
		switch (id)
		{
			case 4:
			{
				RegistrationManager.requestToken(this, getNick());
				break;
			}
			case 5:
			{
				int length = getNick().length();
				if (length >= MIN_NICK_LENGTH && length <= MAX_NICK_LENGTH)
				{
					destroy(1);
				}
				else
				{
					WindowManager.createMessageDialog("_err", AppUtils.fillPlaceholders("_nickfmtinfo", 
							new String[]{ MIN_NICK_LENGTH + "", MAX_NICK_LENGTH + "" }), null);
					FrameManager.requestFocus(nickField);
				}
				break;
			}
		}
	}
	
	/**
	 * Code 10: the nick is free. Otherwise (8 taken, 9 bad) the server's text is shown and the nick field focused.
	 */
	public final void onLoginResponse(Labeled result)
	{
		if (result != null)
		{
			synchronized (FrameManager.getLock())
			{
				if (result.code == 10)
				{
					WindowManager.createMessageDialog("_registration", result.label, null);
					return;
				}
				WindowManager.createMessageDialog("_err", result.label, null);
				FrameManager.requestFocus(nickField);
			}
		}
	}
	
	public final void onOperationAccepted(Class operation) { }
	
	public final void onOperationDropped(Class operation, boolean serviceLost) { }
}
