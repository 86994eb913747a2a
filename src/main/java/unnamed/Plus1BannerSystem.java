/*
 * Fetches a banner description from the plus1 rotator and parses it into a Banner. The constructor
 * stores the URL builder and registers the instance with AdsService under plus1.
 * getRotatorResponse requests the URL the builder produces and returns the raw body, and
 * parseBanner turns that body into a Banner.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;

public final class Plus1BannerSystem {
	public RotatorUrlBuilder config;
	public Plus1BannerSystem(RotatorUrlBuilder config) {
		this.config = config;
		AdsService.registerBannerSystem(this, "plus1");
	}

	public final String getRotatorResponse() {
		AppShell.getLogger().log(">>>Plus1BannerSystem.getRotatorResponse()");
		String requestString = config.toString();
		
		HttpConnection connection = null;
		InputStream input = null;
		
		String output = "";
		try {
			// Request headers must be set before getResponseCode, since that call sends the
			// request.
			connection = (HttpConnection) Connector.open(requestString);
			connection.setRequestMethod(HttpConnection.GET);
			System.out.println(">>>Plus1BannerSystem.getRotatorResponse() requestString: "+requestString);
			System.out.println(">>>Plus1BannerSystem.getRotatorResponse() property: User-Agent = "+config.getUserAgent());
			connection.setRequestProperty("User-Agent", config.getUserAgent());
			
			int rc = connection.getResponseCode();
			// Only an HTTP 200 body is read; any other code returns a text message, which
			// parseBanner rejects because it lacks the XML declaration.
			if (rc == HttpConnection.HTTP_OK) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				input = ((InputConnection)connection).openDataInputStream();
				// read all bytes in stream
				int ch;	
				while ((ch = input.read()) != -1) {
					out.write(ch);
				}
				
				output = new String(out.toByteArray(),"UTF-8");
			} else {
				output = "Alarm: response code is: "+rc;
			}	
			if (input != null)
				input.close();
			
			connection.close();
		} catch (SecurityException e) {
			AdsService.disableAds();
		} catch (Throwable t) {
			output = "";
		}
		return output;
	}

	/**
	 * Requires the XML declaration and throws without it, then takes the text between the first
	 * opening and closing tag of each key. Missing keys leave fields at their defaults, and a
	 * non-numeric id throws NumberFormatException. Title and content get full XML unescaping,
	 * while link only has &amp; unescaped.
	 */
	public static Banner parseBanner(String xml) {
		Banner result = new Banner();
		String[] keys = {"id", "title", "content", "link", "pictureUrlPng"};
		String h = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		if (xml.indexOf(h) != -1)
			xml = xml.substring(h.length());
		else {
			throw new RuntimeException("Plus1BannerException()");
		}
		for (int i=0; i<keys.length; i++) {
			String okey = "<"+keys[i]+">";
			String ckey= "</"+keys[i]+">";
			if (xml.indexOf(okey) != -1 && xml.indexOf(ckey) != -1) {
				String key = keys[i];
				String value = xml.substring(xml.indexOf(okey) + okey.length(), xml.indexOf(ckey));
				if (key.equals("id"))
					result.id = Integer.parseInt(value);	
				else if (key.equals("title"))
					result.title = ObjectUtil.unescapeXml(value);
				else if (key.equals("content"))
					result.content = ObjectUtil.unescapeXml(value);
				else if (key.equals("link"))
					result.link = Banner.unescapeAmp(value);
				else if (key.equals("pictureUrlPng"))
					result.pictureUrl = value;
			}
		}
		return result;
	}


}
