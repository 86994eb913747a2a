package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Registration and login through NetworkManager, RegistrationManager and AuthenticateManager against the server stand-in on a loopback port. */
public class LoginTest extends StandInTest {

	/** Records the services the stand-in lists along with the callbacks every test records. */
	private class Recorder extends StandInTest.Recorder {
		public void onServicesReceived(int[] serviceIds) { add("services " + MiscUtil.intsToString(serviceIds)); }
	}

	@Before
	public void initRegistration() {
		RegistrationManager.getInstance().init();
	}

	@Test
	public void registeredUserLogsInWithTheRightPasswordOnly() throws Exception {
		Recorder client = new Recorder();
		connect(client);
		// The service list must begin with 3 and 6.
		assertTrue(listServices(client).startsWith("services {3, 6, "));
		assertTrue(AuthenticateManager.getInstance().isActive());

		String login = "+79001234567";
		String password = register(client, login, "Tester");

		SettingsStore.setLogin(login);
		SettingsStore.setPassword(password);
		logIn(client);
		assertEquals("login accepted", nextEvent());
		assertTrue(UserProperties.isAuthenticated());
		assertEquals("Tester", UserProperties.getNick());

		// Picks a six-digit password that differs from the real one, so this login must fail.
		SettingsStore.setPassword(password.equals("000000") ? "111111" : "000000");
		logIn(client);
		assertEquals("login refused", nextEvent());
	}

	/** Logs in with the stored credentials as AuthenticateManager.authenticate does. */
	private static void logIn(LoginListener listener) {
		// Reads the login and password stored just before, not the values passed at registration.
		logIn(listener, SettingsStore.getLogin(), SettingsStore.getPassword());
	}
}
