/*
 * Describes one game event as a set of public mutable fields, with eventType selecting its kind.
 * The named response types are the negative constants -1 to -8. toString maps these to their names
 * and any other type to its number, then adds the place number when one is set. Fields that are
 * never set stay null, zero or false.
 */
package unnamed;

public final class GameEvent {
    public static final int SITDOWN_SPECTATOR_RESPONSE = -1;
    public static final int STANDUP_SPECTATOR_RESPONSE = -2;
    public static final int LEAVE_SPECTATOR_RESPONSE = -3;
    public static final int TABLES_LIST_RESPONSE = -4;
    public static final int CREATE_TABLE_RESPONSE = -5;
    public static final int SPECTATOR_READY_RESPONSE = -6;
    public static final int PLAYED_GAME_LIST_RESPONSE = -7;
    public static final int COME_UP_SPECTATOR_RESPONSE = -8;

    /**
     * Holds one of the constants above or any other integer; only the constants get a name in
     * toString.
     */
    public int eventType;
    public Header game;
    public Long gameId;
    public Record[] players;
    public Meta seat;
    public Target result;
    public Integer tableId;
    public Record player;
    public String playerName;
    public Backup[] hands;
    public Change[] cards;
    public int timerType;
    public Backup hand;
    public Long timestamp;
    public Integer count;
    public Integer seatNumber;
    public String note;
    public byte[] payload;
    public boolean isFinal;
    public boolean isReplay;
    public String chatText;
    public Integer placeNumber;
    public Boolean accepted;

    public GameEvent() {
    }

    public final String toString() {
        StringBuffer sb = new StringBuffer().append("GameEvent: ");
        String eventName;
        switch (eventType) {
            case SITDOWN_SPECTATOR_RESPONSE: eventName = "SITDOWN_SPECTATOR_RESPONSE";           break;
            case STANDUP_SPECTATOR_RESPONSE: eventName = "STANDUP_SPECTATOR_RESPONSE";           break;
            case LEAVE_SPECTATOR_RESPONSE:   eventName = "LEAVE_SPECTATOR_RESPONSE";             break;
            case TABLES_LIST_RESPONSE:       eventName = "TABLES_LIST_RESPONSE";                 break;
            case CREATE_TABLE_RESPONSE:      eventName = "CREATE_TABLE_RESPONSE";                break;
            case SPECTATOR_READY_RESPONSE:   eventName = "SPECTATOR_READY_RESPONSE";             break;
            case PLAYED_GAME_LIST_RESPONSE:  eventName = "PLAYED_GAME_LIST_RESPONSE";            break;
            case COME_UP_SPECTATOR_RESPONSE: eventName = "COME_UP_SPECTATOR_RESPONSE";           break;
            // An unnamed type prints its number, so eventType 3 yields "GameEvent: Event type: 3".
            default:                         eventName = new StringBuffer().append("Event type: ").append(eventType).toString();
        }
        String result = sb.append(eventName).toString();
        // The place number is appended only when set: eventType -4 with placeNumber 2 gives
        // "GameEvent: TABLES_LIST_RESPONSE  PlaceNumber = 2", with two spaces before PlaceNumber.
        if (placeNumber != null) {
            result = new StringBuffer().append(result).append("  PlaceNumber = ").append(placeNumber).toString();
        }
        return result;
    }
}
