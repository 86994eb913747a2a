/*
 * Holds one advertising banner and turns it into a fixed 346-pixel-wide image. It also fetches the
 * banner's picture over HTTP. render draws a blue panel with the image set from getLayer on the
 * left, then wrapped title text, content text and an optional picture in a column to its right.
 * equals compares the parsed fields but ignores an rsId parameter in the link.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Banner {
	private static final int bannerWidth = 346;

	public int id;
	public String title;
	public String content;
	public String pictureUrl;
	public String link;

	public Image image = null;
	/**
	 * Filled lazily by getLayer; render reads this field directly before calling getLayer, so
	 * getLayer must have run first.
	 */
	private TileSheet cachedLayer = null;

	public final Image getImage() {
		return image;
	}

	public final TileSheet getLayer() {
		if (cachedLayer == null)
			cachedLayer = ResourceManager.getImageSet(25);
		return cachedLayer;
	}

	public boolean loaded = false;

	/**
	 * Replaces every &amp; with & and rescans from the start after each replacement, so nested
	 * escapes collapse fully: a&amp;amp;b becomes a&amp;b and then a&b.
	 */
	public static String unescapeAmp(String s) {
		while (s.indexOf("&amp;") != -1) {
			String pr = s.substring(0, s.indexOf("&amp;"))+"&";
			String su = s.substring(s.indexOf("&amp;")+"&amp;".length());
			s = pr+su;
		}
		return s;
	}

	/**
	 * The image is always bannerWidth wide and height tall; text and picture go in a column to the
	 * right of the layer.
	 */
	public final Image render(int width, int height, Image picture) {
		Image img = Image.createImage(bannerWidth, height);
		Graphics g = img.getGraphics();
		
		GraphicsHelper.fillTranslucentRect(g, 0, 0, img.getWidth(), img.getHeight(), 0xffffffff);
		final GameFont post = ResourceManager.getFont(2);
			
		
		final GameFont header = ResourceManager.getFont(2);
	
		
		
		int panelWidth = bannerWidth - 2;
		int panelHeight = height - 2;
		GraphicsHelper.fillTranslucentRect(g, 1, 1, panelWidth, panelHeight, 0xff0e568d);
		
		int colorEnd = panelHeight - 1;
		
		// extend the layer's bottom colour down to the panel's bottom edge
		int[] rgb = new int[1];
		// Samples the bottom-left pixel of the layer image, so the area below a shorter layer
		// continues the layer's colour.
		cachedLayer.image.getRGB(rgb, 0, 1, 0, cachedLayer.image.getHeight()-1, 1, 1);
		// With height 80 the panel is 78 tall; a 60-pixel layer leaves a tail of 18, filled from y
		// = 2 + 77 - 18 = 61, just below the layer drawn at y 1.
		int tail = panelHeight - getLayer().getHeight();
		if (tail > 0) {
			GraphicsHelper.fillTranslucentRect(g, 1,
					1 + 1 + colorEnd - tail,
					getLayer().getWidth(), tail,	rgb[0]);
		}
		cachedLayer.draw(g, 1, 1);

		// The column is 341 minus the layer width: a 100-pixel layer gives a 241-pixel column
		// starting at dx 102.
		int textAreaWidth = bannerWidth - (1 + cachedLayer.getWidth()) - 2 - 1 - 1;
		
		int dx = 1 + cachedLayer.getWidth() + 1;
		int dy = 1 + 1 + 1;
		
		if (title.length() > 0) {
			ObjectList diff = ObjectUtil.wrapText(title, header,
					textAreaWidth);

			for (int i = 0; i < diff.size(); i++) {
				TextLine line = (TextLine) diff.elementAt(i);
				if (line != null) {
					g.setColor(0xff3366ff);
					header.drawSubstring(g, dx, dy,
							title, line.offset, line.length);
				}
				// dy advances for every wrapped line, even a null entry, so the content always
				// starts below all title lines.
				dy += header.getMaxCharHeight();
			}
		}

		if (content.length() > 0) {
			ObjectList diff = ObjectUtil.wrapText(content, post,
					textAreaWidth);

			for (int i = 0; i < diff.size(); i++) {
				TextLine line = (TextLine) diff.elementAt(i);
				if (line != null) {
					g.setColor(0xffff3300);
					post.drawSubstring(g, dx, dy,
							content, line.offset, line.length);
				}
				dy += post.getMaxCharHeight();
			}
		}
		// The picture is centred in the column below the text and clipped to the column's width,
		// so a wider picture loses both sides.
		if (picture != null) {
			g.setClip(dx, dy, textAreaWidth, picture.getHeight());
			g.drawImage(picture, dx+  (textAreaWidth - picture.getWidth())/2 ,
					dy, 0);
		}
		return img;
	}

	/**
	 * Reads the whole response from pictureUrl in 1024-byte chunks and decodes it. Any exception,
	 * such as a bad URL or undecodable data, yields null, and the connection and stream are closed
	 * on every path.
	 */
	public final Image loadImage() {
		HttpConnection emit = null;
		InputStream in = null;
		Image result = null;
		try {
			emit = (HttpConnection) Connector.open(pictureUrl);
			in = new DataInputStream(emit.openInputStream());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			byte[] data = out.toByteArray();
			result = Image.createImage(data, 0, data.length);
		} catch (Exception e) {
			// do nothing
		} finally {
			if (emit != null) {
				try {
					emit.close();
				} catch (IOException e4) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e3) {
				}
			}
		}
		return result;
	}

	public final String getURL() {
		return link;
	}

	/**
	 * Cuts out key, its value and the &amp; that follows; for x?rsId=5&amp;b=2 with key rsId the
	 * result is x?b=2. A URL without the key comes back unchanged.
	 */
	private static String removeParam(String url, String key) {
		int st = url.indexOf(key);
		if (st != -1) {
			String ampE = "&amp;";
			if (st >= ampE.length()
					&& url.substring(st - ampE.length(), st).equalsIgnoreCase(
							ampE))
				st = st - ampE.length();
			int end = url.indexOf(ampE, st);
			if (end == -1)
				end = url.length();
			else
				end += ampE.length();
			return url.substring(0, st) + url.substring(end);
		}
		return url;
	}

	/**
	 * Banners match when id, title, content, pictureUrl and link are equal, with rsId removed from
	 * both links first, so copies that differ only in that parameter compare equal. Non-banners
	 * fall back to identity.
	 */
	public final boolean equals(Object o) {
		if (o instanceof Banner) {
			Banner other = (Banner) o;
			return this.id == other.id
			&& ObjectUtil.areEqual(this.title, ((Banner) o).title)
			&& ObjectUtil.areEqual(this.content, ((Banner) o).content)
			&& ObjectUtil.areEqual(this.pictureUrl, ((Banner) o).pictureUrl)
			&& ObjectUtil.areEqual(removeParam(this.link, "rsId"),
					removeParam(other.link, "rsId"));
		}
		return super.equals(o);
	}
}
