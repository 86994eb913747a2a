/*
 * Tournaments (service 16, client TournamentService / TournamentProtocolHandler) of the stand-in server: a few
 * tournaments kept in memory, their registrations and the pushes to the clients that watch them.
 * Ack = {1: int code (1 = OK), 2: string text}; game 14 = Thousand.
 *
 *  op 19 {1: game, 2: game}          -> op 20 {1: Ack, 2: repeated Size{1: kind}}   the start kinds held
 *                                       (1 sit-and-go, 2 scheduled)
 *  op 21 {1: repeated game}          -> op 22 {1: Ack}   1 when logged in and the game is 14
 *  op 1  {1: game, 2: game, 3: repeated Target{1: name, 2: Reference{1: int, 2: int64, 3: string}, 3: type}}
 *                                    -> op 2  {1: Ack, 2: repeated Snapshot}   the tournaments matching the Targets
 *        "TournamentStartTypeFilter" (Reference.1 kind), "TournamentFeeTypeFilter" (1 JM, 2 chips) and "maxplayers"
 *        (0 any); the client then watches the list: push 4 {1: 3 status (4: status) | 4 players (5: count),
 *        2: int64 id}
 *  op 3  {}                          the client stops watching the list
 *  op 5  {1: game, 2: game}          -> op 6  {1: Ack, 2: Container2{1: ClassInfo}}   the filter's parameter
 *  op 7  {1: int64 id}               -> op 8  {1: Ack, 2: Snapshot with members, tables and prizes}; the client
 *        then watches it: push 10 {1: event, 2: int64 id, 3: status, 5: Record2, 6: TournamentSummary, 9: players}
 *        events 3 status, 5 membership (Record2.3 6 joined, 8 left), 8 table added
 *  op 9  {1: int64 id}               the client stops watching it
 *  op 11 {1: int64 id, 3: 5 register | 3 unregister}  -> op 12 {1: Ack}   2 and a text when refused
 *
 * Snapshot {1: int64 id, 2: name, 3: Size{1: fee type, 2: start kind, 3: 2 timed}, 6: repeated Target
 * (announcetime Reference.2 ms, openregtimeout and begintimeout Reference.1 minutes, feecash, feerake), 8: status
 * (2 registration, 5 running, 6 over), 9: 1 registration open, 10: own state (1 not registered, 2 registered),
 * 11: seats, 12: players, 14: prize, 17: Record2{1: nick, 2: int64 key, 3: 6, 4: place, 6: int64 chips, 7: prize},
 * 18: TournamentSummary{2: int64 table id, 3: label, 4: Stamp{1: member key}}, 19: Tile{1: place, 2: prize},
 * 20: note}.
 * A sit-and-go starts when its human seats are taken (status 5, push 10 event 3): the game service opens a table for
 * the registered users, its other seats played by the bot, and the watchers get push 10 event 8 with the table. When
 * the table's game is over the tournament is over (status 6) and its members carry their places (by the scores at
 * the table, bots included), scores as chips and the prize. The stand-in holds no balances, so a tournament with a
 * fee refuses registration.
 */
package server;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.ProtoWriter;

final class TournamentService implements Service {
   private static final int SIT_AND_GO = 1;
   private static final int SCHEDULED = 2;
   private static final int JM = 1;
   private static final int CHIPS = 2;

   /** A tournament held in memory. */
   private static final class Tournament {
      long id;
      String name;
      int feeType;
      int kind;
      int fee;
      int seats;
      int prize;
      int status = 2;
      long announced = System.currentTimeMillis();
      int registration;
      int start;
      /** registered nicks */
      final Vector members = new Vector();
      long table;
      /** the members' scores once the game is over */
      long[] scores;
   }

   private final StubServer server;
   private final Vector tournaments = new Vector();
   /** clients watching the lists */
   private final Vector listWatchers = new Vector();
   /** client -> Long id of the tournament it watches */
   private final Hashtable watchers = new Hashtable();
   private long keys;

   TournamentService(StubServer server) {
      this.server = server;
      add(101, "Sit&Go duel", CHIPS, SIT_AND_GO, 0, 2, 100, 0, 1);
      add(102, "Sit&Go with bots", CHIPS, SIT_AND_GO, 0, 1, 50, 0, 1);
      add(103, "Sit&Go JM", JM, SIT_AND_GO, 5, 3, 15, 0, 1);
      add(201, "Evening cup", CHIPS, SCHEDULED, 0, 30, 1000, 60, 30);
      add(202, "JM cup", JM, SCHEDULED, 10, 30, 100, 120, 30);
   }

   private void add(long id, String name, int feeType, int kind, int fee, int seats, int prize, int registration,
         int start) {
      Tournament t = new Tournament();
      t.id = id;
      t.name = name;
      t.feeType = feeType;
      t.kind = kind;
      t.fee = fee;
      t.seats = seats;
      t.prize = prize;
      t.registration = registration;
      t.start = start;
      tournaments.addElement(t);
   }

   public synchronized void onRequest(ClientThread client, int op, byte[] message) throws IOException {
      ProtoWriter reply = ProtoWriter.newInstance();
      int[] games = ClientThread.intsField(message, 1);
      boolean thousand = games.length > 0;
      for (int i = 0; i < games.length; i++) {
         thousand &= games[i] == StubServer.GAME_THOUSAND;
      }
      switch (op) {
      case 19:
         reply.writeByteArray(1, thousand ? ClientThread.status(1, null) : ClientThread.status(2, "Unknown game"));
         for (int kind = SIT_AND_GO; thousand && kind <= SCHEDULED; kind++) {
            for (int i = 0; i < tournaments.size(); i++) {
               if (((Tournament) tournaments.elementAt(i)).kind == kind) {
                  ProtoWriter size = ProtoWriter.newInstance();
                  size.writeInt32(1, kind);
                  reply.writeByteArray(2, size.toByteArray());
                  break;
               }
            }
         }
         client.send(16, 20, reply);
         break;
      case 21:
         if (!thousand) {
            reply.writeByteArray(1, ClientThread.status(2, "Unknown game"));
         } else if (client.nick == null) {
            reply.writeByteArray(1, ClientThread.status(2, "Not logged in"));
         } else {
            reply.writeByteArray(1, ClientThread.status(1, null));
         }
         client.send(16, 22, reply);
         break;
      case 1: {
         int kind = 0;
         int feeType = 0;
         int seats = 0;
         byte[][] targets = bytesFields(message, 3);
         for (int i = 0; i < targets.length; i++) {
            String name = ClientThread.stringField(targets[i], 1, "");
            byte[] value = ClientThread.bytesField(targets[i], 2);
            int number = value == null ? 0 : ClientThread.intField(value, 1, 0);
            if (name.equals("TournamentStartTypeFilter")) {
               kind = number;
            } else if (name.equals("TournamentFeeTypeFilter")) {
               feeType = number;
            } else if (name.equals("maxplayers")) {
               seats = number;
            }
         }
         client.log("tournaments of kind " + kind + ", fee type " + feeType + (seats != 0 ? ", " + seats + " seats" : ""));
         reply.writeByteArray(1, ClientThread.status(1, null));
         for (int i = 0; i < tournaments.size(); i++) {
            Tournament t = (Tournament) tournaments.elementAt(i);
            if ((kind == 0 || t.kind == kind) && (feeType == 0 || t.feeType == feeType) && (seats == 0 || t.seats == seats)) {
               reply.writeByteArray(2, snapshot(t, client.nick, false));
            }
         }
         if (!listWatchers.contains(client)) {
            listWatchers.addElement(client);
         }
         client.send(16, 2, reply);
         break;
      }
      case 3:
         listWatchers.removeElement(client);
         break;
      case 5: {
         ProtoWriter param = ProtoWriter.newInstance();
         param.writeString(1, "maxplayers");
         param.writeString(2, "Seats");
         param.writeInt32(3, 2);
         param.writeInt32(4, 1);
         param.writeByteArray(5, reference(0));
         String[] names = {"any", "1", "2", "3"};
         for (int i = 0; i < names.length; i++) {
            param.writeByteArray(9, reference(i));
            param.writeString(10, names[i]);
         }
         ProtoWriter container = ProtoWriter.newInstance();
         container.writeByteArray(1, param.toByteArray());
         reply.writeByteArray(1, ClientThread.status(1, null));
         reply.writeByteArray(2, container.toByteArray());
         client.send(16, 6, reply);
         break;
      }
      case 7: {
         Tournament t = find(longField(message, 1));
         if (t == null) {
            reply.writeByteArray(1, ClientThread.status(2, "No such tournament"));
         } else {
            reply.writeByteArray(1, ClientThread.status(1, null));
            reply.writeByteArray(2, snapshot(t, client.nick, true));
            watchers.put(client, new Long(t.id));
         }
         client.send(16, 8, reply);
         break;
      }
      case 9:
         watchers.remove(client);
         break;
      case 11: {
         Tournament t = find(longField(message, 1));
         boolean register = ClientThread.intField(message, 3, 0) == 5;
         String error = null;
         if (t == null) {
            error = "No such tournament";
         } else if (client.nick == null) {
            error = "Not logged in";
         } else if (t.status != 2) {
            error = "The registration is closed";
         } else if (register && t.members.contains(client.nick)) {
            error = "You are registered already";
         } else if (!register && !t.members.contains(client.nick)) {
            error = "You are not registered";
         } else if (register && t.members.size() >= t.seats) {
            error = "All " + t.seats + " seats are taken";
         } else if (register && t.fee > 0) {
            error = "The fee is " + t.fee + " " + (t.feeType == JM ? "JM" : "chips") + ", your balance is 0";
         }
         reply.writeByteArray(1, error != null ? ClientThread.status(2, error) : ClientThread.status(1, null));
         client.send(16, 12, reply);
         if (error != null) {
            client.log("tournament registration refused: " + error);
            break;
         }
         if (register) {
            t.members.addElement(client.nick);
         } else {
            t.members.removeElement(client.nick);
         }
         client.log((register ? "registered in " : "unregistered from ") + t.name);
         ProtoWriter event = ProtoWriter.newInstance();
         event.writeInt32(1, 5);
         event.writeInt64(2, t.id);
         event.writeByteArray(5, member(t, client.nick, register ? 6 : 8));
         event.writeInt32(9, t.members.size());
         pushToWatchers(t, event);
         pushToLists(t, 4, 5, t.members.size());
         if (t.kind == SIT_AND_GO && t.members.size() == t.seats) {
            start(t);
         }
         break;
      }
      }
   }

   /** Opens the sit-and-go's table for its members through the game service and tells the watchers. */
   private void start(Tournament t) throws IOException {
      t.status = 5;
      ProtoWriter event = ProtoWriter.newInstance();
      event.writeInt32(1, 3);
      event.writeInt64(2, t.id);
      event.writeInt32(3, t.status);
      pushToWatchers(t, event);
      pushToLists(t, 3, 4, t.status);
      GameService games = null;
      Vector services = server.getServices(GameService.ID);
      for (int i = 0; i < services.size(); i++) {
         if (services.elementAt(i) instanceof GameService) {
            games = (GameService) services.elementAt(i);
         }
      }
      String[] humans = new String[t.members.size()];
      t.members.copyInto(humans);
      final StandInTable table = games.getTable(games.openTable(humans));
      t.table = table.id;
      event = ProtoWriter.newInstance();
      event.writeInt32(1, 8);
      event.writeInt64(2, t.id);
      event.writeByteArray(6, table(t));
      pushToWatchers(t, event);
      final Tournament started = t;
      new Thread() {
         public void run() {
            try {
               while (table.running) {
                  Thread.sleep(500);
               }
               finish(started, table);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }.start();
   }

   /** The table's game is over: the members are placed by the scores of all its places, the first takes the prize. */
   private synchronized void finish(Tournament t, StandInTable table) throws IOException {
      t.scores = new long[table.nicks.length];
      for (int i = 0; i < t.scores.length; i++) {
         t.scores[i] = (int) table.getScore(i + 1); // the engine keeps a score in the low 32 bits
      }
      t.status = 6;
      ProtoWriter event = ProtoWriter.newInstance();
      event.writeInt32(1, 3);
      event.writeInt64(2, t.id);
      event.writeInt32(3, t.status);
      pushToWatchers(t, event);
      pushToLists(t, 3, 4, t.status);
   }

   /** 1 + the number of places at the table with a higher score. */
   private static int place(Tournament t, int member) {
      int place = 1;
      for (int i = 0; i < t.scores.length; i++) {
         place += t.scores[i] > t.scores[member] ? 1 : 0;
      }
      return place;
   }

   private void pushToWatchers(Tournament t, ProtoWriter event) {
      for (Enumeration e = watchers.keys(); e.hasMoreElements();) {
         ClientThread watcher = (ClientThread) e.nextElement();
         if (((Long) watchers.get(watcher)).longValue() == t.id) {
            try {
               watcher.send(16, 10, event);
            } catch (IOException gone) {
               watchers.remove(watcher);
            }
         }
      }
   }

   private void pushToLists(Tournament t, int type, int field, int value) {
      ProtoWriter event = ProtoWriter.newInstance();
      event.writeInt32(1, type);
      event.writeInt64(2, t.id);
      event.writeInt32(field, value);
      for (int i = listWatchers.size() - 1; i >= 0; i--) {
         try {
            ((ClientThread) listWatchers.elementAt(i)).send(16, 4, event);
         } catch (IOException gone) {
            listWatchers.removeElementAt(i);
         }
      }
   }

   private Tournament find(long id) {
      for (int i = 0; i < tournaments.size(); i++) {
         if (((Tournament) tournaments.elementAt(i)).id == id) {
            return (Tournament) tournaments.elementAt(i);
         }
      }
      return null;
   }

   private byte[] snapshot(Tournament t, String nick, boolean full) {
      ProtoWriter s = ProtoWriter.newInstance();
      s.writeInt64(1, t.id);
      s.writeString(2, t.name);
      ProtoWriter size = ProtoWriter.newInstance();
      size.writeInt32(1, t.feeType);
      size.writeInt32(2, t.kind);
      if (t.kind == SCHEDULED) {
         size.writeInt32(3, 2);
      }
      s.writeByteArray(3, size.toByteArray());
      s.writeByteArray(6, target("announcetime", null, t.announced));
      s.writeByteArray(6, target("openregtimeout", new Integer(t.registration), 0));
      s.writeByteArray(6, target("begintimeout", new Integer(t.start), 0));
      if (t.fee > 0) {
         s.writeByteArray(6, target("feecash", new Integer(t.fee), 0));
         s.writeByteArray(6, target("feerake", new Integer(10), 0));
      }
      s.writeInt32(8, t.status);
      s.writeInt32(9, t.status == 2 ? 1 : 0);
      s.writeInt32(10, t.members.contains(nick) ? 2 : 1);
      s.writeInt32(11, t.seats);
      s.writeInt32(12, t.members.size());
      s.writeInt32(14, t.prize);
      if (full) {
         for (int i = 0; i < t.members.size(); i++) {
            ProtoWriter r = ProtoWriter.newInstance();
            r.writeString(1, (String) t.members.elementAt(i));
            r.writeInt64(2, key((String) t.members.elementAt(i)));
            r.writeInt32(3, 6);
            r.writeInt64(6, t.scores != null ? t.scores[i] : 0);
            if (t.scores != null) {
               r.writeInt32(4, place(t, i));
               r.writeString(7, place(t, i) == 1 ? t.prize + (t.feeType == JM ? " JM" : " chips") : "0");
            }
            s.writeByteArray(17, r.toByteArray());
         }
         if (t.table != 0) {
            s.writeByteArray(18, table(t));
         }
         ProtoWriter tile = ProtoWriter.newInstance();
         tile.writeInt32(1, 1);
         tile.writeString(2, t.prize + (t.feeType == JM ? " JM" : " chips"));
         s.writeByteArray(19, tile.toByteArray());
         s.writeString(20, (t.kind == SIT_AND_GO ? "Starts when its " + t.seats + " seats are taken" : "Starts at the time shown")
               + "; the tables have 3 seats, the free ones played by the bot.");
      }
      return s.toByteArray();
   }

   private byte[] member(Tournament t, String nick, int state) {
      ProtoWriter r = ProtoWriter.newInstance();
      r.writeString(1, nick);
      r.writeInt64(2, key(nick));
      r.writeInt32(3, state);
      r.writeInt64(6, 0);
      return r.toByteArray();
   }

   private byte[] table(Tournament t) {
      ProtoWriter table = ProtoWriter.newInstance();
      table.writeInt64(2, t.table);
      table.writeString(3, String.valueOf(t.table));
      for (int i = 0; i < t.members.size(); i++) {
         ProtoWriter stamp = ProtoWriter.newInstance();
         stamp.writeInt64(1, key((String) t.members.elementAt(i)));
         table.writeByteArray(4, stamp.toByteArray());
      }
      return table.toByteArray();
   }

   /** A member's key: the nick's hash, the same in every message. */
   private static long key(String nick) {
      return nick.toLowerCase().hashCode() & 0xffffffffL;
   }

   private static byte[] target(String name, Integer number, long amount) {
      ProtoWriter value = ProtoWriter.newInstance();
      if (number != null) {
         value.writeInt32(1, number.intValue());
      } else {
         value.writeInt64(2, amount);
      }
      ProtoWriter target = ProtoWriter.newInstance();
      target.writeString(1, name);
      target.writeByteArray(2, value.toByteArray());
      target.writeInt32(3, 2);
      return target.toByteArray();
   }

   private static byte[] reference(int number) {
      ProtoWriter value = ProtoWriter.newInstance();
      value.writeInt32(1, number);
      return value.toByteArray();
   }

   private static byte[][] bytesFields(byte[] message, int field) throws IOException {
      unnamed.ProtoReader reader = unnamed.ProtoReader.wrap(message);
      Vector values = new Vector();
      for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
         if (tag >>> 3 == field && (tag & 7) == 2) {
            values.addElement(reader.readBytes());
         } else {
            reader.skipField(tag);
         }
      }
      byte[][] result = new byte[values.size()][];
      values.copyInto(result);
      return result;
   }

   private static long longField(byte[] message, int field) throws IOException {
      unnamed.ProtoReader reader = unnamed.ProtoReader.wrap(message);
      for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
         if (tag >>> 3 == field && (tag & 7) == 0) {
            return reader.readInt64();
         }
         reader.skipField(tag);
      }
      return 0;
   }
}
