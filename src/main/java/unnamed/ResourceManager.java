/*
 * Loads the program's packed resources and keeps them in static fields. startLoading must run
 * first. It reads the language tables into Localizer, then reads one stream from boot.irf in a
 * fixed order: image set count and sets, font count and fonts, then device count and device data.
 * Meanwhile it raises loadProgress from 0 to 100 so another thread can poll getLoadProgress.
 * getImageSet and getFont then serve the cached results. The language archive is opened lazily and
 * shared by locale switching and the language-name lookup.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class ResourceManager
{
	//loading progress
	private static int loadProgress = 0;
	/**
	 * Filled by startLoading in the order the sets appear in boot.irf entry 0;
	 * releaseSecondImageSet can later clear one entry.
	 */
	private static TileSheet[] imageSets;
	private static GameFont[] fonts;

	private static ResourceArchive langResource = null;
	private static ResourceArchive mgLangResource = null;

	private static String[] langNames = null;
	private static String[] langCodes = null;

	/**
	 * Replaces both string tables with the given locale, stores the locale in UserProperties and
	 * SettingsStore, and calls FrameManager.notifyAllFrames. Both tables are opened through
	 * helpers that fall back to the "en" entry.
	 */
	public final static void applyLocale(final String localeName)
	{
		final DataInputStream lang = openLangStream(localeName);
		Localizer.load(lang, true);

		final DataInputStream mgLang = openMgLangStream(localeName);
		Localizer.load(mgLang, false);

		UserProperties.setLocale(localeName);
		FrameManager.notifyAllFrames();
		SettingsStore.setLocaleName(localeName);
	}

	/**
	 * Any exception while opening the named entry makes it open the "en" entry instead; if that
	 * also fails, the exception propagates to the caller.
	 */
	private final static DataInputStream openLangStream(final String name)
	{
		ensureLangLoaded();

		try
		{
			return langResource.openByName(name);
		}
		catch (final Exception e)
		{
			return langResource.openByName("en");
		}
	}

	/**
	 * Same fallback as openLangStream, for the mg_lang.irf archive, which is created on first use.
	 */
	private final static DataInputStream openMgLangStream(final String name)
	{
		if (mgLangResource == null)
			mgLangResource = new ResourceArchive("/res/mg_lang.irf");

		try
		{
			return mgLangResource.openByName(name);
		}
		catch (final Exception e)
		{
			return mgLangResource.openByName("en");
		}
	}

	private final static void ensureLangLoaded()
	{
		if (langResource == null)
			langResource = new ResourceArchive("/res/lang.irf");
	}

	/**
	 * Reads set 1 straight from boot.irf, so it works before startLoading has filled imageSets.
	 */
	static TileSheet loadFirstImageSet()
	{
		return loadBootImageSet();
	}

	/**
	 * Every read after the count below comes from the same stream, so the order of image sets,
	 * fonts and device data must match the file exactly.
	 */
	static void startLoading(final MIDlet parent)
	{
		loadProgress = 0;
		ensureLangLoaded();
		Localizer.setSupportedLocales(langResource.getNames());

		applyLocale(SettingsStore.getLocaleName());
		loadProgress = 10;

		DataInputStream in = new ResourceArchive("/res/boot.irf").openEntry(0);

		int count;

		try
		{
			count = in.readInt();
		}
		catch (final IOException e)
		{
			throw new RuntimeException("Can't read images count from \"sprites.res\"");
		}

		imageSets = new TileSheet[count];

		for (int i = 0; i < imageSets.length; ++i)
		{
			imageSets[i] = readImageSet(in);
			// Image sets cover progress 10 to 60. With count 5 the value goes 20, 30, 40, 50, 60;
			// a count of 0 skips the loop and never divides.
			loadProgress = 10 + (i + 1) * 50 / count;
		}

		loadProgress = 60;

		loadFonts(in);

		loadProgress = 80;

		final Display display = Display.getDisplay(parent);

		// Device setup errors are only printed, so loading still ends at 100.
		try
		{
			final int deviceCount = in.readInt();
			LightController.setStarted(SettingsStore.isLight());
			DeviceSetup.initialize(display, AppConfig.vendorName, AppConfig.screenSize, in, deviceCount);
			PlayerController.setVolumeAll(100);
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}

		loadProgress = 100;
	}

	static int getLoadProgress()
	{
		return loadProgress;
	}

	/**
	 * Expects an int byte length followed by encoded image data; on any exception it prints the
	 * trace and returns null.
	 */
	private static Image readImage(final DataInputStream in)
	{
		Image image = null;

		try
		{
			final int sz = in.readInt();
			final byte[] buf = readBytes(in, sz);
			image = Image.createImage(buf, 0, buf.length);
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}

		return image;
	}

	private static Image readImageOfSize(final DataInputStream in, final int length)
	{
		Image image = null;

		try
		{
			final byte[] buf = readBytes(in, length);
			image = Image.createImage(buf, 0, buf.length);
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}

		return image;
	}

	/**
	 * Skips set 0 by reading its two origin bytes and its image count, then skipping each image by
	 * its int length prefix. It then decodes set 1 with readImageSet. Any failure is logged and
	 * gives null.
	 */
	private static TileSheet loadBootImageSet()
	{
		DataInputStream in = new ResourceArchive("/res/boot.irf").openEntry(0);
		final int imageId = 1;

		try
		{
			// skip images count
			in.readInt();

			for (int i = 0; i <= imageId; ++i)
			{
				if (i == imageId)
					return readImageSet(in);

				in.readByte();
				in.readByte();

				short count = in.readShort();

				for (int j = 0; j < count; j++)
				{
					try
					{
						in.skip(in.readInt());
					}
					catch (final Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			return null;
		}
		catch (final Throwable t)
		{
			AppShell.getLogger().d("Can't load image by id (" + imageId + "): " + t);
			return null;
		}
	}

	/**
	 * Record layout: origin x byte, origin y byte, short image count, then that many
	 * length-prefixed images. A count of 1 builds the single-image TileSheet and any other count
	 * the array form. Exceptions are printed and give null.
	 */
	private static TileSheet readImageSet(final DataInputStream in)
	{
		TileSheet set = null;

		try
		{
			final byte originX = in.readByte();
			final byte originY = in.readByte();
			short count;

			if ((count = in.readShort()) == 1)
			{
				final Image image = readImage(in);
				set = new TileSheet(image, originX, originY);
			}
			else
			{
				final Image[] images = new Image[count];

				for (int i = 0; i < count; i++)
					images[i] = readImage(in);

				set = new TileSheet(images, originX, originY);
			}
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}

		return set;
	}

	/**
	 * read may return fewer bytes than asked, so it loops until the buffer is full or read returns
	 * a negative value; in that case the unread tail stays zero.
	 */
	private static byte[] readBytes(final DataInputStream in, final int size)
	{
		final byte[] rv = new byte[size];

		try
		{
			int offset = 0;
			int count = 0;

			do
			{
				count = in.read(rv, offset, rv.length - offset);

				offset += count;
			}
			while (count >= 0 && offset < rv.length);
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}

		return rv;
	}

	/**
	 * Returns copy() of the cached set, or null before loading or after the set was released. An
	 * id outside the array throws ArrayIndexOutOfBoundsException.
	 */
	public static TileSheet getImageSet(final int id)
	{
		if (imageSets != null && imageSets[id] != null)
			return imageSets[id].copy();

		return null;
	}

	/**
	 * Drops the cached reference to set 1. Returns true only when a set was there, so a second
	 * call returns false.
	 */
	public static boolean releaseSecondImageSet()
	{
		if (imageSets != null && imageSets[1] != null)
		{
			imageSets[1] = null;
			return true;
		}

		return false;
	}

	/**
	 * Charset layout: short count N, then N length-prefixed bitmaps, then N records of first char,
	 * last char, width and height. Next come width*height bytes of data per set, in the same
	 * order, and finally a flag byte. An 8 by 10 set, for example, takes 80 data bytes. A nonzero
	 * flag marks every set outlined and picks its effectMode through the probe below.
	 */
	private static GlyphSet[] readCharsets(final DataInputStream in)
	{
		GlyphSet[] charsets = null;

		try
		{
			final short charsCount;

			charsets = new GlyphSet[charsCount = in.readShort()];

			final Image[] bitmaps = new Image[charsCount];

			for (int i = 0; i < charsCount; i++)
				bitmaps[i] = readImage(in);

			final int[] fromChars = new int[charsCount];
			final int[] toChars = new int[charsCount];
			final int[] charWidths = new int[charsCount];
			final int[] charHeights = new int[charsCount];
			final int[] charDatas = new int[charsCount];

			for (int i = 0; i < charsCount; i++)
			{
				fromChars[i] = in.readChar();
				toChars[i] = in.readChar();
				charWidths[i] = in.readShort();
				charHeights[i] = in.readShort();
				charDatas[i] = charWidths[i] * charHeights[i];
			}

			for (int i = 0; i < charsCount; i++)
				charsets[i] = new GlyphSet(bitmaps[i], readIntArray(in, charDatas[i]), fromChars[i], toChars[i], charWidths[i], charHeights[i]);

			if (in.readByte() != 0)
			{
				for (int i = 0; i < charsets.length; i++)
				{
					final GlyphSet set = charsets[i];
					set.outlined = true;

					final int charDataSize = set.charWidth * set.charHeight;

					if (set.pixelBuffer == null)
						set.pixelBuffer = new int[charDataSize];

					// probe how the device converts colours of an RGB image
					final int[] dummyData = { 0xffffffff, 0xffff00ff, 0x00ff00ff, 0x00ffffff };
					final Image dummyImage = Image.createRGBImage(dummyData, 2, 2, true);
					dummyImage.getRGB(dummyData, 0, 2, 0, 0, 2, 2);

					// Mode 0 when the colours come back unchanged, and mode 1 when every 0xff
					// channel comes back as 0xfc, with the two low bits lost. Otherwise mode 2,
					// keeping the three returned colours on the set.
					if (dummyData[0] == 0xffffffff && dummyData[1] == 0xffff00ff && dummyData[2] == 0x00ff00ff)
						set.effectMode = 0;
					else if (dummyData[0] == 0xfffcfcfc && dummyData[1] == 0xfffc00fc && dummyData[2] == 0x00fc00fc)
						set.effectMode = 1;
					else
					{
						set.effectMode = 2;
						set.sourceColor = dummyData[0];
						set.altColorA = dummyData[1];
						set.altColorB = dummyData[2];
					}

					FrameManager.getLogger().c("coloringType=" + set.effectMode);
					FrameManager.getLogger().c("whiteColor=" + dummyData[0]);
					FrameManager.getLogger().c("magentaColorOpaque=" + dummyData[1]);
					FrameManager.getLogger().c("magentaColorTransparent=" + dummyData[2]);
				}
			}
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}

		return charsets;
	}

	/**
	 * Reads length signed bytes, each widened to an int in -128..127. If the stream ends early,
	 * the exception is printed and the remaining entries stay 0.
	 */
	private static int[] readIntArray(final DataInputStream in, int length)
	{
		final int[] data = new int[length];
		int idx = 0;

		try
		{
			while (length-- > 0)
				data[idx++] = in.readByte();
		}
		catch (final Exception e)
		{
			e.printStackTrace();
		}

		return data;
	}

	/**
	 * Each font is its charsets followed by a flag byte. A nonzero flag builds a GameFont on the
	 * plain font's Font and chains the charsets through next, so set 0 heads the chain. Zero
	 * builds the GameFont from the charset array. An empty or null charset array with the flag set
	 * throws IllegalArgumentException out of startLoading.
	 */
	private static void loadFonts(final DataInputStream in)
	{
		int count;

		try
		{
			count = in.readInt();
		}
		catch (final IOException e)
		{
			throw new RuntimeException("Can't read fonts amount from \"fonts.res\"");
		}

		fonts = new GameFont[count];

		for (int i = 0; i < fonts.length; ++i)
		{
			final GlyphSet[] charsets = readCharsets(in);

			try
			{
				if (in.readByte() != 0)
				{
					fonts[i] = new GameFont(GameFont.getPlainFont().getFont());
					for (int k = 1; charsets != null && k < charsets.length; k++)
						charsets[k - 1].next = charsets[k];
					if (charsets != null && charsets.length > 0)
						fonts[i].setGlyphs(charsets[0]);
					else
						throw new IllegalArgumentException("Cant create mixed CombinedFont, charsets=" + charsets);
				}
				else
					fonts[i] = new GameFont(charsets);
			}
			catch (final IOException e)
			{
				final String msg = "Error during loading font: " + e;
				AppShell.getLogger().d(msg);
				throw new RuntimeException(msg);
			}

			// Fonts cover progress 60 to 80; with 4 fonts it goes 65, 70, 75, 80.
			loadProgress = 60 + (i + 1) * 20 / count;
		}
	}

	/**
	 * Throws NullPointerException if called before startLoading has read the fonts.
	 */
	public static GameFont getFont(final int id)
	{
		return fonts[id];
	}

	public final static String[] getLangNames()
	{
		if (langNames == null)
			loadLangNames();

		return langNames;
	}

	public final static String[] getLangCodes()
	{
		if (langCodes == null)
			loadLangNames();

		return langCodes;
	}

	/**
	 * Entry names are the language codes. Each entry's display name is its second UTF string when
	 * the first is "lang", and "ULANG" otherwise or on an IOException. langCodes[i] and
	 * langNames[i] describe the same entry.
	 */
	private final static void loadLangNames()
	{
		ensureLangLoaded();

		langCodes = langResource.getNames();
		langNames = new String[langCodes.length];

		for (int i = 0; i < langNames.length; ++i)
		{
			final DataInputStream s = langResource.openEntry(i);
			String res = "ULANG";

			try
			{
				final String tag = s.readUTF();

				if (tag.equals("lang"))
					res = s.readUTF();
			}
			catch (final IOException ioex)
			{
			}

			langNames[i] = res;
		}
	}

	/**
	 * Creates a new archive on each call and reads the whole entry, using the archive's recorded
	 * size as the byte count.
	 */
	public static final Image loadMoreGamesImage(final int index)
	{
		final ResourceArchive imgs = new ResourceArchive("/res/moregames.irf");
		final DataInputStream in = imgs.openEntry(index);
		final int size = imgs.getSize(index);

		return readImageOfSize(in, size);
	}
}
