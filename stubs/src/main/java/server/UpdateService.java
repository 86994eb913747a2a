/*
 * Service 7, the update check (client UpdateManager, codec UpdateStub), asked at each connect before the login.
 *     op 1  {1: string application, 2: string version, 3: string locale?}
 *           -> op 2  {1: bool up to date (false: the client refuses to go on), 2: string newer version,
 *                     3: string address of the newer version}
 * The newest version is the one the stand-in is started with (-Dupdate.version=1.0.1; none: every version is the
 * newest); a client with an older one is offered the update (fields 2 and 3) and may go on.
 * The address is -Dupdate.url, by default http://localhost/<application>-<version>.jad (the emulator only shows it).
 */
package server;

import java.io.IOException;

import unnamed.ProtoWriter;

final class UpdateService implements Service {

   UpdateService(StubServer server) {
   }

   public void onRequest(ClientThread client, int op, byte[] message) throws IOException {
      if (op != 1) {
         return;
      }
      String application = ClientThread.stringField(message, 1, "");
      String version = ClientThread.stringField(message, 2, "");
      String newest = System.getProperty("update.version");
      ProtoWriter reply = ProtoWriter.newInstance();
      reply.writeBool(1, true);
      if (newest != null && compare(version, newest) < 0) {
         reply.writeString(2, newest);
         reply.writeString(3, System.getProperty("update.url", "http://localhost/" + application + "-" + newest + ".jad"));
         client.log(application + " " + version + ": version " + newest + " is offered");
      }
      client.send(7, 2, reply);
   }

   /** Compares dotted version numbers part by part; a missing or non-numeric part counts as 0. */
   static int compare(String a, String b) {
      String[] x = a.split("\\.");
      String[] y = b.split("\\.");
      for (int i = 0; i < Math.max(x.length, y.length); i++) {
         int d = part(x, i) - part(y, i);
         if (d != 0) {
            return d;
         }
      }
      return 0;
   }

   private static int part(String[] parts, int i) {
      try {
         return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
      } catch (NumberFormatException e) {
         return 0;
      }
   }
}
