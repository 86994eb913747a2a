package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Tournament kinds, registration and unregistration through NetworkManager and TournamentService against the server stand-in. */
public class TournamentTest extends StandInTest {

	/** The tournament request listeners besides the callbacks every test records. */
	private class Recorder extends StandInTest.Recorder implements TournamentKindsListener, TournamentDetailListener {
		public void onKinds(Size[] kinds) {
			String text = "kinds";
			for (int i = 0; i < kinds.length; i++) {
				text += " " + kinds[i].width;
			}
			add(text);
		}
		public void onDetail(Ack response) { add("registration " + response.slot + (response.text != null ? " " + response.text : "")); }
	}

	@Before
	public void initTournaments() {
		TournamentService.getInstance().init();
	}

	/** A row added to a list's grid (as TableList.addRow and the tournament lists insert rows) keeps the selection at row 0, column 0. */
	@Test
	public void rowAddedToAListKeepsTheSelection() {
		GridTable grid = new GridTable(new int[] { -200, -200 }, new int[] { -201 }); // the header row
		grid.selectedColumn = 0;
		grid.selectedRow = 0;
		grid.insertRow(grid.model.getRowCount(), -201);
		assertEquals(0, grid.selectedColumn);
		assertEquals(0, grid.selectedRow);
	}

	@Test
	public void kindsAreListedAndAGuestRegistersAndUnregisters() throws Exception {
		Recorder client = new Recorder();
		TournamentService service = logInAsGuest(client);

		ProtoWriter games = ProtoWriter.newInstance();
		games.writeInt32(1, 14);
		games.writeInt32(2, 14);
		request(service, TournamentKindsListener.class, client, 19, games);
		assertEquals("kinds 1 2", nextEvent());

		request(service, TournamentDetailListener.class, client, 11, registration(101, 5));
		assertEquals("registration 1", nextEvent());
		request(service, TournamentDetailListener.class, client, 11, registration(101, 5));
		assertEquals("registration 2 You are registered already", nextEvent());
		request(service, TournamentDetailListener.class, client, 11, registration(103, 5));
		assertEquals("registration 2 The fee is 5 JM, your balance is 0", nextEvent());
		request(service, TournamentDetailListener.class, client, 11, registration(101, 3));
		assertEquals("registration 1", nextEvent());
	}

	/** A list screen letting go of its handlers (TournamentService.resetListener) while a tournament's request waits with its progress shown: the progress stays. */
	@Test
	public void progressOfAnotherHandlersRequestStays() throws Exception {
		startScreen(); // the progress window's fonts and images
		Recorder list = new Recorder();
		Recorder tournament = new Recorder();
		TournamentService service = logInAsGuest(list);
		assertTrue(service.registerOperationWithProgress(TournamentKindsListener.class, list, true));
		assertTrue(service.registerOperationWithProgress(TournamentDetailListener.class, tournament, true)); // as sendDetailRequest
		BaseScreen progress = WindowManager.getTopWindow();
		TournamentService.resetListener(list);
		assertSame(progress, WindowManager.getTopWindow());
		assertSame(tournament, service.unregisterOperation(TournamentDetailListener.class)); // its reply
	}

	/** Connects and logs in as a guest; the tournament service, once authorized. */
	private TournamentService logInAsGuest(Recorder client) throws Exception {
		connect(client);
		NetworkManager.requestAvailableServices();
		AuthenticateManager guest = AuthenticateManager.getInstance();
		for (int i = 0; i < 50 && !guest.isActive(); i++) {
			Thread.sleep(100);
		}
		request(guest, LoginListener.class, client, 1, ProtoWriter.newInstance());
		assertEquals("login accepted", nextEvent());
		TournamentService service = TournamentService.getInstance();
		for (int i = 0; i < 50 && !service.isActive(); i++) {
			Thread.sleep(100);
		}
		assertTrue("authorized for tournaments", service.isActive());
		return service;
	}

	/** Op 11 as TournamentService.sendDetailRequest writes it: 5 registers, 3 unregisters. */
	private static ProtoWriter registration(long id, int action) {
		ProtoWriter w = ProtoWriter.newInstance();
		w.writeInt64(1, id);
		w.writeInt32(3, action);
		return w;
	}
}
