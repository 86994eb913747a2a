/*
 * Holds the display state of one seat: the occupant's text, an avatar widget that follows that
 * text, a short-lived message with its timestamp, selection flags and one active clock. Each timer
 * setter records its duration, switches timerType to that clock and stamps timerStart with the
 * current time, so elapsed time is measured from timerStart. resetTimers zeroes all durations and
 * sets timerType to -1. The pointer callbacks are accepted but do nothing.
 */
package unnamed;

public final class SpectatorSeat implements PointerListener {
    /**
     * These are the values of timerType; -1, set by resetTimers, means no clock.
     */
    public static final int TIMER_TYPE_TURN_CLOCK = 1;
    public static final int TIMER_TYPE_BID_CLOCK = 2;
    public static final int TIMER_TYPE_WAIT_CLOCK = 4;
    public static final int TIMER_TYPE_AUCTION_CLOCK = 5;
    public int place;
    /**
     * Stays -1 until setSlot is called.
     */
    public int slot;
    public boolean selected;
    public boolean highlighted;
    public Player2 child;
    public boolean waiting;
    /**
     * Changed only through setStatus, which logs the old and new values.
     */
    private int status;
    public String text;
    public long turnTimer;
    public long bidTimer;
    public long auctionTimer;
    public long waitTimer;
    public String message;
    public int messageState;
    public long statusTime;
    public long amount;
    /**
     * The avatar for the current text; it is hidden while the text is empty.
     */
    private AvatarWidget buffer;
    public long timerStart;
    public int timerType;

    /**
     * Calling setText("") makes text non-null, which isEmpty needs, and hides the avatar.
     */
    public SpectatorSeat(int place_) {
        slot = -1;
        place = place_;
        buffer = new AvatarWidget("", 32);
        buffer.setUniformPadding(0);
        setText("");
        message = null;
    }

    public final void showReady() {
        setMessage(Localizer.translate("_ready"));
    }

    public final void setMessage(String message_) {
        message = message_;
        // -1 marks a freshly set message, and statusTime records when it was set; clearMessage
        // resets the state to 0.
        messageState = -1;
        statusTime = System.currentTimeMillis();
    }

    public final void clearMessage() {
        message = null;
        messageState = 0;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status_) {
        Table.logInfo(new StringBuffer().append(">>>>>> Spectator status changed: (").append(status).append(", ").append(status_).append(") at palce ").append(place).toString());
        status = status_;
    }

    public final void onPointerPressed(Widget widget, MouseAction event, boolean dirty) {
    }

    public final void onPointerCancelled(Widget widget) {
    }

    public final void onPointerDragged(Widget widget, MouseAction event) {
    }

    public final void onPointerReleased(Widget widget, MouseAction event) {
    }

    public final void activate() {
        waiting = true;
    }

    public final void deactivate() {
        waiting = false;
    }

    public final void setAuctionTimer(long duration) {
        // Only this clock's duration changes; the other durations keep their earlier values until
        // resetTimers.
        timerType = TIMER_TYPE_AUCTION_CLOCK;
        auctionTimer = duration;
        timerStart = System.currentTimeMillis();
    }

    public final void setBidTimer(long duration) {
        timerType = TIMER_TYPE_BID_CLOCK;
        bidTimer = duration;
        timerStart = System.currentTimeMillis();
    }

    public final void setTurnTimer(long duration) {
        timerType = TIMER_TYPE_TURN_CLOCK;
        turnTimer = duration;
        timerStart = System.currentTimeMillis();
    }

    public final void setWaitTimer(long duration) {
        timerType = TIMER_TYPE_WAIT_CLOCK;
        waitTimer = duration;
        timerStart = System.currentTimeMillis();
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected_) {
        selected = selected_;
    }

    public final boolean isHighlighted() {
        return highlighted;
    }

    public final void setHighlighted(boolean highlighted_) {
        highlighted = highlighted_;
    }

    public final void resetTimers() {
        bidTimer = 0L;
        auctionTimer = 0L;
        turnTimer = 0L;
        waitTimer = 0L;
        timerType = -1;
    }

    public final void setSlot(int slot_) {
        slot = slot_;
    }

    public final Player2 getChild() {
        return child;
    }

    public final void clearChild() {
        child = null;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text_) {
        text = text_;
        // text must not be null, since isEmpty calls length on it.
        boolean empty = isEmpty();
        buffer.setVisible(!empty);
        if (!empty) {
            AvatarWidget avatar = buffer;
            // restart the avatar download only when the name has changed
            if (!ObjectUtil.areEqual(avatar.url, text_)) {
                // Under the frame lock, a pending load for the old url has its listener removed
                // and its loading flag cleared before the url is replaced and reloaded.
                synchronized (FrameManager.getLock()) {
                    if (avatar.loading) {
                        AvatarManager.removeAvatarListener(avatar.url, avatar);
                        avatar.setLoading(false);
                    }
                    avatar.url = text_;
                    avatar.reload();
                }
            }
        }
    }

    public final boolean isEmpty() {
        // Any non-empty string, even spaces, counts as occupied.
        if (text.length() <= 0) {
            return true;
        }
        return false;
    }
}
