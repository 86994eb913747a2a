package unnamed;

/**
 * Listener of the registration success dialog.
 */
final class RegistrationConfirmListener implements ActionListener
{
	/**
	 * Current ConfirmRegistrationScreen instance.
	 */
	private final ConfirmRegistrationScreen owner;
	
	/**
	 * Creates a ConfirmRegistrationScreen's listener instance to handle dialog events.
	 * 
	 * @param screen
	 *            - current ConfirmRegistrationScreen.
	 */
	RegistrationConfirmListener(final ConfirmRegistrationScreen screen)
	{
		this.owner = screen;
	}
	
	/**
	 * On action 2 destroys the screen and completes the registration.
	 */
	public final void onAction(final int result, final Widget dialog, final Widget senderElement)
	{
		if (result == 2)
		{
			owner.destroy(1);
			
			ClientConnectionManager.completeRegistration();
		}
	}
}
