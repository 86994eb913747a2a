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
		if (logInInfo.type == 11)
		{
			FrameManager.requestFocus(LoginScreen.getPasswordField(owner));
			WindowManager.createMessageDialog("_err", logInInfo.message, null);
		}
		else
		{
			owner.destroy(1);
		}
		if (logInInfo.type == 16)
		{
			AppShell.getLogger().info("[LoginScreen] password is correct - saving it as registration password");
			SettingsStore.setRegistrationPassword(password);

		}
		ClientConnectionManager.onPasswordChecked(logInInfo);
	}
	
	public final void onHidden(Class screenCls)
	{
		
	}
	
	public final void onReturned(Class screenCls, boolean withResult)
	{
		
	}
}
