package server;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Vector;

import javax.imageio.ImageIO;

import unnamed.ProtoReader;
import unnamed.ProtoWriter;

/** One client socket of the stand-in server: handshake, framing, keep-alives and the answers to its requests. */
final class ClientThread extends Thread {
   private static final long KEEP_ALIVE = 20000L;
   private static final long IDLE_TIMEOUT = 90000L;
   private static int count;

   private final StubServer server;
   private final Socket socket;
   private final String name;
   private InputStream in;
   private OutputStream out;
   private boolean handshaken;
   private long lastRead = System.currentTimeMillis();
   private long lastWrite = System.currentTimeMillis();
   /** Nick of the logged-in user, null before login. */
   String nick;
   /** Digits of the last captcha shown to this client. */
   private String captcha;

   ClientThread(StubServer server, Socket socket) {
      this.server = server;
      this.socket = socket;
      synchronized (ClientThread.class) {
         this.name = "client#" + (++count) + " " + socket.getRemoteSocketAddress();
      }
   }

   public void run() {
      log("connected");
      try {
         socket.setSoTimeout(1000);
         in = socket.getInputStream();
         out = socket.getOutputStream();
         readByte();
         synchronized (this) {
            out.write(0);
            out.flush();
            lastWrite = System.currentTimeMillis();
            handshaken = true;
         }
         while (!socket.isClosed()) {
            int length = readLength();
            if (length > 0) {
               byte[] body = new byte[length];
               for (int i = 0; i < length; i++) {
                  body[i] = (byte) readByte();
               }
               onFrame(body);
            }
         }
      } catch (EOFException e) {
         // the client has closed the socket
      } catch (IOException e) {
         if (!socket.isClosed()) {
            log("dropped: " + e);
         }
      }
      close();
      server.setOffline(this);
      log("disconnected");
   }

   private int readByte() throws IOException {
      while (true) {
         try {
            int b = in.read();
            if (b < 0) {
               throw new EOFException();
            }
            lastRead = System.currentTimeMillis();
            return b;
         } catch (SocketTimeoutException e) {
            onIdle();
         }
      }
   }

   /** The client sends 0x00 after 20 s of silence and drops the link after 60 s without hearing anything. */
   private void onIdle() throws IOException {
      long now = System.currentTimeMillis();
      if (now - lastRead > IDLE_TIMEOUT) {
         throw new IOException("nothing received for " + (now - lastRead) / 1000 + " s");
      }
      synchronized (this) {
         if (handshaken && now - lastWrite >= KEEP_ALIVE) {
            out.write(0);
            out.flush();
            lastWrite = now;
         }
      }
   }

   /** Varint of 1 to 3 bytes, as the client's InputPump reads it. */
   private int readLength() throws IOException {
      int b = readByte();
      if (b < 128) {
         return b;
      }
      int size = b & 127;
      b = readByte();
      if (b < 128) {
         return size | b << 7;
      }
      size |= (b & 127) << 7;
      b = readByte();
      if (b >= 128) {
         throw new IOException("Size of message is wrong");
      }
      return size | b << 14;
   }

   private synchronized void write(byte[] body) throws IOException {
      byte[] head = new byte[3];
      int pos = 0;
      int value = body.length;
      while ((value & ~127) != 0) {
         head[pos++] = (byte) (value & 127 | 128);
         value >>>= 7;
      }
      head[pos++] = (byte) value;
      out.write(head, 0, pos);
      out.write(body);
      out.flush();
      lastWrite = System.currentTimeMillis();
   }

   /** Frame {1: serviceId, 2: payload {op: message}}. */
   void send(int service, int op, ProtoWriter message) throws IOException {
      ProtoWriter payload = ProtoWriter.newInstance();
      payload.writeByteArray(op, message.toByteArray());
      ProtoWriter frame = ProtoWriter.newInstance();
      frame.writeInt32(1, service);
      frame.writeByteArray(2, payload.toByteArray());
      write(frame.toByteArray());
      log("-> service " + service + " op " + op);
   }

   private void close() {
      try {
         socket.close();
      } catch (IOException e) {
      }
   }

   void log(String text) {
      System.out.println("[" + name + "] " + text);
   }

   private void onFrame(byte[] body) throws IOException {
      ProtoReader frame = ProtoReader.wrap(body);
      int service = 0;
      byte[] payload = new byte[0];
      for (int tag = frame.readTag(); tag != 0; tag = frame.readTag()) {
         if (tag >>> 3 == 1 && (tag & 7) == 0) {
            service = frame.readInt32();
         } else if (tag >>> 3 == 2 && (tag & 7) == 2) {
            payload = frame.readBytes();
         } else {
            frame.skipField(tag);
         }
      }
      ProtoReader ops = ProtoReader.wrap(payload);
      for (int tag = ops.readTag(); tag != 0; tag = ops.readTag()) {
         if ((tag & 7) != 2) {
            ops.skipField(tag);
            continue;
         }
         int op = tag >>> 3;
         byte[] message = ops.readBytes();
         log("<- service " + service + " op " + op);
         switch (service) {
         case 1:
            onControl(op, message);
            break;
         case 3:
            onAuthentication(op, message);
            break;
         case 6:
            onRegistration(op, message);
            break;
         }
         Vector handlers = server.getServices(service);
         for (int i = 0; i < handlers.size(); i++) {
            ((Service) handlers.elementAt(i)).onRequest(this, op, message);
         }
      }
   }

   private void onControl(int op, byte[] message) throws IOException {
      ProtoWriter reply = ProtoWriter.newInstance();
      switch (op) {
      case 7:
         int[] services = server.getServiceIds();
         for (int i = 0; i < services.length; i++) {
            reply.writeInt32(1, services[i]);
         }
         send(1, 8, reply);
         break;
      case 2:
         reply.writeInt32(1, intField(message, 1, 0));
         send(1, 3, reply);
         break;
      case 1:
         close();
         break;
      default:
         log("op " + op + " is not served");
      }
   }

   private void onAuthentication(int op, byte[] message) throws IOException {
      if (op != 1) {
         log("op " + op + " is not served");
         return;
      }
      String login = stringField(message, 1, "");
      String password = stringField(message, 2, "");
      ProtoWriter reply = ProtoWriter.newInstance();
      if (login.length() == 0 && password.length() == 0) {
         nick = server.makeGuestNick();
         server.setOnline(nick, this);
         reply.writeByteArray(1, status(1, null));
         reply.writeString(2, nick);
         log("guest logged in as " + nick);
      } else {
         User user = server.findUser(login);
         String error = null;
         if (user == null) {
            error = "Unknown login " + login;
         } else if (!user.isRegistered()) {
            error = "The registration of " + login + " is not completed";
         } else if (!user.password.equals(password)) {
            error = "Wrong password";
         }
         if (error != null) {
            reply.writeByteArray(1, status(2, error));
            log("login " + login + " refused: " + error);
         } else {
            nick = user.nick;
            server.setOnline(nick, this);
            reply.writeByteArray(1, status(1, null));
            reply.writeString(2, nick);
            log(login + " logged in as " + nick);
         }
      }
      send(3, 2, reply);
   }

   private void onRegistration(int op, byte[] message) throws IOException {
      String login = stringField(message, 1, "");
      User user = server.findUser(login);
      ProtoWriter reply = ProtoWriter.newInstance();
      switch (op) {
      case 1:
         if (!isCaptchaRight(stringField(message, 2, null))) {
            reply.writeByteArray(1, status(7, "Wrong code from the picture"));
         } else if (!StubServer.isValidLogin(login)) {
            reply.writeByteArray(1, status(18, login + " is neither a phone number nor an e-mail address"));
         } else if (user == null) {
            reply.writeByteArray(1, status(4, login + " is not registered"));
         } else if (user.isRegistered()) {
            reply.writeByteArray(1, status(14, login + " is registered"));
         } else {
            reply.writeByteArray(1, status(1, "The registration of " + login + " is in progress"));
         }
         send(6, 2, reply);
         break;
      case 3:
         if (!isCaptchaRight(stringField(message, 2, null))) {
            reply.writeByteArray(1, status(7, "Wrong code from the picture"));
         } else if (!StubServer.isValidLogin(login)) {
            reply.writeByteArray(1, status(6, login + " is neither a phone number nor an e-mail address"));
         } else if (user != null && user.isRegistered()) {
            reply.writeByteArray(1, status(14, login + " is already registered"));
         } else {
            user = server.startRegistration(login);
            String partner = stringField(message, 3, null);
            System.out.println("[" + (StubServer.isEmail(login) ? "E-mail" : "SMS") + " to " + login + "] Your password: "
                  + user.password + (partner != null ? " (partner " + partner + ")" : ""));
            reply.writeByteArray(1, status(1, "The password has been sent to " + login));
         }
         send(6, 4, reply);
         break;
      case 5: {
         String nickname = stringField(message, 2, "");
         String password = stringField(message, 3, "");
         String inviter = stringField(message, 4, "");
         if (user == null) {
            reply.writeByteArray(1, status(4, login + " is not registered"));
         } else if (user.isRegistered()) {
            reply.writeByteArray(1, status(14, login + " is already registered"));
         } else if (!user.password.equals(password)) {
            reply.writeByteArray(1, status(11, "Wrong password"));
         } else if (!StubServer.isValidNick(nickname)) {
            reply.writeByteArray(1, status(9, "A nick is 3 to 10 letters, digits, '_' or '-'"));
         } else if (!server.completeRegistration(user, nickname, server.isNickTaken(inviter) ? inviter : null)) {
            reply.writeByteArray(1, status(8, "The nick " + nickname + " is taken"));
         } else {
            reply.writeByteArray(1, status(1, "The registration is completed. Your nick is " + nickname));
            reply.writeString(2, nickname);
            log(login + " registered as " + nickname);
         }
         send(6, 6, reply);
         break;
      }
      case 7: {
         String nickname = login;
         if (!StubServer.isValidNick(nickname)) {
            reply.writeByteArray(1, status(9, "A nick is 3 to 10 letters, digits, '_' or '-'"));
         } else if (server.isNickTaken(nickname)) {
            reply.writeByteArray(1, status(8, "The nick " + nickname + " is taken"));
            Vector free = new Vector();
            for (int i = 1; free.size() < 3 && i < 1000; i++) {
               String number = String.valueOf(i);
               String variant = nickname.substring(0, Math.min(nickname.length(), 10 - number.length())) + number;
               if (!server.isNickTaken(variant)) {
                  free.addElement(variant);
                  reply.writeString(2, variant);
               }
            }
         } else {
            reply.writeByteArray(1, status(10, "The nick " + nickname + " is free"));
         }
         send(6, 8, reply);
         break;
      }
      case 13:
         captcha = server.makeCode(4);
         log("captcha " + captcha);
         reply.writeByteArray(1, drawCaptcha(captcha));
         reply.writeString(2, "Enter the digits from the picture");
         send(6, 14, reply);
         break;
      case 15: {
         String password = stringField(message, 2, "");
         if (user == null) {
            reply.writeByteArray(1, status(4, login + " is not registered"));
         } else if (user.isRegistered()) {
            reply.writeByteArray(1, status(14, login + " is already registered"));
         } else if (!user.password.equals(password)) {
            reply.writeByteArray(1, status(11, "Wrong password"));
         } else {
            reply.writeByteArray(1, status(16, "The password is correct"));
         }
         send(6, 16, reply);
         break;
      }
      default:
         log("op " + op + " is not served");
      }
   }

   /** A captcha answer is checked only when the client sends one. */
   private boolean isCaptchaRight(String answer) {
      if (answer == null || answer.length() == 0) {
         return true;
      }
      boolean right = answer.equals(captcha);
      captcha = null;
      return right;
   }

   /** Header / Labeled / Ack {1: code, 2: text}. */
   static byte[] status(int code, String text) {
      ProtoWriter writer = ProtoWriter.newInstance();
      writer.writeInt32(1, code);
      if (text != null) {
         writer.writeString(2, text);
      }
      return writer.toByteArray();
   }

   static String stringField(byte[] message, int field, String absent) throws IOException {
      ProtoReader reader = ProtoReader.wrap(message);
      for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
         if (tag >>> 3 == field && (tag & 7) == 2) {
            return reader.readString();
         }
         reader.skipField(tag);
      }
      return absent;
   }

   static byte[] bytesField(byte[] message, int field) throws IOException {
      ProtoReader reader = ProtoReader.wrap(message);
      for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
         if (tag >>> 3 == field && (tag & 7) == 2) {
            return reader.readBytes();
         }
         reader.skipField(tag);
      }
      return null;
   }

   static int intField(byte[] message, int field, int absent) throws IOException {
      int[] values = intsField(message, field);
      return values.length > 0 ? values[0] : absent;
   }

   static int[] intsField(byte[] message, int field) throws IOException {
      ProtoReader reader = ProtoReader.wrap(message);
      Vector values = new Vector();
      for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
         if (tag >>> 3 == field && (tag & 7) == 0) {
            values.addElement(new Integer(reader.readInt32()));
         } else {
            reader.skipField(tag);
         }
      }
      int[] result = new int[values.size()];
      for (int i = 0; i < result.length; i++) {
         result[i] = ((Integer) values.elementAt(i)).intValue();
      }
      return result;
   }

   private static byte[] drawCaptcha(String digits) throws IOException {
      BufferedImage image = new BufferedImage(120, 60, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = image.createGraphics();
      g.setColor(Color.WHITE);
      g.fillRect(0, 0, 120, 60);
      g.setColor(Color.DARK_GRAY);
      g.setFont(new Font("Monospaced", Font.BOLD, 30));
      for (int i = 0; i < digits.length(); i++) {
         g.drawString(digits.substring(i, i + 1), 14 + i * 24, 38 + (i % 2) * 8);
      }
      g.drawLine(4, 20, 116, 44);
      g.dispose();
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      ImageIO.write(image, "png", png);
      return png.toByteArray();
   }
}
