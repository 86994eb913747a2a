/*
 * Service 10, locations (client BannerEventProxy, codec LocationChannel): a few countries, cities and time zones
 * kept here as plain data.
 *   op 1  {1: locale}                          -> op 2  {1: Country}   the country of the logged-in user's phone
 *         number, else of the locale; {} if none
 *   op 3  {1: locale}                          -> op 4  {1: repeated Country}
 *   op 5  {1: locale}                          -> op 6  {1: repeated Zone{1: string id, 2: name}}
 *   op 7  {1: country code, 2: name part, 3: int max, 4: locale}
 *                                              -> op 8  {1: repeated City{1: int id, 2: name}}   the country's
 *         cities whose name contains the part (any case), at most max
 * Country = {1: code, 2: name, 3: locale, 4: int order, 5: phone code}.
 */
package server;

import java.io.IOException;

import unnamed.ProtoWriter;

final class LocationService implements Service {
   /** code, name, locale, phone code */
   static final String[][] COUNTRIES = {
      {"RU", "Russia", "ru", "7"},
      {"UA", "Ukraine", "uk", "380"},
      {"BY", "Belarus", "be", "375"},
      {"DE", "Germany", "de", "49"},
      {"US", "United States", "en", "1"},
   };
   /** id, country code, name */
   static final String[][] CITIES = {
      {"1", "RU", "Moscow"},
      {"2", "RU", "Saint Petersburg"},
      {"3", "RU", "Novosibirsk"},
      {"11", "UA", "Kyiv"},
      {"12", "UA", "Kharkiv"},
      {"21", "BY", "Minsk"},
      {"31", "DE", "Berlin"},
      {"32", "DE", "Munich"},
      {"41", "US", "New York"},
      {"42", "US", "Chicago"},
   };
   /** id, name */
   static final String[][] ZONES = {
      {"Europe/Kaliningrad", "GMT+2 Kaliningrad"},
      {"Europe/Moscow", "GMT+3 Moscow"},
      {"Europe/Kiev", "GMT+2 Kyiv"},
      {"Europe/Minsk", "GMT+3 Minsk"},
      {"Europe/Berlin", "GMT+1 Berlin"},
      {"Asia/Novosibirsk", "GMT+7 Novosibirsk"},
      {"America/New_York", "GMT-5 New York"},
      {"America/Chicago", "GMT-6 Chicago"},
   };

   private final StubServer server;

   LocationService(StubServer server) {
      this.server = server;
   }

   public void onRequest(ClientThread client, int op, byte[] message) throws IOException {
      ProtoWriter reply = ProtoWriter.newInstance();
      switch (op) {
      case 1:
      case 3:
         String locale = ClientThread.stringField(message, 1, "");
         User user = client.nick == null ? null : server.findUserByNick(client.nick);
         String phone = user == null || StubServer.isEmail(user.login) ? "" : user.login.substring(user.login.startsWith("+") ? 1 : 0);
         boolean byPhone = false;
         for (int i = 0; i < COUNTRIES.length; i++) {
            byPhone |= phone.startsWith(COUNTRIES[i][3]);
         }
         for (int i = 0; i < COUNTRIES.length; i++) {
            if (op == 3 || (byPhone ? phone.startsWith(COUNTRIES[i][3]) : COUNTRIES[i][2].equals(locale))) {
               ProtoWriter country = ProtoWriter.newInstance();
               country.writeString(1, COUNTRIES[i][0]);
               country.writeString(2, COUNTRIES[i][1]);
               country.writeString(3, COUNTRIES[i][2]);
               country.writeInt32(4, i);
               country.writeString(5, COUNTRIES[i][3]);
               reply.writeByteArray(1, country.toByteArray());
            }
         }
         client.send(10, op + 1, reply);
         break;
      case 5:
         for (int i = 0; i < ZONES.length; i++) {
            ProtoWriter zone = ProtoWriter.newInstance();
            zone.writeString(1, ZONES[i][0]);
            zone.writeString(2, ZONES[i][1]);
            reply.writeByteArray(1, zone.toByteArray());
         }
         client.send(10, 6, reply);
         break;
      case 7:
         String code = ClientThread.stringField(message, 1, "");
         String part = ClientThread.stringField(message, 2, "").toLowerCase();
         int max = ClientThread.intField(message, 3, CITIES.length);
         for (int i = 0, found = 0; i < CITIES.length && found < max; i++) {
            if (CITIES[i][1].equals(code) && CITIES[i][2].toLowerCase().indexOf(part) >= 0) {
               ProtoWriter city = ProtoWriter.newInstance();
               city.writeInt32(1, Integer.parseInt(CITIES[i][0]));
               city.writeString(2, CITIES[i][2]);
               reply.writeByteArray(1, city.toByteArray());
               found++;
            }
         }
         client.send(10, 8, reply);
         break;
      }
   }

   /** The entry of the table whose column 0 is the key, null if none. */
   static String[] find(String[][] table, String key) {
      for (int i = 0; key != null && i < table.length; i++) {
         if (table[i][0].equals(key)) {
            return table[i];
         }
      }
      return null;
   }
}
