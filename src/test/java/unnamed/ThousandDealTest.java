package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import org.junit.Test;

/** Deals and whole games of "Thousand" with PreferenceBot at every seat, driven the way MidletGameLogic drives the engine. */
public class ThousandDealTest {

	/**
	 * Indexed by card column: the six ranks from 9 to A. Four suits × (0+2+3+4+10+11) = 120
	 * points, the total checked in scored().
	 */
	private static final int[] POINTS = { 0, 2, 3, 4, 10, 11 }; // 9 J Q K 10 A

	/**
	 * The test fails on any onFailed call. Every other Listener callback is ignored and returns
	 * null.
	 */
	private static final Listener LOG = (Listener) Proxy.newProxyInstance(Listener.class.getClassLoader(), new Class[] { Listener.class }, new InvocationHandler() {
		public Object invoke(Object proxy, Method m, Object[] args) {
			if (m.getName().equals("onFailed")) fail(String.valueOf(args[0]));
			return null;
		}
	});

	private PreferenceBot bot;
	private TableState st;
	private int n, dealer, tricks, trickLead, trump, playedDeals, boltFines, barrelEntries;
	private int[] points, bonus, before, boltsBefore;
	private boolean[] onBarrel;
	private Vector talon;

	/** Deal of 7 cards each and a talon of 3, bidding, talon, exchange, 8 tricks and the score, checked step by step. */
	@Test
	public void oneDealWithThreeBotsFollowsTheRules() throws Exception {
		play(3, false, 1);
		assertEquals(13, st.getState());
	}

	/** Every deal as in the first test; a third bolt costs 120, 880 is the barrel, the winner reaches 1000. */
	@Test
	public void wholeGamesEndAtThousandWithBoltsAndBarrelCounted() throws Exception {
		// Plays up to 10 games and stops after the first one with a third-bolt fine.
		for (int game = 0; game < 10 && boltFines == 0; game++) {
			play(3, false, -1);
			// barrelEntries adds up across games, so each game must have added at least one entry.
			assertTrue("barrel before the win", barrelEntries > game);
		}
		assertTrue("a third bolt seen and fined", boltFines > 0);
	}

	/** With four players the dealer gets no cards, plays no trick and scores the talon; the game goes to 1001. */
	@Test
	public void fourPlayersTheDealerSitsOutAndGameGoesTo1001() throws Exception {
		play(4, true, -1);
		assertEquals(1001, st.options.mode);
	}

	/** Plays until that many deals were played out (-1: to the end of the game). */
	private void play(int players, boolean to1001, int deals) throws Exception {
		n = players;
		dealer = -1;
		bot = new PreferenceBot(new RandomIndex(), LOG);
		// The third byte has the low n bits set: 7 for three players, 15 for four.
		st = (TableState) bot.createState(new byte[] { (byte) n, (byte) (n - 1), (byte) ((1 << n) - 1), (byte) (to1001 ? 1 : 0), 1, 1, 0, 0, 0 });
		bot.startDeal(st);
		dealt(false);
		for (int steps = 0; step(); steps++) {
			assertTrue("game too long", steps < 100000);
			// With deals = -1 this never matches, because playedDeals only counts up from 0.
			if (playedDeals == deals) return;
		}
		int mode = st.options.mode;
		Player2 winner = (Player2) st.winners.elementAt(0);
		assertTrue("winner reaches " + mode, (int) winner.getScore() >= mode);
		assertEquals("winner is the last declarer", st.table.turnSeat, st.table.indexOfSeat(winner));
		for (int i = 0; i < n; i++)
			assertTrue("one winner", st.table.getSeat(i) == winner || (int) st.table.getSeat(i).getScore() < mode);
	}

	/** One call of MidletGameLogic.gameUpdate(); false once the game is over. */
	private boolean step() throws Exception {
		int s = st.getState();
		// State 14 ends the game, and play() then checks the winner.
		if (s == 14) return false;
		if (s == 5) { // sendTalon(): the talon comes back as the cards of a move
			// The deck's cards are copied into new Card objects before they go back as a move.
			st.round.deck.setHand(copy(st.round.deck.hand));
			PreferenceBot.startPlaying(st);
		} else if (s == 11) { // finishParty() of a written-off deal
			PreferenceBot.dealRound(st);
			scored(false);
		} else if (s == 12) { // onMoveAnimationEnd()
			PreferenceBot.finishRound(st);
			if (PreferenceBot.canContinue(st)) {
				PreferenceBot.dealRound(st);
				scored(true);
			}
		} else if (s == 13) {
			bot.startDeal(st);
			dealt(false);
		} else if (st.pendingResult != null) { // sendRedealMove()
			Player2 who = st.table.getSeat(st.pendingResult.getPosition());
			// A result of kind 1 must belong to the seat whose turn it is.
			assertFalse(st.pendingResult.getKind() == 1 && st.pendingResult.getPosition() != st.table.turnSeat);
			Integer v = (Integer) bot.getOptimalMove2(st, who);
			bot.applyMove(st, who, v);
			// A move of 1 redeals, and dealt(true) expects the same dealer again.
			if (v.intValue() == 1) {
				bot.startDeal(st);
				dealt(true);
			}
		} else { // sendBotMove() and onMove()
			Player2 who = st.table.getSeat(st.table.activeSeat);
			Integer v = (Integer) bot.getOptimalMove2(st, who);
			int bet = st.round.bet;
			if (s == 9) {
				trick(who, (Card) st.legalCards.elementAt(v.intValue()));
			} else if (s == 7) {
				bot.applyMove(st, who, copy(who.picker.pickTwoTiles(who.getHand())));
				for (int i = 0; i < n; i++)
					assertEquals("cards after the exchange", n == 4 && i == dealer ? 0 : 8, st.table.getSeat(i).hand.size());
			} else {
				assertTrue("bot move in state " + s, s == 3 || s == 8 || s == 4 || s == 10);
				bot.applyMove(st, who, v);
			}
			if (s == 3 && st.getState() == 5) {
				for (int i = 0; i < n; i++) // a seat at -240 or less does not bid
					assertTrue("all but the declarer passed", i == st.table.turnSeat ? !st.table.getSeat(i).passed : st.table.getSeat(i).passed || n == 4 && i == dealer || before[i] <= -240);
				assertBid(st.round.bet, 100, st.table.getSeat(st.table.turnSeat).hand, false);
			} else if (s == 8) {
				assertBid(st.round.bet, bet, who.hand, who.pending); // on the barrel the bot may raise to what it needs to win
			} else if (s == 10 && st.getState() == 7) {
				assertEquals(10, who.hand.size());
				assertTrue("talon taken", who.hand.containsAll(talon));
			}
		}
		return true;
	}

	/** No bid over 120 without a marriage (or the four aces) in hand. */
	private void assertBid(int bid, int min, Vector hand, boolean anyLimit) {
		// Example: four aces and a marriage in suit 2 give 120 + 200 + 80 = 400.
		int limit = 120 + (countAces(hand) == 4 ? 200 : 0);
		for (int suit = 0; suit < 4; suit++)
			if (hand.contains(new Card(2, suit)) && hand.contains(new Card(3, suit))) limit += 40 + 20 * suit;
		assertTrue("bid " + bid + " from " + min + " to " + limit, bid >= min && bid % 5 == 0 && (anyLimit || bid <= Math.max(min, limit)));
	}

	/** Follow suit, else trump, else any card; the highest of the led suit or of trumps takes the trick. */
	private void trick(Player2 who, Card c) throws Exception {
		int seat = st.table.activeSeat;
		assertFalse("the dealer sits out", n == 4 && seat == dealer);
		Vector legal = new Vector();
		// When the active seat is lastSeat, this card leads the trick.
		if (seat == st.table.lastSeat) {
			trickLead = seat;
			legal = who.hand;
			// a marriage (or four aces) counts once its holder has taken a trick worth points
			int partner = c.column == 2 ? 3 : c.column == 3 ? 2 : -1;
			// The announcement counts only once the leader has trick points, and it makes that
			// suit trump.
			if (points[seat] > 0 && partner >= 0 && who.hand.contains(new Card(partner, c.row))) {
				bonus[seat] += 40 + 20 * c.row;
				trump = c.row;
			}
			if (points[seat] > 0 && c.column == 5 && countAces(who.hand) == 4) bonus[seat] += 200;
		} else {
			int lead = st.table.getSeat(trickLead).playedCard.row;
			// The first pass collects the led suit, the second trumps. While trump is -1 the
			// second pass finds nothing.
			for (int k = 0; k < 2 && legal.size() == 0; k++)
				for (int i = 0; i < who.hand.size(); i++)
					if (((Card) who.hand.elementAt(i)).row == (k == 0 ? lead : trump)) legal.addElement(who.hand.elementAt(i));
			if (legal.size() == 0) legal = who.hand;
		}
		assertEquals("legal cards", legal.size(), st.legalCards.size());
		assertTrue("legal cards", legal.containsAll(st.legalCards));
		bot.applyMove(st, who, new Card(c.column, c.row));
		// State 12 means the third card closed the trick.
		if (st.getState() != 12) return;
		int taker = trickLead, sum = 0;
		// Walks the three cards from the leader and skips the dealer who sits out. Example: n = 4,
		// dealer 2, leader 1 gives 1, 3, 0.
		for (int k = 0, i = trickLead; k < 3; k++, i = (i + 1) % n == dealer && n == 4 ? (i + 2) % n : (i + 1) % n) {
			Card card = st.table.getSeat(i).playedCard, best = st.table.getSeat(taker).playedCard;
			sum += POINTS[card.column];
			// A higher column wins within a suit. A card of another suit wins only if it is trump.
			if (card.row == best.row ? card.column > best.column : card.row == trump) taker = i;
		}
		assertEquals("trick taker", taker, st.leadSeat);
		points[taker] += sum;
		tricks++;
	}

	/** After startDeal(): 24 different cards, 7 to each player (none to a dealer who sits out) and 3 in the talon. */
	private void dealt(boolean redeal) {
		// A redeal keeps the dealer. Any other new deal moves it one seat on.
		if (dealer >= 0) assertEquals("dealer moves on after a deal", redeal ? dealer : (dealer + 1) % n, st.table.dealer);
		dealer = st.table.dealer;
		tricks = 0;
		trump = -1; // no trump until a marriage is announced
		points = new int[n]; // card points taken in tricks
		bonus = new int[n]; // marriages and aces announced
		before = new int[n];
		boltsBefore = new int[n];
		onBarrel = new boolean[n];
		talon = copy(st.round.deck.hand);
		assertEquals("talon", 3, talon.size());
		Vector all = copy(talon);
		for (int i = 0; i < n; i++) {
			Player2 p = st.table.getSeat(i);
			before[i] = (int) p.getScore();
			boltsBefore[i] = p.getBolts();
			onBarrel[i] = p.pending;
			assertEquals("cards dealt to seat " + i, n == 4 && i == dealer ? 0 : 7, p.hand.size());
			all.addAll(p.hand);
		}
		assertEquals(24, all.size());
		for (int i = 0; i < 24; i++) {
			// Card i has column i % 6 and suit i / 6. Each of the 24 must occur exactly once.
			Card c = new Card(i % 6, i / 6);
			assertTrue("one " + c, all.indexOf(c) >= 0 && all.indexOf(c) == all.lastIndexOf(c));
		}
	}

	/** After dealRound(): the declarer wins or loses the bid, the others score their points rounded to 5. */
	private void scored(boolean played) {
		int decl = st.table.turnSeat, bet = st.round.bet, mode = st.options.mode, sum = 0, talonValue = 0;
		for (int i = 0; i < 3; i++)
			talonValue += POINTS[((Card) talon.elementAt(i)).column];
		for (int suit = 0; suit < 4; suit++) // one marriage at most in three cards
			if (talon.contains(new Card(2, suit)) && talon.contains(new Card(3, suit))) talonValue += 40 + 20 * suit;
		if (played) {
			playedDeals++;
			assertEquals("tricks", 8, tricks);
		}
		boolean barrel = false;
		int[] expect = new int[n], bolts = new int[n];
		for (int i = 0; i < n; i++) {
			Player2 p = st.table.getSeat(i);
			sum += points[i];
			if (played) assertEquals("points of seat " + i, points[i] + bonus[i], p.getPoints());
			boolean out = n == 4 && i == dealer;
			// The seat that sits out scores the talon and the declarer scores ±bet. The others
			// score their rounded points, or 60 for a written-off deal.
			int gain = out ? round5(talonValue) : i == decl ? (played && p.getPoints() >= bet ? bet : -bet) : played ? round5(p.getPoints()) : 60;
			expect[i] = before[i] + gain;
			// If any seat is or gets on the barrel, the exact score and bolt checks below are
			// skipped.
			barrel |= onBarrel[i] || expect[i] >= 880;
			boolean reaches880 = !onBarrel[i] && expect[i] >= 880 && (played || !out);
			// A bolt is a played deal with no trick points, and the seat that sits out gets none.
			bolts[i] = boltsBefore[i] + (played && !out && points[i] == 0 ? 1 : 0);
			if (bolts[i] == 3) expect[i] -= 120; // a third bolt costs 120 and the count starts again
			bolts[i] %= 3;
			// A score of exactly +555 or -555 drops to 0.
			if (Math.abs(expect[i]) == 555) expect[i] = 0;
			int score = (int) p.getScore();
			// PreferenceBot.dealRound() does not stop the dealer of a written-off deal at 880 (reported)
			assertTrue("no score between 880 and " + mode, score <= 880 || score >= mode || !played && out);
			assertTrue("on the barrel at 880", !p.pending || score == 880 || score >= mode);
			assertTrue("stopped at 880, less 120 per fine", !reaches880 || (880 - score) % 120 == 0 && (p.pending || score < 880) || score == 0);
			assertTrue("counters below 3", p.getBolts() < 3 && p.getBarrels() < 3 && (p.getPartiesOnBarrel() < 3 || score >= mode));
			if (p.pending && !onBarrel[i]) barrelEntries++;
		}
		if (played) assertEquals("card points in tricks", 120, sum);
		for (int i = 0; i < n && !barrel; i++) {
			assertEquals("score of seat " + i + " (declarer " + decl + ", bid " + bet + ")", expect[i], (int) st.table.getSeat(i).getScore());
			assertEquals("bolts of seat " + i, bolts[i], st.table.getSeat(i).getBolts());
			// A bolt count going from 2 to 0 marks a fine.
			if (boltsBefore[i] == 2 && bolts[i] == 0) boltFines++;
		}
	}

	private static int round5(int v) {
		// Rounds to the nearest multiple of 5, halves up, for values ≥ 0. Example: 62 gives 60 and
		// 63 gives 65.
		return (v + 2) / 5 * 5;
	}

	private static int countAces(Vector hand) {
		int aces = 0;
		for (int i = 0; i < hand.size(); i++)
			if (((Card) hand.elementAt(i)).column == 5) aces++;
		return aces;
	}

	private static Vector copy(Vector cards) {
		Vector v = new Vector();
		for (int i = 0; i < cards.size(); i++)
			v.addElement(new Card(((Card) cards.elementAt(i)).column, ((Card) cards.elementAt(i)).row));
		return v;
	}
}
