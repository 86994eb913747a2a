/*
 * Turns the outcome of a promo code request into UI: offset 7 builds a dialog that shows the
 * tournament's code, avatar and details and asks whether to add it as a friend, with the answer
 * handled by PromoFriendsListener; any other offset shows the reason as an error dialog.
 */
package unnamed;

final class PromoCodeListener implements TournamentSeatListener
{
	final PromoCodeScreen owner;
	
	PromoCodeListener(PromoCodeScreen screen)
	{
		owner = screen;
	}
	
	public final void onOperationDropped(Class screenCls, boolean withResult)
	{
		
	}
	
	public final void onOperationAccepted(Class screenCls)
	{
		
	}
	
	public final void onSeat(int offset, TournamentInfo tournament, final String reason, Integer userid)
	{
		if (offset == 7)
		{
			final TournamentInfo table = tournament;
			ChoiceDialog promoCodeAlert = ScreenFactory.createPointerScreen();
			promoCodeAlert.setSelectionRange(2, 3);
			Layout content = new Layout();
			
			// The title fills the congratulation text with the user id and the tournament code, in
			// that order.
			MultiLineLabel title = PromoCodeScreen.createLabel(AppUtils.fillPlaceholders("_enterpromocongrats", 
					new String[]
					{ String.valueOf(userid), table.code }));
			AvatarWidget imageView = new AvatarWidget(table.code, false);
			imageView.setAlign(3);
			
			StringBuffer buffer = new StringBuffer();
			
			// Details are joined by appendPart in a fixed order: the value derived from startTime
			// when present, the localized short label for a nonzero status, then owner and
			// currency.
			if (table.startTime != null)
			{
				int minutes = MiscUtil.yearsSince(MiscUtil.packDate(table.startTime.longValue()));
				PromoCodeScreen.appendPart(buffer, new Integer(minutes));
			}
			// Status 0 passes null instead of a label; other values index genderShortLabels, so
			// status must fall within that array.
			PromoCodeScreen.appendPart(buffer, table.status == 0 ? null : Localizer.translate(UserProperties.genderShortLabels[table.status]));
			PromoCodeScreen.appendPart(buffer, table.owner);
			PromoCodeScreen.appendPart(buffer, table.currency);
			MultiLineLabel detailsLabel = PromoCodeScreen.createLabel(buffer.toString());
			detailsLabel.color = 0x00ffff00;
			MultiLineLabel infoMsg = PromoCodeScreen.createLabel(AppUtils.fillPlaceholders("_enterpromoaddtofriendsquestion", new String[]
			{ table.code }));
			Button yesBtn = ScreenFactory.createButton("_yes", 2, 2);
			Button noBtn = ScreenFactory.createButton("_no", 3, 2);
			Layout commands = PromoCodeScreen.buildButtonBar(new Button[]
			{ yesBtn, noBtn });
			content.withChild(title).withChild(imageView).withChild(detailsLabel).withChild(infoMsg).add(commands);
			ScreenFactory.getOrCreateSkin(-10);
			promoCodeAlert.build(content, title, null, 0, -10);
			ChoiceDialog dialog = promoCodeAlert;
			PromoFriendsListener listener = new PromoFriendsListener(this, table);

			// The dialog is registered with its listener before it is shown.
			WindowManager.registerWindow(dialog, listener);
			WindowManager.showWindow(dialog, false, WindowManager.defaultPosition, true);
		}
		else
		{
			WindowManager.createErrorDialog(reason, null);
		}
	}
}
