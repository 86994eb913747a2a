package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Color;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.util.MemoryRecordStoreManager;

/** An offline game against the bots autosaved by SavingLoadingMenu and loaded back the way GameLobbyController loads it. */
public class OfflineGameTest {

	private PreferenceBot bot;
	private ScreenFactory factory;

	@Before
	public void setUp() {
		AppShell.logger = new LogEntry();
		final MemoryRecordStoreManager rms = new MemoryRecordStoreManager();
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { MicroEmulator.class }, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) {
				return m.getName().equals("getRecordStoreManager") ? rms : null;
			}
		}));
		SettingsStore.init();
		factory = WindowManager.getWindowFactory();
		WindowManager.setWindowFactory(new GameLobbyController());
		bot = new PreferenceBot(new RandomIndex(), AppShell.logger);
	}

	@After
	public void tearDown() {
		SettingsStore.stop();
		WindowManager.setWindowFactory(factory);
		MIDletBridge.setMicroEmulator(null);
	}

	/** Saved after two deals or more, with a bolt taken, ten cards into a deal: the same trick, hands, scores and bolts, and the same rest of the deal. */
	@Test
	public void gameSavedInTheMiddleOfATrickGoesOnFromThere() throws Exception {
		saveLoadAndPlayOn(3, false, 2, 9, 14);
	}

	/** Four players to 1001, saved in the bidding of the first deal once a seat has passed: the same bids, passes and talon. */
	@Test
	public void fourPlayerGameSavedInTheBiddingGoesOnFromThere() throws Exception {
		saveLoadAndPlayOn(4, true, 0, 3, -1);
	}

	/** The bid slider the table opens for the player's bid: Right raises the bid by a step, Left lowers it. */
	@Test
	public void bidRaisedWithTheSlider() {
		BidSlider bid = new BidSlider(105, 120, 5); // as BidGameCanvas.isInChatBar() opens it for bids 105..120
		SliderPanel slider = new SliderPanel(bid, 2);
		slider.onKeyPressed(slider, 5); // Right, as FrameManager hands it to the table's focus listener
		slider.onKeyReleased(slider, 5);
		assertEquals(110, bid.getValue()); // what the bid button sends
		slider.onKeyPressed(slider, 2); // Left
		slider.onKeyReleased(slider, 2);
		assertEquals(105, bid.getValue());
	}

	/** A spectator choosing a place (status 1) presses Right and Left at a table whose places are all taken: the keys come back. */
	@Test(timeout = 5000)
	public void placeKeysAtAFullTableComeBack() throws Exception {
		loadBootArchive();
		ImService.ensureInstance(); // the table's chat room
		try {
			MidletGameLogic game = (MidletGameLogic) TableManager.createTable(1, null, null);
			BidGameCanvas canvas = new BidGameCanvas(game); // as GameLobbyController.attachView() makes the table's window
			canvas.attach(game);
			for (int i = 0; i < game.places.size(); i++)
				((SpectatorSeat) game.places.elementAt(i)).text = "P" + i;
			game.userStatus = 1;
			game.selectedPlaceIdx = 0;
			canvas.dispatchKeyPressed(5); // Right, as FrameManager hands it to the window
			canvas.dispatchKeyPressed(2); // Left
			assertEquals(0, game.selectedPlaceIdx);
		} finally { // the chat service goes again: the online tests start their own
			Object im = field(ImService.class, "instance").get(null);
			NetworkManager.removeConnectionListener((ConnectionListener) im);
			((Vector) field(NetworkManager.class, "serviceListeners").get(null)).removeElement(im);
			AuthenticateManager.removeAuthListener((SessionListener) im);
			field(ImService.class, "instance").set(null, null);
		}
	}

	/** A private static field of the program, opened for the test. */
	private static Field field(Class c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** The image sets and fonts of /res/boot.irf, read by ResourceManager.startLoading as AppShell does, on MicroEmulator's J2SE display. */
	static void loadBootArchive() {
		final J2SEDeviceDisplay display = new J2SEDeviceDisplay(null);
		display.setBackgroundColor(new Color(0xffffff));
		display.setForegroundColor(new Color(0));
		final J2SEFontManager fonts = new J2SEFontManager();
		DeviceFactory.setDevice((Device) Proxy.newProxyInstance(OfflineGameTest.class.getClassLoader(), new Class[] { Device.class }, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) {
				return m.getName().equals("getDeviceDisplay") ? (Object) display : m.getName().equals("getFontManager") ? fonts : null;
			}
		}));
		try {
			ResourceManager.startLoading(null);
		} catch (NullPointerException noMidlet) { // Display.getDisplay(null), once the images and fonts are read
		}
	}

	/** Plays deals, then to the state with cardsLeft in hands (-1: after a pass), saves, loads, plays both to the deal's end. */
	private void saveLoadAndPlayOn(int n, boolean to1001, int deals, int state, int cardsLeft) throws Exception {
		MidletGameLogic game = (MidletGameLogic) TableManager.createTable(1, null, null); // action 528 "Start"
		// as MidletGameLogic.onEvent() creates it: seat 0 is the player's, the bots sit at the others
		TableState st = (TableState) bot.createState(new byte[] { (byte) n, (byte) (n - 1), 14, (byte) (to1001 ? 1 : 0), 1, 1, 0, 0, 0 });
		for (int i = 0; i < n; i++)
			st.table.getSeat(i).name = "P" + i;
		st.table.getSeat(0).picker = new MeldPicker(st.round, new RandomIndex()); // the player makes the bot's moves
		game.tableState = st;
		bot.startDeal(st);
		for (int played = 0, steps = 0; played < deals || count(st, 2) < Math.min(deals, 1) || st.getState() != state || (cardsLeft < 0 ? count(st, 1) != 1 : count(st, 0) != cardsLeft); steps++) {
			assertTrue("no such point in the game", steps < 20000 && st.getState() != 14);
			if (st.getState() == 13) {
				played++;
				bot.startDeal(st);
			} else step(st, null);
		}

		SavingLoadingMenu.autoSave(game);
		Method read = GameLobbyController.class.getDeclaredMethod("readAutoSave");
		read.setAccessible(true);
		MidletGameLogic loaded = (MidletGameLogic) TableManager.createTable(1, null, (Backup) read.invoke(null));
		TableState back = loaded.tableState;
		assertTrue(loaded.restored);
		assertEquals(n, loaded.places.size());
		assertFalse("the player's seat", back.table.getSeat(0).isComputer() || back.table.getSeat(0).picker != null);
		assertEquals(snapshot(st), snapshot(back));
		for (int steps = 0; st.getState() != 13 && st.getState() != 14; steps++) {
			assertTrue("deal too long", steps < 1000);
			boolean more = step(st, back);
			assertEquals(snapshot(st), snapshot(back));
			if (!more) break; // a redeal: the next deal is shuffled anew
		}
	}

	/** One move as MidletGameLogic.gameUpdate() makes it, chosen on st, made on st and copy; false when a redeal is agreed. */
	private boolean step(TableState st, TableState copy) throws Exception {
		int s = st.getState();
		boolean redeal = st.pendingResult != null && s != 5 && s != 11 && s != 12;
		Player2 who = st.table.getSeat(redeal ? st.pendingResult.getPosition() : st.table.activeSeat);
		boolean computer = who.active;
		who.active = true; // on the player's seat the player makes the bot's move
		Object v = s == 5 || s == 11 || s == 12 ? null : bot.getOptimalMove2(st, who);
		who.active = computer;
		if (s == 9 && !redeal) v = st.legalCards.elementAt(((Integer) v).intValue());
		else if (s == 7 && !redeal) v = copy(who.picker.pickTwoTiles(who.getHand()));
		for (int k = 0; k < 2; k++) {
			TableState t = k == 0 ? st : copy;
			if (t == null) return true;
			Player2 p = t.table.getSeat(st.table.indexOfSeat(who));
			if (s == 5) { // sendTalon()
				t.round.deck.setHand(copy(t.round.deck.hand));
				PreferenceBot.startPlaying(t);
			} else if (s == 11) { // finishParty() of a written-off deal
				PreferenceBot.dealRound(t);
			} else if (s == 12) { // onMoveAnimationEnd()
				PreferenceBot.finishRound(t);
				if (PreferenceBot.canContinue(t)) PreferenceBot.dealRound(t);
			} else if (redeal) { // sendRedealMove()
				bot.applyMove(t, p, v);
				if (((Integer) v).intValue() == 1 && copy == null) bot.startDeal(t);
			} else if (s == 9) {
				bot.applyMove(t, p, new Card(((Card) v).column, ((Card) v).row));
			} else bot.applyMove(t, p, s == 7 ? copy((Vector) v) : v);
		}
		return !redeal || ((Integer) v).intValue() == 0;
	}

	/** what: 0 the cards in the hands, 1 the seats that passed, 2 the bolts. */
	private static int count(TableState st, int what) {
		int sum = 0;
		for (int i = 0; i < st.seatCount; i++)
			sum += what == 0 ? st.table.getSeat(i).hand.size() : what == 1 ? (st.table.getSeat(i).passed ? 1 : 0) : st.table.getSeat(i).getBolts();
		return sum;
	}

	/** Everything the rules look at, as text. */
	private static String snapshot(TableState st) {
		StringBuffer b = new StringBuffer("state " + st.getState() + " seats " + st.seatCount + " mode " + st.options.getMode() + " redealing " + st.redealing
				+ " reason " + st.pendingReason + " start " + st.startSeat + " lead " + st.leadSeat + " pendingBid " + st.pendingBid + " dealerSeat " + st.dealerSeat
				+ " redeal " + (st.pendingResult == null ? "-" : st.pendingResult.getPosition() + "/" + st.pendingResult.getKind())
				+ " dealer " + st.table.dealer + " turn " + st.table.turnSeat + " last " + st.table.lastSeat + " active " + st.table.activeSeat
				+ " bet " + st.round.getBet() + " round " + st.round.getRoundCount() + " standing " + st.round.isStanding() + " allowed " + st.round.isPlayAllowed()
				+ " locked " + st.round.isLocked() + " finished " + st.round.hasFinishedRound() + " talon " + st.round.deck.hand
				+ " kind " + st.round.deck.getHandKind() + " suit " + st.round.deck.getLockedSuit() + " legal " + (st.getState() == 9 ? st.legalCards : null));
		for (int i = 0; i < 24 && st.round.scratch != null; i++) // the cards used in the deal
			b.append(st.round.scratch[i / 6][i % 6]);
		for (int i = 0; i < st.seatCount; i++) {
			Player2 p = st.table.getSeat(i);
			b.append("\nseat " + i + " #" + p.getId() + " " + p.name + " bot " + p.isComputer() + " hand " + p.hand + " card " + p.playedCard + " scores " + p.getResults()
					+ " bolts " + p.getBolts() + " barrels " + p.getBarrels() + " onBarrel " + p.pending + "/" + p.getPartiesOnBarrel() + " points " + p.getPoints()
					+ " sets " + p.countSets() + " bid " + p.getBid() + " canPass " + p.canPass + " passed " + p.passed);
		}
		return b.toString();
	}

	private static Vector copy(Vector cards) {
		Vector v = new Vector();
		for (int i = 0; i < cards.size(); i++)
			v.addElement(new Card(((Card) cards.elementAt(i)).column, ((Card) cards.elementAt(i)).row));
		return v;
	}
}
