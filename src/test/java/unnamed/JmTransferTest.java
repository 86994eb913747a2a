package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import server.BalanceService;

/**
 * A JM transfer through LobbyMessenger (the requests JmTransferWindow makes) against the server stand-in: refused
 * without JM, then done with a balance a test's call gives, the balances reaching the client through ProfileSync.
 */
public class JmTransferTest extends StandInTest {

	private class Client extends Recorder implements BalanceListener, LogoutListener {
		public void onBalance(ResultHeader header, Integer fee) { add("fee " + header.status + " " + fee); }
		public void onLogout(ResultHeader header) { add("transfer " + header.status + " " + header.message); }
	}

	@Before
	public void initServices() {
		RegistrationManager.getInstance().init();
		ProfileSync.getInstance().init();
		LobbyMessenger.getInstance().init();
	}

	@Test
	public void transferMovesOnlyTheJmTheUserHolds() throws Exception {
		Client client = new Client();
		connect(client);
		// The service list is requested and given half a second before registering.
		NetworkManager.requestAvailableServices();
		Thread.sleep(500);
		// The first account registered is the one receiving the transfer.
		register(client, "+79001112233", "Bob");
		String password = register(client, "+79001112244", "Alice");
		logIn(client, "+79001112244", password);
		assertEquals("login accepted", nextEvent());
		Thread.sleep(500);

		LobbyMessenger.sendBalance(client, 100);
		// The fee for a 100 JM transfer is 5.
		assertEquals("fee 1 5", nextEvent());
		LobbyMessenger.sendLogout(client, "Bob", 100);
		assertEquals("transfer 2 Not enough JM: 100 JM and a fee of 5 JM; you have 0 JM", nextEvent());

		BalanceService.setJm(server, "Alice", 200);
		// The balance reaches the client asynchronously, so this polls for up to 5 s.
		for (int i = 0; i < 50 && UserProperties.getTotalJm() != 200; i++) Thread.sleep(100);
		assertEquals(200, UserProperties.getTotalJm());
		LobbyMessenger.sendLogout(client, "Bob", 100);
		assertEquals("transfer 8 100 JM transferred to Bob", nextEvent());
		// 200 − 100 − 5 fee = 95.
		for (int i = 0; i < 50 && UserProperties.getTotalJm() != 95; i++) Thread.sleep(100);
		assertEquals(95, UserProperties.getTotalJm());
		// 95 is below the 105 needed, so the same transfer is refused.
		LobbyMessenger.sendLogout(client, "Bob", 100);
		assertEquals("transfer 2 Not enough JM: 100 JM and a fee of 5 JM; you have 95 JM", nextEvent());
	}
}
