/*
 * Builds a ColumnLabel with the given text, themed with ResourceManager font 5.
 */
package unnamed;

public final class LabelFactory {

    static ColumnLabel createLabel(String text) {
        ColumnLabel label;
        (label = new ColumnLabel(text)).setTheme(ResourceManager.getFont(5));
        return label;
    }

}
