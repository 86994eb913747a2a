/*
 * The user's country for the cash desk (SelectPaymentSystemWindow, ProfileSync), from the location service (10),
 * found from the phone number the user logged in with; the countries it knows and their mobile carriers
 * (PaymentService) are the table below. The other operations of service 10 are not served here.
 *
 * 10  op 1  {1: locale}                -> op 2  {1: Country{1: code, 2: name, 5: phone code}}
 *           no Country when the login is not a phone number of a country in the table (or not logged in)
 */
package server;

import java.io.IOException;

import unnamed.ProtoWriter;

final class PaymentCountryService implements Service {
   /** code, name, phone code, then the carriers' names */
   static final String[][] COUNTRIES = {
      {"RU", "Russia", "+7", "MTS", "Beeline", "MegaFon"},
      {"UA", "Ukraine", "+380", "Kyivstar", "Vodafone", "lifecell"},
      {"BY", "Belarus", "+375", "A1", "MTS", "life:)"},
   };

   private final StubServer server;

   PaymentCountryService(StubServer server) {
      this.server = server;
   }

   public void onRequest(ClientThread client, int op, byte[] message) throws IOException {
      if (op != 1) {
         return;
      }
      User user = client.nick == null ? null : server.findUserByNick(client.nick);
      ProtoWriter reply = ProtoWriter.newInstance();
      for (int i = 0; user != null && i < COUNTRIES.length; i++) {
         if ((user.login.startsWith("+") ? user.login : "+" + user.login).startsWith(COUNTRIES[i][2])) {
            ProtoWriter country = ProtoWriter.newInstance();
            country.writeString(1, COUNTRIES[i][0]);
            country.writeString(2, COUNTRIES[i][1]);
            country.writeString(5, COUNTRIES[i][2]);
            reply.writeByteArray(1, country.toByteArray());
            break;
         }
      }
      client.send(10, 2, reply);
   }

   /** The row of the country code, null if it is not in the table. */
   static String[] find(String code) {
      for (int i = 0; i < COUNTRIES.length; i++) {
         if (COUNTRIES[i][0].equals(code)) {
            return COUNTRIES[i];
         }
      }
      return null;
   }
}
