package server;

/** A user of the stand-in server: registered once the nick is chosen. */
final class User {
   final String login;
   String password;
   String nick;
   String inviter;
   /** The profile as the client saved it (service 4), null until then. */
   byte[] profile;
   /** The avatar as the client uploaded it (service 13), null until then. */
   byte[] avatar;
   int rating = 1000;
   final long registered = System.currentTimeMillis();

   User(String login) {
      this.login = login;
   }

   boolean isRegistered() {
      return nick != null;
   }
}
