package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Two sessions of registered users exchange a private message through ImService against the server stand-in. */
public class PrivateChatTest extends StandInTest {

	/** Takes the registration replies and ignores the rest. */
	private static class Quiet implements ConnectCallback, LoginListener, PasswordCallback, SmsCallback {
		volatile boolean opened;
		public void onConnectionOpened() { opened = true; }
		public void onConnectFailed(int errorCode) { }
		public void onOperationAccepted(Class operation) { }
		public void onOperationDropped(Class operation, boolean serviceLost) { }
		public void onLoginSuccess() { }
		public void onLoginFailed(boolean blocked) { }
		public void onRegistrationResult(Labeled result) { }
		public void onRegistrationResponse(Labeled result) { }
		public void onTokenReceived(String token) { }
		public void onAuthorizationFailed() { }
	}

	private final Quiet client = new Quiet();

	@Before
	public void initChat() {
		SettingsStore.setBoolean(SettingsStore.SETTINGS_STORE_NAME, "1.0.0", "1fxmsg", false, true);
		RegistrationManager.getInstance().init();
		ImService.ensureInstance();
	}

	/** Waits up to 5 s for the condition to hold. */
	private interface Condition { boolean holds(); }

	private static void await(String what, Condition condition) throws InterruptedException {
		// 100 tries of 50 ms give the 5 s.
		for (int i = 0; i < 100 && !condition.holds(); i++) {
			Thread.sleep(50);
		}
		// The condition is checked once more so a timeout fails with its name.
		assertTrue(what, condition.holds());
	}

	private void connect() throws InterruptedException {
		// The flag is cleared first so one left from an earlier connection cannot pass the wait.
		client.opened = false;
		NetworkManager.connect(client);
		await("connected", new Condition() { public boolean holds() { return client.opened; } });
		NetworkManager.requestAvailableServices();
		// Authentication only becomes active once service 5 is in the list of services.
		await("service 5 listed", new Condition() { public boolean holds() { return AuthenticateManager.getInstance().isActive(); } });
	}

	/** Registers the phone with the nick through RegistrationManager, the password taken from the SMS the stand-in prints. */
	private String register(final String login, String nick) throws InterruptedException {
		ProtoWriter w = ProtoWriter.newInstance();
		w.writeString(1, login);
		// The callback is registered before the send so the reply finds a listener.
		RegistrationManager.getInstance().registerOperation(PasswordCallback.class, client, false, true);
		((ProtoCodecB) RegistrationManager.getInstance().connection).send(3, w.toByteArray());
		await("SMS to " + login, new Condition() { public boolean holds() { return printed.toString().indexOf("[SMS to " + login) >= 0; } });
		String sms = printed.toString().substring(printed.toString().indexOf("[SMS to " + login));
		// The password is the six characters after ": ".
		String password = sms.substring(sms.indexOf(": ") + 2, sms.indexOf(": ") + 8);
		w = ProtoWriter.newInstance();
		w.writeString(1, login);
		w.writeString(2, nick);
		w.writeString(3, password);
		RegistrationManager.getInstance().registerOperation(SmsCallback.class, client, false, true);
		((ProtoCodecB) RegistrationManager.getInstance().connection).send(5, w.toByteArray());
		return password;
	}

	/** Logs in with the stored credentials; ImService then authorizes in service 5 by itself. */
	private void logIn() throws InterruptedException {
		ProtoWriter w = ProtoWriter.newInstance();
		w.writeString(1, SettingsStore.getLogin());
		w.writeString(2, SettingsStore.getPassword());
		AuthenticateManager.getInstance().registerOperation(LoginListener.class, client, false, true);
		((AuthCodec) AuthenticateManager.getInstance().connection).send(1, w.toByteArray());
		await("IM active", new Condition() { public boolean holds() { return ImService.isActive2(); } });
	}

	@Test
	public void messageSentToAnOfflineUserReachesHimAtHisNextLogin() throws Exception {
		connect();
		String bobsPassword = register("+79001112201", "Bob");
		SettingsStore.setLogin("+79001112202");
		SettingsStore.setPassword(register("+79001112202", "Alice"));
		logIn();
		ImService.sendMessage(new ChatSession(ImService.toFullJid("Bob")), "hello :)");
		NetworkManager.disconnect(true);

		// Alice must be offline before the reconnect, so that Bob logs in on a session of his own.
		await("Alice offline", new Condition() { public boolean holds() { return !ImService.isActive2(); } });
		connect();
		SettingsStore.setLogin("+79001112201");
		SettingsStore.setPassword(bobsPassword);
		logIn();
		await("Alice's message", new Condition() {
			public boolean holds() {
				ChatSession chat = ImService.findChat("Alice@thousand", null);
				return chat != null && chat.messages.size() == 1;
			}
		});
		ChatMessage message = (ChatMessage) ImService.findChat("Alice@thousand", null).messages.elementAt(0);
		assertEquals("Alice", message.getNick());
		assertEquals("hello :)", message.getText());
	}

	/** Emoticons in a message become the smileys U+F020..: after a letter that upper-cases to two ("ß") and the longest emoticon first. */
	@Test
	public void emoticonsAreReplacedAfterSharpSAndLongestFirst() {
		assertEquals("Straße \uF020", Smileys.replaceEmoticons("Straße :)"));
		assertEquals("\uF028", Smileys.replaceEmoticons(":*("));
	}
}
