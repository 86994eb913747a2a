/*
 * Service 13, avatars (client AvatarManager, codec RecordCodec), one picture kept per user.
 *   op 1  {1: nick (lower case), 2: int size}  -> op 2  {1: PNG image size x size}, {} when the user has none
 *   op 3  {1: bytes image}                     -> op 4  {1: {1: code, 2: text}}   1 kept as the logged-in user's
 *         avatar, 2 not logged in or not an image
 */
package server;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import unnamed.ProtoWriter;

final class AvatarService implements Service {
   private final StubServer server;

   AvatarService(StubServer server) {
      this.server = server;
   }

   public void onRequest(ClientThread client, int op, byte[] message) throws IOException {
      ProtoWriter reply = ProtoWriter.newInstance();
      if (op == 1) {
         User user = server.findUserByNick(ClientThread.stringField(message, 1, ""));
         if (user != null && user.avatar != null) {
            reply.writeBytes(1, scale(user.avatar, ClientThread.intField(message, 2, 200)));
         }
         client.send(13, 2, reply);
      } else if (op == 3) {
         User user = client.nick == null ? null : server.findUserByNick(client.nick);
         byte[] image = ClientThread.bytesField(message, 1);
         boolean kept = user != null && image != null && ImageIO.read(new ByteArrayInputStream(image)) != null;
         if (kept) {
            user.avatar = image;
         }
         reply.writeByteArray(1, ClientThread.status(kept ? 1 : 2, kept ? "The avatar is changed" : "The avatar is not changed"));
         client.send(13, 4, reply);
      }
   }

   private static byte[] scale(byte[] image, int size) throws IOException {
      BufferedImage scaled = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = scaled.createGraphics();
      g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
      g.drawImage(ImageIO.read(new ByteArrayInputStream(image)), 0, 0, size, size, null);
      g.dispose();
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      ImageIO.write(scaled, "png", png);
      return png.toByteArray();
   }
}
