package server;

/** A user of the stand-in server: registered once the nick is chosen. */
final class User {
   final String login;
   String password;
   String nick;
   String inviter;

   User(String login) {
      this.login = login;
   }

   boolean isRegistered() {
      return nick != null;
   }
}
