/*
 * Service 2, the game (client: ProtocolHandler, GameServiceManager, TableManager). One kind of table, kept in memory:
 * "Thousand" for 3, the places without a user played by the project's own bot (StandInTable). Game id 14 = Thousand.
 * H = Header {1: code (1 OK), 2: text}. Messages:
 *   Record (a table)  {1: id, 2: title, 3: owner nick, 4: Group, 5: places, 6: free places, 7: bool running,
 *                      8: Section* {1: place 1..n, 2: Meta {1: nick} if taken}, 11: place of the user it is sent to,
 *                      12: game id 14, 14: caption}
 *   Group             {1: Target gametype, 2: primary Target* (maxplayers int, partytime/movetime long ms),
 *                      3: secondary (stake int), 4: tertiary bools (1001points, acesmarr, ...)}
 *   Target            {1: name, 2: Reference {1: int, 2: long, 3: string, 4: bool}, 3: type 1 long/2 int/3 string/4 bool}
 *   Container2        {1: ClassInfo {1: name, 2: caption, 3: type, 4: editor 1 choice, 5: default Reference,
 *                      9: Reference* choices, 11: group 1 secondary/2 primary/3 tertiary}}   a form's parameter
 * Requests -> replies:
 *   1  {1: 14}                      -> 2  {1: H}                          the game module is running
 *   9  {1: 14, 3: Target* filter, 7: filter version} -> 10 {1: H, 3: Record*, 4: filter version}   tables whose
 *        parameters match the filter (gametype and any other named parameter; an int of Integer.MIN_VALUE = any);
 *        the client then gets list events 40 new table, 41 removed, 43/42 place taken/freed (4: place; the list
 *        counts Record field 6 as the free places: TableListScreen.releasePlace on 43, occupyPlace on 42),
 *        44/45 running/stopped, until it sends 8 {} (list left)
 *   11 {1: table id}                -> 12 {1: H, 2: Record}               the row under the cursor
 *   19 {1: table id}                -> 20 {1: H, 2: Record, 3: Backup}    the table is opened (watched); a running
 *        game comes as the client saves one (StandInTable.backup), the user's own cards only
 *   23 {1: table id, 2: place}      -> 24 {1: H, 2: table id, 3: place, 4: false}   sit down; event 17 (quorum) to
 *        the table shows "Start"
 *   25 {1: table id}                -> 26 {1: H, 2: table id}             stand up (the bot plays on)
 *   21 {1: table id}                -> 22 {1: H, 2: table id}             the table is closed; once nobody has a
 *        table of the list open, its game ends and its places are freed
 *   29 {1: 1, 2: table id}          -> 30 {1: H, 2: table id}             ready (event 10 with the place to the
 *        others); once each seated user is ready, the game starts, the bot at the free places
 *   17 {1: table id, 2: Group}      -> 18 {1: H, 2: Record}               parameters changed before the game, by the
 *        owner or a player at the table (the stand-in's tables stay at 3 places)
 *   6  {1: table id, 2: Layout2 move, 3: party id}                        a move; it comes back as event 27,
 *        a move that does not fit is dropped; move 12 = capitulation
 *   27 {1: table id}                -> 28 {1: H, 2: Meta*, 3: table id}   players at the table
 *   43 {1: 14, 2: table id}         -> 44 {1: H, 2: Meta*}                users online
 *   39 {1: nick, 2: table id}       -> 40 {1: H, 2: 1 online / 0, 3: nick}   invitation: event 21 to the nick
 *   53 {1: table id, 2: bool declined, 3: reason} -> 54 {1: H}, then if accepted 20 {1: H, 2: Record}: the invitation
 *        answered; the invitee watches the table as after 19
 *   41 {1: nick, 2: table id}       -> 42 {1: H, 2: nick}                 kick (owner only; the bot takes the place)
 *   55 {1: 14}                      -> 56 {1: H, 2: Container2*}          the quick game's form
 *   57 {1: 14, 2: Target*}          -> 58 {1: H}                          quick game: an ordinary table with a free
 *        place whose parameters match (or a new one with the parameters sent, e.g. movetime); the user is seated
 *        (20 then 24) and the game starts
 *   31 {1: 14, 3: Target gametype}  -> 32 {1: Container2*, 2: H}          the new table's form
 *   13 {1: 14, 2: Group}            -> 14 {1: H, 2: Record}               new table; the creator owns it and is
 *        seated at place 1 (20 then 24, event 17); like the list's tables it waits for players and Start
 *   33 {1: 14}                      -> 34 {1: Container2*, 2: H, 3: filter version}   the filter's form
 *   15 {1: 14, 2: Group}            -> 16 {1: H, 2: Container2*}          the form for changing a table
 *   35 {1: 14}                      -> 36 {1: H}                          saved games: none
 *   61 {1: nick}                    -> 62 {1: H, 2: Record*, 3: nick}     the tables where the nick sits
 *   45 {1: table id, 2: buy-in}     -> 46 {1: H code 2}                   buy-in: the stand-in sells nothing
 *   49 {1: table id, 2: place, 3: bool} -> 50 {1: H, 2: table id, 3: place, 4: bool, 5: false}   sit out
 * Table events (op 5, pushed): {1: type, 2: table id, 3: nick, 4: place, 8: Backup, 9: Change*, 14: Layout2 move,
 *   15: party id}: 7 a player sat down, 9 stood up, 12 game started (8: Backup {5: Entry {1: Meta {1: nick}, 2: place}}
 *   per player), 13 deal started (15), 27 move (4: mover's place, 14): 1 deal {2: the user's cards, 3: dealer's
 *   engine index, 4: 0}, 2 bid (4: value, 0 = pass), 6 talon {2: cards}, 7 play 0 / write off 1, 8 exchange
 *   {2: card to the next, card to the previous}, 9 card {2: card, 4: 1 marriage / 2 aces}; 14 deal over (9: Change
 *   {1: nick, 4: Target RESULT long score, numbolts, numbarrels, numpartiesonbarrel}), 15 game over (9: Change
 *   {1: nick, 2: win|loose, 3: ordinary|giveup}), 21 invitation (3: inviter, 6: Record), 24 kicked (3: nick),
 *   10 a player is ready (4: place).
 */
package server;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.GameParamReader;
import unnamed.Group;
import unnamed.Layout2;
import unnamed.ProtoException;
import unnamed.ProtoReader;
import unnamed.ProtoWriter;
import unnamed.Reference;
import unnamed.Target;

final class GameService implements Service {
   static final int ID = 2;
   private static final int FILTER_VERSION = 1;

   final StubServer server;
   /** table id -> StandInTable */
   private final Hashtable tables = new Hashtable();
   /** clients with a table list open -> the list's game type */
   private final Hashtable listViewers = new Hashtable();
   private int nextId = 1;

   GameService(StubServer server) {
      this.server = server;
      addTable("Table 1", "", group("ordinary", 3, null));
      addTable("Table 2", "", group("ordinary", 3, null));
      addTable("JM table", "", group("jagmoney", 3, new Integer(10)));
   }

   /** A Group of the stand-in's one kind of table: 3 players, 10 minutes a game, a minute a move, aces count. */
   private static Group group(String type, int players, Integer stake) {
      Target[] primary = {target("maxplayers", 2, new Integer(players)), target("partytime", 1, new Long(600000L)),
            target("movetime", 1, new Long(60000L))};
      Target[] secondary = stake != null ? new Target[] {target("stake", 2, stake)} : new Target[0];
      Target[] tertiary = {target("1001points", 4, Boolean.FALSE), target("acesmarr", 4, Boolean.TRUE)};
      return new Group(target("gametype", 3, type), primary, secondary, tertiary);
   }

   private static Target target(String name, int type, Object value) {
      return new Target(name, reference(type, value), type, null, null);
   }

   private static Reference reference(int type, Object value) {
      Reference ref = new Reference();
      if (type == 1) {
         ref.amount = (Long) value;
      } else if (type == 2) {
         ref.kind = (Integer) value;
      } else if (type == 3) {
         ref.label = (String) value;
      } else {
         ref.active = (Boolean) value;
      }
      return ref;
   }

   private synchronized StandInTable addTable(String title, String owner, Group group) {
      StandInTable table = new StandInTable(this, nextId++, title, owner, group);
      tables.put(new Integer(table.id), table);
      return table;
   }

   synchronized StandInTable getTable(int id) {
      return (StandInTable) tables.get(new Integer(id));
   }

   private synchronized Vector getTables() {
      Vector v = new Vector();
      for (int id = 1; id < nextId; id++) {
         if (tables.get(new Integer(id)) != null) {
            v.addElement(tables.get(new Integer(id)));
         }
      }
      return v;
   }

   /**
    * Opens a new table with these logged-in users seated at places 1, 2, ... (the other places are played by the
    * bot), seats each of them (20 then 24) and starts the game. Returns the table id.
    */
   int openTable(String[] humans) throws IOException {
      StandInTable table = addTable("Table " + nextId, humans[0], group("ordinary", 3, null));
      for (int i = 0; i < humans.length; i++) {
         table.nicks[i] = humans[i];
      }
      onListChanged(table, 40, 0);
      for (int i = 0; i < humans.length; i++) {
         ClientThread client = server.getClient(humans[i]);
         if (client != null) {
            seat(client, table, i + 1);
         }
      }
      table.start();
      return table.id;
   }

   /** Opens the table for a user already seated at the place: 20 {Record with the place in field 11}, then 24. */
   private void seat(ClientThread client, StandInTable table, int place) throws IOException {
      synchronized (table) {
         if (!table.watchers.contains(client)) {
            table.watchers.addElement(client);
         }
      }
      ProtoWriter opened = ProtoWriter.newInstance();
      opened.writeByteArray(1, ClientThread.status(1, null));
      opened.writeByteArray(2, record(table, place));
      client.send(ID, 20, opened);
      ProtoWriter seated = ProtoWriter.newInstance();
      seated.writeByteArray(1, ClientThread.status(1, null));
      seated.writeInt32(2, table.id);
      seated.writeInt32(3, place);
      seated.writeBool(4, false);
      client.send(ID, 24, seated);
      ImService.inviteToTable(client, table.id);
   }

   /** Record of a table; myPlace > 0 is written as field 11. */
   private byte[] record(StandInTable table, int myPlace) {
      synchronized (table) {
         ProtoWriter w = ProtoWriter.newInstance();
         w.writeInt32(1, table.id);
         w.writeString(2, table.title);
         w.writeString(3, table.owner);
         w.writeByteArray(4, table.group.encode());
         w.writeInt32(5, table.nicks.length);
         w.writeInt32(6, table.getFreeSeats());
         w.writeBool(7, table.running);
         for (int i = 0; i < table.nicks.length; i++) {
            ProtoWriter section = ProtoWriter.newInstance();
            section.writeInt32(1, i + 1);
            if (table.nicks[i] != null) {
               ProtoWriter meta = ProtoWriter.newInstance();
               meta.writeString(1, table.nicks[i]);
               section.writeByteArray(2, meta.toByteArray());
            }
            w.writeByteArray(8, section.toByteArray());
         }
         if (myPlace > 0) {
            w.writeInt32(11, myPlace);
         }
         w.writeInt32(12, StubServer.GAME_THOUSAND);
         w.writeString(14, table.title);
         return w.toByteArray();
      }
   }

   private static ProtoWriter ok() {
      ProtoWriter w = ProtoWriter.newInstance();
      w.writeByteArray(1, ClientThread.status(1, null));
      return w;
   }

   private static ProtoWriter error(String text) {
      ProtoWriter w = ProtoWriter.newInstance();
      w.writeByteArray(1, ClientThread.status(2, text));
      return w;
   }

   public void onRequest(ClientThread client, int op, byte[] message) throws IOException {
      ProtoWriter reply;
      StandInTable table = null;
      switch (op) {
      case 1:
         client.send(ID, 2, ok());
         break;
      case 8:
         synchronized (this) {
            listViewers.remove(client);
         }
         break;
      case 9: {
         Target[] filter = targets(message, 3);
         String type = "ordinary";
         for (int i = 0; i < filter.length; i++) {
            if (filter[i].name.equals("gametype")) {
               type = filter[i].target.label;
            }
         }
         synchronized (this) {
            listViewers.put(client, type);
         }
         reply = ok();
         Vector all = getTables();
         for (int i = 0; i < all.size(); i++) {
            table = (StandInTable) all.elementAt(i);
            if (matches(table.group, filter)) {
               reply.writeByteArray(3, record(table, 0));
            }
         }
         reply.writeInt32(4, FILTER_VERSION);
         client.send(ID, 10, reply);
         break;
      }
      case 53:
         client.send(ID, 54, ok());
         if (ClientThread.intField(message, 2, 0) != 0) {
            break;
         }
         op = 19; // accepted: the table is opened for the invitee as by 19
      case 11:
      case 19:
      case 61:
         if (op == 61) {
            String nick = ClientThread.stringField(message, 1, "");
            reply = ok();
            Vector all = getTables();
            for (int i = 0; i < all.size(); i++) {
               table = (StandInTable) all.elementAt(i);
               if (table.placeOf(nick) > 0) {
                  reply.writeByteArray(2, record(table, 0));
               }
            }
            reply.writeString(3, nick);
            client.send(ID, 62, reply);
            break;
         }
         table = getTable(ClientThread.intField(message, 1, 0));
         reply = table == null ? error("The table is closed") : ok();
         if (table != null) {
            int place = client.nick != null ? table.placeOf(client.nick) : -1;
            reply.writeByteArray(2, record(table, op == 19 ? place : 0));
            if (op == 19) {
               synchronized (table) { // the game's state and the moves after it reach the user in their order
                  if (table.running) {
                     reply.writeByteArray(3, table.backup(place));
                  }
                  if (!table.watchers.contains(client)) {
                     table.watchers.addElement(client);
                  }
                  client.send(ID, op + 1, reply);
               }
               break;
            }
         }
         client.send(ID, op + 1, reply);
         break;
      case 23: {
         table = getTable(ClientThread.intField(message, 1, 0));
         int place = ClientThread.intField(message, 2, 0);
         String refused = null;
         if (table == null) {
            refused = "The table is closed";
         } else {
            synchronized (table) {
               if (client.nick == null || table.placeOf(client.nick) > 0) {
                  refused = "You are at this table already";
               } else if (table.running || place < 1 || place > table.nicks.length || table.nicks[place - 1] != null) {
                  refused = "The place is taken";
               } else {
                  table.nicks[place - 1] = client.nick;
                  java.util.Arrays.fill(table.ready, false); // event 17 below asks each seated user for Start again
                  if (!table.watchers.contains(client)) {
                     table.watchers.addElement(client);
                  }
               }
            }
         }
         if (refused != null) {
            reply = error(refused); // the client finds its table by the id the answer carries
            reply.writeInt32(2, ClientThread.intField(message, 1, 0));
            client.send(ID, 24, reply);
            break;
         }
         reply = ok();
         reply.writeInt32(2, table.id);
         reply.writeInt32(3, place);
         reply.writeBool(4, false);
         client.send(ID, 24, reply);
         ImService.inviteToTable(client, table.id);
         ProtoWriter sat = table.event(7);
         sat.writeString(3, client.nick);
         sat.writeInt32(4, place);
         broadcastOthers(table, client, sat);
         onSeatChanged(table, place, true);
         table.broadcast(table.event(17));
         break;
      }
      case 25:
      case 21: {
         table = getTable(ClientThread.intField(message, 1, 0));
         if (table != null) {
            leave(client, table, op == 21);
         }
         reply = ok();
         reply.writeInt32(2, ClientThread.intField(message, 1, 0));
         client.send(ID, op + 1, reply);
         break;
      }
      case 29:
         reply = ok();
         reply.writeInt32(2, ClientThread.intField(message, 2, 0));
         client.send(ID, 30, reply);
         table = getTable(ClientThread.intField(message, 2, 0));
         if (table != null && client.nick != null && table.placeOf(client.nick) > 0) {
            ProtoWriter ready = table.event(10);
            ready.writeInt32(4, table.placeOf(client.nick));
            broadcastOthers(table, client, ready);
            synchronized (table) {
               table.ready[table.placeOf(client.nick) - 1] = true;
            }
            table.startIfReady();
         }
         break;
      case 17: {
         table = getTable(ClientThread.intField(message, 1, 0));
         byte[] group = ClientThread.bytesField(message, 2);
         if (table == null || table.running || group == null || client.nick == null
               || !client.nick.equals(table.owner) && table.placeOf(client.nick) < 0) {
            client.send(ID, 18, error("The table cannot be changed now"));
            break;
         }
         Group sent = decodeGroup(group);
         sent.primary = merge(new Target[] {target("maxplayers", 2, new Integer(table.nicks.length))}, sent.primary);
         table.group = withDefaults(sent);
         reply = ok();
         reply.writeByteArray(2, record(table, table.placeOf(client.nick)));
         client.send(ID, 18, reply);
         break;
      }
      case 6: {
         table = getTable(ClientThread.intField(message, 1, 0));
         byte[] bytes = ClientThread.bytesField(message, 2);
         if (table == null || bytes == null || client.nick == null) {
            break;
         }
         Layout2 move = new Layout2();
         try {
            move.decode(bytes);
            if (move.schemaVersion == 12) {
               if (table.placeOf(client.nick) > 0) {
                  table.gameOver(client.nick);
               }
            } else {
               table.onMove(client.nick, move);
            }
         } catch (Exception e) {
            client.log("move dropped: " + e);
         }
         break;
      }
      case 27: {
         table = getTable(ClientThread.intField(message, 1, 0));
         reply = ok();
         if (table != null) {
            synchronized (table) {
               for (int i = 0; i < table.nicks.length; i++) {
                  if (table.nicks[i] != null) {
                     reply.writeByteArray(2, meta(table.nicks[i]));
                  }
               }
            }
            reply.writeInt32(3, table.id);
         }
         client.send(ID, 28, reply);
         break;
      }
      case 43: {
         reply = ok();
         Vector online = server.getOnlineNicks();
         for (int i = 0; i < online.size(); i++) {
            if (!online.elementAt(i).equals(client.nick)) {
               reply.writeByteArray(2, meta((String) online.elementAt(i)));
            }
         }
         client.send(ID, 44, reply);
         break;
      }
      case 39: {
         String nick = ClientThread.stringField(message, 1, "");
         table = getTable(ClientThread.intField(message, 2, 0));
         ClientThread invitee = server.getClient(nick);
         reply = table == null ? error("The table is closed") : ok();
         reply.writeInt32(2, invitee != null ? 1 : 0);
         reply.writeString(3, nick);
         client.send(ID, 40, reply);
         if (table != null && invitee != null) {
            ProtoWriter invitation = table.event(21);
            invitation.writeString(3, client.nick);
            invitation.writeByteArray(6, record(table, 0));
            invitation.writeInt32(11, table.id);
            invitee.send(ID, 5, invitation);
         }
         break;
      }
      case 41: {
         String nick = ClientThread.stringField(message, 1, "");
         table = getTable(ClientThread.intField(message, 2, 0));
         ClientThread kicked = server.getClient(nick);
         if (table == null || client.nick == null || !client.nick.equals(table.owner) || table.placeOf(nick) < 0) {
            client.send(ID, 42, error("You cannot remove " + nick));
            break;
         }
         reply = ok();
         reply.writeString(2, nick);
         client.send(ID, 42, reply);
         ProtoWriter event = table.event(24);
         event.writeString(3, nick);
         table.broadcast(event);
         if (kicked != null) {
            leave(kicked, table, false);
         }
         break;
      }
      case 55:
      case 31:
      case 33:
      case 15: {
         String type = op == 31 ? stringOf(ClientThread.bytesField(message, 3)) : "ordinary";
         reply = ProtoWriter.newInstance();
         if (op == 55 || op == 15) {
            reply.writeByteArray(1, ClientThread.status(1, null));
         }
         int field = op == 55 || op == 15 ? 2 : 1;
         reply.writeByteArray(field, choice("maxplayers", "_maxplayers", 2, 2, new Object[] {new Integer(3)}, null));
         if (op != 55) {
            reply.writeByteArray(field, choice("partytime", "Game time", 1, 2, new Object[] {new Long(600000L), new Long(1200000L)},
                  new String[] {"10 min", "20 min"}));
            reply.writeByteArray(field, choice("acesmarr", "Four aces score 200", 4, 3, new Object[] {Boolean.TRUE, Boolean.FALSE}, null));
         }
         if ("jagmoney".equals(type)) {
            reply.writeByteArray(field, choice("stake", "Stake", 2, 1, new Object[] {new Integer(10), new Integer(50), new Integer(100)}, null));
         }
         if (op == 31 || op == 33) {
            reply.writeByteArray(2, ClientThread.status(1, null));
         }
         if (op == 33) {
            reply.writeInt32(3, FILTER_VERSION);
         }
         client.send(ID, op + 1, reply);
         break;
      }
      case 57:
      case 13: {
         if (client.nick == null) {
            client.send(ID, op + 1, error("Log in first"));
            break;
         }
         if (op == 57) {
            Target[] wanted = targets(message, 2);
            Vector all = getTables();
            for (int i = 0; i < all.size() && table == null; i++) {
               StandInTable t = (StandInTable) all.elementAt(i);
               if (!t.running && t.getFreeSeats() > 0 && t.placeOf(client.nick) < 0 && matches(t.group, wanted)
                     && "ordinary".equals(GameParamReader.getType(t.group))) {
                  table = t;
               }
            }
            if (table == null) {
               Group sent = new Group(null, wanted, null, null);
               table = addTable("Table " + nextId, client.nick, withDefaults(sent));
               onListChanged(table, 40, 0);
            }
         } else {
            byte[] group = ClientThread.bytesField(message, 2);
            table = addTable("Table " + nextId + " (" + client.nick + ")", client.nick,
                  withDefaults(group != null ? decodeGroup(group) : new Group()));
            onListChanged(table, 40, 0);
         }
         int place = 0;
         synchronized (table) {
            for (int i = 0; i < table.nicks.length && place == 0; i++) {
               if (table.nicks[i] == null) {
                  table.nicks[i] = client.nick;
                  place = i + 1;
               }
            }
         }
         reply = ok();
         if (op == 13) {
            reply.writeByteArray(2, record(table, place));
         }
         client.send(ID, op + 1, reply);
         onSeatChanged(table, place, true);
         seat(client, table, place);
         if (op == 57) {
            table.start();
         } else {
            table.broadcast(table.event(17));
         }
         break;
      }
      case 35:
         client.send(ID, 36, ok());
         break;
      case 45:
         reply = error("Not enough money for the buy-in");
         reply.writeInt32(2, ClientThread.intField(message, 1, 0));
         client.send(ID, 46, reply);
         break;
      case 49: {
         reply = ok();
         reply.writeInt32(2, ClientThread.intField(message, 1, 0));
         reply.writeInt32(3, ClientThread.intField(message, 2, 0));
         reply.writeBool(4, ClientThread.intField(message, 3, 0) != 0);
         reply.writeBool(5, false);
         client.send(ID, 50, reply);
         break;
      }
      }
   }

   /** The user stands up (the bot plays their place on) or closes the table as well. */
   private void leave(ClientThread client, StandInTable table, boolean close) throws IOException {
      int place = client.nick != null ? table.placeOf(client.nick) : -1;
      boolean empty;
      synchronized (table) {
         if (place > 0) {
            if (table.running) {
               table.bots[place - 1] = true;
            } else {
               table.nicks[place - 1] = null;
               table.ready[place - 1] = false;
            }
         }
         if (close) {
            table.watchers.removeElement(client);
         }
         empty = table.watchers.isEmpty();
      }
      if (place > 0) {
         ProtoWriter stood = table.event(9);
         stood.writeString(3, client.nick);
         stood.writeInt32(4, place);
         table.broadcast(stood);
         if (!table.running) {
            onSeatChanged(table, place, false);
            table.startIfReady();
         }
      }
      if (empty && table.owner.length() == 0) {
         table.gameOver(null); // nobody is left at a table of the list: its game ends and every list sees the places freed
      }
      if (empty && table.owner.length() > 0) {
         synchronized (table) {
            table.running = false;
         }
         synchronized (this) {
            tables.remove(new Integer(table.id));
         }
         onListChanged(table, 41, 0);
      }
   }

   void onSeatChanged(StandInTable table, int place, boolean taken) {
      onListChanged(table, taken ? 43 : 42, place);
   }

   void onRunningChanged(StandInTable table) {
      onListChanged(table, table.running ? 44 : 45, 0);
   }

   /** A list event (40 with the Record, 41, 42/43 with the place, 44, 45) to each client whose list shows the table. */
   private void onListChanged(StandInTable table, int type, int place) {
      Vector viewers = new Vector();
      synchronized (this) {
         for (Enumeration e = listViewers.keys(); e.hasMoreElements();) {
            ClientThread client = (ClientThread) e.nextElement();
            if (listViewers.get(client).equals(GameParamReader.getType(table.group))) {
               viewers.addElement(client);
            }
         }
      }
      ProtoWriter event = table.event(type);
      if (type == 40) {
         event.writeByteArray(6, record(table, 0));
      }
      if (place > 0) {
         event.writeInt32(4, place);
      }
      for (int i = 0; i < viewers.size(); i++) {
         try {
            ((ClientThread) viewers.elementAt(i)).send(ID, 5, event);
         } catch (IOException e) {
            ((ClientThread) viewers.elementAt(i)).log("push failed, the list is closed for it: " + e);
            synchronized (this) {
               listViewers.remove(viewers.elementAt(i));
            }
         }
      }
   }

   private static void broadcastOthers(StandInTable table, ClientThread except, ProtoWriter event) throws IOException {
      Vector others;
      synchronized (table) {
         others = (Vector) table.watchers.clone();
      }
      others.removeElement(except);
      for (int i = 0; i < others.size(); i++) {
         ((ClientThread) others.elementAt(i)).send(ID, 5, event);
      }
   }

   private static byte[] meta(String nick) {
      ProtoWriter w = ProtoWriter.newInstance();
      w.writeString(1, nick);
      return w.toByteArray();
   }

   /** A Container2 with a choice among the values (shown as the labels if given), the first the default. */
   private static byte[] choice(String name, String caption, int type, int group, Object[] values, String[] labels) {
      ProtoWriter info = ProtoWriter.newInstance();
      info.writeString(1, name);
      info.writeString(2, caption);
      info.writeInt32(3, type);
      info.writeInt32(4, 1);
      info.writeByteArray(5, referenceBytes(reference(type, values[0])));
      for (int i = 0; i < values.length; i++) {
         info.writeByteArray(9, referenceBytes(reference(type, values[i])));
      }
      for (int i = 0; labels != null && i < labels.length; i++) {
         info.writeString(10, labels[i]);
      }
      info.writeInt32(11, group);
      ProtoWriter container = ProtoWriter.newInstance();
      container.writeByteArray(1, info.toByteArray());
      return container.toByteArray();
   }

   private static byte[] referenceBytes(Reference ref) {
      ProtoWriter w = ProtoWriter.newInstance();
      if (ref.kind != null) {
         w.writeInt32(1, ref.kind.intValue());
      }
      if (ref.amount != null) {
         w.writeInt64(2, ref.amount.longValue());
      }
      if (ref.label != null) {
         w.writeString(3, ref.label);
      }
      if (ref.active != null) {
         w.writeBool(4, ref.active.booleanValue());
      }
      return w.toByteArray();
   }

   /** The parameters the client did not send get the stand-in's defaults (3 players, the times). */
   private static Group withDefaults(Group sent) {
      Group defaults = group(sent.head != null ? sent.head.target.label : "ordinary", 3, null);
      sent.head = sent.head != null ? sent.head : defaults.head;
      sent.primary = merge(sent.primary, defaults.primary);
      sent.secondary = merge(sent.secondary, defaults.secondary);
      sent.tertiary = merge(sent.tertiary, defaults.tertiary);
      return sent;
   }

   private static Target[] merge(Target[] sent, Target[] defaults) {
      Vector v = new Vector();
      for (int i = 0; sent != null && i < sent.length; i++) {
         v.addElement(sent[i]);
      }
      for (int i = 0; i < defaults.length; i++) {
         if (find(v, defaults[i].name) == null) {
            v.addElement(defaults[i]);
         }
      }
      Target[] all = new Target[v.size()];
      v.copyInto(all);
      return all;
   }

   private static Target find(Vector targets, String name) {
      for (int i = 0; i < targets.size(); i++) {
         if (((Target) targets.elementAt(i)).name.equals(name)) {
            return (Target) targets.elementAt(i);
         }
      }
      return null;
   }

   /** Each parameter of the filter that the table's group names has the same value (an int MIN_VALUE = any). */
   private static boolean matches(Group group, Target[] filter) {
      Vector all = new Vector();
      all.addElement(group.head);
      Target[][] parts = {group.primary, group.secondary, group.tertiary};
      for (int p = 0; p < parts.length; p++) {
         for (int i = 0; parts[p] != null && i < parts[p].length; i++) {
            all.addElement(parts[p][i]);
         }
      }
      for (int i = 0; i < filter.length; i++) {
         Target own = find(all, filter[i].name);
         Reference want = filter[i].target;
         if (own == null || want == null || want.kind != null && want.kind.intValue() == Integer.MIN_VALUE) {
            continue;
         }
         if (!java.util.Arrays.equals(referenceBytes(want), referenceBytes(own.target))) {
            return false;
         }
      }
      return true;
   }

   private static Target[] targets(byte[] message, int field) throws IOException {
      Vector v = new Vector();
      ProtoReader reader = ProtoReader.wrap(message);
      for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
         if (tag >>> 3 == field && (tag & 7) == 2) {
            Target target = new Target();
            target.decode(reader.readBytes());
            v.addElement(target);
         } else {
            reader.skipField(tag);
         }
      }
      Target[] all = new Target[v.size()];
      v.copyInto(all);
      return all;
   }

   private static String stringOf(byte[] target) throws ProtoException {
      if (target == null) {
         return "ordinary";
      }
      Target t = new Target();
      t.decode(target);
      return t.target != null && t.target.label != null ? t.target.label : "ordinary";
   }

   private static Group decodeGroup(byte[] bytes) throws ProtoException {
      Group group = new Group();
      group.decode(bytes);
      return group;
   }
}
