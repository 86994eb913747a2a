package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Properties;

import org.junit.Test;

/** The packed language archive the MIDlet reads on its first start, and the texts it gives the start screens. */
public class StartResourcesTest {

	private static ResourceArchive openLang() {
		ResourceArchive lang = new ResourceArchive("/res/lang.irf");
		// The supported locales come from the archive's entry names and are set before the English
		// entry is loaded.
		Localizer.setSupportedLocales(lang.getNames());
		Localizer.load(lang.openByName("en"), true);
		return lang;
	}

	@Test
	public void englishArchiveTurnsKeysIntoTexts() {
		openLang();
		assertEquals("English", Localizer.getLanguage());
		assertEquals("Main menu", Localizer.translate("_mainmenu"));
		assertEquals("Single game", Localizer.translate("_snglgame"));
		assertEquals("Play", Localizer.translate("_play"));
		// tokens inside a longer string, as the about text uses them
		assertEquals("Thousand, version 1.0", Localizer.translate("_abt1 1.0"));
		// a token that is no key stays as it is
		assertEquals("_nosuchkeyhere", Localizer.translate("_nosuchkeyhere"));
		String[] startKeys = { "_seleclang", "_firstlaunchgreetingscaption", "_firstlaunchgreetings",
				"_exitgamehdr", "_agreementcaption", "_agreementtext", "_accept", "_decline",
				"_cshdsk", "_communictn", "_prfl", "_sttngs", "_hlp" };
		for (int i = 0; i < startKeys.length; i++) {
			String text = Localizer.translate(startKeys[i]);
			assertTrue(startKeys[i] + " has no English text", text.length() > 0 && text.indexOf('_') < 0);
		}
		// translateHint must give a single line with no '\n'.
		assertEquals("hints are shown on one line", -1, Localizer.translateHint("_firstlaunchgreetings").indexOf('\n'));
	}

	@Test
	public void unknownLanguageFallsBackToEnglish() {
		ResourceArchive lang = openLang();
		// ResourceManager.openLangStream opens "en" when the asked entry is missing
		try {
			lang.openByName("xx");
			fail("an archive entry for an unknown language");
		} catch (ResourceException expected) {
		}
		// The clone lets the finally block restore every property, including microedition.locale.
		Properties saved = (Properties) System.getProperties().clone();
		try {
			System.setProperty("microedition.locale", "de-DE");
			// The test expects "en" both for a locale of another language and for a regional
			// English one.
			assertEquals("en", Localizer.detectLocale());
			System.setProperty("microedition.locale", "en-GB");
			assertEquals("en", Localizer.detectLocale());
		} finally {
			System.setProperties(saved);
		}
	}
}
