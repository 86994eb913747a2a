package unnamed;

/**
 * Screen with the user agreement, which must be accepted before registering. Closes with result 1 when the user
 * accepts, with 0 when he declines.
 */
public final class AgreementForm extends BaseScreen
{
	public AgreementForm()
	{
		ScreenFactory.getOrCreateSkin(-14);
		
		final Layout root = ScreenFactory.createRootLayout();
		
		MultiLineLabel agreementText;
		(agreementText = new MultiLineLabel("_agreementtext")).setAlign(2);
		root.add(agreementText);
		
		final Button acceptBtn = ScreenFactory.createButton("_accept", 1, 2);
		final Button declineBtn = ScreenFactory.createButton("_decline", 0, 2);
		root.add(PromoCodeScreen.buildButtonBar(new Button[]
		{ acceptBtn, declineBtn }));
		
		initScreen(ViewHelper.wrapInScroll(root), "_agreementcaption", 10, -14, true);
		defaultItemId = 1;
	}
	
	/**
	 * The buttons close the screen with their id as the result; action 7 accepts, action 8 declines.
	 */
	public final void onAction(int actionId, Widget source, Widget child)
	{
		switch (actionId)
		{
			case 1:
			{
				destroy(child.getId() == 1 ? 1 : 0);
				break;
			}
			case 7:
			{
				destroy(1);
				break;
			}
			case 8:
			{
				destroy(0);
				break;
			}
		}
	}
}
