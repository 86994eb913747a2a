/*
 * Builds list rows for an array of Meta players and shows them through a view that is built lazily
 * and cached. populate clears the old rows and sorts with itemListener when one is set. Each row
 * holds an optional avatar, a tag badge and a name label with optional count and owner.
 * setPlayersInfo adapts a Vector to populate. load caches the result of buildContent until the
 * next populate. Subclasses such as PlayerActionsScreen override buildContent.
 */
package unnamed;

import java.util.Vector;

public class PlayerListScreen2 extends DataListScreen {

    /**
     * Shared comparator that orders Meta by name.
     */
    public static final Comparator sorter = new PlayerNameComparator();

    /**
     * False by default; enableHighlight turns it on, and only rows built by later populate calls
     * are affected.
     */
    private boolean highlightEnabled = false;

    private Widget contentRoot;
    private boolean built = false;

    public PlayerListScreen2() {
    }

    public final void populate(Meta[] players) {
        // Reset first so the next load rebuilds instead of reusing the previous content.
        built = false;
        items.removeAllElements();
        if (itemListener != null) {
            MiscUtil.sort(players, itemListener);
        }

        for (int i = 0; i < players.length; i++) {
            final String key = players[i].name;
            Meta p = players[i];
            int style = i;
            {
                final Meta data = p;
                Container box = new IntBox(5);
                ImageFrame tagView;
                // Tag badge; an invisible placeholder keeps the layout when there is no tag
                if (data.tag != null) {
                    // "Vip" maps to image set 14; "GoldVip" and any other tag map to set 15.
                    int tagId = data.tag.equals("GoldVip") ? 15 : data.tag.equals("Vip") ? 14 : 15;
                    tagView = new ImageFrame(ResourceManager.getImageSet(tagId));
                } else {
                    tagView = new ImageFrame(ResourceManager.getImageSet(15));
                    tagView.setVisible(false);
                }
                tagView.setAlign(2);
                {
                    // E.g. name "Ann", count 3 and owner "Bob" give "Ann 3 (Bob)".
                    StringBuffer sb = new StringBuffer(data.name);
                    if (data.count != null) {
                        sb.append(" ").append(data.count);
                    }
                    if (data.owner != null) {
                        sb.append(" (").append(data.owner).append(")");
                    }
                    ColumnLabel nameLabel = WindowBuilder.createLabel(sb.toString());
                    nameLabel.setMatchParentWidth(true);
                    if (highlightEnabled) {
                        final Meta p1 = data;
                        // Gray only when hidden is Boolean TRUE; a null or FALSE hidden stays
                        // white.
                        nameLabel.color = (p1 != null && p1.hidden != null && p1.hidden.booleanValue()) ? 0xa4a4a4 : 0xffffff;
                    } else {
                        nameLabel.color = 0xffffff;
                    }
                    AvatarWidget optView;
                    if ((optView = WindowBuilder.createOptionalText(data.name)) != null) {
                        box.add((Widget) optView);
                    }
                    // Row order is avatar (if any), then tag badge, then name.
                    box.add(tagView);
                    box.add(nameLabel);
                    addItem(key, WindowBuilder.wrapWithBorder(box, style));
                }
            }
        }
    }

    protected final void setPlayersInfo(Vector infos) {
        new StringBuffer().append("setPlayerInfoList() playersInfo.size()").append(infos.size()).toString();
        Meta[] array = new Meta[infos.size()];
        // Vector order is kept; only populate's sort can reorder it.
        infos.copyInto(array);
        populate(array);
    }

    public void load() {
        // Built only on the first load after populate; later loads reuse contentRoot.
        if (!built) {
            contentRoot = buildContent();
            built = true;
        }
        setDataViewLayout2(contentRoot);
    }

    protected Widget buildContent() {
        return WindowBuilder.buildFilteredView(this);
    }

    /**
     * Not reversible here; once set it stays on for this screen.
     */
    public final void enableHighlight() {
        this.highlightEnabled = true;
    }
}
