/*
 * A character trie node used to match a slice of the static input string, from a position up to
 * inputEnd. computeMaxDepth must run on the root before matchAt. maxDepth starts at 0, so until
 * then any walk with characters left fails.
 */
package unnamed;

final class TrieNode {
   TrieNode[] children = new TrieNode[0];
   public String value;
   public int id;
   char nodeCharacter;
   private int maxDepth = 0;
   static String input;
   static int inputEnd;

   // walks the trie along input from pos up to inputEnd
   final TrieNode matchAt(int pos) {
      TrieNode node = this;

      next:
      while(true) {
         int remaining;
         if ((remaining = inputEnd - pos) == 0) {
            return node;
         }

         // A walk that has more characters left than this node's maxDepth ends with no match.
         if (remaining < 0 || remaining > node.maxDepth) {
            return null;
         }

         char ch = input.charAt(pos);

         for(int i = 0; i < node.children.length; ++i) {
            if (node.children[i].nodeCharacter == ch) {
               node = node.children[i];
               ++pos;
               continue next;
            }
         }

         return null;
      }
   }

   public final String toString() {
      return super.toString() + " value=" + this.value + " id=" + this.id + " childrenCount=" + this.children.length + " nodeCharacter=" + this.nodeCharacter;
   }

   /**
    * Returns the largest of the passed depth, this node's value length and each child's result.
    * The running maximum is passed on to later children. For example, values "ab" and "abc" give
    * the root a maxDepth of 3.
    */
   final int computeMaxDepth(int depth) {
      if (this.value != null) {
         depth = Math.max(depth, this.value.length());
      }

      for(int i = 0; i < this.children.length; ++i) {
         depth = Math.max(depth, this.children[i].computeMaxDepth(depth));
      }

      this.maxDepth = depth;
      return depth;
   }
}
