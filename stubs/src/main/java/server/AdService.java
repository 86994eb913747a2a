/*
 * Service 12, ads (client AdsService, codec AdsRequestHandler): which banner system the client fetches its banners
 * from, how often, and whether the user may turn them off.
 *     op 1  {}                        -> op 2  {1: string banner system "plus1", 2: int32 fetch period (ms),
 *                                              3: bool ads required}
 * Ads are not required: the display setting "Show advertising" decides. The banners themselves come over HTTP from
 * the rotator, whose stand-in is AdServer.
 */
package server;

import java.io.IOException;

import unnamed.ProtoWriter;

final class AdService implements Service {
   static final int FETCH_PERIOD = 30000;

   AdService(StubServer server) {
   }

   public void onRequest(ClientThread client, int op, byte[] message) throws IOException {
      if (op != 1) {
         return;
      }
      ProtoWriter reply = ProtoWriter.newInstance();
      reply.writeString(1, "plus1");
      reply.writeInt32(2, FETCH_PERIOD);
      reply.writeBool(3, false);
      client.send(12, 2, reply);
   }
}
