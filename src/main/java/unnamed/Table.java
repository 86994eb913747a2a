/*
 * Keeps the client-side state of one card table: seat objects built from a table record, the
 * user's own seat number, a shared player list with listeners, and a queue of incoming game
 * events. Events are added under the queue's own monitor and come out of dequeueEvent in arrival
 * order, and processEvent dispatches each one on its numeric type. Handlers update the seats and
 * the view, and hand game-specific work to abstract callbacks that subclasses implement. Seat
 * occupancy is mirrored back into the table record's cells through updatePlaceSeat, so the record
 * stays in step with the seats. Place selection is driven by selectedPlaceIdx and userStatus, and
 * player list changes are serialized on a private lock.
 */
package unnamed;

import java.util.Vector;

/**
 * Abstract class for the card table. Each game has its own logic, geometry and
 * design, implemented by subclasses through the abstract callbacks.
 */
public abstract class Table {
    /**
     * Cleared by setQueueReady(false) just before the queue stop thread is started.
     */
    public boolean queueReady = true;

    /** Unique id of the table. */
    public int tableId;

    /**
     * -1 means no party is running. setPartyId keeps it in step with PARTY_STARTED and
     * PARTY_FINISHED, and when it moves away from a real id, the old id is saved into
     * tableInfo.stamp.
     */
    public long partyId = -1L;

    /**
     * isCashGame tests for 1 and isTournament tests for 2. Other values make both return false.
     */
    public int gameMode;

    /** Number of seated players at the table */
    public int numPlayers;

    /** Maximum players */
    public int maxPlayers;

    /** Number of the place the user sits at, or -1 if none */
    public int myPlaceNumber;

    /**
     * An index into places, not a seat number. findFreePlaceIdx gives it -1 when no seat is empty,
     * and sendSelectPlace reads the seat at this index.
     */
    public int selectedPlaceIdx;

    /**
     * The record the seats were built from. Its cells are edited in place by updatePlaceSeat and
     * updatePlayerParameter, and setTableInfo replaces the whole record.
     */
    public Record tableInfo;

    /**
     * Derived from tableInfo.detail by currencyCodeOf, and recomputed whenever the record is
     * replaced. It is appended directly after amounts in the buy-in notification.
     */
    public String currencyCode;

    /** Place selection state: 1 while selecting a place, 2 when idle */
    public int userStatus;

    /**
     * A FIFO of GameEvent objects. Every access synchronizes on the vector itself, so producers
     * and the consumer can run on different threads.
     */
    Vector eventQueue;

    public long savedTime;

    /**
     * Holds the timestamp from the last QUORUM_READY event, or 0 when that event had none. It is
     * reset to 0 by event 18 and is handed to every seated seat as its wait timer.
     */
    public long quorumTimeout;

    public boolean enabled;

    public String tableTitle;

    /**
     * Starts null, and nearly every processEvent branch dereferences it, so a view must be
     * assigned before events are processed.
     */
    public GameWindow view = null;

    /**
     * Searched by player name in findPlayerResults. A null array makes every lookup return null.
     */
    public Change[] gameResults;

    /**
     * Holds one SpectatorSeat per record cell, in cell order. A seat's position here is what
     * selectedPlaceIdx refers to, while its place field is the seat number used in events.
     */
    public Vector places;

    /** Users currently at the table. */
    public Vector playerList;

    /**
     * Guards playerList and the listener notifications. addPlayer, removePlayer and setPlayerList
     * hold it, and notifyPlayerListChanged takes it again, which works because Java monitors are
     * reentrant.
     */
    private Object lock = new Object();

    /** Listeners notified when the player list changes. */
    public Vector listeners;

    /**
     * Set by event 38 and cleared by event 39. In the shown code it is read only by the
     * SPECTATOR_SAT branch, to decide whether to show a notification.
     */
    boolean replay;

    /**
     * Assigned only inside setQueueReady and never reset, so only the first setQueueReady(false)
     * starts a thread and waits.
     */
    Thread queueStopThread = null;

    /**
     * Builds one seat per cell of the record. myPlaceNumber starts at -1, meaning the user is not
     * seated.
     */
    public Table(int mode, final Record table) {
        gameMode = mode;
        tableInfo = table;

        places = new Vector();
        eventQueue = new Vector();

        numPlayers = 0;

        myPlaceNumber = -1;

        // With a null record no seats are created, maxPlayers stays 0 and currencyCode stays null.
        // This is because updateCurrencyCode dereferences tableInfo and is skipped here.
        if (table != null) {
            maxPlayers = table.cells.length;

            // creates new place objects,
            for (int i = 0; i < table.cells.length; i++) {
                String name = null;
                Section cell = table.cells[i];

                // Seats are keyed by the cell's sequence number, not its array index. For example,
                // cells with sequences 1, 2 and 3 produce seats numbered 1, 2 and 3 at indices 0,
                // 1 and 2.
                int place = cell.sequence.intValue();
                SpectatorSeat ps = new SpectatorSeat(place);

                // simple place specific flags
                if (cell.flagged == null) {
                    ps.selected = false;
                } else {
                    ps.selected = cell.flagged.booleanValue();

                    if (ps.selected == true) {
                        ps.setMessage(Localizer.translate("_sitout"));
                    }
                }

                // A cell with meta is occupied: the seat takes its name and slot from the meta and
                // gets status 1.
                if (cell.meta != null) {
                    name = cell.meta.name;
                    ps.slot = cell.meta.mode;
                    // 1: seated
                    ps.setStatus(1);
                }

                // An unoccupied seat gets an empty string rather than null as its text.
                if (name == null) {
                    name = "";
                }

                ps.setText(name);

                Target[] vars = cell.rows;
                Target v;

                if (vars != null) {
                    for (int j = 0; j < vars.length; j++) {
                        v = vars[j];

                        if (v.name.equals("userBuyin")) {
                            @SuppressWarnings("unused")
							int buyin = v.target.kind.intValue();
                        }
                    }
                }

                // Seats are appended in cell order, so the index into places matches the index
                // into tableInfo.cells at construction time.
                places.addElement(ps);
            }

            // Called only inside the null check, because it reads tableInfo.detail.
            updateCurrencyCode();
        }
    }

    /**
     *  update Currency code (in short form into a string)
     */
    private void updateCurrencyCode() {
        currencyCode = currencyCodeOf(tableInfo.detail);
    }

    /**
     * Maps the parameter type to a short code: "jagmoney" gives "JM" and "chips" gives "Ch". A
     * null type or any other type gives the empty string.
     */
    public static String currencyCodeOf(Group pi) {
    	String type = GameParamReader.getType(pi);
    	if (type == null) return "";
        if (type.equals("jagmoney")) {
            return "JM";
        }
        if (type.equals("chips")) {
            return "Ch";
        }
        return "";
    }

    /** Enqueues an event. */
    public final void enqueueEvent(GameEvent e) {
        synchronized (eventQueue) {
            eventQueue.addElement(e);
        }
    }

    /** Returns next event from a queue, or null if none ready. */
    public final GameEvent dequeueEvent() {
        // Returns the oldest event first. The size check and the removal happen under the same
        // monitor, so two consumers cannot take the same event.
        synchronized (eventQueue) {
            if (eventQueue.size() == 0) {
                return null;
            }

            GameEvent e = (GameEvent) eventQueue.firstElement();
            eventQueue.removeElement(e);

            return e;
        }
    }

    /**
     * Notify listeners about changing of player list.
     */
    private void notifyPlayerListChanged() {
        // Each listener receives the live playerList vector. Nothing happens when there are no
        // listeners yet or no list has been set.
        synchronized (lock) {
            if ((listeners == null) || (playerList == null)) {
                return;
            }

            for (int i = 0; i < listeners.size(); i++) {
                ((PlayerListListener) listeners.elementAt(i)).updatePlayerList(playerList);
            }
        }
    }

    /**
     * Process Table Event
     * @param game - incoming table event
     */
    public final void processEvent(GameEvent game) {
        // Resolves the target seat from placeNumber, prefers the seat meta's name over playerName,
        // then switches on eventType. Branches that need a seat check it for null, because an
        // event may carry no place number or a number with no matching seat.
        logInfo("processTableEventQueue() event = " + game.toString());

        SpectatorSeat place = null;
        int place_number = -1;
        if (game.placeNumber != null) {
            place_number = game.placeNumber.intValue();
            place = findPlaceByNumber(place_number);
        }
        String seat_name = game.playerName;
        if (game.seat != null) {
        	seat_name = game.seat.name;
        }

        int i;

        switch (game.eventType) {
        // The user's own sit-down response. The seat takes the user's nick and the user's seat
        // number is recorded. The event's isReplay flag is used as the seat's selected state, as
        // in CHANGE_SITOUT_RESPONSE, where the same flag picks the sit-out message.
        case -1: {
            logInfo("SITDOWN_SPECTATOR_RESPONSE");
            if (place == null) {
                logError(
                        "SITDOWN_SPECTATOR_RESPONSE: Can't find place #" +
                        game.placeNumber);
            } else {
                place.setText(UserProperties.getNick());
                myPlaceNumber = place.place;
                logInfo("player " + UserProperties.getNick() +
                        " sit down at place " + place.place);
                place.setStatus(1);
                place.setSelected(game.isReplay);
                view.clearButtons();

                // Standup buttons are shown only when the seat has no child yet and the flag is
                // false.
                if ((place.getChild() == null) && !game.isReplay) {
                    view.showStandupButtons(game.isReplay,
                            place.isHighlighted());
                }

                // The record cell is updated before onPlaceUpdated, so the subclass sees tableInfo
                // already reflecting the new occupant.
                updatePlaceSeat(place, game, true);
                onPlaceUpdated(place);
                view.drawMainPanel();
            }

            break;
        }
        case 7:
        // Event 8 marks the seat sat out and gives it the sit-out message, while event 7 clears
        // both. handleSpectatorSat then sets status 1 and moves the user's place selection if it
        // pointed at this seat.
        case 8: {
            logInfo("SPECTATOR_SAT || SPECTATOR_SAT_OUT");
        	
        	if (place != null) {
                if (seat_name != null) {
                    place.setText(seat_name);
                }

                place.setSelected(game.eventType == 8);
                if (game.eventType == 8) {
                    place.setMessage(Localizer.translate("_sitout"));
                } else {
                    place.clearMessage();
                }
                updatePlaceSeat(place, game, true);
                handleSpectatorSat(place);
                SoundSettings.applyFxSettings();
                view.drawMainPanel();

                // The arrival notice appears only when the replay flag from event 38 is set, the
                // table window is not on top, and the user is seated.
                if (isReplay() && !WindowManager.isTopWindowById(view.getId()) && isSeated()) {
                    NotificationManager.showShort(place.getText() + " _cametable " + tableInfo.title);
                }
            }

            break;
        }
        case -2: {
            // The user's own seat is looked up before myPlaceNumber is cleared. Clearing it must
            // come before startSelectPlace2, which returns early while a seat number is set.
            SpectatorSeat myPlace = findPlaceByNumber(myPlaceNumber);
            myPlaceNumber = -1;
            // Sets userStatus to idle (2). startSelectPlace2 below switches it back to 1 if an
            // empty seat exists.
            updateIdleState();

            if (myPlace != null) {
                myPlace.setText("");
                myPlace.amount = 0L;
                // 0: empty
                myPlace.setStatus(0);
                myPlace.setSelected(false);
                myPlace.clearMessage();
                // Passing false frees the cell in the record, unless the table parameters are of
                // command type.
                updatePlaceSeat(myPlace, game, false);
            }

            view.clearButtons();
            WindowManager.destroyWindowById(109, true);
            view.cancelPending();
            startSelectPlace2();
            view.drawMainPanel();
            break;
        }
        case 9: {
            logInfo("SPECTATOR_STOOD_UP");

            if (place != null) {
            	// Text, selection and message are cleared only when the seat has no child, but the
            	// status drops to 0 in both cases. Selection restarts only if the user is neither
            	// seated nor already holding a selected index.
            	if (place.getChild() == null) {
                    place.setText("");
                    place.setSelected(false);
                    place.clearMessage();
                    if ((myPlaceNumber == -1) && (selectedPlaceIdx == -1)) {
                        startSelectPlace2();
                    }
                    updatePlaceSeat(place, game, false);
				}
            	place.setStatus(0);
                view.drawMainPanel();
			}

            break;
        }
        case 10: {
            logInfo("SPECTATOR_IS_READY : " + "place = " + place +
            (place!=null?" #" + place.place:"null"));
            if (place != null) {
                place.showReady();
                // After showReady, the seat's waiting flag, wait timer and other timers are
                // cleared.
                resetPlace(place);
                view.setChatText(place.getText() + Localizer.translate(" _spectplready"));
                view.drawMainPanel();
            }

            break;
        }
        case 34: {
            logInfo("REQUEST_BUYIN");
            // Has no effect unless the user has a seat.
            requestBuyIn();
            
            break;
        }
        case 22: {
        	String message = (game.playerName + Localizer.translate(" _invaccepted"));
            view.setChatText(message);
            NotificationManager.showShort(message);
            
            break;
        }
        case 23: {
            String message = (game.playerName + Localizer.translate(" _invdecl"));
            view.setChatText(message);
            // A decline reason longer than 3 characters is appended to the notification only. The
            // chat line was already set with the shorter text.
            if (game.chatText != null && game.chatText.length() > 3) {
            	message += " (" +  game.chatText + ")";
            }
            NotificationManager.showShort(message);
            
            break;
        }
        case 35: {

            if (place != null) {
                // Reads the new slot value from the event's seat meta, so this event type must
                // carry a seat whenever the place is found.
                int status_value = game.seat.mode;
                place.setSlot(status_value);
                logInfo("SPECTATOR_STATUS_CHANGED: name = " + place.getText() +
                        " status = " + status_value);
                view.drawMainPanel();
            }

            break;
        }
        case 31: {
            logInfo("BUYIN_CHANGED: place = " + place);

            if (place != null) {
                @SuppressWarnings("unused")
                int buyin = game.count.intValue();

                view.drawMainPanel();
            } else {
            	logError(
                        ">>> Error BUYIN_CHANGED handle: place #" + place_number +
                        " is null");
            }

            break;
        }
        case -9: {
            if ((game.accepted != null) &&
                    ((game.accepted == null) ||
                         game.accepted.booleanValue())) {
            	if (game.accepted != null && game.accepted.booleanValue()) {
                    // Shown only when accepted is true. The amount is followed directly by
                    // currencyCode, so 500 with a chips table gives "500Ch _addbuyinaftermsg".
                    NotificationManager.showLong(game.count.intValue() + currencyCode + " _addbuyinaftermsg");
                    game.count.intValue();
				}
            } else {
            	SpectatorSeat seat = findPlaceByNumber(myPlaceNumber);
            	if (seat != null) {
            		game.count.intValue();
				}
            }
            break;
        }
        
        case 25: {
            long time = (game.timestamp).longValue();

            logInfo("TIMER_STARTED received" + " time = " + time +
                    " timerType = " + game.timerType + " placeNumber = " +
                    game.placeNumber);

            if (place != null) {
                // Timer types 1, 2 and 5 are play, bid and distribution. Any other type leaves the
                // seat unchanged but still redraws. Starting a bid timer zeroes the turn timer so
                // only one countdown runs.
                switch (game.timerType) {
                case 1: { // play time
                    place.activate();
                    place.setTurnTimer(time);

                    break;
                }
                case 2: { // bid time

                    place.setBidTimer(time);
                    place.setTurnTimer(0l);
                	place.activate();
                    break;
                }
                case 5: { // distribution timer

                    place.setAuctionTimer(time);
                	place.activate();
                    break;
                }
                default: {
                    // unknown timer type...
                }
                }

                view.drawMainPanel();
            } else {
            	logError("received time but place == null!");
            }

            break;
        }
        case 26:
            // The timestamp is unboxed directly here, unlike the null-tolerant handling in
            // QUORUM_READY. For bid and distribution timers, the event's time is written to the
            // timer as the seat is deactivated.
            long time = game.timestamp;

            logInfo("TIMER_STOPED received" + " time = " + time +
                    " timerType = " + game.timerType + " placeNumber = " +
                    game.placeNumber);

            if (place != null) {
                switch (game.timerType) {
                case 1: { // play time
                	place.deactivate();
                    place.setTurnTimer(0l);
                    break;
                }
                case 2: { // bid time

                	place.setBidTimer(time);
                	place.setTurnTimer(0l);
                    place.deactivate();
                    break;
                }
                case 5: { // distribution timer
                	place.setAuctionTimer(time);
                	place.deactivate();
                	
                    break;
                }
                default: {
                    // unknown timer type...
                }
                }
                view.drawMainPanel();
            } else {
            	logError("received time but place == null!");
            }

            break;
        // Like the sit-down response, but the highlight comes from isFinal and the standup buttons
        // are always refreshed. The flag again selects between the sit-out message and a cleared
        // message.
        case -10: {
            if (place == null) {
                logError(
                        "CHANGE_SITOUT_RESPONSE: Can't find place #" +
                        game.placeNumber);
            } else {
                logInfo("CHANGE_SITOUT_RESPONSE: " + game.isReplay);

                place.setText(UserProperties.getNick());
                myPlaceNumber = place.place;
                place.setStatus(1);
                place.setSelected(game.isReplay);
                place.setHighlighted(game.isFinal);
                view.showStandupButtons(game.isReplay, game.isFinal);

                if (game.isReplay) {
                    place.setMessage(Localizer.translate("_sitout"));
                } else {
                    place.clearMessage();
                }

                updatePlaceSeat(place, game, true);
                view.drawMainPanel();
            }

            break;
        }
        case -6: {
            // Any result code other than 1 is passed to the error reporter, and the buttons are
            // refreshed.
            if (game.game.code != 1) {
                GameServiceManager.reportError(game.game);
                view.updateButtons(this);
            }

            findPlaceByNumber(myPlaceNumber).showReady();
            view.drawMainPanel();
            break;
        }
        case 3: {
            // Replaces the whole table record and recomputes the currency code. A notice is shown
            // only if the table window is on top.
            setTableInfoAndRefresh(game.player);
            break;
        }
        case 5: {
            view.setChatText(Localizer.translate("_spectcomeup: ") + seat_name);
            // The player is added only if no entry already has the same name, ignoring case.
            // Listeners are notified only when the list actually changes.
            addPlayer(game.seat);
            break;
        }
        case 6: {
            view.setChatText(Localizer.translate("_spectleft: ") + seat_name);
            removePlayer(game.seat);
            break;
        }
        case 12: {
            logInfo("received GAME_STARTED");

            if (game.hand != null) {
                // The player count comes from the number of hand entries. The subclass then
                // receives the raw event through onEvent.
                numPlayers = game.hand.entries.length;
                logInfo(" at " + numPlayers + " players");
            }

            onEvent(game);
            view.drawMainPanel();
            
            break;
        }
        
        case 13: {
        	// Writes a blank line and a separator to the chat before the party number, so each
        	// party starts a visible block.
        	view.setChatText(" ");
        	view.setChatText("----------");
            view.setChatText(Localizer.translate("_party") + " " + game.gameId.longValue());
        	
            logInfo("received PARTY_STARTED");

            if (game.hand != null) {
                numPlayers = game.hand.entries.length;
            }
            setPartyId(game.gameId.longValue());
            onPartyStarted();
            view.drawMainPanel();

            break;
        }
        case 14: {
            logInfo("received PARTY_FINISHED");

            // The event logged as PARTY_FINISHED goes to onGameOver. Resetting partyId to -1
            // afterwards saves the ended id into tableInfo.stamp.
            onGameOver(game.cards);
            setPartyId(-1L);
            
            break;
        }
        case 15: {
            logInfo("received GAME_OVER");

            // The event logged as GAME_OVER goes to onPartyFinished and leaves partyId unchanged.
            onPartyFinished(game.cards);
            
            break;
        }

        case 16: {
        	onGameResults(game.cards);
            
        	break;
        }
        
        case 17: {
        	 logInfo("QUORUM_READY");
             SpectatorSeat ps;
             // Buttons are updated only when the user's seat has status 1 and is not sat out.
             if (((ps = findPlaceByNumber(myPlaceNumber)) != null) && (ps.getStatus() == 1) && !ps.isSelected()) {
                 view.updateButtons(this);
             }
             
             if (game.timestamp != null) {
            	 quorumTimeout = game.timestamp;
             } else {
            	 quorumTimeout = 0l;
             }
             
             // Every seat with status 1 gets the quorum timeout as its wait timer and is
             // activated. Empty seats are left alone.
             for (i = 0; i < places.size(); i++) {
                 ps = (SpectatorSeat) places.elementAt(i);
                 if (ps != null && ps.getStatus() == 1) {
                 	ps.clearMessage();
					ps.setWaitTimer(quorumTimeout);
                 	ps.activate();
				}
             }
             
             view.drawMainPanel();
             
             // Shows a notice when the table window is not on top and the user holds a seat
             // number.
             if (!WindowManager.isTopWindowById(view.getId())) {
            	 if (findPlaceByNumber(myPlaceNumber) != null) {
            		 showQuorumReady(this);
            	 }
            }
             
             break;
        }
        case 18: {
            SpectatorSeat ps = findPlaceByNumber(myPlaceNumber);
        	quorumTimeout = 0l;
            if (ps != null && (ps.getStatus() == 1)) {
            	view.showStandupButtons(ps.isSelected(), ps.isHighlighted());
            }

            // Clears the message and all timers on every seat, seated or not.
            for (i = 0; i < places.size(); i++) {
                ps = (SpectatorSeat) places.elementAt(i);
                ps.clearMessage();
                resetPlace(ps);
            }

            view.drawMainPanel();
            
            break;
        }
        case 20: {
        	// Marks the seat occupied and drops its child. Standup buttons are refreshed only if
        	// it is the user's own seat.
        	if (place != null) {
            	place.setStatus(1);
            	place.clearChild();
            	if (place.equals(findPlaceByNumber(myPlaceNumber))) {
            		view.showStandupButtons(place.isSelected(), place.isHighlighted());
            	}
			}
            break;
        }
        case 24: {
            logInfo("USER_KICKED");
            
            NotificationManager.showLong(game.playerName + " _kicked");
            
            break;
        }
        case 28: {
            // Unlike SPECTATOR_STOOD_UP, this also drops the child and resets the timers, so the
            // seat becomes fully empty.
            if (place != null) {
                place.clearChild();
                place.setText("");
                place.setSelected(false);

                place.resetTimers();
                if ((myPlaceNumber == -1) && (selectedPlaceIdx == -1)) {
                    startSelectPlace2();
                }
                place.setStatus(0);
                view.drawMainPanel();
            }
            
            break;
        }
        case 29: {
            break;
        }
        case 30:

            // i.e. rating was updated at server, and now updated at client
            updatePlayerParameter(game.placeNumber, game.result);
            onSessionParameter(game.result);

            break;
        case 11: {
            break;
        }
        case -11: {
            logInfo("TABLE PASSWORD RESPONSE: " + game.game.code);

            break;
        }
        case 27:
            // An exception from the subclass move handler is logged with its stack trace, so a bad
            // move does not escape processEvent.
            try {
                onMove(game.payload, place_number);
                view.drawMainPanel();
            } catch (Exception ex) {
                logError(
                        "Error processing move from place " + place_number);
                ex.printStackTrace();
            }

            break;

        case 4: {
            // The new owner's name is stored in the record subtitle. The exact, case-sensitive
            // match against the user's nick decides whether a chat notice is shown.
            tableInfo.subtitle = game.playerName;
            logInfo("===> Table Owner changed to " + tableInfo.subtitle);

            if (tableInfo.subtitle.equals(UserProperties.getNick())) {
            	view.setChatText(Localizer.translate("_youbecameowner "));
            }

            view.drawMainPanel();
            
            break;
        }
        case 38: {
            setReplay(true);
            break;
        }
        case 39: {
            setReplay(false);
            break;
        }
        case 47: {

			// Turns the view's recovery mode off with a zero time.
			view.setRecoveryMode(false, 0l);
			break;
		}
        }
    }

    private void updatePlayerParameter(Integer placeNumber, Target pso) {
        // Finds the first cell whose sequence equals placeNumber, and replaces the parameter with
        // the same name or appends it. For example, rows [rating, money] with a new "rating" give
        // [new rating, money], while a new "bonus" gives three rows. A null placeNumber never
        // matches, because Integer.equals is used.
        int index = -1;

        if (tableInfo.cells != null) {
            for (int i = 0; i < tableInfo.cells.length; i++) {
                Section cell = tableInfo.cells[i];

                if (cell.sequence.equals(placeNumber)) {
                    Target[] vars = cell.rows;

                    if (vars == null) {
                        logInfo("Creating and adding playerSessionParameter " +
                                pso.name + " to place  #" + placeNumber);

                        Target[] ps = new Target[1];
                        ps[0] = pso;
                        cell.rows = ps;

                        return;
                    } else {
                        // First, search if this PSO is present already
                        // first copy array to a vector and at the same time store the index of 
                        // the PSO (if found)
                        Vector v = new Vector(vars.length);

                        for (int j = 0; j < vars.length; j++) {
                            Target po = vars[j];
                            v.addElement(po);

                            // If several rows share the name, the last one found is replaced.
                            if (po.name.equals(pso.name)) {
                                index = j;
                            }
                        }

                        if (index != -1) {
                            // pso found, so just replace it
                            logInfo("Updating parameter " + pso.name +
                                    " at index " + index);
                            v.setElementAt(pso, index);
                        } else {
                            // add new object if not present in array
                            logInfo("Adding parameter " + pso.name);
                            v.addElement(pso);
                        }

                        // The array is always rebuilt, so holders of the old rows array do not see
                        // the change.
                        Target[] ps = new Target[v.size()];
                        v.copyInto(ps);
                        cell.rows = ps;

                        return;
                    }
                }
            }
        } else {
            logInfo(
                    "updateTableInfoPlayerSessionParameter: tableInfo.places == null");
        }
    }

    /**
     * Clears the seat's waiting state and all of its timers, and leaves its occupant and status
     * alone.
     */
    private static void resetPlace(SpectatorSeat ps) {
        ps.waiting = false;
        ps.setWaitTimer(0L);
        ps.resetTimers();
    }

    /**
     * Default no-op. Subclasses override it to react to an updated session parameter after the
     * record cell has been changed.
     */
    public void onSessionParameter(Target t) {
    }

    /**
     * a game type depdendent callback
     */
    public abstract void onPlaceUpdated(SpectatorSeat seat);

    /**
     * a game type depdendent callback
     */
    public abstract void onEvent(GameEvent e);

    /**
     * Receives game results; does nothing by default.
     */
    public void onGameResults(Change[] changes) {
    }

    /**
     * a game type depdendent callback
     */
    public abstract void onPartyStarted();

    /**
     * a game type depdendent callback
     */
    public abstract void onMove(byte[] move, int placeNumber)
        throws ProtoException, ConfigException;

    /**
     * a game type depdendent callback
     */
    public abstract void onGameOver(Change[] changes);

    /**
     * a game type depdendent callback
     */
    public abstract void onPartyFinished(Change[] changes);

    /**
     * a game type depdendent method
     */
    public abstract boolean isGameRunning();

    /**
     * a game type dependent method
     * @return Vector
     */
    public abstract Vector getSeatedPlayers();

    /**
     * a game type depedndent method
     * @return String
     */
    public abstract String getTableName();

    /**
     * a game type depdendent method
     * @return byte[]
     */
    public abstract byte[] getReplayData();

    private static void showQuorumReady(Table table) {
        // The notice text is the untranslated key followed by the table title.
        NotificationManager.showLong("_quorumreadymsg " + table.tableInfo.title);
    }

    private void updatePlaceSeat(SpectatorSeat place, GameEvent event,
        boolean add) {
        // When adding, height drops by 1, the matching cell gets a fresh Meta with the seat's text
        // and the event flag, and columns is set to the seat number. For example, seat 3 with
        // height 4 leaves height 3 and columns 3. A fresh Meta replaces any slot stored earlier.
        if (add) {
            tableInfo.height = new Integer(tableInfo.height.intValue() - 1);

            for (int i = 0; i < tableInfo.cells.length; i++) {
                Section cell = tableInfo.cells[i];

                if (cell.sequence.intValue() == place.place) {
                    tableInfo.cells[i].meta = new Meta();
                    tableInfo.cells[i].sequence = new Integer(place.place);
                    tableInfo.cells[i].flagged = new Boolean(event.isReplay);
                    tableInfo.cells[i].meta.name = place.text;

                    break;
                }
            }

            tableInfo.columns = new Integer(place.place);
        } else {
            // Freeing a seat is skipped entirely for command-type parameters, so height and the
            // cell's meta are left untouched.
            if (GameParamReader.isCommandType(tableInfo.detail)) {
                return;
            }

            tableInfo.height = new Integer(tableInfo.height.intValue() + 1);

            for (int i = 0; i < tableInfo.cells.length; i++) {
                Section cell = tableInfo.cells[i];

                if (cell.sequence.intValue() == place.place) {
                    tableInfo.cells[i].meta = null;

                    break;
                }
            }

            tableInfo.columns = null;
        }
    }

    /** Sends buyin request */
    public final void requestBuyIn() {
        // Does nothing unless the user has a seat. Any existing window with id 109, which the log
        // calls the old buy-in screen, is destroyed first so only one is open.
        if (myPlaceNumber != -1) {
            if (WindowManager.getWindowById(109) != null) {
                logInfo("Old BuyIn screen has been destroyed");
                WindowManager.destroyWindowById(109, true);
            }

            BuyInInfoScreen rebuyIn = new BuyInInfoScreen(tableInfo);
            Table table;

            // The target table is found by the record's server id rather than by using this
            // instance. The screen opens on that table's view, and an error is logged if none is
            // registered.
            if ((table = TableManager.findTableByServerId(
                            tableInfo.recordId.intValue())) != null) {
                // queue the rebuy window on the table's screen
                table.view.openWindow(rebuyIn, false, 32);
            } else {
                logError(
                        "Can't queue buy-in screen for table with hash: " +
                        tableInfo.recordId + ". Table not found!");
            }
        }
    }

    /** add player to players list, and notify listeners if we really add and players ref not null */
    private void addPlayer(final Meta player) {
        synchronized (lock) {
            // A null list or a null player is ignored. Entries with a null name are skipped during
            // comparison, so they never count as duplicates.
            if ((playerList == null) || (player == null)) {
                return;
            }

            final Meta w = player;

            // serves for making sure that player with the same name is not added
            boolean found = false;
            Meta p;

            for (int i = 0; i < playerList.size(); i++) {
                p = (Meta) playerList.elementAt(i);

                if (p.name != null) {
                    found = p.name.equalsIgnoreCase(w.name);

                    if (found) {
                        break;
                    }
                }
            }

            if (!found) {
                playerList.addElement(player);
                notifyPlayerListChanged();
            }
        }
    }

    /** remove player from players list, and notify listeners if we really remove and players ref not null */
    private void removePlayer(final Meta user) {
        synchronized (lock) {
            // Only the first entry whose name matches, ignoring case, is removed. Listeners hear
            // about it only when something was removed.
            if (playerList == null) {
                return;
            }

            final Meta w = user;

            // looks for the player with the same name
            boolean found = false;
            Meta p;

            for (int i = 0; i < playerList.size(); i++) {
                p = (Meta) playerList.elementAt(i);

                if (p.name != null) {
                    found = p.name.equalsIgnoreCase(w.name);

                    if (found) {
                        playerList.removeElementAt(i);

                        break;
                    }
                }
            }

            if (found) {
                notifyPlayerListChanged();
            }
        }
    }

    /** Finds and returns SpectatorSeat from table places container
     *
     * @param place_number int - Unique number of place at the table
     * @return SpectatorSeat
     */
    public final SpectatorSeat getPlaceByNumber(final int place_number) {
        return findPlaceByNumber(place_number);
    }

    public final SpectatorSeat findPlaceByNumber(final int place_number) {
        // Linear search by seat number. It returns null when no seat has that number, including -1
        // unless a seat is actually numbered -1.
        for (int i = 0; i < places.size(); i++) {
            final SpectatorSeat seat = (SpectatorSeat) places.elementAt(i);

            if (seat.place == place_number) {
                return seat;
            }
        }

        return null;
    }

    /** This method returns link on player that have a place at the table.
    * If we can't find any, then null value returned
     * @return Player2
     */
    public final Player2 getCurrentPlayer() {
        // Returns the child of the user's seat, so it is null both when myPlaceNumber is -1 and
        // when the seat has no child yet.
        SpectatorSeat place = findPlaceByNumber(myPlaceNumber);

        if (place != null) {
            return place.child;
        }

        return null;
    }

    /**
     * Can be used for determine if current user is seated
     * @return boolean
     */
    public final boolean isSeated() {
        // Depends on the seat having a child, not just on myPlaceNumber. Right after a sit-down
        // response, before a child is attached, this returns false.
        if (getCurrentPlayer() != null) {
            return true;
        }

        return false;
    }

    /**
     * Whether the table window is on top or the current user is seated
     * @return boolean
     */
    public final boolean isActive() {
        // True if the view is the top window or the user is seated.
        return WindowManager.isTopWindow(view) || isSeated();
    }

    /** Returns firstfreePlace index in elemnets array, or -1 if none */
    public int findFreePlaceIdx() {
        int i;

        // Returns the index of the first seat whose isEmpty is true, in cell order, or -1 if there
        // is none.
        for (i = 0; i < places.size(); i++) {
            if (((SpectatorSeat) places.elementAt(i)).isEmpty()) {
                logInfo("getFreePlaceIdx: " + i);

                return i;
            }
        }

        logInfo("getFreePlaceIdx: -1");

        return -1;
    }

    /**
     * Get count of free places
     * @return int - count of free places at this table
     */
    public final int countFreePlaces() {
        int amount = 0;

        // Counts every seat whose isEmpty is true.
        for (int i = 0; i < places.size(); i++) {
            if (((SpectatorSeat) places.elementAt(i)).isEmpty()) {
                amount++;
            }
        }

        return amount;
    }

    /**
     * Lets the table know that a spectator has sat at game
     */
    public void handleSpectatorSat(final SpectatorSeat ps) {
        logInfo("Table(): Handle spectator sat...");
        ps.setStatus(1);

        // If the user is choosing a place and the chosen seat is the one just taken, selection
        // moves to the next empty seat. For example, if index 0 is taken and index 2 is free,
        // selectedPlaceIdx becomes 2, and if nothing is free the user goes idle (2).
        if ((userStatus == 1) &&
                (selectedPlaceIdx != -1) &&
                (((SpectatorSeat) places.elementAt(selectedPlaceIdx)).place == ps.place)) {
            selectedPlaceIdx = findFreePlaceIdx();

            if (selectedPlaceIdx == -1) {
                userStatus = 2;
            }
        }
    }

    /**
     * Request from desktop for starting place selection
     */
    public final void startSelectPlace2() {
        logInfo("--------------------> startSelectPlace()");

        // An already seated user keeps their place, and nothing changes.
        if (myPlaceNumber != -1) {
            // case when we have seated already
            return;
        }

        view.clearButtons();
        selectedPlaceIdx = findFreePlaceIdx();

        // With no empty seat, selectedPlaceIdx becomes -1 and userStatus keeps its previous value.
        if (selectedPlaceIdx != -1) {
            userStatus = 1;
            view.drawMainPanel();
        }
    }

    public void sendSelectPlace() {
        // Requires a valid selectedPlaceIdx: -1 makes elementAt throw. The request carries the
        // seat number, not the index.
        SpectatorSeat ps = (SpectatorSeat) places.elementAt(selectedPlaceIdx);
        GameServiceManager.sendOp23(tableInfo.recordId,  new Integer(ps.place));
    }

    /** Sets the list of players at the table and notifies listeners.
     * @param players Vector of players
     */
    public final void setPlayerList(final Vector players) {
        synchronized (lock) {
            // Stores the caller's vector itself, so later addPlayer and removePlayer calls edit
            // that same vector.
            playerList = players;
            notifyPlayerListChanged();
        }
    }

    private void updateIdleState() {
        // 2 is the idle value of userStatus. processEvent sets it when the user stands up.
        userStatus = 2;
    }

    /** Returns table parameters in human readable form */
    public String toString() {
        String result;
        result = "Table: id=" + tableId;
        result += " gameMod=" + gameMode + " placeNumber=" + myPlaceNumber;
        // minPlayers is always printed as 0.
        result += " numPlayers=" + numPlayers + " minPlayers=" + 0;
        result += " maxPlayers=" + maxPlayers + " selectedPlaceIdx=" +
            selectedPlaceIdx;
        result += " userStatus=" + userStatus;

        return result;
    }

    public final void standUp() {
    	// Sends the stand-up request and immediately clears the local wait state of the user's own
    	// seat. This requires that a seat with myPlaceNumber exists.
    	GameServiceManager.sendOp29(tableInfo.recordId);
    	findPlaceByNumber(myPlaceNumber).waiting = false;
    	findPlaceByNumber(myPlaceNumber).setWaitTimer(0L);
    	view.drawMainPanel();
    }

    private void setTableInfoAndRefresh(Record event) {
        setTableInfo(event);

        if (WindowManager.isTopWindow(view)) {
            view.showMessage("_info", "_prflupdatedmsg", 3, 2000);
        }
    }

    public void setTableInfo(Record event) {
        // Replaces the record and recomputes currencyCode from its detail, so the argument must
        // not be null.
        tableInfo = event;
        updateCurrencyCode();
    }

    public final boolean isCashGame() {
        if (gameMode == 1) {
            return true;
        }

        return false;
    }

    public final boolean isTournament() {
        if (gameMode == 2) {
            return true;
        }

        return false;
    }

    public final String getCurrencyName() {
    	if (tableInfo != null) {
    		// Returns the raw parameter type string, unlike currencyCode, which holds the short
    		// form. Returns null when there is no record.
    		return GameParamReader.getType(tableInfo.detail);
		} else {
			return null;
		}
    }

    public void onGameResults2Placeholder() {
    }

	public final void setPartyId(long gameId) {
		// Repeating the current id does nothing. Moving away from a real id saves it into
		// tableInfo.stamp, for example from 42 to -1 stores 42, while leaving -1 stores nothing.
		if (partyId == gameId) {
			return;
		} else if (partyId != -1L) {
			tableInfo.stamp = new Long(partyId);
		}
		this.partyId = gameId;
	}

	public final int[] getMoneyResults(Player2 player) {
		// Returns [money, rake] taken from the player's result rows. Missing rows, or no results
		// at all, leave zeros, so the caller cannot tell the two apart.
		Target[] results = findPlayerResults(player); 

		int[] moneyResults = new int[2];
		if (results == null) {
			logError("====> getPlayerMoneyGameResults(): No game Results for player on place: " + player.getPlace());
			return moneyResults;
		}
		for (int i = 0; i < results.length; i++) {
			if (results[i].name.equals("money")) {
				moneyResults[0] = results[i].target.kind.intValue();
			} else if (results[i].name.equals("rake")) {
				moneyResults[1] = results[i].target.kind.intValue();
			}
		}
		
		return moneyResults;
	}
	
	private Target[] findPlayerResults(Player2 player) {
		// Matches results by the exact name shown on the player's seat, so that seat must exist in
		// places.
		String text = findPlaceByNumber(player.getPlace()).text;

		// The null check sits inside the loop condition, so a missing result array simply returns
		// null.
		for (int i = 0; gameResults != null && i < gameResults.length; i++) {
			if (gameResults[i].playerName.equals(text)) {
				return gameResults[i].details;
			}
		}
		
		return null;
	}

	public final int[] getRatingResults(Player2 player) {
		Target[] results; 
		
		// Returns [rating, drating], or null when the player has no results or neither row is
		// present. If only one row is present, the other element stays 0.
		if ((results = findPlayerResults(player)) == null) {
			logError("====> getPlayerRatingGameResults(): No game Results for player at place: " + player.getPlace());
			return null;
		}
		int[] ratingResults	 = new int[2];
		boolean dataAvailable = false;
		for (int i = 0; i < results.length; i++) {
			if (results[i].name.equals("rating")) {
				ratingResults[0] = results[i].target.kind.intValue();
				dataAvailable = true;
			} else if (results[i].name.equals("drating")) {
				ratingResults[1] = results[i].target.kind.intValue();
				dataAvailable = true;
			}
		}
		
		if (!dataAvailable) {
			logError("====> getPlayerRatingGameResults(): No Rating data for player at place: " + player.getPlace());
			return null;
		}
		
		return ratingResults;
	}

	public final long getTableLimit() {
		// Reads tableInfo.stamp, which setPartyId overwrites with the previous party id. Returns
		// -1 when there is no record or no stamp.
		if (tableInfo == null || tableInfo.stamp == null) {
			return -1L;
		} else {
			return tableInfo.stamp.longValue();
		}
	}
	
    public static final void logInfo(String message) {
    	// Every log line from tables carries the "[G]: " prefix.
    	AppShell.getLogger().info("[G]: " + message);
    }

    public static final void logError(String message) {
    	AppShell.getLogger().error("[G]: " + message);
    }

	public final void refreshTimers() {
		// Sound settings are reapplied only while the user is seated.
		if (isSeated()) {
			SoundSettings.applyFxSettings();
		}
	}
	
	public final synchronized void setQueueReady(boolean value) {
		logInfo("setQueueReady: " + value);
		
		// On false, the first call creates and starts the stop thread while holding queueLock,
		// then waits on queueLock. Because the caller holds the lock, anything that must
		// synchronize on queueLock to notify can only run once wait() has released it. Exceptions
		// from the wait are swallowed.
		if (value == false) {
			queueReady = false;
			
			if (queueStopThread == null) {
				queueStopThread = new QueueReadyThread(this, "TableQueueStopThread" + tableId, this);
				
				synchronized (queueLock) {
					queueStopThread.start();
					try {
						queueLock.wait();
					} catch (Exception e) {}
				}
			}
		} else {
			// On true, wakes every thread waiting on queueLock. The method also synchronizes on
			// this table, so this call cannot enter while another thread is still inside the false
			// branch.
			synchronized (queueLock) {
				queueLock.notifyAll();
				logInfo("setQueueReady: notify!");
			}
		}
	}

	/**
	 * Package-private, so other classes in the package can synchronize on it together with
	 * setQueueReady.
	 */
	final Object queueLock = new Object();
	
	private boolean isReplay() {
		// Reflects the last of events 38 and 39. It is false until either event arrives.
		return replay;
	}

	private void setReplay(boolean b) {
		replay = b;
	}
}
