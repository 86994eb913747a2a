/*
 * Converts text emoticons into single smiley characters and gives names and sample emoticons for
 * those characters. A table row's index is its smiley's offset from U+F020. replaceEmoticons
 * builds a trie of every upper-cased emoticon on its first call and keeps it in a static field. It
 * then scans the text, trying the longest candidate first at each position.
 */
package unnamed;

public abstract class Smileys {
   private static final Object[] smileyTable = new Object[]{new String[]{"_smilesmile", ":)", ":-)", "=)"}, new String[]{"_smilewink", ";-)", ";)"}, new String[]{"_smileglasses", "8-)", "B)", "8)", "B-)"}, new String[]{"_smilelaugth", ":-D", ":D", "=D"}, new String[]{"_smilesurprized", ":-O", ":O", "=-O", "=O", "=0", "O_O", "O_0", "0_O"}, new String[]{"_smiledevil", "]:->", "}:->", "]:>", "}:>", ">:-]", ">:]", "*DIABLO*", "*DEVIL*"}, new String[]{"_smileblushing", ":-[", ":-$"}, new String[]{"_smilesad", ":-(", ":(", ";(", "=("}, new String[]{"_smilecrying", ":'(", ":'-(", ":*("}, new String[]{"_smiletongue", ":-P", ":P", "=P"}, new String[]{"_smileevil", ">:O", ":E", ">:)", ">=)"}, new String[]{"_smilewhistle", "*WHISTLE*", ":-\""}, new String[]{"_smilediscontent", ":-\\", ":-/"}, new String[]{"_smilebeer", "*BEER*"}, new String[]{"_smilehelpme", "*HELP*", ":?"}, new String[]{"_smileconfused", ":S", ":-S", "=S", "=-S"}, new String[]{"_smilespeechless", ":-|", "=-|"}, new String[]{"_smilenice", "*THUMB*", "*GOOD*", "*THUMB UP*"}, new String[]{"_smilelove", "*HEART*", "<3"}, new String[]{"_smilehorns", "\\m/"}, new String[]{"_smilekiss", ":-*", ":*", ":-{}", ":{}", "+{}", ",={}", "^.^", ":KISS:", "*KISS*", "*KISSING*", "*KISSED*"}, new String[]{"_smiledontknow", "*DONT_KNOW*", "*UNKNOWN*", ":HZ:"}, new String[]{"_smilefiga", "*FIGA*", ":FIGA:"}, new String[]{"_smileflower", "@}->--", "@}-:--", "@>}--,-`---", "(F)"}, new String[]{"_smilewall", "*WALL*", "*DASH*", ":WALL:"}};
   private static TrieNode trie;
   /**
    * Lengths of the shortest and longest upper-cased emoticons, which bound the candidate lengths
    * tried at each position; zero means not yet computed.
    */
   private static int maxLength = 0;
   private static int minLength = 0;

   public static int smileyCount() {
      return smileyTable.length;
   }

   // smileys are encoded as private-use characters starting at U+F020
   public static String getSmileyName(char smiley) {
      // The character must lie within U+F020 and U+F020 plus smileyCount() minus 1; any other
      // character indexes outside the table and throws.
      return ((String[])smileyTable[smiley - '\uf020'])[0];
   }

   public static String getFirstEmoticon(char smiley) {
      return ((String[])smileyTable[smiley - '\uf020'])[1];
   }

   /**
    * Each emoticon walks down from the root one character at a time, reusing a matching child or
    * appending a new one, so ":)" and ":-)" share their ':' node. The node it ends on stores the
    * emoticon and its row id, and a repeated emoticon keeps the later id.
    */
   private static TrieNode buildTrie(String[] emoticons, int[] ids) {
      TrieNode root = new TrieNode();

      for(int i = 0; i < emoticons.length; ++i) {
         String emoticon = emoticons[i];
         int id = ids[i];
         TrieNode parent = root;
         TrieNode node = null;

         // After each character, the child found or created becomes the parent for the next one.
         for(int pos = 0; pos < emoticon.length(); parent = node) {
            char ch = emoticon.charAt(pos);

            search: {
               for(int k = 0; k < parent.children.length; ++k) {
                  if (parent.children[k].nodeCharacter == ch) {
                     node = parent.children[k];
                     break search;
                  }
               }

               node = null;
            }

            if (node == null) {
               node = new TrieNode();
               node.nodeCharacter = ch;
               TrieNode[] grown;
               System.arraycopy(parent.children, 0, grown = new TrieNode[parent.children.length + 1], 0, parent.children.length);
               grown[parent.children.length] = node;
               parent.children = grown;
            }

            ++pos;
         }

         // Node is still null only for an empty emoticon, which therefore marks nothing.
         if (node != null) {
            node.value = emoticon;
            node.id = id;
         }
      }

      root.computeMaxDepth(0);
      return root;
   }

   public static String replaceEmoticons(String text) {
      // The trie is built only once, on the first call.
      if (trie == null) {
         maxLength = 0;
         minLength = 0;
         ObjectList emoticons = new ObjectList();
         ObjectList emoticonIds = new ObjectList();

         for(int i = 0; i < smileyTable.length; ++i) {
            String[] entry = (String[])smileyTable[i];
            Integer id = new Integer(i);

            for(int k = 1; k < entry.length; ++k) {
               String emoticon;
               // Upper-casing both the table and the text makes matching case-insensitive, so ":p"
               // matches the ":P" entry.
               int length = (emoticon = entry[k].toUpperCase()).length();
               if (maxLength < length) {
                  maxLength = length;
               }

               // A minLength of zero means no length has been recorded yet, so the first emoticon
               // sets it.
               if (minLength > length || minLength == 0) {
                  minLength = length;
               }

               emoticons.addElement(emoticon);
               emoticonIds.addElement(id);
            }
         }

         String[] emoticonArray = new String[emoticons.size()];
         emoticons.copyInto(emoticonArray);
         int[] idArray = new int[emoticonArray.length];

         for(int i = 0; i < idArray.length; ++i) {
            idArray[i] = ((Integer)emoticonIds.elementAt(i)).intValue();
         }

         trie = buildTrie(emoticonArray, idArray);
      }

      // Upper-casing char by char keeps upper the same length as text, so a position in one
      // indexes the same character in the other.
      char[] upperChars = text.toCharArray();
      for(int i = 0; i < upperChars.length; ++i) {
         upperChars[i] = Character.toUpperCase(upperChars[i]);
      }
      String upper = new String(upperChars);
      boolean replaced = false;
      StringBuffer result = new StringBuffer();
      int pos = 0;

      while(pos < upper.length()) {
         boolean matched = false;
         // The candidate length is capped by what remains: at position 3 of a 5-character text, at
         // most 2 characters are tried.
         int longest = Math.min(maxLength, upper.length() - pos);

         // Trying lengths from longest down lets "*THUMB UP*" be tried before "*THUMB*" at the
         // same position.
         for(int length = longest; length >= minLength; --length) {
            // the trie reads the text being matched from static fields
            TrieNode.input = upper;
            TrieNode.inputEnd = pos + length;
            TrieNode node = trie.matchAt(pos);
            // Clearing the static input after each lookup stops it from holding on to the scanned
            // text.
            TrieNode.input = null;
            if (node != null && node.value != null) {
               // The row id added to U+F020 gives the smiley character, the reverse of
               // getSmileyName.
               result.append((char)('\uf020' + node.id));
               // Advance by the stored emoticon's length, not by the candidate length that was
               // tried.
               pos += node.value.length();
               matched = true;
               break;
            }
         }

         if (!matched) {
            // Unmatched characters are copied from the original text, so their case is kept.
            result.append(text.charAt(pos));
            ++pos;
         } else {
            replaced = true;
         }
      }

      if (replaced) {
         return result.toString();
      } else {
         // When nothing was replaced, the original string instance is returned.
         return text;
      }
   }
}
