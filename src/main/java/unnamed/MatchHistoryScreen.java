/*
 * Turns an array of MatchInfo into list rows keyed by title, and shows them through a filtered
 * view that is built lazily. populateList clears the old rows and sorts the array when an
 * itemListener is set. Each row holds an optional avatar, an optional status sprite, the title,
 * and an optional detail line. The detail line joins maxPlayers, a gender label and the
 * description. load builds the filtered view once after each populateList and reuses it until the
 * next one.
 */
package unnamed;

public class MatchHistoryScreen extends DataListScreen {

    /**
     * Shared comparator that orders MatchInfo by title.
     */
    public static final Comparator sorter = new GamePlayerNameComparator();

    private Widget content;
    /**
     * True while content matches the current items; populateList clears it so the next load
     * rebuilds.
     */
    private boolean built = false;

    public MatchHistoryScreen() {
    }

    public final void populateList(MatchInfo[] matches) {
        // Reset before rows change, so load cannot reuse a view built from the previous matches.
        built = false;
        items.removeAllElements();
        if (itemListener != null) {
            // The loop reads matches after this call, so any order applied here becomes the row
            // order; with no itemListener the caller's order is kept.
            MiscUtil.sort(matches, itemListener);
        }

        for (int i = 0; i < matches.length; i++) {
            final String key = matches[i].title;
            MatchInfo match = matches[i];
            // The row index doubles as the style handed to wrapWithBorder.
            int style = i;
            final MatchInfo data = match;
            Container box = new IntBox(AppConfig.getCellWidth());
            StringBuffer sb = new StringBuffer();
            appendPart(sb, data.maxPlayers);
            // A nonzero flags value indexes genderShortLabels, while zero adds nothing; e.g.
            // maxPlayers 4, flags 0 and description "Fast" give "4 Fast".
            appendPart(sb, data.flags != 0 ? Localizer.translate(UserProperties.genderShortLabels[data.flags]) : null);
            appendPart(sb, data.description);
            {
                ColumnLabel nameLabel = WindowBuilder.createLabel(data.title);
                nameLabel.setMatchParentWidth(true);
                ColumnLabel verbose = null;
                // The detail line is made only when at least one part was appended; otherwise the
                // title label is added on its own.
                if (sb.length() > 0) {
                    verbose = new MultiLineLabel(sb.toString());
                    verbose.color = 0xffff00;
                    verbose.setTheme(GameFont.getDefaultFont());
                }
                AvatarWidget avatar = WindowBuilder.createOptionalText(data.title);
                Widget status = null;
                if (data.enabled != null) {
                    AnimatedSprite sprite = new AnimatedSprite(ResourceManager.getImageSet(27));
                    status = sprite;
                    // Frame 6 for TRUE and 5 for FALSE; a null enabled adds no sprite at all.
                    sprite.setFrame(data.enabled.booleanValue() ? 6 : 5);
                    status.setAlign(2);
                }
                if (avatar != null) {
                    box.add((Widget) avatar);
                }
                if (status != null) {
                    box.add(status);
                }
                if (verbose != null) {
                    Layout col = new Layout();
                    col.withChild(nameLabel).add(verbose);
                    box.add(col);
                } else {
                    box.add(nameLabel);
                }
                addItem(key, WindowBuilder.wrapWithBorder(box, style));
            }
        }
    }

    /**
     * Appends part after a single space separator unless the buffer is still empty, and skips null
     * parts; e.g. 4, null, "Fast" gives "4 Fast".
     */
    private static StringBuffer appendPart(StringBuffer sb, Object part) {
        StringBuffer result = sb;
        if (part != null) {
            if (result.length() != 0) {
                result.append(' ');
            }
            result.append(part);
        }
        return result;
    }

    public void load() {
        if (!built) {
            // Built only on the first load after populateList; later loads reuse content.
            content = WindowBuilder.buildFilteredView(this);
            built = true;
        }
        setDataViewLayout2(content);
    }
}
