package server;

/** A user of the stand-in server: registered once the nick is chosen. */
final class User {
   private static int count;
   /** A number of its own, shown with the user's promo code. */
   final int id;
   final String login;
   String password;
   String nick;
   String inviter;
   /** The profile as the client saved it (service 4), null until then. */
   byte[] profile;

   User(String login) {
      this.login = login;
      synchronized (User.class) {
         id = ++count;
      }
   }

   boolean isRegistered() {
      return nick != null;
   }
}
