package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Invitations of friends by phone number through InfoEventProxy against the server stand-in. */
public class InviteFriendsTest extends StandInTest {

	/** The connection is lost while an invitation waits for its report: the user is told to try later. */
	@Test
	public void invitationLostWithTheConnectionSaysTryLater() throws Exception {
		startScreen(); // the dialog's fonts and images
		RegistrationManager.getInstance().init();
		InfoEventProxy.getInstance().init();
		Recorder client = new Recorder();
		connect(client);
		NetworkManager.requestAvailableServices();
		Thread.sleep(500);
		String password = register(client, "+79001112255", "Carol");
		logIn(client, "+79001112255", password);
		assertEquals("login accepted", nextEvent());
		InfoEventProxy service = InfoEventProxy.getInstance();
		for (int i = 0; i < 50 && !service.isActive(); i++) Thread.sleep(100);
		assertTrue(service.registerOperation(RecordsListener.class, new InviteReportCallback(null), false, true)); // as InviteConfirmListener, before op 3 goes out
		NetworkManager.disconnect(false);
		for (int i = 0; i < 50 && WindowManager.getTopWindow() == null; i++) Thread.sleep(100);
		BaseScreen top = WindowManager.getTopWindow();
		assertTrue("a dialog", top instanceof ChoiceDialog);
		assertEquals("_err", top.title); // "_invfriendserrtrylater"
		top.finish(0);
	}
}
