package server;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import unnamed.Backup;
import unnamed.Card;
import unnamed.ConfigException;
import unnamed.Entry;
import unnamed.GameParamReader;
import unnamed.GameSaveData;
import unnamed.Group;
import unnamed.Layout2;
import unnamed.Listener;
import unnamed.Meta;
import unnamed.Player2;
import unnamed.PlayerSaveData;
import unnamed.Point2;
import unnamed.PreferenceBot;
import unnamed.ProtoWriter;
import unnamed.RandomIndex;
import unnamed.Reference;
import unnamed.Target;
import unnamed.TableState;

/**
 * One table of the stand-in's game service: its seats, the clients that have it open, and, while a game runs, the
 * project's own engine (PreferenceBot, TableState) on a thread of its own. Engine seat i is place i + 1. Seats
 * without a user are played by the bot, which waits 0.7 s before each move (system property standin.botdelay, ms)
 * and three times as long (at least TRICK_SHOWN) after a trick is taken, so that the user can follow and the client has shown the trick; a user's forced move is made for them after a second, any other move after the
 * table's "movetime". What the clients see comes as table events (service 2 op 5), see GameService.
 */
final class StandInTable implements Runnable {
   static final String[] BOT_NICKS = {"Bot_Ivan", "Bot_Olga", "Bot_Petr"};
   /** ms the client takes to show a trick: the last card flies in (0.7 s) and the trick is taken (0.7 s), with time to spare */
   static final long TRICK_SHOWN = 2100L;

   final GameService service;
   final int id;
   final String title;
   String owner;
   Group group;
   /** nick at each place (index = place - 1), null when free */
   final String[] nicks;
   /** the places played by the bot */
   final boolean[] bots;
   /** the places whose user has pressed Start (op 29) */
   final boolean[] ready;
   /** clients with the table open */
   final Vector watchers = new Vector();
   boolean running;
   private TableState st;
   private PreferenceBot bot;
   private long partyId;
   private long turnStart;
   /** a card sent by the leader while the trick was being taken, played once it is */
   private Layout2 pending;

   StandInTable(GameService service, int id, String title, String owner, Group group) {
      this.service = service;
      this.id = id;
      this.title = title;
      this.owner = owner;
      this.group = group;
      Integer max = GameParamReader.getIntParam(group, "maxplayers");
      nicks = new String[max != null ? max.intValue() : 3];
      bots = new boolean[nicks.length];
      ready = new boolean[nicks.length];
   }

   synchronized int getFreeSeats() {
      int free = 0;
      for (int i = 0; i < nicks.length; i++) {
         if (nicks[i] == null) {
            free++;
         }
      }
      return free;
   }

   synchronized int placeOf(String nick) {
      for (int i = 0; i < nicks.length; i++) {
         if (nicks[i] != null && !bots[i] && nicks[i].equalsIgnoreCase(nick)) {
            return i + 1;
         }
      }
      return -1;
   }

   /** Sends a table event (op 5) to each client that has the table open; field 1 = type, 2 = table id. */
   synchronized void broadcast(ProtoWriter event) {
      for (int i = 0; i < watchers.size(); i++) {
         ClientThread client = (ClientThread) watchers.elementAt(i);
         try {
            client.send(GameService.ID, 5, event);
         } catch (IOException e) {
            client.log("push failed, the table is closed for it: " + e);
            watchers.removeElementAt(i--);
         }
      }
   }

   ProtoWriter event(int type) {
      ProtoWriter w = ProtoWriter.newInstance();
      w.writeInt32(1, type);
      w.writeInt32(2, id);
      return w;
   }

   /** Starts the game once each user seated here has pressed Start. */
   synchronized void startIfReady() {
      boolean any = false;
      for (int i = 0; i < nicks.length; i++) {
         if (nicks[i] != null && !bots[i] && !ready[i]) {
            return;
         }
         any = any || ready[i];
      }
      if (any) {
         start();
      }
   }

   /** Fills the free places with bots and starts the game: event 12 with the players, then the first deal. */
   synchronized void start() {
      if (running) {
         return;
      }
      for (int i = 0; i < nicks.length; i++) {
         if (nicks[i] == null) {
            nicks[i] = BOT_NICKS[i % BOT_NICKS.length];
            bots[i] = true;
            ProtoWriter sat = event(7);
            sat.writeString(3, nicks[i]);
            sat.writeInt32(4, i + 1);
            broadcast(sat);
            service.onSeatChanged(this, i + 1, true);
         }
      }
      byte[] options = new byte[9];
      options[0] = (byte) nicks.length;
      options[2] = (byte) ((1 << nicks.length) - 1);
      options[3] = (byte) (isOn("1001points") ? 1 : 0);
      options[5] = (byte) (isOn("acesmarr") ? 1 : 0);
      bot = new PreferenceBot(new RandomIndex(), engineLog());
      st = (TableState) bot.createState(options);
      for (int i = 0; i < nicks.length; i++) {
         st.table.getSeat(i).name = nicks[i];
      }
      running = true;
      service.onRunningChanged(this);
      ProtoWriter backup = ProtoWriter.newInstance();
      for (int i = 0; i < nicks.length; i++) {
         ProtoWriter meta = ProtoWriter.newInstance();
         meta.writeString(1, nicks[i]);
         ProtoWriter entry = ProtoWriter.newInstance();
         entry.writeByteArray(1, meta.toByteArray());
         entry.writeInt32(2, i + 1);
         backup.writeByteArray(5, entry.toByteArray());
      }
      ProtoWriter started = event(12);
      started.writeByteArray(8, backup.toByteArray());
      broadcast(started);
      bot.startDeal(st);
      dealt();
      Thread thread = new Thread(this, "table " + id);
      thread.setDaemon(true);
      thread.start();
   }

   private boolean isOn(String name) {
      Boolean value = GameParamReader.getBoolFieldF(group, name);
      return value != null && value.booleanValue();
   }

   public void run() {
      try {
         while (true) {
            Thread.sleep(100);
            synchronized (this) {
               if (!running || !step()) {
                  return;
               }
            }
         }
      } catch (Exception e) {
         System.out.println("[table " + id + "] stopped: " + e);
         e.printStackTrace(System.out);
      }
   }

   /** One step of the game, as MidletGameLogic.gameUpdate() drives the engine offline; false once it is over. */
   private boolean step() throws Exception {
      int s = st.getState();
      if (s == 14) {
         gameOver(null);
         return false;
      }
      if (s == 5) { // the talon is shown to everyone and given to the declarer
         Vector talon = copy(st.round.deck.hand);
         st.round.deck.setHand(copy(talon));
         PreferenceBot.startPlaying(st);
         broadcastMove(st.table.turnSeat, move(6, talon, null));
      } else if (s == 11) { // written off
         PreferenceBot.dealRound(st);
         scored();
      } else if (s == 12) { // the trick is taken; the clients show it being taken before the next card comes
         if (System.currentTimeMillis() - turnStart < Math.max(3 * Long.getLong("standin.botdelay", 700L).longValue(), TRICK_SHOWN)) {
            return true;
         }
         PreferenceBot.finishRound(st);
         if (PreferenceBot.canContinue(st)) {
            PreferenceBot.dealRound(st);
            scored();
         } else if (pending != null) {
            onMove(nicks[st.table.activeSeat], pending);
         }
         pending = null;
      } else if (s == 13) {
         bot.startDeal(st);
         dealt();
      } else {
         int seat = st.table.activeSeat;
         long waited = System.currentTimeMillis() - turnStart;
         if (!bots[seat] && service.server.getClient(nicks[seat]) != null) {
            Long moveTime = GameParamReader.getLongField(group, "movetime");
            long limit = moveTime != null ? moveTime.longValue() : 60000L;
            if (waited < (bot.getAutoMove2(st) != null ? Math.min(limit, 1000L) : limit)) {
               return true;
            }
         } else if (waited < Long.getLong("standin.botdelay", 700L).longValue()) {
            return true;
         }
         Player2 who = st.table.getSeat(seat);
         Integer value = (Integer) bot.getOptimalMove2(st, who);
         if (s == 9) {
            Card card = (Card) st.legalCards.elementAt(value.intValue());
            apply(seat, move(9, one(card), null));
         } else if (s == 7) {
            apply(seat, move(8, who.picker.pickTwoTiles(who.getHand()), null));
         } else {
            apply(seat, move(s == 10 ? 7 : s == 4 ? 5 : 2, null, value));
         }
      }
      turnStart = System.currentTimeMillis();
      return true;
   }

   /**
    * A move of a user (op 6); dropped unless it is theirs and fits the state. A card led while the last trick is
    * being taken is played once it is.
    */
   synchronized void onMove(String nick, Layout2 move) throws ConfigException {
      int place = placeOf(nick);
      if (!running || place != st.table.activeSeat + 1) {
         return;
      }
      int s = st.getState();
      if (s == 12 && move.schemaVersion == 9) {
         pending = move;
         return;
      }
      Player2 who = st.table.getSeat(place - 1);
      boolean fits;
      switch (move.schemaVersion) {
      case 2:
         int bid = move.segments != null ? move.segments.intValue() : -1;
         Vector values = (Vector) PreferenceBot.getPossibleMoves(st, who);
         fits = (s == 3 || s == 8) && (values != null && values.contains(new Integer(bid)) || s == 3 && bid == 0 && who.canPass);
         break;
      case 5:
      case 7:
         fits = s == (move.schemaVersion == 5 ? 4 : 10) && move.segments != null && (move.segments.intValue() & ~1) == 0;
         break;
      case 8:
         fits = s == 7 && move.points != null && move.points.length == 2 && who.hand.containsAll(cards(move.points))
               && !cards(move.points).elementAt(0).equals(cards(move.points).elementAt(1));
         break;
      case 9:
         fits = s == 9 && move.points != null && move.points.length == 1 && st.legalCards.contains(cards(move.points).elementAt(0));
         break;
      default:
         fits = false;
      }
      if (fits) {
         apply(place - 1, move);
         turnStart = System.currentTimeMillis();
      }
   }

   /** Applies a move to the engine and sends it to the table as event 27 (a card says if it announced a marriage or the aces). */
   private void apply(int seat, Layout2 move) throws ConfigException {
      Player2 who = st.table.getSeat(seat);
      Object decision;
      if (move.schemaVersion == 8 || move.schemaVersion == 9) {
         Vector cards = cards(move.points);
         decision = move.schemaVersion == 8 ? (Object) cards : cards.elementAt(0);
      } else {
         decision = move.segments;
      }
      bot.applyMove(st, who, decision);
      if (move.schemaVersion == 9 && (st.round.finished || st.round.isLocked())) {
         move.segments = new Integer(st.round.isLocked() ? 2 : 1);
      }
      broadcastMove(seat, move);
   }

   private void broadcastMove(int seat, Layout2 move) {
      System.out.println("[table " + id + "] place " + (seat + 1) + ": move " + move.schemaVersion
            + (move.segments != null ? " " + move.segments : "") + (move.points != null ? " " + cards(move.points) : ""));
      ProtoWriter event = event(27);
      event.writeInt32(4, seat + 1);
      event.writeBytes(14, move.encode());
      broadcast(event);
   }

   /** A new deal: event 13, then move 1 with each user's own cards (none for the others). */
   private void dealt() {
      partyId++;
      turnStart = System.currentTimeMillis();
      ProtoWriter started = event(13);
      started.writeInt64(15, partyId);
      broadcast(started);
      for (int i = 0; i < watchers.size(); i++) {
         ClientThread client = (ClientThread) watchers.elementAt(i);
         int place = client.nick != null ? placeOf(client.nick) : -1;
         Layout2 pocket = move(1, place > 0 ? st.table.getSeat(place - 1).hand : null, new Integer(st.table.dealer));
         pocket.segments = new Integer(0);
         ProtoWriter event = event(27);
         event.writeInt32(4, st.table.dealer + 1);
         event.writeBytes(14, pocket.encode());
         try {
            client.send(GameService.ID, 5, event);
         } catch (IOException e) {
            client.log("push failed: " + e);
         }
      }
   }

   /** The end of a deal: event 14 with each player's score, bolts and barrels as the engine counted them. */
   private void scored() {
      StringBuffer text = new StringBuffer("[table " + id + "] deal " + partyId + " scored:");
      for (int i = 0; i < nicks.length; i++) {
         text.append(" " + nicks[i] + " " + (int) st.table.getSeat(i).getScore());
      }
      System.out.println(text);
      ProtoWriter event = event(14);
      for (int i = 0; i < nicks.length; i++) {
         Player2 p = st.table.getSeat(i);
         ProtoWriter change = ProtoWriter.newInstance();
         change.writeString(1, nicks[i]);
         Reference score = new Reference();
         score.amount = new Long(p.getScore());
         change.writeByteArray(4, new Target("RESULT", score, 1, null, null).encode());
         change.writeByteArray(4, count("numbolts", p.getBolts()));
         change.writeByteArray(4, count("numbarrels", p.getBarrels()));
         change.writeByteArray(4, count("numpartiesonbarrel", p.getPartiesOnBarrel()));
         event.writeByteArray(9, change.toByteArray());
      }
      broadcast(event);
   }

   private static byte[] count(String name, int value) {
      Reference ref = new Reference();
      ref.kind = new Integer(value);
      return new Target(name, ref, 2, null, null).encode();
   }

   /** Event 15: the game is over; the winners "win", the others "loose". A player who gives up loses alone. */
   synchronized void gameOver(String giveUp) {
      if (!running) {
         return;
      }
      running = false;
      ProtoWriter event = event(15);
      for (int i = 0; i < nicks.length; i++) {
         boolean won = giveUp != null ? !nicks[i].equalsIgnoreCase(giveUp)
               : st.winners != null && st.winners.contains(st.table.getSeat(i));
         ProtoWriter change = ProtoWriter.newInstance();
         change.writeString(1, nicks[i]);
         change.writeString(2, won ? "win" : "loose");
         change.writeString(3, giveUp != null ? "giveup" : "ordinary");
         event.writeByteArray(9, change.toByteArray());
      }
      broadcast(event);
      service.onRunningChanged(this);
      for (int i = 0; i < nicks.length; i++) {
         ready[i] = false;
         if (bots[i]) {
            nicks[i] = null;
            bots[i] = false;
            service.onSeatChanged(this, i + 1, false);
         }
      }
   }

   private static Layout2 move(int type, Vector cards, Integer value) {
      Layout2 move = new Layout2();
      move.schemaVersion = type;
      if (cards != null) {
         move.points = points(cards);
      }
      if (type == 1) {
         move.radius = value;
      } else {
         move.segments = value;
      }
      return move;
   }

   private static Point2[] points(Vector cards) {
      Point2[] points = new Point2[cards.size()];
      for (int i = 0; i < cards.size(); i++) {
         Card card = (Card) cards.elementAt(i);
         points[i] = new Point2(new Integer(card.column), new Integer(card.row));
      }
      return points;
   }

   private static Vector one(Card card) {
      Vector v = new Vector();
      v.addElement(card);
      return v;
   }

   private static Vector cards(Point2[] points) {
      Vector v = new Vector();
      for (int i = 0; i < points.length; i++) {
         v.addElement(new Card(points[i].x.intValue(), points[i].y.intValue()));
      }
      return v;
   }

   private static Vector copy(Vector cards) {
      Vector v = new Vector();
      for (int i = 0; i < cards.size(); i++) {
         Card card = (Card) cards.elementAt(i);
         v.addElement(new Card(card.column, card.row));
      }
      return v;
   }

   /** The engine's log: failures only, on the console. */
   private Listener engineLog() {
      return (Listener) Proxy.newProxyInstance(Listener.class.getClassLoader(), new Class[] {Listener.class}, new InvocationHandler() {
         public Object invoke(Object proxy, Method method, Object[] args) {
            if (method.getName().equals("onFailed")) {
               System.out.println("[table " + id + "] engine: " + args[0]);
            }
            return null;
         }
      });
   }

   /**
    * The running game as the client saves its own (MidletGameLogic.getReplayData), for a user who opens the table at
    * the place (-1: not seated): only that user's cards face up, the others' face down as in a deal (move 1), the
    * talon once it has been shown; no place is played by the client's bot.
    */
   synchronized byte[] backup(int place) {
      GameSaveData state = new GameSaveData();
      state.hintsEnabled = new Boolean(st.options.isHintsEnabled());
      state.timerEnabled = new Boolean(st.options.isTimerEnabled());
      state.bonusEnabled = new Boolean(st.options.isBonusEnabled());
      state.fastMode = new Boolean(st.options.isFastMode());
      state.animated = new Boolean(st.options.isAnimated());
      state.mode = new Integer(st.options.getMode());
      state.redealing = new Boolean(st.redealing);
      state.state = new Integer(st.getState());
      state.dealCounter = new Integer(st.pendingReason);
      state.passCounter = new Integer(st.startSeat);
      state.bidCounter = new Integer(st.pendingBid);
      state.seatCount = new Integer(st.seatCount);
      state.tally1 = new Integer(st.leadSeat);
      state.tally2 = new Integer(st.dealerSeat);
      state.dealer = new Integer(st.table.dealer);
      state.turnSeat = new Integer(st.table.turnSeat);
      state.lastSeat = new Integer(st.table.lastSeat);
      state.activeSeat = new Integer(st.table.activeSeat);
      if (st.getState() > 5 && st.round.deck.hand != null) {
         state.hand = points(st.round.deck.hand);
      }
      state.handKind = new Integer(st.round.deck.getHandKind());
      state.lockedSuit = new Integer(st.round.deck.getLockedSuit());
      state.ready = new Boolean(st.round.isPlayAllowed());
      state.standing = new Boolean(st.round.isStanding());
      state.locked = new Boolean(st.round.isLocked());
      state.finished = new Boolean(st.round.hasFinishedRound());
      state.bet = new Integer(st.round.getBet());
      state.roundCount = new Integer(st.round.getRoundCount());
      state.scratch = st.round.scratch;
      Backup saved = new Backup();
      saved.entries = new Entry[st.seatCount];
      for (int i = 0; i < st.seatCount; i++) {
         Player2 player = st.table.getSeat(i);
         PlayerSaveData data = new PlayerSaveData();
         data.bolts = new Integer(player.getBolts());
         data.barrels = new Integer(player.getBarrels());
         data.partiesOnBarrel = new Integer(player.getPartiesOnBarrel());
         data.stat4 = new Integer(player.getStat4());
         data.stat5 = new Integer(player.getStat5());
         data.rating = new Integer(player.getRating());
         data.playerId = new Integer(player.getId());
         data.seatIndex = new Integer(i);
         data.flagA = new Boolean(player.getFlagA());
         data.flagB = new Boolean(player.getFlagB());
         data.flagC = new Boolean(player.getFlagC());
         data.computer = Boolean.FALSE;
         if (player.playedCard != null) {
            data.topCard = new Point2(new Integer(player.playedCard.column), new Integer(player.playedCard.row));
         }
         Vector results = player.getResults();
         data.scores = new long[results.size()];
         for (int r = 0; r < results.size(); r++) {
            data.scores[r] = ((Long) results.elementAt(r)).longValue();
         }
         Vector cards = new Vector();
         for (int c = 0; c < player.getHand().size(); c++) {
            cards.addElement(i + 1 == place ? player.getHand().elementAt(c) : new Card(-1, -1));
         }
         data.cards = points(cards);
         Meta meta = new Meta();
         meta.name = player.name;
         saved.entries[i] = new Entry();
         saved.entries[i].meta = meta;
         saved.entries[i].data = data.encode();
      }
      saved.payload = state.encode();
      saved.timestamp = new Long(partyId);
      return saved.encode();
   }

   /** The score of the player at the place (1..n) as the engine counts it. */
   synchronized long getScore(int place) {
      return st.table.getSeat(place - 1).getScore();
   }
}
