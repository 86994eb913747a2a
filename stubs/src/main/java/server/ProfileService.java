/*
 * Service 4, profiles (client ProfileSync, codec ProtoCodec; the profile is the client's TournamentInfo).
 *   op 1  {1: nick, 2: locale}           -> op 2  {1: Profile, 2: int 4 found / 3 unknown nick ({1: {1: nick}})}
 *   op 3  {1: Profile}                   -> op 4  {1: int 1 saved / 2 not logged in}   keeps fields 2, 4, 5, 8, 9,
 *         13, 18 and 19 as sent
 *   op 5  {1: NICK PART, 2: country code, 4: gender 1|2, 5/6: age from/to, 7: bool online, 8: int max,
 *          9: int city id, 10: bool with avatar, 11, 12: locale}
 *                                        -> op 6  {2: repeated Found{1: nick, 2: city and country, 3: int age,
 *                                                   4: gender, 5: bool online}}   registered users, nick part in any case
 *   op 13 {}                             -> op 14 {1: Rating}   the logged-in user's rating
 * Profile = {1: nick, 2: real name, 4: int64 birthday, 5: gender 0-2, 6: country, 7: city, 8: phone model,
 *   9: about, 11: int64 registered, 12: bool the asker is the owner, 13: country code, 15: Rating, 17: time zone,
 *   18: time zone id, 19: int city id}; country, city and time zone names come from LocationService's data.
 * Rating = {1: int game (14), 2: int rating, 3: game name, 4: int place}.
 */
package server;

import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

import unnamed.ProtoException;
import unnamed.ProtoWriter;
import unnamed.TournamentInfo;

final class ProfileService implements Service {
   private final StubServer server;

   ProfileService(StubServer server) {
      this.server = server;
   }

   public void onRequest(ClientThread client, int op, byte[] message) throws IOException {
      ProtoWriter reply = ProtoWriter.newInstance();
      switch (op) {
      case 1: {
         String owner = ClientThread.stringField(message, 1, "");
         User user = server.findUserByNick(owner);
         ProtoWriter profile = ProtoWriter.newInstance();
         profile.writeString(1, user == null ? owner : user.nick);
         if (user != null) {
            writeProfile(profile, user, user.nick.equalsIgnoreCase(String.valueOf(client.nick)));
         }
         reply.writeByteArray(1, profile.toByteArray());
         reply.writeInt32(2, user == null ? 3 : 4);
         client.send(4, 2, reply);
         break;
      }
      case 3: {
         User user = client.nick == null ? null : server.findUserByNick(client.nick);
         if (user != null) {
            user.profile = ClientThread.bytesField(message, 1);
         }
         reply.writeInt32(1, user != null ? 1 : 2);
         client.send(4, 4, reply);
         break;
      }
      case 5: {
         Vector users = server.getUsers();
         int max = ClientThread.intField(message, 8, 25);
         for (int i = 0, found = 0; i < users.size() && found < max; i++) {
            User user = (User) users.elementAt(i);
            TournamentInfo profile = decode(user);
            int age = age(profile);
            String[] city = LocationService.find(LocationService.CITIES, String.valueOf(profile.minSeats));
            String[] country = LocationService.find(LocationService.COUNTRIES, profile.passcode);
            boolean online = server.getClient(user.nick) != null;
            if (user.nick.toUpperCase().indexOf(ClientThread.stringField(message, 1, "").toUpperCase()) >= 0
                  && matches(message, 2, profile.passcode) && matches(message, 9, profile.minSeats)
                  && (ClientThread.intField(message, 4, 0) == 0 || ClientThread.intField(message, 4, 0) == profile.status)
                  && ClientThread.intField(message, 5, 0) <= age && age <= ClientThread.intField(message, 6, age)
                  && (online || ClientThread.intField(message, 7, 0) == 0)
                  && (user.avatar != null || ClientThread.intField(message, 10, 0) == 0)) {
               ProtoWriter entry = ProtoWriter.newInstance();
               entry.writeString(1, user.nick);
               entry.writeString(2, (city != null ? city[2] + ", " : "") + (country != null ? country[1] : ""));
               if (profile.startTime != null) {
                  entry.writeInt32(3, age);
               }
               entry.writeInt32(4, profile.status);
               entry.writeBool(5, online);
               reply.writeByteArray(2, entry.toByteArray());
               found++;
            }
         }
         client.send(4, 6, reply);
         break;
      }
      case 13: {
         User user = client.nick == null ? null : server.findUserByNick(client.nick);
         if (user != null) {
            reply.writeByteArray(1, rating(user));
            client.send(4, 14, reply);
         }
         break;
      }
      }
   }

   private void writeProfile(ProtoWriter out, User user, boolean owner) throws IOException {
      TournamentInfo saved = decode(user);
      String[] country = LocationService.find(LocationService.COUNTRIES, saved.passcode);
      String[] city = LocationService.find(LocationService.CITIES, String.valueOf(saved.minSeats));
      String[] zone = LocationService.find(LocationService.ZONES, saved.category);
      if (saved.name != null) {
         out.writeString(2, saved.name);
      }
      if (saved.startTime != null) {
         out.writeInt64(4, saved.startTime.longValue());
      }
      out.writeInt32(5, saved.status);
      if (country != null) {
         out.writeString(6, country[1]);
         out.writeString(13, country[0]);
      }
      if (city != null && country != null && city[1].equals(country[0])) {
         out.writeString(7, city[2]);
         out.writeInt32(19, saved.minSeats.intValue());
      }
      if (saved.region != null) {
         out.writeString(8, saved.region);
      }
      if (saved.location != null) {
         out.writeString(9, saved.location);
      }
      out.writeInt64(11, user.registered);
      out.writeBool(12, owner);
      out.writeByteArray(15, rating(user));
      if (zone != null) {
         out.writeString(17, zone[1]);
         out.writeString(18, zone[0]);
      }
   }

   private byte[] rating(User user) {
      ProtoWriter rating = ProtoWriter.newInstance();
      rating.writeInt32(1, StubServer.GAME_THOUSAND);
      rating.writeInt32(2, user.rating);
      rating.writeString(3, "Thousand");
      rating.writeInt32(4, RatingService.byRating(server.getUsers()).indexOf(user) + 1);
      return rating.toByteArray();
   }

   private static TournamentInfo decode(User user) throws ProtoException {
      TournamentInfo profile = new TournamentInfo();
      if (user.profile != null) {
         profile.decodeFrom(user.profile);
      }
      return profile;
   }

   /** Full years since the birthday; 0 when none is given. */
   private static int age(TournamentInfo profile) {
      if (profile.startTime == null) {
         return 0;
      }
      Calendar now = Calendar.getInstance();
      Calendar birthday = Calendar.getInstance();
      birthday.setTimeInMillis(profile.startTime.longValue());
      int age = now.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
      return now.get(Calendar.DAY_OF_YEAR) < birthday.get(Calendar.DAY_OF_YEAR) ? age - 1 : age;
   }

   /** True if the request has no such field or it equals the value. */
   private static boolean matches(byte[] message, int field, Object value) throws IOException {
      String wanted = field == 2 ? ClientThread.stringField(message, field, null)
            : ClientThread.intsField(message, field).length > 0 ? String.valueOf(ClientThread.intField(message, field, 0)) : null;
      return wanted == null || wanted.equals(String.valueOf(value));
   }
}
