/*
 * Shows one contact-list row for a roster entry, a bookmark or a chat session, and opens its chat
 * when activated. Each constructor sets one source, and getAddress picks the roster jid first,
 * then the chat name, then the bookmark jid. init builds the row of optional avatar, status icon
 * and name label, then loads the contact from ImService. setContact feeds resource availability
 * into updateIcon, which picks the icon frame, and into updateState, which tells the owning
 * RosterWindow when the row moves between state groups. Key 8 and pointer gestures both end in
 * openItem.
 */
package unnamed;

public final class ContactItem extends SingleChildPanel {

    /**
     * Receives openChat and moveContact calls; updateState checks it for null before moving the
     * row.
     */
    private final RosterWindow owner;
    private ContactInfo contact;
    private AnimatedSprite icon;
    ColumnLabel nameLabel;
    /**
     * While true, updateIcon shows frame 1 and the icon animation plays.
     */
    boolean expanded;
    private RosterItem rosterItem;
    Bookmark groupItem;
    private ChatSession buddyItem;
    /**
     * True when the contact has resources, or for room rows when the room is joined; a change
     * invalidates the layout.
     */
    boolean resourceAvailable;
    /**
     * Group of a roster row: 1 when isFlagged, 2 when subscriptionAsk is 1, 3 when authorized,
     * otherwise 0; rows of other kinds stay 0.
     */
    int state;
    /**
     * Set by a press of key 8, so only a release that follows such a press opens the item.
     */
    private boolean keyPressed;
    /**
     * True from a hit test that landed inside the row until the next drag or press event; a drag
     * clears it to cancel opening.
     */
    private boolean pointerPending;
    /**
     * Result of isActive captured at hit-test time; opening requires it.
     */
    private boolean pointerWithCount;

    public ContactItem(RosterWindow owner, RosterItem rosterItem) {
        this.icon = new AnimatedSprite(ResourceManager.getImageSet(27));
        this.nameLabel = new ColumnLabel();
        this.expanded = false;

        this.resourceAvailable = false;
        this.state = 0;
        this.keyPressed = false;
        this.pointerPending = false;
        this.pointerWithCount = false;
        this.owner = owner;
        this.rosterItem = rosterItem;
        setName(rosterItem.name);
        // Runs before init loads the contact, so isAuthorized is false here and the state can only
        // come out as 0, 1 or 2; setContact recomputes it later.
        updateState();
        init();
    }

    public ContactItem(RosterWindow owner, Bookmark bookmark) {
        this.icon = new AnimatedSprite(ResourceManager.getImageSet(27));
        this.nameLabel = new ColumnLabel();
        this.expanded = false;

        this.resourceAvailable = false;
        this.state = 0;
        this.keyPressed = false;
        this.pointerPending = false;
        this.pointerWithCount = false;
        this.owner = owner;
        this.groupItem = bookmark;
        setName(bookmark.name);
        init();
    }

    public ContactItem(RosterWindow owner, ChatSession chat) {
        this.icon = new AnimatedSprite(ResourceManager.getImageSet(27));
        this.nameLabel = new ColumnLabel();
        this.expanded = false;

        this.resourceAvailable = false;
        this.state = 0;
        this.keyPressed = false;
        this.pointerPending = false;
        this.pointerWithCount = false;
        this.owner = owner;
        this.buddyItem = chat;
        setName(chat.getNick());
        init();
    }

    /**
     * The avatar is added only when thumbnails are enabled and the row is not a bookmark; a room
     * chat passes a null nick to it.
     */
    private void init() {
        setMatchParent(true);
        IntBox widthcontainer = new IntBox(AppConfig.getCellWidth());
        widthcontainer.setPadding(AppConfig.getCellSize(),
                0, 0, 0);
        widthcontainer.setMatchParent(true);
        icon.setAlign(3);
        nameLabel.setAlign(6);
        nameLabel.setMatchParentWidth(true);
        nameLabel.color = 0xFFFFFF;
        AvatarWidget av;
        if (AppConfig.isAvatarThumbEnabled() && groupItem == null) {
            String nick = null;
            if (buddyItem != null) {
                if (!buddyItem.isRoom()) {
                    nick = ImService.getNick(buddyItem.name);
                }
            } else if (rosterItem != null) {
                nick = ImService.getNick(rosterItem.jid);
            }
            av = new AvatarWidget(nick, true);
            av.setAlign(3);
        } else {
            av = null;
        }
        if (av != null) {
            widthcontainer.add(av);
        }
        widthcontainer.add(icon);
        widthcontainer.add(nameLabel);
        setChild(widthcontainer);
        setAttached(true);
        // Loading the contact last lets updateIcon and updateState run on the finished layout;
        // logoff false keeps the icon from blinking.
        setContact(ImService.getContact(getAddress()), false);
        updateIcon(false);
    }

    public final void setName(String name) {
        // A null or blank name falls back to the nick extracted from the address; for example, an
        // empty roster name shows the nick taken from the jid.
        if (name == null || name.trim().length() == 0) {
            name = ImService.extractNick(getAddress());
        }
        nameLabel.setText(name);
    }

    /**
     * The animation toggles only on a real change, and collapsing restores the status frame
     * through updateIcon. Expanding always sets frame 1 through setIconState(8), even when the row
     * is already expanded.
     */
    public final void setExpanded(boolean expanded) {
        boolean old = this.expanded;
        this.expanded = expanded;

        if (expanded != old) {
            icon.setPlaying(this.expanded);
            if (!expanded) {
                updateIcon(false);
            }
        }

        if (expanded) {
            setIconState(8);
        }
    }

    /**
     * True only for roster rows whose subscriptionType is 2 or 4; bookmark and chat rows are never
     * flagged.
     */
    protected final boolean isFlagged() {
        if (rosterItem == null || rosterItem.subscriptionType != 2 && rosterItem.subscriptionType != 4) {
            return false;
        }
        return true;
    }

    /**
     * Reads the loaded contact's subscribed flag; false while no contact is set.
     */
    protected final boolean isAuthorized() {
        boolean isSubscribed;
        if (contact != null) {
            isSubscribed = contact.subscribed;
        } else {
            isSubscribed = false;
        }
        return isSubscribed;
    }

    protected final void refresh() {
        updateIcon(false);
    }

    /**
     * Ordinal 8 is drawn as frame 1; every other ordinal is used as the frame index unchanged.
     */
    private void setIconState(int ordinal) {
        if (ordinal == 8) {
            ordinal = 1;
        }
        icon.setFrame(ordinal);
    }

    /**
     * Picks the frame in priority order. Room rows (isBuddyItem) show 6 when joined and 5
     * otherwise, and also set resourceAvailable. Authorized contacts show animated frame 4, and
     * expanded rows show frame 1. Otherwise the contact's status decides when resources are
     * available, else frame 5.
     */
    private void updateIcon(boolean logoff) {
        if (isBuddyItem()) {
            if (!ImService.isRoomJoined(getAddress())) {
                setIconState(5);
                setResourceAvailable(false);
                return;
            } else {
                setIconState(6);
                setResourceAvailable(true);
                return;
            }
        }
        if (isAuthorized()) {
            setIconState(4);
            icon.setPlaying(true);
            return;
        }
        if (expanded) {
            setExpanded(true);
            return;
        }
        icon.setPlaying(false);
        int ordinal = 5;
        if (contact != null) {
            if (isAuthorized()) {
                setIconState(4);
                icon.setPlaying(true);

            } else {

                if (resourceAvailable) {
                    ordinal = 6;
                    // Status 2 gives frame 1, 3 gives 0, 4 gives 7 and 5 gives 2; any other status
                    // keeps 6.
                    switch (contact.status) {
                        case 2:
                            ordinal = 1;
                            break;
                        case 3:
                            ordinal = 0;
                            break;
                        case 4:
                            ordinal = 7;
                            break;
                        case 5:
                            ordinal = 2;
                            break;
                    }
                    // On logoff the icon blinks for 3000 ms starting now.
                    if (logoff) {
                        BlinkingWidget blinker = icon.animator;
                        blinker.setBlinking(true);
                        blinker.blinkTimeout = 3000;
                        blinker.blinkStartTime = System.currentTimeMillis();
                    }

                } else {
                    ordinal = 5;
                }
            }
        }
        setIconState(ordinal);
    }

    /**
     * Key 8 is consumed on press and only recorded; the action happens on release.
     */
    public final boolean dispatchKeyPressed(int keyCode) {
        if (keyCode == 8) {
            keyPressed = true;
            return true;
        }
        return super.dispatchKeyPressed(keyCode);
    }

    /**
     * keyPressed is cleared on every release, so a release of key 8 without a recorded press is
     * consumed but does nothing.
     */
    public final boolean dispatchKeyReleased(int keyCode) {
        boolean dispatched = false;
        if (keyCode == 8) {
            if (keyPressed) {
                openItem();
            }
            dispatched = true;
        }
        keyPressed = false;
        if (!dispatched && !super.dispatchKeyReleased(keyCode)) {
            return false;
        }
        return true;
    }

    private void openItem() {
        String item = getAddress();
        if (isBuddyItem()) {
            ImService.leaveRoom(item);
        }
        owner.openChat(item);
    }

    /**
     * The row claims the event whenever the pointer is inside; otherwise the parent's hit test
     * decides.
     */
    public final boolean hitTest(MouseAction action) {
        pointerPending = containsPointer(action);
        pointerWithCount = isActive();
        if (!pointerPending && !super.hitTest(action)) {
            return false;
        }
        return true;
    }

    public final void onPointerDragged(MouseAction action) {
        pointerPending = false;
    }

    /**
     * Opens only when the earlier hit test landed inside, the pointer is still inside and the row
     * was active then. The pending flag is cleared afterwards, so one gesture opens at most once.
     */
    public final boolean onPointerPressed(MouseAction action) {
        boolean dispatched = false;
        if (pointerPending && containsPointer(action)) {
            if (pointerWithCount) {
                openItem();
            }
            dispatched = true;
        }
        pointerPending = false;
        if (!dispatched && !super.onPointerPressed(action)) {
            return false;
        }
        return true;
    }

    /**
     * A row built from a bookmark has only groupItem set, so the last branch always has a value.
     */
    public final String getAddress() {
        String item;
        if (rosterItem != null) {
            item = rosterItem.jid;
        } else if (buddyItem != null) {
            item = buddyItem.name;
        } else {
            item = groupItem.jid;
        }
        return item;
    }

    public final boolean isGroupItem() {
        if (groupItem != null) {
            return true;
        }
        return false;
    }

    /**
     * True for bookmark rows and for rows whose own chat, or the chat ImService finds for the
     * address, is a room; plain contacts return false.
     */
    public final boolean isBuddyItem() {
        ChatSession buddyItem;
        if (this.buddyItem != null) {
            buddyItem = this.buddyItem;
        } else {
            buddyItem = ImService.findChat(getAddress(), null);
        }
        ChatSession chat = buddyItem;
        if (!isGroupItem() && (chat == null || !chat.isRoom())) {
            return false;
        }
        return true;
    }

    /**
     * A contact with resources makes resourceAvailable true, and a null contact makes it false;
     * the icon and the state group are then recomputed.
     */
    protected final void setContact(ContactInfo contact, boolean logoff) {
        this.contact = contact;
        boolean hasResources;
        if (contact != null && contact.hasResources()) {
            hasResources = true;
        } else {
            hasResources = false;
        }
        setResourceAvailable(hasResources);
        updateIcon(logoff);
        updateState();
    }

    /**
     * Only a real change invalidates the layout, so repeated updates with the same value cause no
     * relayout.
     */
    private void setResourceAvailable(boolean available) {
        if (resourceAvailable != available) {
            resourceAvailable = available;
            invalidateLayout();
        }
    }


    /**
     * Only roster rows get a state. The checks run in priority order, so an entry with
     * subscriptionType 2 gets 1 even when it is authorized. The owner hears the old and new state
     * only when they differ.
     */
    private void updateState() {
        if (rosterItem != null) {
            int oldState = state;

            int newState;
            if (rosterItem != null) {
                if (isFlagged()) {
                    newState = 1;
                } else {
                    if (rosterItem.subscriptionAsk == 1) {
                        newState = 2;
                    } else {
                        if (isAuthorized()) {
                            newState = 3;
                        } else {
                            newState = 0;
                        }
                    }
                }
            } else {
                newState = 0;
            }
            state = newState;

            if (oldState != state) {
                if (owner != null) {
                    owner.moveContact(this, oldState, state);
                }
            }
        }
    }

    /**
     * Recomputes the state group, then takes the roster entry's current name; rows of other kinds
     * keep their name.
     */
    public final void refreshName() {
        updateState();
        if (rosterItem != null) setName(rosterItem.name);
    }


}
