/*
 * A dialog screen that lays out an optional title widget above a content area in a one-column,
 * two-row grid, and tracks which of the widgets in its tree holds focus. Setting contents goes
 * through setContentsWithTitle to initWindow, which builds the grid and calls setChild; setChild
 * in turn calls rebuildItems. rebuildItems wraps each widget found by FrameManager.visitTree in a
 * WindowItemHandler and picks the focused one. On first show the screen focuses the item matching
 * defaultItemId, or else the first item, and then pushes its title to the Skin frame named by
 * screenId. Pressing inside the main area and dragging moves the whole screen.
 */
package unnamed;

/** Base dialog with title panel and content area. Manages focusable dialog items. */
public abstract class BaseScreen extends FormScreen {
    
    /* Entries cache. */
    private WindowItemHandler items[];
    /* Focused menu item. */
    public WindowItemHandler focusedItem;
    
    /* Whether key 5 activates the focused item. */
    public boolean wrapFocus = true;
    
    /* Show the title even when the main area has content. */
    public boolean hasCustomTitle = false;
    
    /* Id of the item to focus when shown. */
    public int defaultItemId = -1;

    /* Font the screen builds its contents with. */
    public GameFont font;
    
    /* Creates a screen with an empty title. */
    public BaseScreen() {
        // Delegates with an empty title, so the 352 by 373 maximum size of the next constructor
        // also applies here.
        this("");
    }
    public BaseScreen(String title) {
        this(352, 373, title);
    }
    
    public BaseScreen(int maxWidth, int maxHeight, String title) {
        super(maxWidth, maxHeight);
        // Sets equal padding of 1 on all four sides before any contents are added.
        this.setPadding(1, 1, 1, 1);
        this.title = title;
    }
    
    /* Sets screen contents, title, id and soft key set id. */
    public final void setContents(Widget widget, String title, int id, int sksId) {
        setContentsWithTitle(widget, title, id, sksId, false);
    }
    
    /* Sets screen contents; a title label is built unless suppressed. */
    public final void setContentsWithTitle(Widget widget, String title, int id, int sksId, boolean hasCustomTitle) {
        ColumnLabel sc = null;
        // No label is built when the caller shows its own title or passes a null title; initWindow
        // then gets a null title widget and leaves the grid's first row empty.
        if (!hasCustomTitle && title != null) {
            sc = new ColumnLabel(title);
            sc.color = 0xc0ffff;
            sc.setTheme(GameFont.getBoldFont());
            sc.setAlign(3);
        }
        initWindow(widget, id, sksId, sc, title);
    }

    /**
     * Same as setContentsWithTitle: initScreen, setupScreen, setupWindow, addSection and addWidget
     * all forward their arguments to it unchanged.
     */
    public final void initScreen(Widget widget, String title, int id, int sksId, boolean hasCustomTitle) {
        setContentsWithTitle(widget, title, id, sksId, hasCustomTitle);
    }

    public final void setupScreen(Widget widget, String title, int id, int sksId, boolean hasCustomTitle) {
        setContentsWithTitle(widget, title, id, sksId, hasCustomTitle);
    }

    public final void setupWindow(Widget widget, String title, int id, int sksId, boolean hasCustomTitle) {
        setContentsWithTitle(widget, title, id, sksId, hasCustomTitle);
    }

    public final void addSection(Widget widget, String title, int id, int sksId, boolean hasCustomTitle) {
        setContentsWithTitle(widget, title, id, sksId, hasCustomTitle);
    }

    public final void addWidget(Widget widget, String title, int id, int sksId, boolean hasCustomTitle) {
        setContentsWithTitle(widget, title, id, sksId, hasCustomTitle);
    }

    /**
     * destroy, navigate, goBack, close and showScreen all pass the result straight to finish, so
     * they behave identically.
     */
    public final void destroy(int result) {
        finish(result);
    }

    public final void navigate(int result) {
        finish(result);
    }

    public final void goBack(int result) {
        finish(result);
    }

    public final void close(int result) {
        finish(result);
    }

    public final void showScreen(int result) {
        finish(result);
    }

    /**
     * Goes through setChild, so a non-null widget also rebuilds the item cache.
     */
    public final void setContent(Widget widget) {
        setChild(widget);
    }
    
    /* Initializes screen with title and contents. */
    public final void initWindow(Widget panel, int id, int sksId, Widget title, String titleText) {        
        this.title = titleText;
        screenId = sksId;
        setId(id);
        // The grid has one column and two rows: row 0 takes the title widget and row 1 the
        // content.
        int cols[] = new int[] { -200 };
        int lines[] = new int[] { -201, -200 };
        host = new GridTable(cols, lines);
        host.setMatchParent(true);
        host.allowHorizontalMove = false;
        host.allowVerticalMove = false;
        host.navigable = false;
        if (title != null) {
            host.insertCell(title, 0, 0);
        }
        host.insertCell(content, 0, 1);
        // The panel is attached through setChild, which also rebuilds the item cache and restores
        // focus.
        setChild(panel);
        // Only when this screen is already the active frame does it re-activate the frame named by
        // screenId and forward events to itself.
        if (FrameManager.getActiveFrame() == this) {
            FrameManager.activateFrame(screenId);
            FrameManager.forwardEvent((ActionListener) this);
        }
    }
    
    /* Rebuilds the item list. */
    public final void refresh() {
        rebuildItems();
    }

    /**
     * finishLayout and initSettings are further aliases that rebuild the item cache.
     */
    public final void finishLayout() {
        refresh();
    }

    public final void initSettings() {
        refresh();
    }
    
    /* Caches menu items and restores focus. */
    public final void rebuildItems() {
        // Collects the widgets to wrap by walking this screen's tree with FrameManager.visitTree.
        ObjectList fs = new ObjectList();
        FrameManager.visitTree(this, 3, fs, true);
        // Old handlers are detached from their frames first; otherwise each rebuild would leave
        // stale focus, change and state listeners on widgets that may still be in the tree.
        if (items != null) {
            for (int i = 0; i < items.length; ++i) {
                WindowItemHandler it;
                (it = items[i]).frame.removeFocusListener(it);
                it.frame.removeChangeListener(it);
                it.frame.removeStateListener(it);
            }
        }
        items = new WindowItemHandler[fs.size()];
        for (int i = 0; i < fs.size(); ++i) {
            Widget f;
            // Widgets without an action listener report to this screen, while an existing listener
            // is kept.
            if ((f = (Widget)fs.elementAt(i)).getActionListener() == null) {
                f.setActionListener(this);
            }
            items[i] = new WindowItemHandler(this, f);
        }
        // Focus is worked out again from scratch and stays null when no item matches.
        focusedItem = null;
        Widget f2;
        // The focused item is the first one whose frame is the screen's current widget or an
        // ancestor of it, so focus inside a nested child still maps to its enclosing item.
        if ((f2 = FrameManager.findScreenWidget(this)) != null) {
            for (int i = 0; i < items.length; ++i) {
                if (items[i].frame == f2 || FrameManager.isAncestor(items[i].frame, f2)) {
                    focusedItem = items[i];
                    break;
                }
            }
            // If the current widget is not inside this screen, FrameManager.focusFirst is applied
            // to the screen itself.
            if (!FrameManager.isAncestor(this, f2)) {
                FrameManager.focusFirst(this);
            }
        }
    }
   
    /**
     * Returns the id of the focused item's frame, not its position in items, and -1 when nothing
     * is focused.
     */
    public final int getSelectedIndex() {
        if (focusedItem != null) {
            return focusedItem.frame.getId();
        }
        return -1;
    }
    
    /**
     * Set by a press inside the main area and cleared on any release.
     */
    private boolean dragging = false;
    public boolean onPointerPressed(MouseAction action) {
        /* Start dragging when pressed inside the main area. */
        if (getMainArea().containsPoint(toLocalX(action.translatedX), toLocalY(action.translatedY))) {
            // Returning true without calling super keeps the press from its normal handling.
            dragging = true;
            return true;
        }
        else
            return super.onPointerPressed(action);
    }
    public boolean onPointerReleased(MouseAction action) {
        // Cleared on every release, whether or not a drag started here.
        dragging = false;
        return super.onPointerReleased(action);
    }
    
    public void onPointerDragged(MouseAction action) {
        int dx = action.dx;
        int dy = action.dy;
        if (dragging) {
            if (dx != 0 || dy != 0) {
                // Moves the screen by the pointer delta; for example, dx 5 and dy -3 shift a
                // top-left corner at (10,20) to (15,17).
                setPosition(getBounds().left + dx, getBounds().top + dy);
            }
            // Returns without calling super, so a drag of the screen is not also passed on.
            return;
        } else
            super.onPointerDragged(action);
    }
    
    public String toString() {
        String s;
        s = "Window ";
        // The quoted title is included only when it is non-null.
        if (title != null) {
            s = s + GraphicsHelper.quote(title) + " ";
        }
        return "" + s + "with id (" + getId() + "): " + getBounds().describe() +
                " sksId=" + screenId;
    }
    
    public final void setChild(Widget w) {
        super.setChild(w);
        // A null child skips the rebuild and leaves the old item cache and its listeners in place.
        if (w != null) {
            rebuildItems();
        }
    }
    
    public final void updateTitle() {
        Widget t;
        // Acts only when screenId names a frame that is a Skin.
        if ((t = FrameManager.getFrameById(screenId)) != null &&
                 (t instanceof Skin))
        {
            Skin wt = (Skin)t;
            SingleChildPanel t2;
            // The title is hidden (null) when the main area has a child, unless hasCustomTitle is
            // set; it is shown when the main area or its child is missing.
            String title = !hasCustomTitle &&
                ((t2 = (SingleChildPanel)getMainArea()) != null &&
                    t2.child != null) ? null : this.title;
            wt.titleLabel.setText(title);
            // The label's height is the font's tallest character plus 3.
            wt.titleLabel.setHeight(wt.titleLabel.getTheme().getMaxCharHeight() + 3);
        }
        
    }
    
    protected void onFirstShow(boolean changed) {
        super.onFirstShow(changed);
        // Focus is set only when changed is true and the items have already been built.
        if (changed && items != null) {
            if (defaultItemId != -1) {
                // The loop does not stop at the first match, so if several items share the id,
                // each one gets focusFirst in turn.
                for (int i = 0; i < items.length; ++i) {
                    if (items[i].frame.getId() == defaultItemId) {
                        FrameManager.focusFirst(items[i].frame);
                    }
                }
            }
            else if (FrameManager.findScreenWidget(this) == null)
            {
                if (items.length > 0) {
                    FrameManager.focusFirst(items[0].frame);
                }
            }
        }
        // The title is refreshed on every first show, even when changed is false.
        updateTitle();
    }
}
