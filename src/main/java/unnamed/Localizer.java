package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * The texts of the current language. A text is referred to by a "_key" token
 * (underscore, then lower-case letters and digits) anywhere in a string.
 */
public final class Localizer {

    private static Hashtable texts = new Hashtable();
    private static String language = "";
    private static String[] supportedLocales = null;

    /**
     * Reads a language entry: UTF "lang", UTF display name, int count, count x (UTF key, UTF text).
     * @param primary true for the main texts (replaces the table), false for additions
     */
    public static void load(DataInputStream in, boolean primary) {
        Hashtable table = primary ? new Hashtable() : texts;
        try {
            if (!"lang".equals(in.readUTF())) {
                throw new IOException("not a language resource");
            }
            String name = in.readUTF();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                String key = in.readUTF();
                table.put(key, in.readUTF());
            }
            if (primary) {
                language = name;
            }
        } catch (IOException e) {
            AppShell.getLogger().onFailed(new StringBuffer().append("language load failed: ").append(e).toString());
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        texts = table;
    }

    public static void setSupportedLocales(String[] locales) {
        supportedLocales = locales;
    }

    /**
     * The language of the phone when it is one of the supported ones, otherwise "en".
     */
    public static String detectLocale() {
        String locale = System.getProperty("microedition.locale");
        if (locale != null && locale.length() >= 2) {
            String code = locale.substring(0, 2).toLowerCase();
            if (supportedLocales == null) {
                return code;
            }
            for (int i = 0; i < supportedLocales.length; i++) {
                if (code.equals(supportedLocales[i])) {
                    return code;
                }
            }
        }
        return "en";
    }

    /**
     * The display name of the loaded language.
     */
    public static String getLanguage() {
        return language;
    }

    private static boolean isKeyChar(char c) {
        return (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9');
    }

    /**
     * Replaces every known "_key" token of the string by its text.
     */
    public static String translate(String s) {
        if (s == null || s.indexOf('_') < 0) {
            return s;
        }
        StringBuffer sb = new StringBuffer(s.length() + 16);
        int len = s.length();
        int i = 0;
        while (i < len) {
            char c = s.charAt(i);
            if (c == '_') {
                int end = i + 1;
                while (end < len && isKeyChar(s.charAt(end))) {
                    end++;
                }
                if (end > i + 1) {
                    String text = (String) texts.get(s.substring(i, end));
                    if (text != null) {
                        sb.append(text);
                        i = end;
                        continue;
                    }
                }
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    /**
     * The text of a key, for labels outside the widget toolkit (LCDUI commands, plain strings).
     */
    public static String lookup(String key) {
        return translate(key);
    }

    /**
     * The text of a hint key; hints are shown on one line.
     */
    public static String translateHint(String key) {
        return translate(key).replace('\n', ' ');
    }
}
