/*
 * Service 5, instant messaging (client ImService, codec ImCodec), of the stand-in server: rosters, presence,
 * private messages, chat rooms and bookmarks, kept in memory. Jids are <nick>@thousand, a user's connection is
 * <nick>@thousand/j2me, rooms are <room>@conference.thousand and a member is <room jid>/<nick>.
 * Header = {1: code, 2: text}; a Header in a reply means failure.
 *
 *  op 1  {1: resource}                     -> op 2  {1: service name "thousand"}   (2: Header when not logged in)
 *  op 3  presence {2: to, 3: status, 4: show, 5: type}
 *        no "to", type 1 available: the user's friends (whose item for the user is 2 or 4) get op 4 from it, the
 *        user gets op 4 from its online friends and a subscribe (3) from each user still asking it, then the
 *        presences and messages held for it
 *        type 3 subscribe (sent again while asking), 4 subscribed, 5 unsubscribe, 6 unsubscribed: the roster items
 *        of both sides change (pushed as op 8 action 3) and the presence is forwarded, 4-6 held while the other
 *        one is offline
 *  op 4  push {1: from, 3: status, 4: show, 5: type (1 available, 2 unavailable, 3-6 as above),
 *        7: {1: affiliation, 2: role (1 gone, 3 member), 3: nick, 4: change (1 left)}}   (7 only from a room)
 *  op 5  {2: to, 3: thread, 5: body, 6: type 2 chat | 3 room}
 *        type 2 -> the other user gets op 6 {1: from, 3: thread, 5: body, 6: 2, 8: {1: int64 time}}, held while
 *        offline; to support@thousand it is printed on the console. Type 3 -> every member of the room, the sender
 *        included, gets op 6 {1: room/nick, 5: body, 6: 3, 8: time}
 *  op 7  {1: 1 get | 2 add | 3 rename | 4 remove, 2: Item{1 jid, 2 name, 3 group, 4 sub 1 none | 2 to | 3 from |
 *        4 both, 5 ask 1 pending}}     -> op 8 {1: 1 list | 2 added | 3 changed | 4 removed, 2: repeated Item}
 *        remove: the user's item is pushed as 3 with sub 5 (remove), then as 4; the contact's item for the user
 *        is removed too (4), which tells the contact who removed him
 *  op 9  {}                            -> op 10 {2: repeated room jid, 3: repeated "Name (members)"}   public rooms
 *  op 11 {1: room}                     -> op 12 {1: jid, 2: description, 3: members}   (4: Header if unknown)
 *  op 13 {1: 1 get | 2 set | 3 remove, 2: Bookmark{1 name, 2 jid, 3 autojoin, 4 nick}}
 *                                      -> op 14 {1: 1 list | 2 added | 3 removed | 4 changed, 2: repeated Bookmark}
 *  op 20 push {1: from, 3: room, 6: true}: the game service has seated the user; the client joins <table id>@
 *        conference.thousand, the table's chat
 *  op 17 {1: 4 join, 2: room, 3: {1: history lines, 0 none}}
 *        -> the joiner gets op 4 of each member, its own (role 3), then the last lines (op 6) unless 0 were asked;
 *        the others get op 4 of the joiner. A room is made when first joined (digits@conference.thousand: a table's
 *        chat). A member who disconnects leaves its rooms (role 1, change 1); its friends get type 2.
 */
package server;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.ProtoReader;
import unnamed.ProtoWriter;

final class ImService implements Service {
   static final String DOMAIN = "thousand";
   static final String ROOMS = "conference." + DOMAIN;
   static final String SUPPORT = "support";
   private static final int HISTORY = 20;

   private final StubServer server;
   /** nick (lower case) -> Hashtable of contact nick (lower case) -> Item */
   private final Hashtable rosters = new Hashtable();
   /** nick (lower case) -> Hashtable of room jid (lower case) -> Item (name, jid, autojoin as sub 1, nick as group) */
   private final Hashtable bookmarks = new Hashtable();
   /** nick (lower case) -> Vector of ProtoWriter op 4 / op 6 held until the user is available */
   private final Hashtable held = new Hashtable();
   /** room jid (lower case) -> Room */
   private final Hashtable rooms = new Hashtable();
   /** ClientThread -> int[] {show} of the connections that said they are available */
   private final Hashtable available = new Hashtable();
   /** ClientThreads authorized in this service */
   private final Vector authorized = new Vector();

   private static final class Item {
      String jid;
      String name;
      String group;
      int sub = 1;
      int ask;
   }

   private static final class Room {
      final String jid;
      final String name;
      final String description;
      /** nick (lower case) -> ClientThread */
      final Hashtable members = new Hashtable();
      /** String[] {nick, body, time} */
      final Vector history = new Vector();

      Room(String jid, String name, String description) {
         this.jid = jid;
         this.name = name;
         this.description = description;
      }
   }

   ImService(StubServer server) {
      this.server = server;
      addRoom(new Room("lobby@" + ROOMS, "Lobby", "Talk about anything"));
      addRoom(new Room("thousand@" + ROOMS, "Thousand", "Talk about the game"));
      Thread watcher = new Thread() {
         public void run() {
            while (true) {
               try {
                  Thread.sleep(1000);
                  dropGone();
               } catch (Exception e) {
                  return;
               }
            }
         }
      };
      watcher.setDaemon(true);
      watcher.start();
   }

   private void addRoom(Room room) {
      rooms.put(room.jid.toLowerCase(), room);
   }

   public synchronized void onRequest(ClientThread client, int op, byte[] message) throws IOException {
      if (op == 1) {
         ProtoWriter reply = ProtoWriter.newInstance();
         reply.writeString(1, DOMAIN);
         if (client.nick == null) {
            reply.writeByteArray(2, ClientThread.status(14, "Not logged in"));
         } else if (!authorized.contains(client)) {
            authorized.addElement(client);
         }
         client.send(5, 2, reply);
         return;
      }
      if (client.nick == null || !authorized.contains(client)) {
         return;
      }
      switch (op) {
      case 3:
         onPresence(client, message);
         break;
      case 5:
         onMessage(client, message);
         break;
      case 7:
         onRoster(client, message);
         break;
      case 9: {
         ProtoWriter reply = ProtoWriter.newInstance();
         for (Enumeration e = rooms.elements(); e.hasMoreElements();) {
            Room room = (Room) e.nextElement();
            if (!isTableRoom(room.jid)) {
               reply.writeString(2, room.jid);
               reply.writeString(3, room.name + " (" + room.members.size() + ")");
            }
         }
         client.send(5, 10, reply);
         break;
      }
      case 11: {
         String jid = ClientThread.stringField(message, 1, "");
         Room room = (Room) rooms.get(jid.toLowerCase());
         ProtoWriter reply = ProtoWriter.newInstance();
         reply.writeString(1, jid);
         if (room == null) {
            reply.writeByteArray(4, ClientThread.status(4, "No room " + jid));
         } else {
            reply.writeString(2, room.description);
            reply.writeInt32(3, room.members.size());
         }
         client.send(5, 12, reply);
         break;
      }
      case 13:
         onBookmarks(client, message);
         break;
      case 17:
         onJoin(client, message);
         break;
      }
   }

   // ---- roster and presence

   private static String key(String jidOrNick) {
      int at = jidOrNick.indexOf('@');
      return (at < 0 ? jidOrNick : jidOrNick.substring(0, at)).toLowerCase();
   }

   private static String bare(String jid) {
      int slash = jid.indexOf('/');
      return slash < 0 ? jid : jid.substring(0, slash);
   }

   private static String jidOf(String nick) {
      return nick + "@" + DOMAIN;
   }

   private Hashtable rosterOf(String nick) {
      Hashtable roster = (Hashtable) rosters.get(key(nick));
      if (roster == null) {
         roster = new Hashtable();
         rosters.put(key(nick), roster);
      }
      return roster;
   }

   private Item itemOf(String owner, String contact) {
      return (Item) rosterOf(owner).get(key(contact));
   }

   /** The owner's item for the contact, made (sub 1, no name) if missing. */
   private Item makeItem(String owner, String contact) {
      Item item = itemOf(owner, contact);
      if (item == null) {
         item = new Item();
         item.jid = jidOf(contact);
         rosterOf(owner).put(key(contact), item);
      }
      return item;
   }

   private static byte[] encode(Item item) {
      ProtoWriter w = ProtoWriter.newInstance();
      w.writeString(1, item.jid);
      if (item.name != null) {
         w.writeString(2, item.name);
      }
      if (item.group != null) {
         w.writeString(3, item.group);
      }
      w.writeInt32(4, item.sub);
      w.writeInt32(5, item.ask);
      return w.toByteArray();
   }

   private static Item decodeItem(byte[] data) throws IOException {
      Item item = new Item();
      if (data != null) {
         item.jid = ClientThread.stringField(data, 1, null);
         item.name = ClientThread.stringField(data, 2, null);
         item.group = ClientThread.stringField(data, 3, null);
      }
      return item;
   }

   private void pushRoster(String owner, int action, Item item) throws IOException {
      ClientThread client = server.getClient(owner);
      if (client != null && authorized.contains(client)) {
         ProtoWriter w = ProtoWriter.newInstance();
         w.writeInt32(1, action);
         w.writeByteArray(2, encode(item));
         client.send(5, 8, w);
      }
   }

   private void onRoster(ClientThread client, byte[] message) throws IOException {
      int action = ClientThread.intField(message, 1, 1);
      Hashtable roster = rosterOf(client.nick);
      if (action == 1) {
         ProtoWriter reply = ProtoWriter.newInstance();
         reply.writeInt32(1, 1);
         for (Enumeration e = roster.elements(); e.hasMoreElements();) {
            reply.writeByteArray(2, encode((Item) e.nextElement()));
         }
         client.send(5, 8, reply);
         return;
      }
      Item sent = decodeItem(ClientThread.bytesField(message, 2));
      User contact = sent.jid == null ? null : server.findUserByNick(key(sent.jid));
      if (contact == null || contact.nick.equalsIgnoreCase(client.nick)) {
         ProtoWriter reply = ProtoWriter.newInstance();
         reply.writeInt32(1, action);
         reply.writeByteArray(3, ClientThread.status(4, "No user " + sent.jid));
         client.send(5, 8, reply);
         return;
      }
      Item item = itemOf(client.nick, contact.nick);
      if (action == 2 || action == 3) {
         boolean added = item == null;
         item = makeItem(client.nick, contact.nick);
         item.name = sent.name != null ? sent.name : contact.nick;
         item.group = sent.group;
         pushRoster(client.nick, added ? 2 : 3, item);
      } else if (action == 4 && item != null) {
         sendPresence(contact.nick, client.nick, 2, 0);
         sendPresence(client.nick, contact.nick, 2, 0);
         roster.remove(key(contact.nick));
         item.sub = 5;
         pushRoster(client.nick, 3, item);
         pushRoster(client.nick, 4, item);
         Item other = (Item) rosterOf(contact.nick).remove(key(client.nick));
         if (other != null) {
            pushRoster(contact.nick, 4, other);
         }
      }
   }

   private boolean isAvailable(String nick) {
      ClientThread client = server.getClient(nick);
      return client != null && available.get(client) != null;
   }

   /** op 4 from the user to the recipient; held while the recipient is not available if hold is set. */
   private void deliver(String to, int op, ProtoWriter w, boolean hold) throws IOException {
      if (isAvailable(to)) {
         server.getClient(to).send(5, op, w);
      } else if (hold) {
         Vector queue = (Vector) held.get(key(to));
         if (queue == null) {
            queue = new Vector();
            held.put(key(to), queue);
         }
         queue.addElement(new Object[] {new Integer(op), w});
      }
   }

   /** Presence of type 1 / 2 / 3-6 from one user to another. */
   private void sendPresence(String from, String to, int type, int show) throws IOException {
      ProtoWriter w = ProtoWriter.newInstance();
      User user = server.findUserByNick(from);
      w.writeString(1, jidOf(user != null ? user.nick : from) + "/j2me");
      w.writeInt32(4, show);
      w.writeInt32(5, type);
      deliver(to, 4, w, type > 3);
   }

   /** Whether the two are friends: the owner's item for the contact is 4 (both). */
   boolean isFriend(String owner, String contact) {
      Item item = itemOf(owner, contact);
      return item != null && item.sub == 4;
   }

   /** Whether the watcher sees the watched one's presence: the watcher's item is 2 (to) or 4 (both). */
   private boolean sees(String watcher, String watched) {
      Item item = itemOf(watcher, watched);
      return item != null && (item.sub == 2 || item.sub == 4);
   }

   private int showOf(String nick) {
      int[] show = (int[]) available.get(server.getClient(nick));
      return show == null ? 0 : show[0];
   }

   private void onPresence(ClientThread client, byte[] message) throws IOException {
      String to = ClientThread.stringField(message, 2, null);
      int show = ClientThread.intField(message, 4, 0);
      int type = ClientThread.intField(message, 5, 1);
      String me = client.nick;
      if (to == null) {
         if (type != 1) {
            return;
         }
         available.put(client, new int[] {show});
         for (Enumeration e = rosters.keys(); e.hasMoreElements();) {
            String other = (String) e.nextElement();
            if (sees(other, me) && isAvailable(other)) {
               sendPresence(me, other, 1, show);
            }
            if (sees(me, other) && isAvailable(other)) {
               sendPresence(other, me, 1, showOf(other));
            }
            Item request = itemOf(other, me);
            if (request != null && request.ask == 1) {
               sendPresence(other, me, 3, 0);
            }
         }
         Vector queue = (Vector) held.remove(key(me));
         for (int i = 0; queue != null && i < queue.size(); i++) {
            Object[] entry = (Object[]) queue.elementAt(i);
            client.send(5, ((Integer) entry[0]).intValue(), (ProtoWriter) entry[1]);
         }
         return;
      }
      User contact = server.findUserByNick(key(to));
      if (contact == null) {
         return;
      }
      String other = contact.nick;
      if (type == 3) {
         Item mine = makeItem(me, other);
         if (mine.sub == 2 || mine.sub == 4) {
            return;
         }
         if (mine.ask != 1) {
            mine.ask = 1;
            pushRoster(me, 3, mine);
         }
         sendPresence(me, other, 3, 0);
      } else if (type == 4) {
         Item mine = makeItem(me, other);
         mine.sub = mine.sub == 2 || mine.sub == 4 ? 4 : 3;
         pushRoster(me, 3, mine);
         Item theirs = itemOf(other, me);
         if (theirs != null) {
            theirs.ask = 0;
            theirs.sub = theirs.sub == 3 || theirs.sub == 4 ? 4 : 2;
            pushRoster(other, 3, theirs);
         }
         sendPresence(me, other, 4, 0);
         if (isAvailable(me) && isAvailable(other)) {
            sendPresence(me, other, 1, showOf(me));
         }
      } else if (type == 5 || type == 6) {
         // 5: I stop watching the other one; 6: the other one stops watching me
         String watcher = type == 5 ? me : other;
         String watched = type == 5 ? other : me;
         Item item = itemOf(watcher, watched);
         if (item != null) {
            item.ask = 0;
            item.sub = item.sub == 4 || item.sub == 3 ? 3 : 1;
            pushRoster(watcher, 3, item);
         }
         item = itemOf(watched, watcher);
         if (item != null) {
            item.sub = item.sub == 4 || item.sub == 2 ? 2 : 1;
            pushRoster(watched, 3, item);
         }
         sendPresence(me, other, type, 0);
         if (isAvailable(watched)) {
            sendPresence(watched, watcher, 2, 0);
         }
      }
   }

   // ---- messages

   private void onMessage(ClientThread client, byte[] message) throws IOException {
      String to = ClientThread.stringField(message, 2, "");
      String body = ClientThread.stringField(message, 5, "");
      int type = ClientThread.intField(message, 6, 2);
      if (type == 3) {
         Room room = (Room) rooms.get(bare(to).toLowerCase());
         if (room != null && room.members.get(key(client.nick)) == client) {
            String[] line = {client.nick, body, String.valueOf(System.currentTimeMillis())};
            room.history.addElement(line);
            if (room.history.size() > HISTORY) {
               room.history.removeElementAt(0);
            }
            for (Enumeration e = room.members.elements(); e.hasMoreElements();) {
               ((ClientThread) e.nextElement()).send(5, 6, roomLine(room, line));
            }
         }
         return;
      }
      if (key(to).equals(SUPPORT)) {
         System.out.println("[Message from " + client.nick + " to " + to + "]\n" + body);
         return;
      }
      User user = server.findUserByNick(key(to));
      ProtoWriter w = ProtoWriter.newInstance();
      if (user == null) {
         w.writeString(1, to);
         w.writeByteArray(7, ClientThread.status(4, "No user " + to));
         client.send(5, 6, w);
         return;
      }
      w.writeString(1, jidOf(client.nick) + "/j2me");
      String thread = ClientThread.stringField(message, 3, null);
      if (thread != null) {
         w.writeString(3, thread);
      }
      w.writeString(5, body);
      w.writeInt32(6, 2);
      w.writeByteArray(8, time(System.currentTimeMillis()));
      deliver(user.nick, 6, w, true);
   }

   private static byte[] time(long ms) {
      ProtoWriter w = ProtoWriter.newInstance();
      w.writeInt64(1, ms);
      return w.toByteArray();
   }

   // ---- rooms

   /** Push 20 {1: room, 3: room, 6: true}: the client joins the chat of the table it has been seated at. */
   static void inviteToTable(ClientThread client, int tableId) throws IOException {
      ProtoWriter w = ProtoWriter.newInstance();
      w.writeString(1, tableId + "@" + ROOMS);
      w.writeString(3, tableId + "@" + ROOMS);
      w.writeBool(6, true);
      client.send(5, 20, w);
   }

   private static boolean isTableRoom(String jid) {
      String node = key(jid);
      for (int i = 0; i < node.length(); i++) {
         if (!Character.isDigit(node.charAt(i))) {
            return false;
         }
      }
      return node.length() > 0;
   }

   private static ProtoWriter roomLine(Room room, String[] line) {
      ProtoWriter w = ProtoWriter.newInstance();
      w.writeString(1, room.jid + "/" + line[0]);
      w.writeString(5, line[1]);
      w.writeInt32(6, 3);
      w.writeByteArray(8, time(Long.parseLong(line[2])));
      return w;
   }

   private static ProtoWriter memberPresence(Room room, String nick, int role, int change) {
      ProtoWriter member = ProtoWriter.newInstance();
      member.writeInt32(1, 1);
      member.writeInt32(2, role);
      member.writeString(3, nick);
      if (change != 0) {
         member.writeInt32(4, change);
      }
      ProtoWriter w = ProtoWriter.newInstance();
      w.writeString(1, room.jid + "/" + nick);
      w.writeInt32(5, role == 1 ? 2 : 1);
      w.writeByteArray(7, member.toByteArray());
      return w;
   }

   private void onJoin(ClientThread client, byte[] message) throws IOException {
      String jid = bare(ClientThread.stringField(message, 2, ""));
      if (ClientThread.intField(message, 1, 4) != 4 || !jid.toLowerCase().endsWith("@" + ROOMS) || key(jid).length() == 0) {
         return;
      }
      Room room = (Room) rooms.get(jid.toLowerCase());
      if (room == null) {
         room = new Room(jid, jid.substring(0, jid.indexOf('@')), "");
         addRoom(room);
      }
      byte[] argument = ClientThread.bytesField(message, 3);
      int history = argument == null ? HISTORY : ClientThread.intField(argument, 1, HISTORY);
      String nick = client.nick;
      for (Enumeration e = room.members.elements(); e.hasMoreElements();) {
         ClientThread member = (ClientThread) e.nextElement();
         if (member != client) {
            client.send(5, 4, memberPresence(room, member.nick, 3, 0));
            member.send(5, 4, memberPresence(room, nick, 3, 0));
         }
      }
      room.members.put(key(nick), client);
      client.send(5, 4, memberPresence(room, nick, 3, 0));
      for (int i = Math.max(0, room.history.size() - history); i < room.history.size(); i++) {
         client.send(5, 6, roomLine(room, (String[]) room.history.elementAt(i)));
      }
   }

   // ---- bookmarks

   private void onBookmarks(ClientThread client, byte[] message) throws IOException {
      int action = ClientThread.intField(message, 1, 1);
      Hashtable marks = (Hashtable) bookmarks.get(key(client.nick));
      if (marks == null) {
         marks = new Hashtable();
         bookmarks.put(key(client.nick), marks);
      }
      ProtoWriter reply = ProtoWriter.newInstance();
      if (action == 1) {
         reply.writeInt32(1, 1);
         for (Enumeration e = marks.elements(); e.hasMoreElements();) {
            reply.writeByteArray(2, encodeMark((Item) e.nextElement()));
         }
         client.send(5, 14, reply);
         return;
      }
      byte[] data = ClientThread.bytesField(message, 2);
      String jid = data == null ? null : ClientThread.stringField(data, 2, null);
      if (jid == null) {
         return;
      }
      Item mark = (Item) marks.get(jid.toLowerCase());
      if (action == 2) {
         reply.writeInt32(1, mark == null ? 2 : 4);
         if (mark == null) {
            mark = new Item();
            mark.jid = jid;
            marks.put(jid.toLowerCase(), mark);
         }
         mark.name = ClientThread.stringField(data, 1, mark.name != null ? mark.name : key(jid));
         mark.sub = boolField(data, 3, mark.sub == 1) ? 1 : 0;
         mark.group = ClientThread.stringField(data, 4, mark.group);
      } else if (action == 3 && mark != null) {
         marks.remove(jid.toLowerCase());
         reply.writeInt32(1, 3);
      } else {
         return;
      }
      reply.writeByteArray(2, encodeMark(mark));
      client.send(5, 14, reply);
   }

   private static boolean boolField(byte[] data, int field, boolean absent) throws IOException {
      int[] values = ClientThread.intsField(data, field);
      return values.length > 0 ? values[0] != 0 : absent;
   }

   /** Bookmark {1: name, 2: jid, 3: autojoin, 4: nick}; name and autojoin always, as the client reads them. */
   private static byte[] encodeMark(Item mark) {
      ProtoWriter w = ProtoWriter.newInstance();
      w.writeString(1, mark.name);
      w.writeString(2, mark.jid);
      w.writeBool(3, mark.sub == 1);
      if (mark.group != null) {
         w.writeString(4, mark.group);
      }
      return w.toByteArray();
   }

   // ---- disconnects

   /** A connection that has closed leaves its rooms, and its friends see it go offline. */
   private synchronized void dropGone() throws IOException {
      for (int i = authorized.size() - 1; i >= 0; i--) {
         ClientThread client = (ClientThread) authorized.elementAt(i);
         if (client.isAlive()) {
            continue;
         }
         authorized.removeElementAt(i);
         boolean wasAvailable = available.remove(client) != null;
         for (Enumeration e = rooms.elements(); e.hasMoreElements();) {
            Room room = (Room) e.nextElement();
            if (room.members.get(key(client.nick)) == client) {
               room.members.remove(key(client.nick));
               for (Enumeration m = room.members.elements(); m.hasMoreElements();) {
                  ((ClientThread) m.nextElement()).send(5, 4, memberPresence(room, client.nick, 1, 1));
               }
            }
         }
         if (wasAvailable && server.getClient(client.nick) == null) {
            for (Enumeration e = rosters.keys(); e.hasMoreElements();) {
               String other = (String) e.nextElement();
               if (sees(other, client.nick) && isAvailable(other)) {
                  sendPresence(client.nick, other, 2, 0);
               }
            }
         }
      }
   }
}
