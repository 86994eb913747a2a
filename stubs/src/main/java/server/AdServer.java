/*
 * A stand-in for the ad rotator the client fetches its banners from (Plus1BannerSystem, RotatorUrlBuilder): a small
 * HTTP server on a loopback port. The rotator's address is fixed in the client, so the emulator is started with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>: MicroEmulator's HttpConnection goes through java.net.URL, which
 * then sends every http:// request here, whatever its host.
 *
 *   GET <any path>?area=application&site=..&pageId=..&clientSession=..&userAgent=..
 *       -> 200, UTF-8: <?xml version="1.0" encoding="UTF-8"?><banner><id>n</id><title>..</title><content>..</content>
 *          <link>..</link><pictureUrlPng>http://<same host>/banner.png?id=n</pictureUrlPng></banner>
 *          the next of BANNERS in turn, each request its own id; %host% in a link is the rotator's own host
 *   GET /banner.png  -> a placeholder picture (PNG)
 *   anything else    -> 404
 */
package server;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class AdServer implements HttpHandler {
   /** title, content, link */
   static final String[][] BANNERS = {
      {"VIP status", "Play without limits and without ads: buy VIP", "http://%host%/click?banner=vip&amp;site=4121"},
      {"Cash desk", "Top up your JM and play for the big stakes", "http://%host%/click?banner=jm&amp;site=4121"},
      {"Thousand news", "Tournaments every evening", "http://%host%/click?banner=news&amp;site=4121"},
   };
   private int requests;

   /** Starts the rotator stand-in on the loopback port (0: any free one) and returns it. */
   public static HttpServer start(int port) throws IOException {
      HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
      http.createContext("/", new AdServer());
      http.start();
      System.out.println("Stand-in ad rotator (HTTP) listening on port " + http.getAddress().getPort());
      return http;
   }

   public void handle(HttpExchange exchange) throws IOException {
      String path = exchange.getRequestURI().getPath();
      String query = exchange.getRequestURI().getQuery();
      String host = exchange.getRequestHeaders().getFirst("Host");
      System.out.println("[ads] " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
      byte[] body;
      String type;
      if (path.endsWith("/banner.png")) {
         body = drawPicture();
         type = "image/png";
      } else if (query != null && query.indexOf("area=application") >= 0) {
         int id;
         synchronized (this) {
            id = ++requests;
         }
         String[] banner = BANNERS[(id - 1) % BANNERS.length];
         body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<banner><id>" + id + "</id><title>" + banner[0]
               + "</title><content>" + banner[1] + "</content><link>" + banner[2].replace("%host%", host) + "</link><pictureUrlPng>http://"
               + host + "/banner.png?id=" + id + "</pictureUrlPng></banner>").getBytes("UTF-8");
         type = "text/xml; charset=UTF-8";
      } else {
         exchange.sendResponseHeaders(404, -1);
         exchange.close();
         return;
      }
      exchange.getResponseHeaders().set("Content-Type", type);
      exchange.sendResponseHeaders(200, body.length);
      OutputStream out = exchange.getResponseBody();
      out.write(body);
      out.close();
   }

   private static byte[] drawPicture() throws IOException {
      BufferedImage image = new BufferedImage(40, 24, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = image.createGraphics();
      g.setColor(new Color(0x2060C0));
      g.fillRect(0, 0, 40, 24);
      g.setColor(Color.WHITE);
      g.setFont(new Font("SansSerif", Font.BOLD, 14));
      g.drawString("AD", 10, 17);
      g.dispose();
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      ImageIO.write(image, "png", png);
      return png.toByteArray();
   }
}
