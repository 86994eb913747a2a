/*
 * Reacts to a password check result: code 11 leaves the login screen open, refocuses its password
 * field and shows the error label; any other code closes it.
 */
package unnamed;

final class LoginPasswordCallback implements NickCallback
{
	private final String password;
	
	private final LoginScreen owner;
	
	LoginPasswordCallback(LoginScreen owner, String password)
	{
		this.owner = owner;
		this.password = password;
	}
	
	public final void onPasswordResult(Labeled logInInfo)
	{
		if (logInInfo.code == 11)
		{
			FrameManager.requestFocus(LoginScreen.getPasswordField(owner));
			WindowManager.createMessageDialog("_err", logInInfo.label, null);
		}
		else
		{
			owner.destroy(1);
		}
		// Checked apart from the branch above, so code 16 both closes the screen and saves the
		// password.
		if (logInInfo.code == 16)
		{
			AppShell.getLogger().info("[LoginScreen] password is correct - saving it as registration password");
			SettingsStore.setRegistrationPassword(password);

		}
		ClientConnectionManager.onPasswordChecked(logInInfo);
	}
	
	public final void onOperationAccepted(Class screenCls)
	{
		
	}
	
	public final void onOperationDropped(Class screenCls, boolean withResult)
	{
		
	}
}
