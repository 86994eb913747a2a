/*
 * Central static manager for a stack of screen frames on a MIDP canvas. Key and pointer input is
 * queued by the input callbacks, drained once per update tick and routed to the active frame
 * first, then to the top focusable frame and its focused widget; unconsumed presses fall back to
 * focus navigation. render collapses the queued dirty rectangles into one clipped area and
 * repaints the registered frames, the fading removed frames, the active frame and the root layer,
 * in that order. Removed frames stay in a second list until their animation stops and are then
 * destroyed by a tree visit, and a generic pre- or post-order visitor serves focus search, lookup,
 * initialization and teardown. All state is static and shared: render and addFrame hold lock, and
 * each input queue is guarded by its own monitor.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class FrameManager {
    /**
     * Pending repaint rectangles, taken from dirtyPool except the full-repaint ones. render
     * collapses them to at most one rect per pass and hands them back to the pool.
     */
    private static ObjectList dirtyRects = new ObjectList();
    /**
     * Registered frames in drawing order: renderList paints index 0 first, so higher indices end
     * up on top, and topFocusEntry searches from the last index down. addFrame inserts at index 0,
     * and bringToFront moves an entry to the end.
     */
    private static ObjectList frames = new ObjectList();
    /**
     * Frames taken out by removeFrameEntry. They keep painting and stepping until their animation
     * ends; update then destroys their widget tree and drops them.
     */
    private static ObjectList removedFrames = new ObjectList();
    /**
     * Frame chosen by activateFrame. It receives events before the top focusable frame and is
     * painted after both lists, and it is cleared when that frame is removed.
     */
    private static FocusNavigator activeEntry = null;
    /**
     * Created lazily by getRootLayer and painted last in render.
     */
    private static FocusNavigator rootEntry = null;
    private static boolean enabled = true;
    /**
     * One-shot flag set by markInitialized. The next pointer release that update sees is turned
     * into type 5, and the flag is cleared.
     */
    private static boolean consolePaused = false;
    private static TileSheet background = null;
    private static Listener logger = null;
    /**
     * Delay before the first auto-repeat after keyPressed; after that there is one repeat per
     * KEY_REPEAT_INTERVAL_MS.
     */
    private static final int KEY_REPEAT_DELAY_MS = 500;
    private static final int KEY_REPEAT_INTERVAL_MS = 100;
    /**
     * Counts down by the elapsed milliseconds of each update and is reset to the delay on every
     * press.
     */
    private static int keyRepeatTimer;
    /**
     * Code of the key that auto-repeats, with 0 meaning none. Set by keyPressed; cleared by a
     * matching keyReleased, by clearKeyQueue, or by processKeyQueue when the key never entered
     * heldKeys.
     */
    private static int heldKeyCode = 0;
    /**
     * Monitor for rendering, frame registration, full repaints and removeFramesExcept; exposed
     * through getLock.
     */
    private static Object lock = new Object();
    private static PropertyStore persistStorage = null;
    /**
     * Pointer events wait here between the input callbacks and update. Both this list and
     * mousePool are touched only while holding this list's monitor.
     */
    private static ObjectList mouseQueue = new ObjectList();
    private static ObjectPool mousePool = new ObjectPool(MouseAction.class, (byte) 0);
    /**
     * Key events wait here until processKeyQueue handles them. Guarded by its own monitor, which
     * enqueueKey and clearKeyQueue also take.
     */
    private static ObjectList keyQueue = new ObjectList();
    private static ObjectPool keyPool = new ObjectPool(KeyAction.class, (byte) 0);
    /**
     * Keys whose press has been processed and whose release has not. Used to drop a second press
     * or an unmatched release.
     */
    private static ObjectList heldKeys = new ObjectList();
    /**
     * Clip rectangle and translation saved by saveClip, paired index by index with the container
     * in clipOwners. renderFrame replays both lists after painting a frame and then empties them.
     */
    private static ObjectList clipRects = new ObjectList();
    private static ObjectPool clipPool = new ObjectPool(Rect.class, (byte) 0);
    private static ObjectList clipOwners = new ObjectList();
    private static int totalUpdates = 0;
    private static int skippedUpdates = 0;
    /**
     * Result of the last shading check in render; a change forces a full repaint.
     */
    private static boolean needTransparentBackground = false;
    private static int renderCount = 0;
    private static ObjectPool dirtyPool = new ObjectPool(Rect.class, (byte) 0);
    /**
     * Scratch array for sorting and merging dirty rects. It grows when too small and never
     * shrinks.
     */
    private static Rect[] dirtyArray = new Rect[0];
    /**
     * Orders the dirty rects before the containment pass. That pass only checks each rect against
     * later ones, so this order decides which rects can absorb others.
     */
    private static final Comparator sortComparator = new ZOrderComparator();
    private static int totalDirtyRects = 0;
    /**
     * Traversal order for the current visitTree call: true visits a container before its children,
     * false after them. Being static, it holds for the whole walk and is overwritten by the next
     * visitTree call.
     */
    private static boolean useTopDownTraversal = true;
    private static Displayable midletGameCanvas = null;
    private static MIDlet midlet = null;
    /**
     * Becomes true on the first queued pointer event and stays true.
     */
    private static boolean hasPointerEvents = false;
    /**
     * Cached numColors result; negative until isTrueColor first queries the display.
     */
    private static int colorCount = -1;
    /**
     * Bits of dumpTreeFlags. Each selects one attribute that describeWidget appends for every
     * widget.
     */
    private static final int DEBUG_FLAG_FRAMEID = 0x20;
    private static final int DEBUG_FLAG_EXTWH = 0x10;
    private static final int DEBUG_FLAG_RWH = 0x1;
    private static final int DEBUG_FLAG_FOCUSABLE = 0x4;
    private static final int DEBUG_FLAG_FOCUSED = 0x8;
    private static final int DEBUG_FLAG_VISIBILITY = 0x80;
    private static final int DEBUG_FLAG_OXY = 0x40;
    private static final int DEBUG_FLAG_LO = 0x100;
    private static final int DEBUG_FLAG_LO_VALID_FREE = 0x200;
    private static final int DEBUG_FLAG_LO_VALID_IMM = 0x400;
    private static final int DEBUG_FLAG_SIZES = 0x800;
    private static final int DEBUG_FLAG_LAYOUT_PARAMS = 0x2000;
    private static final int DEBUG_FLAG_GRAVITY = 0x4000;
    private static final int DEBUG_FLAG_HASHCODE = 0x1000;
    private static final int DEBUG_FLAG_WH_SCALED = 0x8000;
    /**
     * dumpTree sets this to DEBUG_FLAG_FRAMEID alone, so a dump shows only the id of each widget.
     */
    private static int dumpTreeFlags = 0;
    /**
     * Current nesting depth while dumpContainer recurses; each level indents by two spaces.
     */
    private static int dumpTreeLevel = 0;

    /**
     * Returns true as soon as any entry in the list is animating; an empty list gives false.
     */
    private static boolean anyAnimating(ObjectList frameList) {
        for (int i = 0; i < frameList.size(); i++) {
            FocusNavigator entry = (FocusNavigator) frameList.elementAt(i);

            if (entry.animating) {
                return true;
            }
        }

        return false;
    }

    /**
     * While this is true, update and processKeyQueue discard every queued pointer and key event.
     */
    public static boolean isAnimating() {
        return anyAnimating(frames) || anyAnimating(removedFrames);
    }

    /**
     * Calls layoutOwner on every entry; render does this for both lists before painting.
     */
    private static void resetLayoutOwners(ObjectList frameList) {
        for (int i = 0; i < frameList.size(); i++) {
            FocusNavigator entry = (FocusNavigator) frameList.elementAt(i);
            entry.layoutOwner();
        }
    }

    /**
     * Returns the owner of the top focusable frame, looked up again by its id. If two entries
     * share that id, the first in list order wins.
     */
    public static Widget getActiveFrame() {
        FocusNavigator entry = topFocusEntry();

        if (entry != null) {
            return getFrameById(entry.index);
        }

        return null;
    }

    /**
     * Scans from the end, skips frames whose owner is invisible and returns the first with tag bit
     * 2. addFrame sets bit 2 on every frame, but activateFrame overwrites the tag with
     * Integer.MIN_VALUE, so the active frame is never returned here.
     */
    private static FocusNavigator topFocusEntry() {
        for (int i = frames.size() - 1; i >= 0; i--) {
            FocusNavigator entry = (FocusNavigator) frames.elementAt(i);

            if (!entry.owner.isVisible()) {
                continue;
            }

            // focusable frame tag bit
            if ((entry.tag & 2) == 2) {
                return entry;
            }
        }

        return null;
    }

    /**
     * A null widget counts as not consuming the key.
     */
    private static boolean dispatchKeyToWidget(Widget widget, KeyAction key) {
        boolean consumed = false;

        if (widget != null) {
            consumed = dispatchToWidget(widget, key);
        }

        return consumed;
    }

    /**
     * The third argument is true here, as for key presses; repeats in processKeyQueue pass false.
     */
    public static void focusNext() {
        FocusNavigator entry = topFocusEntry();

        if (entry != null) {
            entry.moveFocus(true, null, true);
        }
    }

    public static void focusPrevious() {
        FocusNavigator entry = topFocusEntry();

        if (entry != null) {
            entry.moveFocus(false, null, true);
        }
    }

    /**
     * Makes the widget the target of a forward focus move in the top frame; hideFocusTarget does
     * the same in the backward direction.
     */
    public static void showFocusTarget(Widget widget) {
        FocusNavigator frame = topFocusEntry();

        if (frame != null) {
            frame.moveFocus(true, widget, true);
        }
    }

    public static void hideFocusTarget(Widget widget) {
        FocusNavigator frame = topFocusEntry();

        if (frame != null) {
            frame.moveFocus(false, widget, true);
        }
    }

    /**
     * Linear search that returns the first held entry with that code, or null.
     */
    private static KeyAction findHeldKey(int code) {
        for (int i = 0; i < heldKeys.size(); i++) {
            KeyAction act = (KeyAction) heldKeys.elementAt(i);

            if (act.keyCode == code) {
                return act;
            }
        }

        return null;
    }

    /**
     * Returns both held and queued keys to the pool and stops auto-repeat. Callers inside
     * processKeyQueue already hold the monitor of keyQueue, which is reentrant.
     */
    public static void clearKeyQueue() {
        synchronized (keyQueue) {
            keyPool.giveAll(heldKeys);
            keyPool.giveAll(keyQueue);
            heldKeyCode = 0;
        }
    }

    /**
     * Each discarded event still updates the shared anchor before it is pooled, so the next drag
     * offset starts from the latest position.
     */
    private static void clearPointerQueue() {
        synchronized (mouseQueue) {
            for (int i = 0; i < mouseQueue.size(); i++) {
                MouseAction act = (MouseAction) mouseQueue.elementAt(i);
                act.updateAnchor();
            }

            mousePool.giveAll(mouseQueue);
        }
    }

    /**
     * Drains keyQueue one event at a time. The head is only peeked under the monitor and is
     * removed in the finally block after handling, so widgets never run while the lock is held.
     * Each event goes to the active frame owner, then to the top frame's focused widget, then to
     * its owner; if none consumes a press or repeat, codes 1 and 6 move focus. Any throwable is
     * logged and every pending and held key is dropped.
     */
    private static void processKeyQueue() {
        // process pending key events successively
        try {
            KeyAction key;

            do {
                key = null;

                synchronized (keyQueue) {
                    // while frames are animating, key events are discarded
                    if (isAnimating()) {
                        clearKeyQueue();
                    } else if (!keyQueue.isEmpty()) {
                        key = (KeyAction) keyQueue.firstElement();
                    }
                }

                if (key != null) {
                    try {
                        FocusNavigator frame = topFocusEntry();

                        if (frame != null) {
                            // whether the key is already held (and pressed)
                            KeyAction held = findHeldKey(key.keyCode);
                            boolean alreadyHeld = (held != null);

                            // that is false if the key to be processed should be discarded
                            boolean process = true;

                            // should discard release if the key is already unpressed
                            if ((key.type == 1) && !alreadyHeld) {
                                process = false;
                            }

                            // should discard press if the key is still pressed
                            if ((key.type == 0) && alreadyHeld) {
                                process = false;
                            }

                            // keys are only handled while there is an active frame
                            if (process && (activeEntry != null)) {
                                if (dispatchKeyToWidget(activeEntry.owner, key)) {
                                    // event was dispatched to the active frame, so it's consumed
                                } else if (dispatchKeyToWidget(frame.focused, key)) {
                                    // event was dispatched on the focused widget, so it's consumed
                                } else if (dispatchKeyToWidget(frame.owner, key)) {
                                    // event was dispatched on widget, so it's consumed
                                } else {
                                    // nobody consumed the key, so focus navigation is applied on press or repeat
                                    if ((key.type == 0) || (key.type == 2)) {
                                        // Only codes 1 and 6 navigate: 1 moves backward and 6
                                        // forward. The last argument is false for repeats.
                                        switch (key.keyCode) {
                                            case 1:
                                                frame.moveFocus(false, null, (key.type != 2));
                                                break;

                                            case 6:
                                                frame.moveFocus(true, null, (key.type != 2));
                                                break;
                                        }
                                    }
                                }
                            }

                            // update held flag
                            if (!keyQueue.isEmpty()) {
                                // add key to the set of currently pressed ones
                                if ((key.type != 1) && !alreadyHeld) {
                                    heldKeys.addElement(key);
                                }
                                // remove key from the set of currently pressed ones
                                else {
                                    if ((key.type == 1) && alreadyHeld) {
                                        // The stored press and the release both return to the
                                        // pool, so a later press of that code is processed again.
                                        keyPool.give(held);
                                        heldKeys.removeElement(held);
                                    }

                                    // Releases, and presses or repeats whose code is already held,
                                    // go back to the pool here. A press or repeat of a code that
                                    // is not yet held is kept alive as the heldKeys entry instead.
                                    keyPool.give(key);
                                }
                            }
                        }
                    } finally {
                        synchronized (keyQueue) {
                            // Removing the event here ensures it leaves the queue even when a
                            // widget throws; the loop then takes the new head.
                            keyQueue.removeElement(key);
                        }
                    }
                }
            } while (key != null);
        } catch (Throwable E) {
            getLogger().onFailed("FrameMgr: Error during handling keys: " + E.toString());
            getLogger().onFailed("m_keys_actions_buf.size()= " + keyQueue.size());
            E.printStackTrace();
            clearKeyQueue();
        }

        // clear key held flag if needed
        if ((heldKeyCode != 0) && (findHeldKey(heldKeyCode) == null)) {
            heldKeyCode = 0;
        }
    }

    /**
     * Despite the name, this takes a recycled KeyAction from keyPool; it does not read the queue.
     */
    private static final KeyAction pollKey() {
        synchronized (keyQueue) {
            KeyAction key = (KeyAction) keyPool.take();
            return key;
        }
    }

    /**
     * Same as pollKey, but for pointer events.
     */
    private static final MouseAction pollMouse() {
        synchronized (mouseQueue) {
            MouseAction act = (MouseAction) mousePool.take();
            return act;
        }
    }

    /**
     * Fills a pooled event and appends it. Callers may already hold the monitor of keyQueue.
     */
    private static final void enqueueKey(int code, byte type) {
        synchronized (keyQueue) {
            KeyAction ka = pollKey();
            ka.keyCode = code;
            ka.type = type;
            keyQueue.addElement(ka);
        }
    }

    /**
     * Stamps the event with the current time. dx and dy start at 0, and dispatchEvent fills them
     * for type 6.
     */
    private static void enqueueMouse(int type, int x, int y) {
        hasPointerEvents = true;

        synchronized (mouseQueue) {
            MouseAction act = pollMouse();
            act.set(x, y, 0, 0, type, System.currentTimeMillis());
            mouseQueue.addElement(act);
        }
    }

    /**
     * Registers a screen under an id. Tags 1 to 3 add a display bit; any other tag leaves only the
     * focusable bit. Returns false when screen is null or the same screen already has that id. A
     * different screen with a taken id is still added and, sitting at index 0, shadows the older
     * entry in id lookups. Example: tag 3 gives 2 | 0x40000000.
     */
    public static final boolean addFrame(Widget screen, int id, int tag) {
        synchronized (lock) {
            boolean success = false;

            // check if a screen widget with same id is already pushed
            FocusNavigator frame = findFrameEntryById(id);

            if ((frame == null) || (screen != frame.owner)) {
                // validating the input
                if (screen != null) {
                    // processing tag: every frame is focusable
                    int tgi = 2;

                    if (tag == 1) {
                        tgi |= 4;
                    } else if (tag == 2) {
                        // Bits 30 and 31 fall inside the 0xc0000001 mask used by render, so frames
                        // added with tag 2 or 3 are skipped by list painting and by the shading
                        // check.
                        tgi |= 0x80000000;
                    } else if (tag == 3) {
                        tgi |= 0x40000000;
                    }

                    frame = new FocusNavigator(screen, id, tgi);
                    // note that newer frame is added to the beginning of the list - z-order semantics
                    frames.insertElementAt(frame, 0);
                    // initialize all widgets of the new frame
                    visitTree(frame.owner, VISIT_OP_INITIALIZE, frame.candidates, true);
                    success = true;
                }
            }

            return success;
        }
    }

    /**
     * Moves the entry to removedFrames and clears the active or root reference to it; destruction
     * happens later in update. Returns false only for null.
     */
    private static boolean removeFrameEntry(FocusNavigator frame) {
        if (frame != null) {
            removedFrames.addElement(frame);
            frames.removeElement(frame);

            if (activeEntry == frame) {
                activeEntry = null;
            }

            if (rootEntry == frame) {
                rootEntry = null;
            }
        }

        // frame destroy is deferred until all the fading animations are finished
        return (frame != null) ? true : false;
    }

    public static final boolean removeFrame(Widget screen) {
        return removeFrameEntry(findFrameEntry(screen));
    }

    /**
     * Hides the previously active owner, shows the new one and replaces its tag with
     * Integer.MIN_VALUE. That loses the focusable bit, so topFocusEntry skips the frame, and bit
     * 31 keeps it out of renderList; render paints it separately and dispatchEvent offers it
     * events first. Returns false if no frame has the id, leaving the old active frame unchanged.
     */
    public static final boolean activateFrame(int active) {
        FocusNavigator entry = null;

        // find the frame to activate
        if ((entry = findFrameEntryById(active)) != null) {
            if (activeEntry != null) {
                activeEntry.owner.setVisible(false);
            }

            activeEntry = entry;
            entry.owner.setVisible(true);
            entry.tag = Integer.MIN_VALUE;
        }

        return (entry != null) ? true : false;
    }

    /**
     * Does nothing when there is no active frame.
     */
    public static final void forwardEvent(ActionListener listener) {
        if ((activeEntry != null)) {
            activeEntry.owner.setActionListener(listener);
        }
    }

    public static Widget getFrameById(int id) {
        FocusNavigator entry = findFrameEntryById(id);

        if (entry != null) {
            return entry.owner;
        }

        return null;
    }

    /**
     * Compares owners by identity and returns the first match in list order.
     */
    private static FocusNavigator findFrameEntry(Widget screen) {
        for (int i = 0; i < frames.size(); i++) {
            FocusNavigator fvi = (FocusNavigator) frames.elementAt(i);

            if (fvi.owner == screen) {
                return fvi;
            }
        }

        return null;
    }

    /**
     * True only for a widget registered as a frame owner, not for its descendants.
     */
    public static boolean isRootFrame(Widget w) {
        return findFrameEntry(w) != null;
    }

    private static FocusNavigator findFrameEntryById(int id) {
        for (int i = 0; i < frames.size(); i++) {
            FocusNavigator fvi = (FocusNavigator) frames.elementAt(i);

            if (fvi.index == id) {
                return fvi;
            }
        }

        return null;
    }

    /**
     * Runs under lock. Collapses the dirty list, clips to the result and paints; returns true when
     * something was drawn and otherwise counts a skipped update. Drawing order is background fill,
     * registered frames, fading removed frames, active frame, root layer.
     */
    public static final boolean render(Graphics originalGraphics0) {
        synchronized (lock) {
            resetLayoutOwners(frames);
            resetLayoutOwners(removedFrames);
            Graphics g0 = originalGraphics0;

            int dirtyIndex = dirtyRects.size();

            // find whether the shading should be drawn behind topmost frame
            boolean newNeedShading = false;
            FocusNavigator top = topFocusEntry();

            // Shading is needed when some frame other than the top one is visible, not animating
            // and carries none of the 0xc0000001 bits.
            for (int i = 0; i < frames.size(); i++) {
                FocusNavigator frame = (FocusNavigator) frames.elementAt(i);

                if (frame == top) {
                    continue;
                }

                if ((frame.tag & 0xc0000001) != 0) {
                    continue;
                }

                if (!frame.owner.isVisible()) {
                    continue;
                }

                if (frame.animating) {
                    continue;
                }

                // screen is neither top, hidden nor animating
                newNeedShading = true;
                break;
            }

            // compare with previous one
            if (newNeedShading != needTransparentBackground) {
                needTransparentBackground = newNeedShading;
                // This adds a full-screen rect before the dirty list is read below, so the flip
                // itself triggers a complete redraw.
                markFullRepaint();
                getLogger().onLoaded("shading needed flag changed - requesting full repaint");
            }

            int dirtySize = dirtyRects.size();

            if (dirtySize != 0) {
                // With a single rect, the sort and merge passes are skipped.
                if (dirtySize > 1) {
                    // ensure the array is big enough to hold all the elements
                    if (dirtyArray.length < dirtySize) {
                        dirtyArray = new Rect[dirtySize];
                    }

                    dirtyRects.copyInto(dirtyArray);
                    // Only the first dirtySize slots are sorted and used; the array may be longer.
                    MiscUtil.sortPrefix(dirtyArray, sortComparator, dirtySize);
                    // The rects now live only in dirtyArray. Removed ones are nulled there and
                    // returned to dirtyPool, and the survivors are copied back afterwards.
                    dirtyRects.removeAllElements();

                    for (int i = 0; i < dirtySize; i++) {
                        // check each rect against the following ones for containing them
                        Rect rectI = dirtyArray[i];

                        // skip removed rectangles
                        if (rectI == null) {
                            continue;
                        }

                        // Each rect is checked only against later ones. Containment holds when the
                        // union of both equals rect i. Example: i = (0,0,100,100) and j =
                        // (10,10,20,20) give a union equal to i, so j is pooled and its slot
                        // nulled.
                        for (int j = i + 1; j < dirtySize; j++) {
                            Rect rectJ = dirtyArray[j];

                            // skip removed rectangles
                            if (rectJ == null) {
                                continue;
                            }

                            Rect rect2 = rectJ;
                            Rect rect1 = rectI;
                            int unionX0 = Math.min(rectI.getX(), rect2.getX());
                            int unionX1 = Math.max(rect1.getRight(), rect2.getRight());
                            int unionY0 = Math.min(rect1.getY(), rect2.getY());
                            int unionY1 = Math.max(rect1.getBottom(), rect2.getBottom());
                            boolean contains = ((unionX0 == rect1.getX()) && (unionX1 == rect1.getRight()) && (unionY0 == rect1.getY()) && (unionY1 == rect1.getBottom()));

                            // if 1st contains 2nd, 2nd may be safely removed
                            if (contains) {
                                dirtyPool.give(rectJ);
                                dirtyArray[j] = null;
                            }
                        }
                    }

                    // now try to merge rects
                    boolean anyUpdate;

                    // Repeats until a full pass merges nothing, because a union can create new
                    // matches with rects already passed.
                    do {
                        anyUpdate = false;

                        // check each rect against ALL THE REST ones for common edge
                        for (int i = 0; i < dirtySize; i++) {
                            Rect rectI = dirtyArray[i];

                            // skip removed rectangles
                            if (rectI == null) {
                                continue;
                            }

                            int x0i = rectI.getX();
                            int y0i = rectI.getY();
                            int x1i = rectI.getRight();
                            int y1i = rectI.getBottom();

                            for (int j = 0; j < dirtySize; j++) {
                                Rect rectJ = dirtyArray[j];

                                // skip merged rectangles
                                if (rectJ == null) {
                                    continue;
                                }

                                // skip i-th rectangle
                                if (rectI == rectJ) {
                                    continue;
                                }

                                int x0j = rectJ.getX();
                                int y0j = rectJ.getY();
                                int x1j = rectJ.getRight();
                                int y1j = rectJ.getBottom();

                                boolean isUpdateNeeded = false;

                                // Two rects merge when they share both x edges and their vertical
                                // ranges overlap or lie at most one unit apart, or the same with
                                // the axes swapped. Example: i with getX 0, getRight 50, getY 0,
                                // getBottom 20, and j with the same x edges, getY 21 and getBottom
                                // 40: 0 <= 41 and 20 >= 20, so i grows to cover both.
                                if ((x0i == x0j) && (x1i == x1j) && (y0i <= y1j + 1) && (y1i >= y0j - 1)) {
                                    isUpdateNeeded = true;
                                } else if ((y0i == y0j) && (y1i == y1j) && (x0i <= x1j + 1) && (x1i >= x0j - 1)) {
                                    isUpdateNeeded = true;
                                }

                                if (isUpdateNeeded) {
                                    // exclude second rectangle
                                    rectI.union(rectJ);
                                    dirtyPool.give(rectJ);
                                    dirtyArray[j] = null;
                                    anyUpdate = true;
                                }
                            }
                        }
                    } while (anyUpdate);

                    // Compaction: count the survivors, resize the list, then copy them in array
                    // order.
                    int remainedCount = 0;

                    for (int i = 0; i < dirtySize; i++) {
                        Rect temp = dirtyArray[i];

                        if (temp != null) {
                            remainedCount++;
                        }
                    }

                    dirtyRects.setSize(remainedCount);
                    int m = 0;

                    for (int i = 0; i < dirtySize; i++) {
                        Rect temp = dirtyArray[i];

                        if (temp != null) {
                            dirtyRects.setElementAt(temp, m++);
                        }
                    }
                }

                // merge all remaining rects into one
                Rect rBig = (Rect) dirtyRects.elementAt(0);

                if (dirtyRects.size() > 1) {
                    for (int i = 1; i < dirtyRects.size(); i++) {
                        Rect ra = (Rect) dirtyRects.elementAt(i);
                        rBig.union(ra);
                        dirtyPool.give(ra);
                    }

                    dirtyRects.removeAllElements();
                    dirtyRects.addElement(rBig);
                }

                // Clips the bounding rect in place to the 352 by 416 area that markFullRepaint
                // also uses; intersect writes the result into rBig.
                Rect temp = (Rect) dirtyPool.take();
                temp.setBounds(0, 0, 352, 416);

                if (!Rect.intersect(rBig, temp, rBig)) {
                    // dirty area lies off the screen - drop it
                    dirtyPool.giveAll(dirtyRects);
                }

                dirtyPool.give(temp);
            }

            // update is needed when visible rects found
            boolean hasUpdate = false;

            // Only the first rect is used as the clip. The list is handed back to the pool before
            // painting, so dirty rects added while painting stay queued for the next render.
            if (!dirtyRects.isEmpty()) {
                hasUpdate = true;
                Rect mainClip = (Rect) dirtyRects.firstElement();
                GraphicsHelper.setClipRect(g0, mainClip);
                dirtyPool.giveAll(dirtyRects);

                renderCount++;

                // fill the dirty area with the background color
                if (!renderFrame(g0, (FocusNavigator) null)) {
                    GraphicsHelper.fillTranslucentRectAlt(g0, mainClip, 0xFF103958);
                }

                renderList(g0, frames);
                // draws removed, fading frames over all the others
                renderList(g0, removedFrames);
                // then the active frame and the root layer over everything else
                renderFrame(g0, activeEntry);
                renderFrame(g0, rootEntry);

                if (!dirtyRects.isEmpty()) {
                    getLogger().onLoaded(">>>FrameMgr.Render() BUG!!! fix this invalidation");
                }
            } else {
                skippedUpdates++;
            }

            return hasUpdate;
        }
    }

    /**
     * Paints each entry that carries none of the 0xc0000001 tag bits, in list order. On reaching
     * the top focusable frame after at least one earlier visible, non-animating frame was painted,
     * it first covers the whole area with the tiled background or a translucent fill, dimming what
     * lies beneath.
     */
    private static void renderList(Graphics originalGraphics0, ObjectList frameList) {
        FocusNavigator top = topFocusEntry();
        boolean anyVisible = false;

        for (int i = 0; i < frameList.size(); i++) {
            FocusNavigator frame = (FocusNavigator) frameList.elementAt(i);

            // shade the visible frames below the top one
            if ((frame == top) && anyVisible) {
                if (background != null) {
                    GraphicsHelper.tileImage(originalGraphics0, 0, 0, 352, 416, background);
                } else {
                    GraphicsHelper.setTranslucencyEnabled(true);
                    GraphicsHelper.fillTranslucentRect(originalGraphics0, 0, 0, 352, 416, 0x50000000);
                    GraphicsHelper.setTranslucencyEnabled(false);
                }
            }

            // hidden frames are skipped
            if ((frame.tag & 0xc0000001) == 0) {
                if (frame.owner.isVisible() && !frame.animating) {
                    anyVisible = true;
                }

                renderFrame(originalGraphics0, frame);
            }
        }
    }

    /**
     * Resets translation to the origin, then paints a visible owner inside its bounds, through its
     * listener if one is set. Widgets that called saveClip during that paint are painted
     * afterwards, each with its saved clip and translation. The saved clips are discarded whether
     * or not anything was drawn, and the result is true for any non-null entry, visible or not.
     */
    private static boolean renderFrame(Graphics originalGraphics0, FocusNavigator frame) {
        // reset translation
        originalGraphics0.translate(-originalGraphics0.getTranslateX(), -originalGraphics0.getTranslateY());

        if ((frame != null) && (frame.owner != null) && (frame.owner.isVisible())) {
            GraphicsHelper.pushClip(originalGraphics0);

            try {
                // clip to frame bounds
                GraphicsHelper.clipToRect(originalGraphics0, frame.owner.getBounds());

                // draw the screen and all its contents
                if (frame.owner.hasListener()) {
                    frame.owner.getListener().paint(frame.owner, originalGraphics0);
                } else {
                    frame.owner.paintContent(originalGraphics0);
                }

                // draw any embedded clipping containers
                for (int i = 0; i < clipOwners.size(); i++) {
                    Rect cliprect = (Rect) clipRects.elementAt(i);
                    GraphicsHelper.setClipRect(originalGraphics0, cliprect);
                    // Translating here and undoing it after painting keeps each container at its
                    // own saved offset, whatever the order.
                    originalGraphics0.translate(cliprect.offsetX, cliprect.offsetY);

                    Widget cont = (Widget) clipOwners.elementAt(i);

                    if (cont.hasListener()) {
                        cont.getListener().paint(cont, originalGraphics0);
                    } else {
                        cont.paintContent(originalGraphics0);
                    }

                    originalGraphics0.translate(-cliprect.offsetX, -cliprect.offsetY);
                }
            } finally {
                GraphicsHelper.popClip(originalGraphics0);
            }
        }

        clipPool.giveAll(clipRects);
        clipOwners.removeAllElements();
        return (frame != null) ? true : false;
    }

    /**
     * Pointer types 3 and 6 aimed at the top focusable frame are offered first to its focused
     * widget when that widget needsLayout. The event is translated by the widget's absolute
     * position for the test and restored in finally. A widget that is not dirty gets the event
     * unconditionally, a dirty one only when the point falls inside it. Otherwise, or if the
     * widget does not consume it, the frame owner gets the event.
     */
    private static boolean dispatchToFrame(FocusNavigator target, InputEvent act) {
        if (target != null) {
            // pointer press and release on the top frame go first to its focused widget when that needs layout
            if ((act.type == 3) || (act.type == 6)) {
                FocusNavigator currentFrame = topFocusEntry();

                if ((currentFrame != null) && (currentFrame == target)) {
                    Widget focus = target.focused;

                    if ((focus != null) && focus.needsLayout()) {
                        MouseAction eva = (MouseAction) act;
                        int xth = focus.getAbsoluteX();
                        int yth = focus.getAbsoluteY();
                        eva.translate(xth, yth);

                        try {
                            if (!focus.isDirty() || focus.containsPoint(eva.translatedX, eva.translatedY)) {
                                if (dispatchToWidget(target.focused, act)) {
                                    return true;
                                }
                            }
                        } finally {
                            eva.translate(-xth, -yth);
                        }
                    }
                }
            }

            // try to send to the frame as whole
            return dispatchToWidget(target.owner, act);
        }

        return false;
    }

    /**
     * Types 0 to 2 call the key press, release and repeat handlers with the key code. Types 3 to 6
     * call hitTest, onPointerPressed, onPointerDragged and onPointerReleased in that order, then
     * forward the event to change listeners with the consumed result, which is always false for
     * type 5. Type 7 runs onLayoutComplete and counts as consumed; other types are not consumed.
     */
    private static boolean dispatchToWidget(Widget target, InputEvent act) {
        boolean consumed = false;

        switch (act.type) {
            case 0:
                consumed = target.dispatchKeyPressed(((KeyAction) act).keyCode);
                break;

            case 1:
                consumed = target.dispatchKeyReleased(((KeyAction) act).keyCode);
                break;

            case 2:
                consumed = target.dispatchKeyRepeated(((KeyAction) act).keyCode);
                break;

            case 3:
                MouseAction ptr = (MouseAction) act;
                consumed = target.hitTest(ptr);
                dispatchPointer(target, target, ptr, consumed);
                break;

            case 4:
                MouseAction evt = (MouseAction) act;
                consumed = target.onPointerPressed(evt);
                dispatchPointer(target, target, evt, consumed);
                break;

            case 5:
                MouseAction pda5 = (MouseAction) act;
                target.onPointerDragged(pda5);
                dispatchPointer(target, target, pda5, false);
                break;

            case 6:
                MouseAction evta = (MouseAction) act;
                consumed = target.onPointerReleased(evta);
                dispatchPointer(target, target, evta, consumed);
                break;

            case 7:
                target.onLayoutComplete();
                consumed = true;
                break;
        }

        return consumed;
    }

    /**
     * Offers the event to the visible active frame first and, if it is not consumed there, to the
     * top focusable frame when that is visible.
     */
    private static void dispatchEvent(InputEvent event) {
        // a move event carries its offset from the previous pointer position
        if (event.type == 6) {
            MouseAction pter = (MouseAction) event;
            // dx and dy become the distance from the shared anchor, which updateAnchorOnDrag
            // refreshes after each event in update. Example: an anchor at 100,100 and an event at
            // 112,95 give dx 12 and dy -5.
            pter.set(pter.x, pter.y, pter.x - MouseAction.anchorX, pter.y - MouseAction.anchorY, pter.type, pter.timestamp);
        }

        // the active frame gets the event first
        boolean absorbed = false;

        if ((activeEntry != null) && activeEntry.owner.isVisible() && dispatchToFrame(activeEntry, event)) {
            absorbed = true;
        }

        // then the topmost focusable frame
        if (!absorbed) {
            FocusNavigator holder = topFocusEntry();

            if ((holder != null) && (holder.owner.isVisible())) {
                dispatchToFrame(holder, event);
            }
        }
    }

    /**
     * The input callbacks only queue; nothing is dispatched until the next update. pointerPressed,
     * pointerDragged, pointerReleased and pointerCancelled queue types 3, 6, 4 and 5.
     */
    public static final void pointerPressed(int x, int y) {
        enqueueMouse(3, x, y);
    }

    public static final void pointerDragged(int x, int y) {
        enqueueMouse(6, x, y);
    }

    public static final void pointerReleased(int x, int y) {
        enqueueMouse(4, x, y);
    }

    public static final void pointerCancelled() {
        enqueueMouse(5, 0, 0);
    }

    /**
     * Post-order walk that calls onLayoutComplete on every widget of each registered frame;
     * removed frames are not visited.
     */
    public static void notifyAllFrames() {
        for (int i = 0; i < frames.size(); i++) {
            FocusNavigator frame = (FocusNavigator) frames.elementAt(i);
            visitTree(frame.owner, VISIT_OP_LAYOUT_COMPLETE, null, false);
        }
    }

    /**
     * Per-tick entry point, and the order of its steps matters. It drains pointer events, then
     * keys, then generates and processes any due key repeats, then steps frame animations, and
     * last destroys removed frames whose animation has ended. The pointer lock is released before
     * each event is dispatched. Any throwable during pointer handling is logged and the remaining
     * pointer events are dropped.
     */
    public static void update(int dtMillis) {
        try {
            MouseAction mouseEvent;

            // process pending pointer events successively
            do {
                mouseEvent = null;

                synchronized (mouseQueue) {
                    // while frames are animating, pointer events are discarded
                    if (isAnimating()) {
                        clearPointerQueue();
                    } else if (!mouseQueue.isEmpty()) {
                        mouseEvent = (MouseAction) mouseQueue.firstElement();
                        mouseQueue.removeElement(mouseEvent);
                    }
                }

                if (mouseEvent != null) {
                    try {
                        MouseAction event = mouseEvent;

                        // remember where the press started
                        if (mouseEvent.type == 3) {
                            // A press resets both the base and the moving anchor to the press
                            // point, so drag offsets are measured from there.
                            MouseAction.baseX = MouseAction.anchorX = event.x;
                            MouseAction.baseY = MouseAction.anchorY = event.y;
                        }

                        switch (mouseEvent.type) {
                            case 3:
                                dispatchEvent(mouseEvent);
                                break;

                            case 4:

                                // a pending one-shot flag turns this release into type 5
                                if (enabled && consolePaused) {
                                    mouseEvent.type = 5;
                                    dispatchEvent(mouseEvent);
                                    consolePaused = false;
                                    break;
                                }

                                dispatchEvent(mouseEvent);
                                break;

                            case 5:
                                dispatchEvent(mouseEvent);
                                break;

                            case 6:
                                dispatchEvent(mouseEvent);
                                break;

                            default: // ignore event
                                break;
                        }
                    } finally {
                        // Runs even when dispatch throws, so the anchor always follows the event
                        // and the pooled object is always returned.
                        mouseEvent.updateAnchorOnDrag();
                        mousePool.give(mouseEvent);
                    }
                }
            } while (mouseEvent != null);
        } catch (Throwable E) {
            getLogger().onFailed("FrameMgr: Error during handling mouse events: " + E.toString());
            E.printStackTrace();
            clearPointerQueue();
        }

        processKeyQueue();

        // generate repeated key if needed
        if (heldKeyCode != 0) {
            keyRepeatTimer -= dtMillis;
            boolean skipped = false;

            while (keyRepeatTimer < 0) {
                keyRepeatTimer += KEY_REPEAT_INTERVAL_MS;

                synchronized (keyQueue) {
                    skipped = true;
                    enqueueKey(heldKeyCode, (byte) 2);
                }
            }

            // Processes the new repeats now instead of waiting for the next tick.
            if (skipped) {
                processKeyQueue();
            }
        }

        // advance each animation positions
        for (int i = 0; i < frames.size(); i++) {
            FocusNavigator frame = (FocusNavigator) frames.elementAt(i);

            // visible, bottom resident and animating frames receive timer ticks
            if (frame.owner.isVisible() || ((frame.tag & 4) == 4) || frame.animating) {
                frame.step(dtMillis);
            }
        }

        // advance each removed frame animation position
        int i = 0;

        // The index advances only when nothing was removed, because a removal shifts the later
        // entries down.
        while (i < removedFrames.size()) {
            FocusNavigator frame = (FocusNavigator) removedFrames.elementAt(i);

            if (frame.animating) {
                frame.step(dtMillis);
            }

            // destroy frame only when animation is finished
            if (frame.animating == false) {
                // The destroy walk is pre-order and calls onDestroy only on initialized widgets.
                visitTree(frame.owner, VISIT_OP_DESTROY, frame.candidates, true);
                removedFrames.removeElement(frame);
                continue;
            }

            i++;
        }

        totalUpdates++;
    }

    /**
     * Sets up auto-repeat before queueing; processKeyQueue cancels the repeat if the press never
     * becomes held.
     */
    public static final void keyPressed(int code) {
        heldKeyCode = code;
        keyRepeatTimer = KEY_REPEAT_DELAY_MS;
        enqueueKey(code, (byte) 0);
    }

    /**
     * Only the release of the repeating key stops auto-repeat; any other release is just queued.
     */
    public static final void keyReleased(int code) {
        if (code == heldKeyCode) {
            heldKeyCode = 0;
        }

        enqueueKey(code, (byte) 1);
    }

    /**
     * Adds a fresh rect covering the whole 352 by 416 area. render's containment pass then drops
     * any smaller rect sorted after it.
     */
    public static void markFullRepaint() {
        synchronized (lock) {
            dirtyRects.addElement(new Rect(0, 0, 352, 416));
        }
    }

    /**
     * Shifts the rect's position by the offset; the rect itself is not changed.
     */
    public static void addDirtyRectAt(Rect rect, int offsetX, int offsetY) {
        addDirtyRect(rect.getX() + offsetX, rect.getY() + offsetY, rect.width, rect.height);
    }

    /**
     * Takes a pooled Rect, which render later returns to dirtyPool, and counts it in
     * totalDirtyRects.
     */
    public static void addDirtyRect(int regionX, int regionY, int width, int height) {
        Rect reg = (Rect) dirtyPool.take();
        reg.setBounds(regionX, regionY, width, height);
        dirtyRects.addElement(reg);
        totalDirtyRects++;
    }

    /**
     * Tree traversal operations
     */

    protected static final int VISIT_OP_FOCUS_INSCREEN = 0;
    protected static final int VISIT_OP_FINDJOB_FIRST_FOCUSABLE = 1;
    protected static final int VISIT_OP_FINDJOB_WIDGETS = 2;
    protected static final int VISIT_OP_FINDJOB_FOCUSABLE = 3;
    protected static final int VISIT_OP_FINDJOB_SHALLOW_FOCUSABLE = 4;
    protected static final int VISIT_OP_FINDJOB_FOCUSABLE_UNTIL_FIRST = 5;
    protected static final int VISIT_OP_FINDJOB_VISIBLE = 6;
    protected static final int VISIT_OP_LAYOUT_COMPLETE = 7;
    protected static final int VISIT_OP_FINDJOB_TOPMOST_VISIBLE_ACTIVE = 8;
    protected static final int VISIT_OP_FINDJOB_CHK = 9;
    protected static final int VISIT_OP_FINDJOB_NEIGHBOURS = 10;
    protected static final int VISIT_OP_DESTROY = 11;
    protected static final int VISIT_OP_INITIALIZE = 12;
    // checks if item is ChoiceItem and causes refresh
    protected static final int VISIT_OP_FINDJOB_UPDATE_CHOOSE = 13;
    protected static final int VISIT_OP_FINDJOB_BY_CLASS = 14;

    /**
     * True when the widget and every ancestor are visible and the topmost ancestor is a registered
     * frame owner. False for null or for an unregistered root.
     */
    public static boolean isShown(Widget w) {
        if (w == null) {
            return false;
        }

        Widget dv = w;

        do {
            if (dv.isVisible()) {
                Widget tmp = dv;
                dv = dv.getParent();

                if (dv == null) {
                    FocusNavigator frame = findFrameEntry(tmp);

                    if (frame != null) {
                        return true;
                    }

                    return false;
                }
            } else {
                return false;
            }
        } while (dv != null);

        return true;
    }

    /**
     * Visits screen and, for a container, its whole subtree, in the order chosen by preOrder.
     * Returns false when a visitor answered BREAK, and true when the walk finished or a container
     * answered SUCCESS; from a leaf child, SUCCESS acts like CONTINUE. Several public helpers read
     * this result inverted.
     */
    public static boolean visitTree(Widget screen, int visitMode, ObjectList objs, boolean preOrder) {
        boolean success = false;

        if (screen != null) {
            useTopDownTraversal = preOrder;

            if (screen instanceof ChildContainer) {
                success = visitContainer((ChildContainer) screen, visitMode, objs);
            } else {
                success = (visitNode(screen, visitMode, objs) != VISIT_RESULT_BREAK);
            }
        }

        return success;
    }

    // when check is break completely
    protected static final int VISIT_RESULT_BREAK = 0x0;
    // when check is ok to process outer elements
    protected static final int VISIT_RESULT_CONTINUE = 0x1;
    // when iterator needs immediate break with success
    protected static final int VISIT_RESULT_SUCCESS = 0x2;

    /**
     * Performs one operation on one widget and tells the walker whether to go on. Collecting modes
     * append to objs, and modes that read objs expect the caller to seed it. Unknown modes answer
     * BREAK.
     */
    private static int visitNode(Widget current, int aMode, ObjectList objs) {
        switch (aMode) {
            case VISIT_OP_FOCUS_INSCREEN:

                // Stops the walk at the first attached, shown widget that accepts focus.
                if (current.isAttached() && isShown(current) && requestFocus(current)) {
                    return VISIT_RESULT_BREAK;
                }

                return VISIT_RESULT_CONTINUE;

            case VISIT_OP_FINDJOB_FIRST_FOCUSABLE:

                if (current.isAttached()) {
                    objs.addElement(current);
                    return VISIT_RESULT_BREAK;
                }

                return VISIT_RESULT_CONTINUE;

            case VISIT_OP_FINDJOB_WIDGETS:
                objs.addElement(current);
                return VISIT_RESULT_CONTINUE;

            case VISIT_OP_FINDJOB_FOCUSABLE:

                if (current.isAttached()) {
                    objs.addElement(current);
                }

                return VISIT_RESULT_CONTINUE;

            case VISIT_OP_FINDJOB_SHALLOW_FOCUSABLE:

                if (current.isAttached() && isShown(current)) {
                    objs.addElement(current);
                }

                return VISIT_RESULT_CONTINUE;

            case VISIT_OP_FINDJOB_FOCUSABLE_UNTIL_FIRST:

                // objs must start with a marker widget. Attached, shown widgets are collected
                // until the marker is reached; the marker itself is appended again and answers
                // SUCCESS.
                if ((current == objs.firstElement()) || (current.isAttached() && isShown(current))) {
                    objs.addElement(current);
                }

                if (current != objs.firstElement()) {
                    return VISIT_RESULT_CONTINUE;
                }

                return VISIT_RESULT_SUCCESS;

            case VISIT_OP_FINDJOB_VISIBLE:

                if (current.isVisible()) {
                    objs.addElement(current);
                }

                return VISIT_RESULT_CONTINUE;

            case VISIT_OP_LAYOUT_COMPLETE:
                current.onLayoutComplete();
                return VISIT_RESULT_CONTINUE;

            case VISIT_OP_FINDJOB_TOPMOST_VISIBLE_ACTIVE:

                if (current.isAttached() && current.isActive()) {
                    objs.addElement(current);
                    return VISIT_RESULT_BREAK;
                }

                return VISIT_RESULT_CONTINUE;

            case VISIT_OP_FINDJOB_CHK:

                if (!objs.isEmpty() && (current == objs.firstElement())) {
                    return VISIT_RESULT_BREAK;
                }

                return VISIT_RESULT_CONTINUE;

            case VISIT_OP_FINDJOB_NEIGHBOURS:

                // objs needs four slots: slot 2 holds the reference widget and slot 0 must start
                // non-null. Each attached widget before the reference is stored in slot 1, so slot
                // 1 ends as its predecessor. Reaching the reference nulls slot 0, and the next
                // attached widget goes into slot 3 and stops the walk.
                if (current.isAttached()) {
                    if (objs.firstElement() == null) {
                        objs.setElementAt(current, 3);
                        return VISIT_RESULT_BREAK;
                    }

                    if (current == objs.elementAt(2)) {
                        objs.setElementAt(null, 0);
                    } else {
                        objs.setElementAt(current, 1);
                    }
                }

                return VISIT_RESULT_CONTINUE;

            case VISIT_OP_DESTROY:

                // Only initialized widgets get onDestroy; uninitialized ones are left untouched.
                if (current.isInitialized()) {
                    current.onDestroy();
                }

                return VISIT_RESULT_CONTINUE;

            case VISIT_OP_INITIALIZE:
                current.attachToTree();
                return VISIT_RESULT_CONTINUE;

            case VISIT_OP_FINDJOB_UPDATE_CHOOSE:

                if (current instanceof ChoiceItem) {
                    ((ChoiceItem) current).refresh();
                }

                return VISIT_RESULT_CONTINUE;

            case VISIT_OP_FINDJOB_BY_CLASS:

                // objs[0] holds the Class to match. On a match the list is replaced by the widget
                // and the walk stops, so the caller sees false from visitTree.
                if (!objs.isEmpty() && ((Class) objs.firstElement()).isInstance(current)) {
                    objs.removeAllElements();
                    objs.addElement(current);
                    return VISIT_RESULT_BREAK;
                }

                return VISIT_RESULT_CONTINUE;

            default:
                return VISIT_RESULT_BREAK;
        }
    }

    /**
     * In pre-order, BREAK from the container itself skips its children, and SUCCESS returns true
     * without visiting them. A child BREAK, or a nested container returning false, stops the loop.
     * In post-order the container is still visited afterwards and can turn the result to true with
     * SUCCESS.
     */
    private static boolean visitContainer(ChildContainer parent, int aMode, ObjectList objs) {
        // first node pre order
        if (useTopDownTraversal) {
            int res = visitNode((Widget) parent, aMode, objs);

            if (res == VISIT_RESULT_BREAK) {
                return false;
            } else if (res == VISIT_RESULT_SUCCESS) {
                return true;
            }
        }

        // then sub nodes
        boolean success = true;

        for (int i = 0; i < parent.size(); i++) {
            Widget dv = parent.get(i);

            if (dv instanceof ChildContainer) {
                if (!visitContainer((ChildContainer) dv, aMode, objs)) {
                    success = false;
                    break;
                }
            } else if (visitNode(dv, aMode, objs) == VISIT_RESULT_BREAK) {
                success = false;
                break;
            }
        }

        // now self if not first
        if (!useTopDownTraversal) {
            int res = visitNode((Widget) parent, aMode, objs);

            if (res == VISIT_RESULT_BREAK) {
                return false;
            } else if (res == VISIT_RESULT_SUCCESS) {
                return true;
            }
        }

        return success;
    }

    /**
     * Returns -1 until initialize supplies a displayable.
     */
    public static int getScreenWidth() {
        if (midletGameCanvas != null) {
            return midletGameCanvas.getWidth();
        }

        return -1;
    }

    public static int getScreenHeight() {
        if (midletGameCanvas != null) {
            return midletGameCanvas.getHeight();
        }

        return -1;
    }

    /**
     * Stores the canvas, MIDlet, background tiles, logger and property store that the rest of the
     * class uses. It must run before setDisplayable, restoreDisplayable or isTrueColor, which need
     * the MIDlet.
     */
    public static void initialize(Displayable c, MIDlet midlet, TileSheet bg, Listener listener, PropertyStore ps, Placeholder controller) {
        FrameManager.midletGameCanvas = c;
        FrameManager.midlet = midlet;
        FrameManager.background = bg;
        FrameManager.logger = listener;
        FrameManager.persistStorage = ps;
    }

    /**
     * Queries the display once and caches the count. Returns true from 2^24 (16777216) colors
     * upward, and throws before initialize.
     */
    public static boolean isTrueColor() {
        if (midlet != null) {
            if (colorCount < 0) {
                colorCount = Display.getDisplay(midlet).numColors();
            }

            return (colorCount >= (1 << 24)) ? true : false;
        }

        throw new RuntimeException("Num colors is not defined yet");
    }

    public static boolean hasPointerEvents() {
        return hasPointerEvents;
    }

    /**
     * Clears held and queued keys after the switch so no auto-repeat carries over.
     */
    public static void setDisplayable(Displayable d) {
        if (midlet != null) {
            Display.getDisplay(midlet).setCurrent(d);
            clearKeyQueue();
        } else {
            throw new RuntimeException("FrameMgr is not initialized");
        }
    }

    /**
     * Shows the stored canvas again and queues a full repaint so the next render redraws the whole
     * area.
     */
    public static void restoreDisplayable() {
        if ((midlet != null) && (midletGameCanvas != null)) {
            Display.getDisplay(midlet).setCurrent(midletGameCanvas);
            markFullRepaint();
        } else {
            throw new RuntimeException("FrameMgr is not initialized");
        }
    }

    /**
     * True when a canvas is set and the display currently shows something else, for example after
     * setDisplayable.
     */
    public static boolean isCanvasReplaced() {
        return (midletGameCanvas != null) && (midletGameCanvas != Display.getDisplay(midlet).getCurrent());
    }

    /**
     * Moving the entry to the end makes it the last one painted and the first candidate for
     * topFocusEntry.
     */
    public static void bringToFront(Widget screen) {
        FocusNavigator entry = findFrameEntry(screen);

        if (entry != null) {
            frames.removeElement(entry);
            frames.addElement(entry);
        }
    }

    /**
     * The flagged field makes this a one-time transition: moveByKey runs only when the frame is
     * not already flagged, and further calls have no effect until clearFrameFlag.
     */
    public static void setFrameFlag(Widget screen, int tagMask, boolean flag) {
        FocusNavigator frame = findFrameEntry(screen);

        if (frame != null) {
            if (!frame.flagged) {
                frame.moveByKey(tagMask, true, flag);
            }

            frame.flagged = true;
        }
    }

    /**
     * Reverses setFrameFlag once. If the frame was never flagged and flag is false, a running
     * animation is stepped by the animator's full span of end minus start.
     */
    public static void clearFrameFlag(Widget screen, int tagMask, boolean flag) {
        FocusNavigator frame = findFrameEntry(screen);

        if (frame != null) {
            if (frame.flagged) {
                frame.moveByKey(tagMask, false, flag);
            } else if ((!flag) && frame.animating) {
                // finish the running animation at once
                frame.step(frame.xAnimator.end - frame.xAnimator.start);
            }

            frame.flagged = false;
        }
    }

    /**
     * Meant to be called while a container paints inside renderFrame. It records the current clip
     * and translation together with the container, so renderFrame paints that container again
     * after the frame, in saving order, and then clears the lists.
     */
    public static void saveClip(Widget container, Graphics gc) {
        final int clipX = gc.getClipX();
        final int clipY = gc.getClipY();
        final int clipW = gc.getClipWidth();
        final int clipH = gc.getClipHeight();
        final int tX = gc.getTranslateX();
        final int tY = gc.getTranslateY();
        Rect cl = (Rect) clipPool.take();
        cl.setBounds(clipX, clipY, clipW, clipH);
        cl.setPosition(tX, tY);
        clipRects.addElement(cl);
        clipOwners.addElement(container);
    }

    /**
     * These wrappers choose the event kind: 0 for press, 1 for release, 2 for repeat.
     */
    public static boolean dispatchFilter0(Widget target, Widget descendant, int index) {
        return dispatchFilter(target, descendant, 0, index);
    }

    public static boolean dispatchFilter1(Widget target, Widget descendant, int index) {
        return dispatchFilter(target, descendant, 1, index);
    }

    public static boolean dispatchFilter2(Widget target, Widget descendant, int index) {
        return dispatchFilter(target, descendant, 2, index);
    }

    /**
     * Offers the event to each focus listener of target in turn; the first one returning true
     * stops the loop and makes the result true. A null target or no listeners give false.
     */
    private static boolean dispatchFilter(Widget target, Widget descendant, int what, int index) {
        if (target != null) {
            ObjectList fListeners = target.getFocusListeners();

            if (fListeners != null) {
                for (int i = 0; i < fListeners.size(); i++) {
                    EventFilter filter = (EventFilter) fListeners.elementAt(i);
                    boolean value = false;

                    switch (what) {
                        case 0:
                            value = filter.onKeyPressed(descendant, index);
                            break;

                        case 1:
                            value = filter.onKeyReleased(descendant, index);
                            break;

                        case 2:
                            value = filter.onKeyRepeated(descendant, index);
                            break;
                    }

                    if (value) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Public access to dispatchPointer; the shorter overload passes false as the flag.
     */
    public static void notifyPointer(Widget target, Widget descendant, MouseAction act, boolean flag) {
        dispatchPointer(target, descendant, act, flag);
    }

    public static void notifyPointer(Widget target, Widget descendant, MouseAction act) {
        dispatchPointer(target, descendant, act, false);
    }

    /**
     * Notifies each change listener of target about the event on descendant. Type 3 passes the
     * flag, types 4 and 6 pass the event, type 5 passes only the widget, and other types are
     * ignored.
     */
    private static void dispatchPointer(Widget target, Widget descendant, MouseAction act, boolean flag) {
        if (target != null) {
            ObjectList fListeners = target.getChangeListeners();

            if (fListeners != null) {
                for (int i = 0; i < fListeners.size(); i++) {
                    PointerListener sub = (PointerListener) fListeners.elementAt(i);

                    switch (act.type) {
                        case 3:
                            sub.onPointerPressed(descendant, act, flag);
                            break;

                        case 4:
                            sub.onPointerReleased(descendant, act);
                            break;

                        case 5:
                            sub.onPointerCancelled(descendant);
                            break;

                        case 6:
                            sub.onPointerDragged(descendant, act);
                            break;
                    }
                }
            }
        }
    }

    /**
     * The focus walk answers BREAK once some widget took focus, so the inverted result is true
     * exactly when focus was placed.
     */
    public static boolean requestFocusInScreen(Widget screen) {
        return !visitTree(screen, VISIT_OP_FOCUS_INSCREEN, null, true);
    }

    /**
     * Returns screen itself when it is attached and active. Otherwise, for a container, returns
     * the first attached active widget in pre-order; for a leaf, or when nothing matches, returns
     * null.
     */
    public static Widget findFocusable(Widget screen) {
        if (screen.isAttached() && screen.isActive()) {
            return screen;
        }

        if (screen instanceof ChildContainer) {
            ObjectList x = new ObjectList();
            visitTree(screen, VISIT_OP_FINDJOB_TOPMOST_VISIBLE_ACTIVE, x, true);

            if (x.isEmpty()) {
                return null;
            }

            return (Widget) x.firstElement();
        }

        return null;
    }

    /**
     * Focuses the first attached widget in pre-order. Returns false when there is none or
     * requestFocus refuses.
     */
    public static boolean focusFirst(Widget screen) {
        ObjectList list = new ObjectList();
        visitTree(screen, VISIT_OP_FINDJOB_FIRST_FOCUSABLE, list, true);

        if (!list.isEmpty()) {
            return requestFocus((Widget) list.firstElement());
        }

        return false;
    }

    /**
     * Seeds the list with the class. visitTree returns false only after the class visitor matched,
     * which leaves the widget in slot 0. A null parent or no match gives null.
     */
    public static Widget findByClass(Widget parent, Class what) {
        ObjectList list = null;

        if (parent != null) {
            list = new ObjectList();
            list.addElement(what);
            boolean res = visitTree(parent, VISIT_OP_FINDJOB_BY_CLASS, list, true);

            if (!res) {
                return (Widget) list.firstElement();
            }
        }

        return null;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the one-shot flag that update consumes on the next pointer release, after which
     * isInitialized reports false again.
     */
    protected static void markInitialized() {
        consolePaused = true;
    }

    public static boolean isInitialized() {
        return consolePaused;
    }

    /**
     * Falls back to a ConsoleLogger created on first use when initialize supplied none.
     */
    public static Listener getLogger() {
        if (logger == null) {
            logger = new ConsoleLogger();
        }

        return logger;
    }

    /**
     * Starts from depth 0; a root that is not a container yields just its class name.
     */
    public static String dumpTree(Widget root) {
        dumpTreeLevel = 0;
        dumpTreeFlags = DEBUG_FLAG_FRAMEID;

        if (root instanceof ChildContainer) {
            return dumpContainer((ChildContainer) root, null);
        } else {
            return new StringBuffer().append(className(root)).append("\n").toString();
        }
    }

    /**
     * Returns 2*X spaces; for example, X=3 gives six.
     */
    private static String indent(int X) {
        StringBuffer sb = new StringBuffer(X << 1);
        sb.setLength(X << 1);

        for (int i = 0; i < sb.length(); i++) {
            sb.setCharAt(i, ' ');
        }

        return sb.toString();
    }

    /**
     * Strips the package prefix; a class name without a dot is returned whole.
     */
    private static String className(Widget x) {
        String temp = x.getClass().getName();
        int pos = temp.lastIndexOf('.');

        if (pos < 0) {
            return temp;
        }

        return temp.substring(pos + 1);
    }

    /**
     * Shared builder reused by describeWidget. It is reset before and after each use, so
     * describeWidget is not reentrant.
     */
    private static StringBuffer buffer = new StringBuffer();

    /**
     * Appends a " key=value" item for each bit set in dumpTreeFlags, in a fixed order.
     */
    private static String describeWidget(Widget ctl) {
        buffer.setLength(0);

        if ((dumpTreeFlags & DEBUG_FLAG_FRAMEID) == DEBUG_FLAG_FRAMEID) {
            buffer.append(" id=").append(ctl.getId());
        }

        if ((dumpTreeFlags & DEBUG_FLAG_LO) == DEBUG_FLAG_LO) {
            buffer.append(" lo=").append(ctl.isLayoutValid() ? 1 : 0);
        }

        if ((dumpTreeFlags & DEBUG_FLAG_FOCUSABLE) == DEBUG_FLAG_FOCUSABLE) {
            buffer.append(" focusable=").append(ctl.isAttached());
        }

        if ((dumpTreeFlags & DEBUG_FLAG_FOCUSED) == DEBUG_FLAG_FOCUSED) {
            buffer.append(" focused=").append(ctl.isActive());
        }

        if ((dumpTreeFlags & DEBUG_FLAG_VISIBILITY) == DEBUG_FLAG_VISIBILITY) {
            buffer.append(" vis=").append(ctl.isVisible() ? 1 : 0).append("(").append(isShown(ctl) ? 1 : 0).append(")");
        }

        if ((dumpTreeFlags & DEBUG_FLAG_EXTWH) == DEBUG_FLAG_EXTWH) {
            buffer.append(" extWH=");

            if (ctl.getLayoutParams() != null) {
                buffer.append(ctl.isMatchParentWidth() ? 1 : 0);
                buffer.append(ctl.isMatchParentHeight() ? 1 : 0);
            } else {
                buffer.append("??");
            }
        }

        if ((dumpTreeFlags & DEBUG_FLAG_RWH) == DEBUG_FLAG_RWH) {
            buffer.append(" WH=").append(ctl.getWidth()).append('x').append(ctl.getHeight());

            if ((dumpTreeFlags & DEBUG_FLAG_WH_SCALED) == DEBUG_FLAG_WH_SCALED) {
                buffer.append('(').append(ctl.getMeasuredWidth()).append('x').append(ctl.getMeasuredHeight()).append(')');
            }
        } else if ((dumpTreeFlags & DEBUG_FLAG_WH_SCALED) == DEBUG_FLAG_WH_SCALED) {
            buffer.append(" measuredWH=").append(ctl.getMeasuredWidth()).append('x').append(ctl.getMeasuredHeight());
        }

        if ((dumpTreeFlags & DEBUG_FLAG_OXY) == DEBUG_FLAG_OXY) {
            buffer.append(" oXY=(").append(ctl.getBounds().getX()).append(',').append(ctl.getBounds().getY()).append(')');
        }

        if ((dumpTreeFlags & DEBUG_FLAG_LO_VALID_FREE) == DEBUG_FLAG_LO_VALID_FREE) {
            buffer.append(" loF=").append(ctl.isLayoutInvalid());
        }

        if ((dumpTreeFlags & DEBUG_FLAG_LO_VALID_IMM) == DEBUG_FLAG_LO_VALID_IMM) {
            buffer.append(" loR=").append(ctl.isLayoutPending());
        }

        if ((dumpTreeFlags & DEBUG_FLAG_SIZES) == DEBUG_FLAG_SIZES) {
            buffer.append(" i(").append(ctl.getLeft()).append(",").append(ctl.getTop()).append(",").append(ctl.getRight()).append(",").append(ctl.getBottom()).append("|").append(ctl.getHorizontalPadding()).append("|").append(ctl.getVerticalPadding()).append(")");
        }

        if ((dumpTreeFlags & DEBUG_FLAG_LAYOUT_PARAMS) == DEBUG_FLAG_LAYOUT_PARAMS) {
            buffer.append(" lp(").append(ctl.getLayoutParams()).append(")");
        }

        if ((dumpTreeFlags & DEBUG_FLAG_GRAVITY) == DEBUG_FLAG_GRAVITY) {
            buffer.append(" g(");

            // An exact single value prints its name. Any other combination prints the horizontal
            // letters, a dash, then the vertical letters. Example: align 0x14 matches no case, has
            // bits 4 and 0x10, and prints g(L-T).
            switch (ctl.getAlign()) {
                case 3:
                    buffer.append("CENTER");
                    break;

                case 4:
                    buffer.append("LEFT");
                    break;

                case 8:
                    buffer.append("RIGHT");
                    break;

                case 16:
                    buffer.append("TOP");
                    break;

                case 32:
                    buffer.append("BOTTOM");
                    break;

                default:

                    if ((ctl.getAlign() & 4) != 0) {
                        buffer.append('L');
                    }

                    if ((ctl.getAlign() & 1) != 0) {
                        buffer.append("HC");
                    }

                    if ((ctl.getAlign() & 8) != 0) {
                        buffer.append("R");
                    }

                    buffer.append('-');

                    if ((ctl.getAlign() & 0x10) != 0) {
                        buffer.append('T');
                    }

                    if ((ctl.getAlign() & 2) != 0) {
                        buffer.append("VC");
                    }

                    if ((ctl.getAlign() & 0x20) != 0) {
                        buffer.append("B");
                    }

                    break;
            }

            buffer.append(")");
        }

        if ((dumpTreeFlags & DEBUG_FLAG_HASHCODE) == DEBUG_FLAG_HASHCODE) {
            buffer.append(" @").append(Integer.toHexString(ctl.hashCode()));
        }

        String res = buffer.toString();
        buffer.setLength(0);
        return res;
    }

    /**
     * Writes the container's line with its child count, then each child one level deeper,
     * recursing into child containers. The widget argument, when found, is wrapped in >>>>> and
     * <<<<< lines; dumpTree passes null. The depth counter is restored before returning.
     */
    private static String dumpContainer(ChildContainer container, Widget widget) {
        String inset = indent(dumpTreeLevel++);
        String insetsub = indent(dumpTreeLevel);
        String s = new StringBuffer().append(inset).append(className((Widget) container)).append(" elmsCnt=").append(container.size()).append(describeWidget((Widget) container)).append("\n").toString();

        if (container == widget) {
            s = new StringBuffer().append(">>>>>\n").append(s).append("<<<<<\n").toString();
        }

        for (int i = 0; i < container.size(); i++) {
            Widget dv = container.get(i);

            if (dv instanceof ChildContainer) {
                s = new StringBuffer().append(s).append(dumpContainer((ChildContainer) dv, widget)).toString();
            } else {
                String t = new StringBuffer().append(insetsub).append(className(dv)).append(describeWidget(dv)).append("\n").toString();

                if (dv == widget) {
                    t = new StringBuffer().append(">>>>>\n").append(t).append("<<<<<\n").toString();
                }

                s = new StringBuffer().append(s).append(t).toString();
            }
        }

        dumpTreeLevel--;
        return s;
    }

    /**
     * Walks the parent chain of the candidate. A widget is not its own ancestor, and null
     * arguments give false.
     */
    public static boolean isAncestor(Widget ancestor, Widget possibleDescendant) {
        if ((possibleDescendant != null) && (ancestor != null)) {
            for (Widget dv = possibleDescendant.getParent(); dv != null; dv = dv.getParent()) {
                if (dv == ancestor) {
                    return true;
                }
            }
        }

        return false;
    }

    public static Object getLock() {
        return lock;
    }

    /**
     * Iterates backwards so removals do not skip entries. Removes each frame whose tag is exactly
     * Integer.MIN_VALUE, as set by activateFrame, unless its id equals encoded. Removed frames go
     * through the usual deferred destruction.
     */
    public static void removeFramesExcept(int encoded) {
        synchronized (lock) {
            for (int i = frames.size() - 1; i >= 0; i--) {
                FocusNavigator frame = (FocusNavigator) frames.elementAt(i);
                boolean hidden = (frame.tag == Integer.MIN_VALUE) ? true : false;

                if (hidden && (encoded != frame.index)) {
                    removeFrameEntry(frame);
                }
            }
        }
    }

    /**
     * Succeeds only when the widget's root is a registered frame owner and the widget is attached;
     * the frame then records the widget as focused.
     */
    public static final boolean requestFocus(Widget widget) {
        FocusNavigator results = null;

        if ((results = findFrameEntry(widget.getRoot())) != null) {
            Widget w = widget;
            FocusNavigator vi = results;

            if (w.isAttached()) {
                vi.setFocused(w);
                return true;
            } else {
                return false;
            }
        }

        return false;
    }

    /**
     * Returns the focused widget of the top focusable frame, or null.
     */
    public static Widget getFocusedComponent() {
        FocusNavigator res = topFocusEntry();
        return (res != null) ? res.focused : null;
    }

    /**
     * Returns the focused widget of the frame registered for that screen, not the screen itself.
     */
    public static Widget findScreenWidget(BaseScreen w) {
        FocusNavigator res = findFrameEntry((Widget) w);
        return (res != null) ? res.focused : null;
    }

    /**
     * Logs when initialize supplied no store, but still returns null in that case.
     */
    public static PropertyStore getPersistStorage() {
        if (persistStorage == null) {
            getLogger().onLoaded("PersistStorage is not available");
        }

        return persistStorage;
    }

    /**
     * Deactivates the frame's focused widget and clears the frame's focus. Logs when the widget's
     * root is not a registered frame.
     */
    public static void dropFocus(Widget widget) {
        FocusNavigator frame = findFrameEntry(widget.getRoot());

        if (frame != null) {
            FocusNavigator vi = frame;

            if (frame.focused != null) {
                vi.focused.setActive(false);
            }

            vi.focused = null;
        } else {
            getLogger().onLoaded(">>>FrameMgr.dropFocus() can't drop focus");
        }
    }

    /**
     * Vibrates for 10 ms through the MIDP display, only when the preference allows it and
     * initialize has set a MIDlet.
     */
    public static void vibrate2() {
        if (Preferences.isTactileFeedbackEnabled() && (midlet != null)) {
            Display.getDisplay(midlet).vibrate(10);
        }
    }

    /**
     * On the first call, creates a 352 by 416 container and registers it with id 0 and tag 3. The
     * resulting high tag bit keeps it out of list painting, and render draws it last. Later calls
     * return the same container until its frame is removed.
     */
    public static Container getRootLayer() {
        if (rootEntry == null) {
            Container root = new Container();
            root.setSize(352, 416);
            addFrame(root, 0, 3);
            rootEntry = findFrameEntryById(0);
        }

        return (Container) rootEntry.owner;
    }
}
