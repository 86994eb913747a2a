package unnamed;

/**
 * Holds the listener that receives the entered captcha.
 */
public final class ServiceHolder
{
	public final AuthListener service;
	
	public ServiceHolder(AuthListener listener)
	{
		service = listener;
	}
}
