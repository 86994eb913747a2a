/*
 * A stand-in for the game's server (the real one is not part of this project), so that the client can be run and
 * tried on this machine: java -cp <stubs jar>:<midlet jar> server.StubServer [port [guest port [HTTP port]]]
 * (default port 7760; the guest port and the ad rotator's HTTP port, AdServer, only when given).
 * Users live in memory only; the SMS and e-mails it would send are printed to its console.
 *
 * Wire: the client sends one byte 0x00, the server answers one byte. Then each message is a varint length (1-3
 * bytes) and a body; length 0 is a keep-alive. Body = Frame {1: int32 serviceId, 2: bytes payload}, payload =
 * {<op>: bytes message}: the field number is the operation, the reply to request op N is op N+1.
 * Header/Labeled/Ack = {1: int code (1 = OK), 2: string text}.
 *
 * Services served (only these are listed):
 *  1  network control (client codec ClientCodec)
 *     op 7  {}                        -> op 8  {1: repeated int serviceId}    (3, 6 and the registered ones)
 *     op 2  {1: int id}               -> op 3  {1: int id}                    ping / pong
 *     op 1  {}                        bye: the server closes the socket
 *  3  authentication (AuthenticateManager)
 *     op 1  {1: login, 2: password}   -> op 2  {1: Header, 2: string nick}
 *           both empty = guest (a generated nick); code 1 OK, 2 unknown login / wrong password / registration
 *           not completed (the text says which)
 *  6  registration (RegistrationManager, codec ProtoCodecB); Labeled codes as the client reads them
 *     op 1  {1: login, 2: captcha?}   -> op 2  {1: Labeled, 2: inviter nick}   registration status:
 *           1 registration in progress (password sent, nick not chosen yet), 4 not registered, 14 registered,
 *           18 login is neither a phone number nor an e-mail, 7 wrong captcha
 *     op 3  {1: login, 2: captcha?, 3: partner?}  -> op 4  {1: Labeled}   make a password and send it by SMS/e-mail:
 *           1 sent, 6 bad login, 14 already registered, 7 wrong captcha
 *     op 5  {1: login, 2: nick, 3: password, 4: inviter?}  -> op 6  {1: Labeled, 2: nick}   complete the registration:
 *           1 done, 8 nick taken, 9 bad nick, 11 wrong password, 4 not found, 14 already registered
 *     op 7  {1: nick}                 -> op 8  {1: Labeled, 2: repeated string free nicks}   nick check:
 *           10 nick is free, 8 taken (with free variants), 9 bad nick (3-10 letters, digits, '_' or '-')
 *     op 13 {}                        -> op 14 {1: bytes PNG image, 2: string text}   captcha
 *     op 15 {1: login, 2: password}   -> op 16 {1: Labeled}   password check:
 *           16 correct, 11 wrong, 4 not found, 14 already registered
 *
 * Further services, and further operations of these, are classes of their own (Service), registered in the
 * constructor and listed too; each says at its top what it serves: 2 GameService (with StandInTable) and
 * OnlinePlayersService, 4 ProfileService, BalanceService and PromoCodeService, 5 ImService, 7 UpdateService,
 * 8 PaymentService, 9 VipService, 10 LocationService, 11 InviteService, 12 AdService (and AdServer, HTTP),
 * 13 AvatarService, 14 RatingService, 15 FriendsService, 16 TournamentService.
 */
package server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

public final class StubServer {
   /** Served by ClientThread itself; the others are in {@link #services}. */
   static final int[] SERVICES = {3, 6};
   static final int GAME_THOUSAND = 14;

   /** login -> User */
   private final Hashtable users = new Hashtable();
   /** nick (lower case) -> User */
   private final Hashtable nicks = new Hashtable();
   private final Random random = new Random();
   private int guests;
   /** service id -> Vector of Service */
   private final Hashtable services = new Hashtable();
   /** nick (lower case) -> ClientThread of the logged-in user */
   private final Hashtable online = new Hashtable();

   public StubServer() {
      register(7, new UpdateService(this));
      register(12, new AdService(this));
      register(4, new PromoCodeService(this));
      register(4, new BalanceService(this));
      register(8, new PaymentService(this));
      register(9, new VipService(this));
      register(4, new ProfileService(this));
      register(10, new LocationService(this));
      register(14, new RatingService(this));
      register(13, new AvatarService(this));
      register(2, new OnlinePlayersService(this));
      register(5, new ImService(this));
      register(11, new InviteService(this));
      register(GameService.ID, new GameService(this));
      register(16, new TournamentService(this));
      register(15, new FriendsService(this));
   }

   public static void main(String[] args) throws Exception {
      int port = args.length > 0 ? Integer.parseInt(args[0]) : 7760;
      System.setProperty("java.awt.headless", "true");
      ServerSocket listener = new ServerSocket(port);
      System.out.println("Stand-in game server listening on port " + port);
      final StubServer server = new StubServer();
      if (args.length > 1) {
         // guest logins connect to guest.<server>:<guest port> (7790 in the client)
         final ServerSocket guests = new ServerSocket(Integer.parseInt(args[1]), 50, InetAddress.getLoopbackAddress());
         System.out.println("Guest logins on port " + guests.getLocalPort());
         new Thread() {
            public void run() {
               try {
                  server.serve(guests);
               } catch (IOException e) {
               }
            }
         }.start();
      }
      if (args.length > 2) {
         AdServer.start(Integer.parseInt(args[2]));
      }
      server.serve(listener);
   }

   /** Answers each client that connects, on a thread of its own, until the listener is closed. */
   public void serve(ServerSocket listener) throws IOException {
      while (true) {
         Socket socket = listener.accept();
         new ClientThread(this, socket).start();
      }
   }

   /** Adds a service; several may share an id, each answering the operations it knows and ignoring the others. */
   synchronized void register(int id, Service service) {
      getServices(id).addElement(service);
   }

   synchronized Vector getServices(int id) {
      Vector list = (Vector) services.get(new Integer(id));
      if (list == null) {
         list = new Vector();
         services.put(new Integer(id), list);
      }
      return list;
   }

   /** The ids the network control service lists: the ones ClientThread serves and the registered ones. */
   synchronized int[] getServiceIds() {
      int[] ids = new int[SERVICES.length + services.size()];
      System.arraycopy(SERVICES, 0, ids, 0, SERVICES.length);
      int i = SERVICES.length;
      for (Enumeration e = services.keys(); e.hasMoreElements();) {
         Integer id = (Integer) e.nextElement();
         if (getServiceIndex(id.intValue()) < 0 && !((Vector) services.get(id)).isEmpty()) {
            ids[i++] = id.intValue();
         }
      }
      int[] result = new int[i];
      System.arraycopy(ids, 0, result, 0, i);
      return result;
   }

   private static int getServiceIndex(int id) {
      for (int i = 0; i < SERVICES.length; i++) {
         if (SERVICES[i] == id) {
            return i;
         }
      }
      return -1;
   }

   synchronized void setOnline(String nick, ClientThread client) {
      online.put(nick.toLowerCase(), client);
   }

   synchronized void setOffline(ClientThread client) {
      if (client.nick != null && online.get(client.nick.toLowerCase()) == client) {
         online.remove(client.nick.toLowerCase());
      }
   }

   /** The connection of a logged-in user, null when the user is offline. */
   synchronized ClientThread getClient(String nick) {
      return (ClientThread) online.get(nick.toLowerCase());
   }

   /** The nicks of the logged-in users. */
   synchronized Vector getOnlineNicks() {
      Vector nicks = new Vector();
      for (Enumeration e = online.elements(); e.hasMoreElements();) {
         nicks.addElement(((ClientThread) e.nextElement()).nick);
      }
      return nicks;
   }

   synchronized User findUser(String login) {
      return (User) users.get(login);
   }

   synchronized User findUserByNick(String nick) {
      return (User) nicks.get(nick.toLowerCase());
   }

   /** The registered users. */
   synchronized Vector getUsers() {
      Vector list = new Vector();
      for (Enumeration e = nicks.elements(); e.hasMoreElements();) {
         list.addElement(e.nextElement());
      }
      return list;
   }

   synchronized boolean isNickTaken(String nick) {
      return nicks.containsKey(nick.toLowerCase());
   }

   /** Makes a new password for the login and stores the user as not registered yet. */
   synchronized User startRegistration(String login) {
      User user = (User) users.get(login);
      if (user == null) {
         user = new User(login);
         users.put(login, user);
      }
      user.password = makeCode(6);
      return user;
   }

   /** Gives the nick to the user; false if someone has taken it meanwhile. */
   synchronized boolean completeRegistration(User user, String nick, String inviter) {
      if (nicks.containsKey(nick.toLowerCase())) {
         return false;
      }
      user.nick = nick;
      user.inviter = inviter;
      nicks.put(nick.toLowerCase(), user);
      return true;
   }

   synchronized String makeGuestNick() {
      String nick;
      do {
         nick = "Guest" + (++guests);
      } while (nicks.containsKey(nick.toLowerCase()));
      return nick;
   }

   synchronized String makeCode(int digits) {
      StringBuffer code = new StringBuffer();
      for (int i = 0; i < digits; i++) {
         code.append((char) ('0' + random.nextInt(10)));
      }
      return code.toString();
   }

   /** A phone number (an optional '+' and 7 to 15 digits) or an e-mail address. */
   static boolean isValidLogin(String login) {
      if (isEmail(login)) {
         int at = login.indexOf('@');
         return at > 0 && at == login.lastIndexOf('@') && login.indexOf('.', at) > at + 1 && !login.endsWith(".");
      }
      String digits = login.startsWith("+") ? login.substring(1) : login;
      if (digits.length() < 7 || digits.length() > 15) {
         return false;
      }
      for (int i = 0; i < digits.length(); i++) {
         if (!Character.isDigit(digits.charAt(i))) {
            return false;
         }
      }
      return true;
   }

   static boolean isEmail(String login) {
      return login.indexOf('@') >= 0;
   }

   /** 3 to 10 letters, digits, '_' or '-'. */
   static boolean isValidNick(String nick) {
      if (nick.length() < 3 || nick.length() > 10) {
         return false;
      }
      for (int i = 0; i < nick.length(); i++) {
         char c = nick.charAt(i);
         if (!Character.isLetterOrDigit(c) && c != '_' && c != '-') {
            return false;
         }
      }
      return true;
   }
}
