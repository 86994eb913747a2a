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
   /** JM on the account; only a test's call or a transfer from another user changes it (BalanceService). */
   int jm;
   /** VIP level ("Vip", "GoldVip") -> Long expiry in ms; set only by a test's call (BalanceService). */
   final java.util.Hashtable vips = new java.util.Hashtable();
   /** The avatar as the client uploaded it (service 13), null until then. */
   byte[] avatar;
   int rating = 1000;
   final long registered = System.currentTimeMillis();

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
