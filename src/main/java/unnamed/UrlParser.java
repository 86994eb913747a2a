/*
 * Splits message text into plain-text and link widgets. splitIntoParts first runs convertLinks,
 * which rewrites recognized HTML anchors into the forms <a href="..."/> and <a
 * href="...">text</a>. It then repeatedly calls extractUrl, emits the text before each URL as a
 * MultiLineLabel and the URL as a UrlLabel, and drops the anchor markup around the URL. Detection
 * is plain text matching on known prefixes, domain suffixes and terminator characters.
 */
package unnamed;

import java.util.Vector;

public final class UrlParser {
   private static final String[] URL_PREFIXES = new String[]{"http://", "https://", "wap.", "www."};
   private static final String[] URL_SUFFIXES = new String[]{".com", ".ru", ".net", ".info"};
   private static final char[] URL_TERMINATORS = new char[]{' ', '\n', '"', '\t'};
   private static char[] ATTR_SEPARATORS = new char[]{'='};

   private static String extractUrl(String text) {
      String url = null;
      int start = -1;
      int end = -1;

      int index;
      // Takes the first prefix in list order that occurs anywhere in the text, which is not
      // necessarily the earliest position. When a prefix is found, end stays -1.
      for(index = 0; start < 0 && index < URL_PREFIXES.length; start = text.indexOf(URL_PREFIXES[index]), ++index) {
      }

      if (start < 0) {
         for(index = 0; end < 0 && index < URL_SUFFIXES.length; end = text.indexOf(URL_SUFFIXES[index]), ++index) {
         }

         if (end >= 0) {
            // walk back from the domain suffix to the nearest terminator
            int pos = end;

            search: {
               while(true) {
                  --pos;
                  index = -1;
                  if (pos < 0) {
                     break search;
                  }

                  char ch = text.charAt(pos);

                  for(int k = 0; k < URL_TERMINATORS.length; ++k) {
                     if (ch == URL_TERMINATORS[k]) {
                        index = pos;
                        break search;
                     }
                  }
               }
            }

            // With no terminator before the suffix, index stays -1, so start becomes 0. Example:
            // in "go to site.ru now", ".ru" is at 10 and the space at 5 gives start 6. The forward
            // scan then stops at the space at 13, yielding "site.ru".
            start = index;
            ++start;
         }
      }

      if (start >= 0) {
         // The scan starts at the suffix when one was used, otherwise at the prefix. It runs to
         // the first terminator, or to the end of the text.
         index = Math.max(start, end);

         scan:
         while(true) {
            if (index >= text.length()) {
               index = -1;
               break;
            }

            char ch = text.charAt(index);

            for(int k = 0; k < URL_TERMINATORS.length; ++k) {
               if (ch == URL_TERMINATORS[k]) {
                  break scan;
               }
            }

            ++index;
         }

         end = index;
         if (index < 0) {
            end = text.length();
         }
      }

      // Null when neither a prefix nor a suffix occurs.
      if (start != -1 && end != -1) {
         url = text.substring(start, end);
      }

      return url;
   }

   /**
    * Replaces each recognized anchor with its canonical form and copies everything else as it is.
    * A recognized anchor has an href in double quotes and is either self-closing or holds text
    * followed by a closing tag.
    */
   private static String convertLinks(String html) {
      StringBuffer result = new StringBuffer();
      ObjectUtil scanner = new ObjectUtil(html);
      int copied = 0;

      while(scanner.skipTo('<')) {
         int tagStart = scanner.position();
         if (scanner.hasMore()) {
            String href = null;
            String linkText = null;
            boolean isLink = false;
            char closing;
            if (scanner.matchWord("a") && scanner.findAttr("href", ATTR_SEPARATORS) && scanner.matchChar('=') && scanner.matchChar('"')) {
               int hrefStart = scanner.position();
               if (scanner.skipTo('"')) {
                  href = scanner.getString().substring(hrefStart, scanner.position());
                  if (scanner.hasMore()) {
                     char ch;
                     if ((ch = scanner.nextChar()) == '/') {
                        if (scanner.nextChar() == '>') {
                           isLink = true;
                        }
                     } else if (ch == '>') {
                        int textStart = scanner.position();
                        if (scanner.skipTo('<')) {
                           linkText = scanner.getString().substring(textStart, scanner.position());
                           // The closing tag may be </a> or </A>, and the link text cannot contain
                           // '<'.
                           if (scanner.hasMore() && scanner.nextChar() == '/' && ((closing = scanner.nextChar()) == 'a' || closing == 'A') && scanner.nextChar() == '>') {
                              isLink = true;
                           }
                        }
                     }
                  }
               }
            }

            if (isLink) {
               result.append(scanner.getString().substring(copied, tagStart));
               if (linkText != null) {
                  result.append(new StringBuffer().append("<a href=\"").append(href).append("\">").append(linkText).append("</a>").toString());
               } else {
                  result.append(new StringBuffer().append("<a href=\"").append(href).append("\"/>").toString());
               }
            } else {
               result.append(scanner.getString().substring(copied, scanner.position()));
            }

            // copied marks how much of html is already in result, so the final append adds only
            // the tail after the last '<' handled.
            copied = scanner.position();
         }
      }

      result.append(scanner.getString().substring(copied));
      return result.toString();
   }

   /**
    * Case-insensitive test that prefix appears at offset. It is false when offset is negative or
    * the prefix would run past the end.
    */
   private static boolean startsWithAt(String text, String prefix, int offset) {
      return offset >= 0 && offset + prefix.length() <= text.length() ? text.substring(offset, offset + prefix.length()).equalsIgnoreCase(prefix) : false;
   }

   public static Vector splitIntoParts(String text) {
      Vector parts = new Vector();

      String url;
      int end;
      for(text = convertLinks(text); (url = extractUrl(text)) != null; text = text.substring(end)) {
         UrlLabel label = new UrlLabel(url);
         int urlStart;
         end = (urlStart = text.indexOf(url)) + url.length();
         if (startsWithAt(text, "<a href=\"", urlStart - "<a href=\"".length())) {
            parts.addElement(new MultiLineLabel(text.substring(0, urlStart - "<a href=\"".length())));
            if (startsWithAt(text, "\"/>", end)) {
               end += "\"/>".length();
            } else {
               int textEnd;
               if (startsWithAt(text, "\">", end) && (textEnd = text.indexOf('<', end + "\">".length())) >= 0) {
                  label.setText(text.substring(end + "\">".length(), textEnd));
                  if (startsWithAt(text, "</a>", textEnd)) {
                     end = textEnd + "</a>".length();
                  } else {
                     // Without a closing </a>, parsing resumes just after the '<' that ended the
                     // link text.
                     end = textEnd + 1;
                  }
               }
            }
         } else {
            parts.addElement(new MultiLineLabel(text.substring(0, urlStart)));
         }

         parts.addElement(label);
      }

      // Leftover text made only of whitespace adds no part.
      if (text.trim().length() > 0) {
         parts.addElement(new MultiLineLabel(text));
      }

      return parts;
   }
}
