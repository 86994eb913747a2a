/*
 * Start offset and length of one wrapped line within a string.
 */
package unnamed;

public final class TextLine {
    public int offset;
    public int length;

    public TextLine(int offset, int length) {
        this.offset = offset;
        this.length = length;
    }
}
