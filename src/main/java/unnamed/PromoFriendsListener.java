/*
 * On action 2, adds the contact code as a friend if the dialog's resultCode is 2, then closes the
 * promo code screen either way; other actions do nothing.
 */
package unnamed;

final class PromoFriendsListener implements ActionListener
{
	private final TournamentInfo contact;
	
	private final PromoCodeListener owner;
	
	PromoFriendsListener(PromoCodeListener listener, TournamentInfo contact)
	{
		this.owner = listener;
		this.contact = contact;
	}
	
	public final void onAction(int result, Widget eventSrc, Widget screen)
	{
		if (result == 2)
		{
			if (((BaseScreen) screen).resultCode == 2)
			{
				WindowManager.getWindowFactory().addFriend(contact.code);
			}
			owner.owner.destroy(1);
		}
	}
}
