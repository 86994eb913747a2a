package server;

import java.io.IOException;

/** One service of the stand-in server: answers the requests that a client addresses to its service id. */
interface Service {
   void onRequest(ClientThread client, int op, byte[] message) throws IOException;
}
