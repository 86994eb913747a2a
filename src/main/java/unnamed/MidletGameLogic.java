/*
 * Runs one card table on the client: it builds a TableState from game parameters or rebuilds it
 * from a saved Backup, turns each received move into engine updates, and advances the table frame
 * by frame in gameUpdate. Incoming moves are decoded Layout2 messages dispatched on schemaVersion
 * in onMove. In cash games the local player's, bots' and auto moves are fed straight back into
 * onMove, while in tournaments they are sent with GameServiceManager instead. Two state machines
 * share the frame loop: logicState for this class's animation phases, and tableState.getState()
 * for the game phase. Both read and reset the shared waitTicks counter, and the expected call
 * order is constructor, setView, onEvent to start a party, then repeated gameUpdate and onMove
 * calls.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class MidletGameLogic extends Table implements TableStateListener {
   /**
    * Six fixed display names that assignPlayerNames hands to computer seats. Each call works on a
    * copy, so blanking a used name never changes this array.
    */
   private static final String[] EMPTY_CELLS = new String[]{"Ivan", "Olga", "Petr", "Anna", "Oleg", "Vera"};

   public boolean restored;
   /**
    * autoMoves is the setting in effect, and sessionAutoMoves is the latest requested value. A new
    * request is copied into autoMoves only when no game runs or it is not the local player's turn;
    * otherwise checkAutoMoveChange copies it after that player's own move, so the turn in progress
    * keeps its behaviour.
    */
   public boolean autoMoves;
   public boolean sessionAutoMoves;
   /**
    * Mirrors round.isLocked(). It is set when a save is loaded or when a card-play move declares
    * segments 2, and cleared in onMoveAnimationEnd.
    */
   public boolean locked;
   public boolean showHints = true;
   public int autoMoveSetting;

   /**
    * Whether move descriptions are written to the chat. It defaults to true and is overridden by
    * the table parameter showlogsingamechat in the constructor and in setTableInfo.
    */
   boolean showLogs = true;
   /**
    * A frame counter shared by several phases of gameUpdate as a delay. Dealing steps need more
    * than 0 ticks, bot, redeal and auto moves need more than 2, and logicState 12 needs more than
    * 10, so every phase resets it to 0 after acting.
    */
   private int waitTicks;
   /**
    * This class's animation phase, kept apart from tableState.getState(). Value 1 means no party
    * is running, -1 means idle with no animation, and 2 to 12 are dealing, card-moving, exchange
    * and slide phases that gameUpdate advances one frame at a time.
    */
   public int logicState;
   /**
    * Sums the frame deltas in milliseconds, so tournament seat timers are recomputed at most about
    * once per second rather than on every frame.
    */
   private int tickAccumulator = 0;
   /**
    * The two cards from the last exchange move. They are applied at once when it is the local
    * player's move; otherwise they are applied in logicState 7, after the slide animation ends.
    */
   public Vector exchangeCards;
   private PreferenceBot bot;
   public TableState tableState = null;
   public Player2 myPlayer;
   /**
    * Nine bytes passed to bot.createState. Byte 0 is the player count and bytes 3 to 8 are option
    * flags; only mode 1 fills bytes 1 and 2.
    */
   private byte[] gameParams = null;
   /**
    * The pendingResult for which the redeal dialog was last shown. gameUpdate compares by
    * reference, so the dialog is not reopened on every frame for the same pending redeal.
    */
   private HandResult redealAsked;

   /**
    * Created lazily by getMenuScreen and shared by every instance of this class, because it is
    * static.
    */
   private static MenuScreen menuScreen;
   /**
    * Filled by loadMatchState from Backup.signature and cleared in onGameResults. While it is
    * null, gameUpdate treats a finished game as the end of play and shows the result screen.
    */
   public MatchState matchState;

   /**
    * Reads the seat count (default 3) and automoves (default true) from SettingsStore. Mode 1
    * creates one SpectatorSeat per player, and mode 2 derives gameParams from the table record.
    * When saved is non-null the whole game state is restored, and restored is set to true even if
    * that load fails.
    */
   public MidletGameLogic(int gameMode, Record info, Backup saved) {
      super(gameMode, info);
      GameSaveData decoded = null;
      this.logicState = 1;
      this.numPlayers = SettingsStore.getInt(AppConfig.gameStoreName, "1.0.0", "maxplayers", 3);
      this.autoMoves = SettingsStore.getBoolean(AppConfig.gameStoreName, "1.0.0", "automoves", true, true);
      this.sessionAutoMoves = this.autoMoves;
      logInfo(">>>> Load autoMoves from RMS: " + this.autoMoves);
      this.maxPlayers = this.numPlayers;
      switch(gameMode) {
      case 1:
         // The GameSaveData decoded here is passed on to loadGameState, which decodes again only
         // when it receives null. The seat count stored in the save overrides the value from
         // settings.
         if (saved != null) {
            try {
               decoded = new GameSaveData();
               decoded.decode(saved.payload);
               this.numPlayers = decoded.seatCount.intValue();
               this.maxPlayers = this.numPlayers;
            } catch (Exception e) {
               logError("Error obtaining num players from saved data: " + e);
               e.printStackTrace();
            }
         }

         for(int i = 0; i < this.maxPlayers; ++i) {
            // Seat numbers come from each table cell's sequence, or are 1-based positions when
            // there is no record (for example 1, 2, 3 for three players). With a record,
            // info.cells needs at least maxPlayers entries.
            SpectatorSeat spectatorSeat = new SpectatorSeat(info != null ? info.cells[i].sequence.intValue() : i + 1);
            String playerName = info != null && info.cells[i].meta != null ? info.cells[i].meta.name : "";
            if (playerName == null) {
               playerName = "";
            }

            spectatorSeat.text = playerName;
            this.places.addElement(spectatorSeat);
         }
         break;
      case 2:
         // Mode 2 reads info.detail here, so info must be non-null in this mode.
         this.gameParams = this.buildGameParams(info);
         Boolean showLogsParam;
         if ((showLogsParam = GameParamReader.getBoolParam(info.detail, "showlogsingamechat")) != null) {
            this.showLogs = showLogsParam;
         }
         break;
      default:
         break;
      }

      this.restored = false;
      // A failed load is only logged: logicState stays 1 and tableState may be left partly built.
      if (saved != null) {
         this.restored = true;

         try {
            this.loadGameState(saved, decoded);
         } catch (IOException e) {
            e.printStackTrace();
            logError("MidletGameLogic: Can't load game state!");
         }
      }

   }

   public final void setView(BidGameCanvas view) {
      this.view = view;
   }

   /**
    * Starts a party. It creates a new bot and state from gameParams and resets logicState to -1.
    * In a cash game it names the players and deals at once; in a tournament it binds the engine's
    * players to occupied seats, finds the local player and loads any match state carried by the
    * event.
    */
   public final void onEvent(GameEvent event) {
      logInfo("------> Game Started for " + this.numPlayers);
      this.bot = new PreferenceBot(new RandomIndex(), AppShell.getLogger());
      this.logicState = -1;
      switch(this.gameMode) {
      case 1:
         if (menuScreen == null) {
            getMenuScreen();
         }

         // For mode 1 the bytes are built from settings. For three players the array starts 3, 2,
         // 14, and then holds the 1001points, redealing, acesmarr and goldset flags as 1 or 0,
         // while bytes 7 and 8 stay 0.
         byte[] paramsBytes = new byte[9];
         paramsBytes[0] = (byte)this.numPlayers;
         paramsBytes[1] = (byte)(this.numPlayers - 1);
         paramsBytes[2] = 14;
         String store = AppConfig.gameStoreName;
         String version = "1.0.0";
         paramsBytes[3] = (byte)(SettingsStore.getBoolean(store, version, "1001points", false, true) ? 1 : 0);
         paramsBytes[4] = (byte)(SettingsStore.getBoolean(store, version, "redealing", true, true) ? 1 : 0);
         paramsBytes[5] = (byte)(SettingsStore.getBoolean(store, version, "acesmarr", true, true) ? 1 : 0);
         paramsBytes[6] = (byte)(SettingsStore.getBoolean(store, version, "goldset", false, true) ? 1 : 0);
         this.gameParams = paramsBytes;
         break;
      case 2:
         // Mode 2 keeps the flags from buildGameParams and only overwrites the player count, which
         // may have changed since the table record was read.
         this.gameParams[0] = (byte)this.numPlayers;
         break;
      default:
         break;
      }

      // The listener must be set before any deal, because state changes call back into
      // onStateChanged.
      this.tableState = (TableState)this.bot.createState(this.gameParams);
      this.tableState.setListener(this);

      try {
         // A cash game returns here after the deal, so the tournament binding below never runs for
         // it.
         if (this.isCashGame()) {
            this.assignPlayerNames();
            return;
         }

         if (this.isTournament()) {
            this.savedTime = GameParamReader.getPartyTime(this.tableInfo.detail);
            Vector players = this.tableState.table.getPlayers();
            int i = 0;

            for(int placeIdx = 0; placeIdx < this.places.size(); ++placeIdx) {
               SpectatorSeat seat = (SpectatorSeat)this.places.elementAt(placeIdx);
               logInfo("placeIdx = " + placeIdx + " placeNumber = " + seat.place);
               // Only seats with a name that are not selected receive a player, taken in engine
               // order. The counter i advances only for those seats, so with seats A, empty and B,
               // players 0 and 1 go to A and B.
               if (seat.text.length() > 0 && !seat.selected) {
                  logInfo("placeIdx = " + placeIdx + " playerName = " + seat.text);
                  Player2 player = (Player2)players.elementAt(i++);
                  logInfo("Th Player at index = " + (i - 1) + " with name: " + player.name);
                  seat.clearMessage();
                  seat.child = player;
                  player.name = seat.text;
                  player.setPlaceNumber(seat.place);
               }
            }

            // myPlayer stays null when the user only watches; only a seated user gets status 2 and
            // has the view rotated to their place.
            this.myPlayer = this.tableState.table.findSeatById(this.myPlaceNumber);
            if (this.myPlayer != null) {
               this.getPlaceByNumber(this.myPlaceNumber).setStatus(2);
               ((BidGameCanvas)this.view).screenPlaceOffset = this.myPlaceNumber;
            }

            this.loadMatchState(event.hand);
            if (this.getActiveDialog() != null) {
               this.view.clearButtons();
            }
         }
      } catch (Exception e) {
         // A failure while starting is logged and shown in the chat but not rethrown, so the frame
         // loop keeps running with whatever state was built.
         String msg = "Error handling party start: " + e.toString();
         logError(msg);
         this.view.setChatText(msg);
         e.printStackTrace();
      }

   }

   /**
    * Seat 0 always holds the local player, named from SettingsStore; every other seat gets a
    * distinct name drawn from the six fixed names. The do-while only ends once it finds an unused
    * name, so at most six computer seats can be named.
    */
   private void assignPlayerNames() {
      this.myPlayer = this.tableState.table.getSeat(0);
      this.myPlayer.name = SettingsStore.getLocalPlayerName();
      SpectatorSeat firstSeat = (SpectatorSeat)this.places.elementAt(0);
      firstSeat.child = this.myPlayer;
      firstSeat.text = this.myPlayer.name;
      Vector players = this.tableState.table.getPlayers();
      String[] names = new String[EMPTY_CELLS.length];
      System.arraycopy(EMPTY_CELLS, 0, names, 0, EMPTY_CELLS.length);

      for(int i = 1; i < players.size(); ++i) {
         Player2 player = (Player2)players.elementAt(i);

         String name;
         int nameIdx;
         // pick a random name that has not been used yet
         do {
            nameIdx = MiscUtil.randomUpTo(names.length - 1);
         } while((name = names[nameIdx]).length() == 0);

         // Setting the slot to the empty string marks the name as used, and the do-while above
         // skips such slots.
         names[nameIdx] = "";
         player.name = name;
         SpectatorSeat seat = (SpectatorSeat)this.places.elementAt(i);
         seat.child = player;
         seat.text = player.name;
      }

      // The first deal starts only after all names are set, so deal messages already show the
      // right names.
      this.bot.startDeal(this.tableState);
   }

   /**
    * Pauses the event queue and user input, then prepares per-seat card counters for the dealing
    * animation that gameUpdate runs while logicState is 2.
    */
   final void startTurnAnimation() {
      this.setQueueReady(false);
      ((BidGameCanvas)this.view).inputEnabled = false;
      CardPanel panel = ((BidGameCanvas)this.view).playerRenderer;
      int[] indexes = new int[panel.gameCanvas.tableState.table.seatCount()];
      panel.indexes = indexes;
      // Dealing starts at the seat returned by nextSeatIndex and moves round the table from there.
      panel.bufferOffset = panel.gameCanvas.tableState.table.nextSeatIndex();
      this.waitTicks = 0;
      this.logicState = 2;
   }

   /**
    * Gives every seat the same starting bid-timer value, the party time read from the table
    * parameters.
    */
   public final void onPartyStarted() {
      logInfo("startParty - set partyTime to " + this.savedTime);

      for(int i = 0; i < this.places.size(); ++i) {
         ((SpectatorSeat)this.places.elementAt(i)).setBidTimer(this.savedTime);
      }

   }

   /**
    * Reads a protobuf-style message: each field number is the tag shifted right by 3 (tag 16 gives
    * field 2), and a zero tag ends the loop. Field 1 is the game number, 2 repeats seat ids, 3
    * repeats embedded MatchPlayer records and 4 is targetWins; any other field is skipped.
    */
   private void loadMatchState(Backup matchStateData) throws ProtoException {
      if (matchStateData != null && matchStateData.signature != null) {
         logInfo("match state found - loading it");
         this.matchState = new MatchState();
         MatchState matchState = this.matchState;
         ProtoReader reader = ProtoReader.wrap(matchStateData.signature);
         int tag = reader.readTag();
         Vector seatIds = new Vector();
         Vector players = new Vector();

         for(; tag != 0; tag = reader.readTag()) {
            int field;
            // The low three bits of the tag are the wire type and are not needed here, because
            // each known field has a fixed type.
            if ((field = tag >>> 3) == 1) {
               matchState.gameNumber = new Integer(reader.readInt32());
            } else if (field == 2) {
               seatIds.addElement(new Integer(reader.readInt32()));
            } else if (field == 3) {
               MatchPlayer player = new MatchPlayer();
               player.decode(reader.readByteArray());
               players.addElement(player);
            } else if (field == 4) {
               matchState.targetWins = new Integer(reader.readInt32());
            } else {
               reader.skipField(tag);
            }
         }

         // Both arrays keep the order in which the fields arrived, so seatIds[i] and players[i]
         // describe the same seat; buildMatchScoreText relies on this pairing.
         matchState.players = new MatchPlayer[players.size()];

         for(int i = 0; i < players.size(); ++i) {
            matchState.players[i] = (MatchPlayer)players.elementAt(i);
         }

         matchState.seatIds = new int[seatIds.size()];

         for(int i = 0; i < seatIds.size(); ++i) {
            matchState.seatIds[i] = (Integer)seatIds.elementAt(i);
         }
      } else {
         // matchState is left as it was, not cleared, when the data has no signature.
         logInfo("No match state found");
      }

   }

   /**
    * Rebuilds a complete TableState from a save, mirroring getReplayData field by field. It sets
    * the options and counters, then each player with stats, name, cards and scores, then the table
    * seat pointers, the deck, the round flags and any pending redeal. setState is called last, so
    * the listener fires only once everything is in place.
    */
   private void loadGameState(Backup saved, GameSaveData state) throws ProtoException {
      // The constructor may already have decoded the payload; decoding happens here only when it
      // did not.
      if (state == null) {
         state = new GameSaveData();
         state.decode(saved.payload);
      }

      this.loadMatchState(saved);
      RandomIndex random = new RandomIndex();
      this.bot = new PreferenceBot(random, AppShell.getLogger());
      this.tableState = new TableState();
      this.tableState.setListener(this);
      GameOptions options = new GameOptions();
      options.setHintsEnabled(state.hintsEnabled.booleanValue());
      options.setTimerEnabled(state.timerEnabled.booleanValue());
      options.setBonusEnabled(state.bonusEnabled.booleanValue());
      options.setFastMode(state.fastMode.booleanValue());
      options.setAnimated(state.animated.booleanValue());
      // Mode 1000 selects the normal mode; any other value selects the alternate one.
      if (state.mode.intValue() == 1000) {
         options.setModeNormal();
      } else {
         options.setModeAlternate();
      }

      this.tableState.options = options;
      this.tableState.redealing = state.redealing;
      // The saved field names differ from the state's field names: dealCounter feeds
      // pendingReason, passCounter feeds startSeat, bidCounter feeds pendingBid, and tally1 and
      // tally2 feed leadSeat and dealerSeat. getReplayData writes them back the same way.
      this.tableState.pendingReason = state.dealCounter;
      this.tableState.startSeat = state.passCounter;
      this.tableState.pendingBid = state.bidCounter;
      this.tableState.seatCount = state.seatCount;
      this.numPlayers = this.tableState.seatCount;
      this.tableState.leadSeat = state.tally1;
      this.tableState.dealerSeat = state.tally2;
      this.tableState.table = new Table2();
      this.tableState.round = new RoundEngine(this.tableState.table, this.tableState.options, random);
      // Players are placed by their saved seatIndex, not by entry order. Each index must be below
      // numPlayers and distinct, or a slot stays null when the seats are added.
      Player2[] players = new Player2[this.numPlayers];
      logInfo("playerState size = " + saved.entries.length);
      boolean autoMovesFound = false;

      for(int i = 0; i < this.numPlayers; ++i) {
         Entry entry = saved.entries[i];
         PlayerSaveData data = new PlayerSaveData();
         data.decode(entry.data);
         int playerId = data.playerId;
         Player2 player = new Player2(playerId, data.computer);
         players[data.seatIndex.intValue()] = player;
         player.setBolts(data.bolts);
         player.setBarrels(data.barrels);
         player.setPartiesOnBarrel(data.partiesOnBarrel);
         player.setStat4(data.stat4);
         player.setStat5(data.stat5);
         player.setRating(data.rating);
         player.setFlagA(data.flagA);
         player.setFlagB(data.flagB);
         player.setFlagC(data.flagC);
         // With a table record, the name comes from the cell whose sequence equals the player id,
         // and that cell's automoves session parameter overrides the local setting. Without a
         // record, the name stored in the entry is used.
         if (this.tableInfo != null) {
            for(int cellIdx = 0; cellIdx < this.tableInfo.cells.length; ++cellIdx) {
               if (this.tableInfo.cells[cellIdx].sequence.intValue() == playerId) {
                  if (this.tableInfo.cells[cellIdx].meta != null) {
                     player.name = this.tableInfo.cells[cellIdx].meta.name;
                     Target[] sessionParams;
                     if ((sessionParams = this.tableInfo.cells[cellIdx].rows) != null) {
                        for(int p = 0; p < sessionParams.length; ++p) {
                           if (sessionParams[p].name.equals("automoves")) {
                              logInfo(">>>>>> AutoMoves player session parameter found. Set autoMoves to " + sessionParams[p].target.active);
                              this.setAutoMoves(sessionParams[p].target.active.booleanValue());
                              autoMovesFound = true;
                           }
                        }
                        // Both breaks end the search at the first matching cell; the "not found"
                        // line is logged only when that cell has no parameter rows.
                        break;
                     }

                     logInfo("loadGameState(): player session parameters not found");
                  }
                  break;
               }
            }
         } else {
            player.name = entry.meta.name;
         }

         for(int c = 0; c < data.cards.length; ++c) {
            Point2 point = data.cards[c];
            player.addCard(new Card(point.x.intValue(), point.y.intValue()));
         }

         if (data.topCard != null) {
            player.playedCard = new Card(data.topCard.x.intValue(), data.topCard.y.intValue());
         }

         for(int s = 0; s < data.scores.length; ++s) {
            player.addResult(data.scores[s]);
         }

         if (player.isComputer()) {
            player.picker = new MeldPicker(this.tableState.round, random);
         }

         // Seats are looked up by player id, so seat numbers and player ids must match. A name the
         // seat already shows is kept.
         SpectatorSeat seat = this.getPlaceByNumber(player.getId());
         seat.child = player;
         if (seat.text.equals("")) {
            seat.text = player.name;
         }

         if (entry.updatedAt != null) {
            seat.setBidTimer(entry.updatedAt.longValue());
         }
      }

      // A tournament save with no automoves session parameter turns auto moves off, instead of
      // keeping the local default.
      if (!autoMovesFound && this.isTournament()) {
         logInfo("autoMoves absent in session - set it to false");
         this.setAutoMoves(false);
      }

      // Seats are added in index order, so table seat i is the player saved with seatIndex i.
      for(int i = 0; i < this.numPlayers; ++i) {
         this.tableState.table.addSeat(players[i]);
      }

      this.tableState.table.dealer = state.dealer;
      this.tableState.table.turnSeat = state.turnSeat;
      this.tableState.table.lastSeat = state.lastSeat;
      this.tableState.table.activeSeat = state.activeSeat;
      HandState deck = this.tableState.round.deck;
      Vector hand = new Vector();

      for(int i = 0; i < state.hand.length; ++i) {
         hand.addElement(new Card(state.hand[i].x.intValue(), state.hand[i].y.intValue()));
      }

      deck.setHand(hand);
      deck.setHandKind(state.handKind);
      deck.setLockedSuit(state.lockedSuit);
      this.tableState.round.setStanding(state.standing);
      this.tableState.round.setReady(state.ready);
      this.tableState.round.setLocked(state.locked);
      this.locked = this.tableState.round.isLocked();
      this.tableState.round.setFinished(state.finished);
      this.tableState.round.setBet(state.bet);
      this.tableState.round.setRoundCount(state.roundCount);
      this.tableState.round.scratch = state.scratch;
      // range.minValue holds the redeal seat position and range.maxValue its kind, the same
      // packing getReplayData uses.
      if (state.range != null) {
         this.tableState.pendingResult = new HandResult();
         this.tableState.pendingResult.setPosition(state.range.minValue);
         this.tableState.pendingResult.setKind(state.range.maxValue);
      }

      this.logicState = -1;
      if (this.tableInfo != null) {
         this.savedTime = GameParamReader.getPartyTime(this.tableInfo.detail);
      }

      if (this.isCashGame()) {
         getMenuScreen();
      }

      // When the saved phase is 9, the bot's trick move is requested before setState notifies the
      // listener.
      if (state.state.intValue() == 9) {
         PreferenceBot.requestTrickMove(this.tableState);
      }

      this.tableState.setState(state.state);
   }

   /**
    * Records the requested value and applies it and saves it at once, unless a game is running and
    * it is the local player's move. In that case checkAutoMoveChange applies it after that move.
    */
   final void setAutoMoves(boolean value) {
      this.sessionAutoMoves = value;
      if (!this.isGameRunning() || !this.isMyMove()) {
         this.autoMoves = this.sessionAutoMoves;
         SettingsStore.setBoolean(AppConfig.gameStoreName, "1.0.0", "automoves", this.autoMoves, true);
      }

   }

   /**
    * Builds the nine parameter bytes from the table record. Each byte is set only when its
    * parameter is present, otherwise it stays 0, and bytes 1 and 2 are never set here.
    */
   private byte[] buildGameParams(Record info) {
      byte[] paramsBytes = new byte[9];
      Group infoProps = info.detail;
      Integer maxPlayers;
      // A present maxplayers also updates this.maxPlayers. For example, maxplayers 4 with only
      // goldset true gives 4,0,0,0,0,0,1,0,0.
      if ((maxPlayers = GameParamReader.getIntParam(infoProps, "maxplayers")) != null) {
         this.maxPlayers = maxPlayers;
         paramsBytes[0] = (byte)this.maxPlayers;
      }

      Boolean is1001Points;
      if ((is1001Points = GameParamReader.getBoolFieldF(infoProps, "1001points")) != null) {
         paramsBytes[3] = (byte)(is1001Points.booleanValue() ? 1 : 0);
      }

      Boolean isRedealing;
      if ((isRedealing = GameParamReader.getBoolFieldF(infoProps, "redealing")) != null) {
         paramsBytes[4] = (byte)(isRedealing.booleanValue() ? 1 : 0);
      }

      Boolean isAcesMarr;
      if ((isAcesMarr = GameParamReader.getBoolFieldF(infoProps, "acesmarr")) != null) {
         paramsBytes[5] = (byte)(isAcesMarr.booleanValue() ? 1 : 0);
      }

      Boolean isGoldSet;
      if ((isGoldSet = GameParamReader.getBoolFieldF(infoProps, "goldset")) != null) {
         paramsBytes[6] = (byte)(isGoldSet.booleanValue() ? 1 : 0);
      }

      Boolean isZeroGoldSet;
      if ((isZeroGoldSet = GameParamReader.getBoolFieldF(infoProps, "zerogoldset")) != null) {
         paramsBytes[7] = (byte)(isZeroGoldSet.booleanValue() ? 1 : 0);
      }

      Boolean isBiddingGoldSet;
      if ((isBiddingGoldSet = GameParamReader.getBoolFieldF(infoProps, "biddinggoldset")) != null) {
         paramsBytes[8] = (byte)(isBiddingGoldSet.booleanValue() ? 1 : 0);
      }

      return paramsBytes;
   }

   /**
    * Stores the pending result before showing the dialog, so gameUpdate sees it as already asked.
    * The answers are command 1700 for yes and 1800 for no, and their handling lies outside this
    * class.
    */
   private void showRedealDialog(int kind) {
      this.redealAsked = this.tableState.pendingResult;
      this.view.showDialog((String)null, this.getRedealText(kind) + " _redealingcards", new String[]{"_yes", "_no"}, new int[]{1700, 1800}, 1700, 1800, 2);
   }

   /**
    * Decodes a move and dispatches on schemaVersion to update the engine, chat and animations.
    * Most branches end in finishMove, which restarts the mover's tournament timer and rebuilds the
    * buttons. An accepted redeal answer, a redeal, a talon that leaves a redeal pending, and a
    * redeal query return early without it.
    */
   public final void onMove(byte[] moveData, int playerId) throws ProtoException, ConfigException {
      Layout2 move = new Layout2();
      move.decode(moveData);
      logInfo("handle move for player #" + playerId + " type = " + move.schemaVersion);
      switch(move.schemaVersion) {
      case 1:
         logInfo("POCKET received");
         // Type 1 deals a new hand: radius names the dealer, and the local player's cards come in
         // points.
         this.tableState.table.setDealer(move.radius);
         this.applyPocketMove(move);
         this.startTurnAnimation();
         this.view.drawMainPanel();
         this.refreshTimers();
         break;
      case 2: {
         int value = move.segments;
         if (this.showLogs) {
            GameWindow view = this.view;
            Player2 current = this.tableState.table.currentSeat();
            // Bid value 0 is logged as a pass; any other value is logged as that bid.
            view.setChatText(Localizer.translate(value == 0 ? current.name + ": _pass" : current.name + ": _bid " + value));
         }

         this.bot.applyMove(this.tableState, this.tableState.table.currentSeat(), new Integer(value));
         this.checkAutoMoveChange(playerId);
         break;
      }
      case 3:
         // A redeal answer is ignored when no redeal is pending. The answer is applied for the
         // seat that was asked, not for the current seat.
         if (this.tableState.pendingResult != null) {
            HandResult result = this.tableState.pendingResult;
            int value = move.segments;
            this.bot.applyMove(this.tableState, this.tableState.table.getSeat(this.tableState.pendingResult.getPosition()), new Integer(value));
            // Answer 1 accepts the redeal and starts a new deal. The popup is shown only to other
            // players, since the asking player chose it in the dialog.
            if (value == 1) {
               String msg = this.tableState.table.getSeat(result.getPosition()).name + " _redealcards " + this.getRedealText(result.getKind());
               if (result.getPosition() != this.tableState.table.indexOfSeat(this.myPlayer)) {
                  this.view.showMessage("_th", msg, -1, 3000);
               }

               if (this.showLogs) {
                  this.view.setChatText(Localizer.translate(msg));
               }

               this.bot.startDeal(this.tableState);
               this.startTurnAnimation();
               this.view.drawMainPanel();
               return;
            }

            // A declined redeal during trick play gives the local player the action menu again,
            // because the dialog had replaced it.
            if (this.tableState.getState() == 9 && this.isMyMove()) {
               ((BidGameCanvas)this.view).actionMenu.init((Vector)PreferenceBot.getPossibleMoves(this.tableState, this.myPlayer));
               ((BidGameCanvas)this.view).focusPlaceMenu(0);
            }
         }
         break;
      case 4: {
         this.refreshTimers();
         // Type 4 announces a redeal: scale is the player id and segments the kind. The bid panel
         // and buttons are cleared and a new pocket is dealt into cleared hands.
         int redealerId = move.scale;
         logInfo("got redealing from #" + redealerId);
         int redealKind = move.segments;
         logInfo(this.getRedealText(redealKind));
         String msg = "_player " + this.tableState.table.findSeatById(redealerId).name + " _redealcards " + this.getRedealText(redealKind);
         if (this.isOnlineGame()) {
            this.view.showMessage("_th", msg, -1, 3000);
         }

         if (this.showLogs) {
            this.view.setChatText(Localizer.translate(msg));
         }

         ((BidGameCanvas)this.view).clearBidPanel();
         this.view.clearButtons();
         // pendingResult is cleared before the new pocket is applied, so no redeal prompt stays
         // attached to the old hand.
         this.tableState.redealing = true;
         this.tableState.pendingResult = null;
         this.applyPocketMove(move);
         this.tableState.table.clearSeatCards();
         this.startTurnAnimation();
         this.view.drawMainPanel();
         return;
      }
      case 5: {
         int value = move.segments;
         if (this.showLogs) {
            GameWindow view = this.view;
            Player2 current = this.tableState.table.currentSeat();
            String prefix = current.name + " _selected ";
            String text;
            // Talon side 0 is logged as left; any other value is logged as right.
            if (value == 0) {
               text = prefix + "_left1";
            } else {
               text = prefix + "_right1";
            }

            view.setChatText(Localizer.translate(text + " _talon"));
         }

         this.bot.applyMove(this.tableState, this.tableState.table.currentSeat(), new Integer(value));
         break;
      }
      case 6: {
         Point2[] points = move.points;
         Vector cards = new Vector();

         for(int i = 0; i < points.length; ++i) {
            cards.addElement(new Card(points[i].x.intValue(), points[i].y.intValue()));
         }

         // The received cards replace the deck hand before play starts, and the chat lists the
         // scoring tiles in their symbol form.
         this.tableState.round.deck.setHand(cards);
         PreferenceBot.startPlaying(this.tableState);
         if (this.showLogs) {
            StringBuffer buffer = new StringBuffer();
            Vector tiles = this.tableState.round.deck.getScoringTiles();

            for(int i = 0; i < tiles.size(); ++i) {
               if (i > 0) {
                  buffer.append(", ");
               }

               buffer.append(((Card)tiles.elementAt(i)).toSymbolString());
            }

            this.view.setChatText(Localizer.translate(this.tableState.table.getSeat(this.tableState.table.turnSeat).name + " _rectalon: " + buffer.toString()));
         }

         // If starting play left a redeal pending, finishMove is skipped so that no move buttons
         // appear before the redeal is resolved.
         if (this.tableState.pendingResult != null) {
            return;
         }
         break;
      }
      case 7: {
         int value = move.segments;
         this.bot.applyMove(this.tableState, this.tableState.table.currentSeat(), new Integer(value));
         break;
      }
      case 8:
         // Type 8 carries the exchanged cards. The chat line reads elements 0 and 1, so it expects
         // at least two cards.
         this.exchangeCards = new Vector(2);

         for(int i = 0; i < move.points.length; ++i) {
            Card card = new Card(move.points[i].x.intValue(), move.points[i].y.intValue());
            this.exchangeCards.addElement(card);
         }

         if (this.showLogs) {
            this.view.setChatText(this.tableState.table.currentSeat().name + Localizer.translate(" _exchcards: ") + ((Card)this.exchangeCards.elementAt(0)).toSymbolString() + ", " + ((Card)this.exchangeCards.elementAt(1)).toSymbolString());
         }

         // The local player's own exchange is applied at once, because their cards are already
         // shown as chosen. Other players' exchanges animate first and are applied at logicState
         // 7.
         if (this.isMyMove()) {
            this.bot.applyMove(this.tableState, this.tableState.table.currentSeat(), this.exchangeCards);
            break;
         }

         this.refreshTimers();
         ((BidGameCanvas)this.view).playerRenderer.startSlideAnimations();
         this.logicState = 6;
         break;
      case 9: {
         Point2 point = move.points[0];
         Card card = new Card(point.x.intValue(), point.y.intValue());
         String text = this.tableState.table.currentSeat().name + ": " + card.toSymbolString();
         // Segments 1 declares a marriage, which locks the suit of the played card; segments 2
         // declares aces and locks the round. Another player's declaration credits a bonus to the
         // active seat: HandState.seatBonus(suit) for a marriage, or 200 for aces.
         if (move.segments != null) {
            int bonus = -1;
            if (move.segments.intValue() == 1) {
               text = text + ", " + Localizer.lookup("_marriage");
               this.tableState.round.deck.setLockedSuit(point.y);
               if (!this.isMyMove()) {
                  bonus = HandState.seatBonus(point.y);
               }
            } else if (move.segments.intValue() == 2) {
               text = text + ", " + Localizer.lookup("_caces");
               this.tableState.round.setLocked(true);
               this.locked = true;
               if (!this.isMyMove()) {
                  bonus = 200;
               }
            }

            if (bonus != -1) {
               this.tableState.table.getSeat(this.tableState.table.activeSeat).setResult(bonus);
            }
         }

         // Both flags are read before applyMove, because applying the card moves activeSeat on.
         boolean wasMyMove = this.isMyMove();
         boolean lastInTrick = this.tableState != null && this.tableState.table.lastSeat == this.tableState.table.activeSeat;
         this.bot.applyMove(this.tableState, this.tableState.table.currentSeat(), card);
         this.checkAutoMoveChange(playerId);
         // In cash games, stats count the local player's aces declaration made as the last card of
         // a trick, and the marriage suit (0 to 3) at the end of a round.
         if (this.isCashGame() && wasMyMove) {
            if (this.tableState.round.isLocked() && lastInTrick) {
               StatsCounter.incrementStat("_totalmara");
            }

            if (this.tableState.round.hasFinishedRound()) {
               switch(this.tableState.round.deck.getLockedSuit()) {
               case 0:
                  StatsCounter.incrementStat("_totalmars");
                  break;
               case 1:
                  StatsCounter.incrementStat("_totalmarc");
                  break;
               case 2:
                  StatsCounter.incrementStat("_totalmard");
                  break;
               case 3:
                  StatsCounter.incrementStat("_totalmarh");
                  break;
               default:
                  break;
               }
            }
         }

         // Restarting the counter here makes the trick-collect delay in gameUpdate count from this
         // move.
         if (this.tableState.getState() == 12) {
            this.waitTicks = 0;
         }

         if (this.showLogs) {
            this.view.setChatText(Localizer.translate(text));
         }

         ((BidGameCanvas)this.view).inputEnabled = true;
         break;
      }
      case 11:
         // Type 11 only asks whether to redeal; the dialog shows the kind from extra when segments
         // is 1, and the turn does not end.
         if (move.segments.intValue() == 1) {
            this.showRedealDialog(move.extra.intValue());
         }

         return;
      default:
         break;
      }

      // Reached by the bid, talon side, talon contents, exchange, play and declined or ignored
      // redeal branches.
      this.finishMove();
   }

   /**
    * Applies a deferred auto-move change only after the local player's own move, and only when it
    * differs from the current setting.
    */
   private void checkAutoMoveChange(int playerId) {
      if (this.myPlayer != null && this.myPlayer.getId() == playerId && this.sessionAutoMoves != this.autoMoves) {
         this.autoMoves = this.sessionAutoMoves;
         logInfo("Change autoMove by MOVE event: " + this.autoMoves);
         this.saveAutoMoves();
      }

   }

   /**
    * In tournaments, the current mover's timer restarts now. A missing seat stops here without
    * rebuilding the buttons.
    */
   private void finishMove() {
      if (this.isTournament()) {
         SpectatorSeat seat = this.getPlaceByNumber(this.tableState.table.currentSeat().getId());
         if (seat == null) {
            logError("finishMove(): place for current moving player is NULL");
            return;
         }

         seat.timerStart = System.currentTimeMillis();
      }

      this.setButtonsOnMyMove();
   }

   /**
    * Matches each result to a seat by displayed name and applies the reported details: RESULT adds
    * a score, and numbolts, numbarrels and numpartiesonbarrel set counters. Winners come from
    * round.findFullSeat, giving one winner or none.
    */
   public final void onGameOver(Change[] result) {
      for(int i = 0; i < result.length; ++i) {
         String playerName = result[i].playerName;
         Player2 found = null;

         // look up the player seated under this name
         for(int placeIdx = 0; placeIdx < this.places.size(); ++placeIdx) {
            SpectatorSeat place = (SpectatorSeat)this.places.elementAt(placeIdx);
            if (place.text.equals(playerName)) {
               found = place.child;
               break;
            }
         }

         Player2 player;
         if ((player = found) != null) {
            try {
               // A detail without the expected value raises a NullPointerException, which is
               // caught per player, so the remaining players are still processed.
               for(int k = 0; k < result[i].details.length; ++k) {
                  if (result[i].details[k].name.equals("RESULT")) {
                     player.addResult(result[i].details[k].target.amount.longValue());
                     this.view.setChatText(result[i].playerName + ": " + player.getResult());
                  } else if (result[i].details[k].name.equals("numbolts")) {
                     player.setBolts(result[i].details[k].target.kind);
                  } else if (result[i].details[k].name.equals("numbarrels")) {
                     player.setBarrels(result[i].details[k].target.kind);
                  } else if (result[i].details[k].name.equals("numpartiesonbarrel")) {
                     player.setPartiesOnBarrel(result[i].details[k].target.kind);
                  }
               }
            } catch (NullPointerException e) {
               // An exception stops this player's remaining details; the loop then goes on to the
               // next result.
               logError("handlePartyFinished(): npex when retrieve score for " + result[i].playerName);
               e.printStackTrace();
            }
         } else {
            logError("MidletGameLogic.handlePartyFinished(): player " + result[i].playerName + " not found!");
         }
      }

      Player2 winner;
      // winners is replaced, not appended to, so an earlier winner list does not survive.
      if ((winner = this.tableState.round.findFullSeat()) != null) {
         this.tableState.winners = new Vector();
         this.tableState.winners.addElement(winner);
      } else {
         this.tableState.winners = null;
      }

   }

   /**
    * Returns a fixed chat text for redeal kinds 1 and 2. Kind 3 embeds HandResult.handLimit for
    * the current seat count, and any other kind returns a text with the kind number appended.
    */
   private String getRedealText(int redealType) {
      switch(redealType) {
      case 1:
         return "\u0412 \u043f\u0440\u0438\u043a\u0443\u043f\u0435 \u043c\u0435\u043d\u044c\u0448\u0435 5 \u043e\u0447\u043a\u043e\u0432!";
      case 2:
         return "\u0427\u0435\u0442\u044b\u0440\u0435 \u0434\u0435\u0432\u044f\u0442\u043a\u0438 \u043d\u0430 \u0440\u0443\u043a\u0430\u0445!";
      case 3:
         return "\u041d\u0430 \u0440\u0443\u043a\u0430\u0445 \u043c\u0435\u043d\u0435\u0435 " + HandResult.handLimit(this.tableState.seatCount) + " \u043e\u0447\u043a\u043e\u0432!";
      default:
         return "\u041d\u0415\u0412\u0415\u0420\u041d\u042b\u0419 \u0422\u0418\u041f \u041f\u0415\u0420\u0415\u0421\u0414\u0410\u0427\u0418: " + redealType;
      }
   }

   /**
    * Resets every hand for a new deal: the local player gets the received cards and each opponent
    * gets face-down cards. dealHand then runs with false.
    */
   private void applyPocketMove(Layout2 move) {
      this.tableState.table.clearAllCards();
      if (move.points != null && move.points.length > 0) {
         // myPlayer is looked up again only when cards arrived; a spectator receives none and
         // keeps the previous value.
         this.myPlayer = this.tableState.table.findSeatById(this.myPlaceNumber);

         for(int i = 0; i < move.points.length; ++i) {
            Card card = new Card(move.points[i].x.intValue(), move.points[i].y.intValue());
            this.myPlayer.addCard(card);
         }
      }

      Vector players = this.tableState.table.getPlayers();
      // opponents get face-down placeholder cards
      Card hiddenCard = new Card(-1, -1);
      // Opponents get 9 hidden cards at a two-seat table and 7 otherwise. The same hidden Card
      // instance fills every slot.
      int cardCount = this.tableState.seatCount == 2 ? 9 : 7;

      for(int i = 0; i < players.size(); ++i) {
         Player2 opponent;
         // Seats the table marks as skipped, and the local seat, receive no hidden cards.
         if ((opponent = (Player2)players.elementAt(i)).getId() != this.myPlaceNumber && !this.tableState.table.isSeatSkipped(this.tableState.table.indexOfSeat(opponent))) {
            for(int c = 0; c < cardCount; ++c) {
               opponent.addCard(hiddenCard);
            }
         }
      }

      // Only a type 1 deal carries the flag in segments; a type 4 redeal leaves the round's ready
      // flag unchanged.
      if (move.schemaVersion == 1) {
         logInfo("setting isGoldSetCompleted = " + move.segments + " on pocket");
         this.tableState.round.setReady(move.segments.intValue() == 1);
      }

      this.bot.dealHand(this.tableState, false);
   }

   /**
    * Runs once per frame and reports whether something was applied. It ticks tournament timers,
    * handles at most one queued event, expires seat messages, advances the logicState animation,
    * and then acts on the game phase. When nothing blocks, it plays a pending computer redeal,
    * opens the local redeal dialog, makes a computer move or makes an auto move, with the three
    * move kinds waiting more than two ticks.
    */
   public final boolean gameUpdate(int delta) throws ProtoException, ConfigException {
      if (this.isTournament()) {
         this.tickAccumulator += delta;
         // Timers are recomputed only after a full second has built up, and the counter restarts
         // at zero.
         if (this.tickAccumulator >= 1000) {
            for(int i = 0; i < this.places.size(); ++i) {
               SpectatorSeat seat;
               if ((seat = (SpectatorSeat)this.places.elementAt(i)) != null && seat.waiting) {
                  boolean updated;
                  if (!seat.waiting) {
                     updated = false;
                  } else {
                     long curTime = System.currentTimeMillis();
                     long diff = curTime - seat.timerStart;
                     // Type 1 is the turn timer, type 2 the bid timer, and types 4 and 5 the wait
                     // and auction timers. Each subtracts the time since timerStart and resets it,
                     // so no time is counted twice.
                     switch(seat.timerType) {
                     case 1:
                        seat.timerStart = curTime;
                        seat.turnTimer -= diff;
                        // Overrun of the turn timer is charged to the bid timer. For example,
                        // turnTimer 500 with diff 1200 leaves -700, so bidTimer drops by 700,
                        // turnTimer becomes 0 and the seat switches to type 2.
                        if (seat.turnTimer < 0L) {
                           seat.bidTimer += seat.turnTimer;
                           seat.timerType = 2;
                           seat.turnTimer = 0L;
                        }

                        updated = true;
                        break;
                     case 2:
                        seat.timerStart = curTime;
                        seat.bidTimer -= diff;
                        if (seat.bidTimer < 0L) {
                           seat.bidTimer = 0L;
                        }

                        updated = true;
                        break;
                     case 4:
                        seat.timerStart = curTime;
                        seat.waitTimer -= diff;
                        if (seat.waitTimer < 0L) {
                           seat.waitTimer = 0L;
                        }

                        updated = true;
                        break;
                     case 5:
                        seat.timerStart = curTime;
                        seat.auctionTimer -= diff;
                        if (seat.auctionTimer < 0L) {
                           seat.auctionTimer = 0L;
                        }

                        updated = true;
                        break;
                     default:
                        updated = false;
                        break;
                     }
                  }

                  // Only seats whose timer changed are redrawn, mapped from place number to screen
                  // index.
                  if (updated) {
                     BidGameCanvas canvas = (BidGameCanvas)this.view;
                     canvas.highlightPlace(canvas.toScreenIndex(seat.place));
                  }
               }
            }

            this.tickAccumulator = 0;
         }
      }

      GameEvent event;
      // At most one event is handled per frame, and none while the queue is paused by an
      // animation.
      if (this.queueReady && (event = this.dequeueEvent()) != null) {
         this.processEvent(event);
      }

      BidGameCanvas canvas = (BidGameCanvas)this.view;

      for(int i = 0; i < this.places.size(); ++i) {
         SpectatorSeat seat = (SpectatorSeat)this.places.elementAt(i);
         boolean expired;
         // messageState counts down the milliseconds since statusTime. At zero the seat's message
         // is removed and its place is redrawn.
         if (seat.message != null && seat.messageState > 0) {
            int elapsed = (int)(System.currentTimeMillis() - seat.statusTime);
            seat.messageState -= elapsed;
            seat.statusTime = System.currentTimeMillis();
            if (seat.messageState <= 0) {
               seat.messageState = 0;
               seat.message = null;
               expired = true;
            } else {
               expired = false;
            }
         } else {
            expired = false;
         }

         if (expired) {
            canvas.focusButton(canvas.toScreenIndex(seat.place));
         }
      }

      // In phases 1, 2, 3, 6, 9, 10 and 11 this switch returns while busy. Phases 4, 6, 9, 10 and
      // 11 fall through to the game-phase switch when their renderer animation is not running, and
      // phase 12 falls through on every frame.
      switch(this.logicState) {
      case 1:
         return false;
      case 2:
         if (canvas.playerRenderer == null) {
            return false;
         }

         // waitTicks was reset to 0, so this test passes on every frame and the deal advances one
         // card per frame.
         if (++this.waitTicks > 0) {
            CardPanel panel = canvas.playerRenderer;
            BidGameCanvas panelCanvas = (BidGameCanvas)panel.gameCanvas.view;
            panelCanvas.focusPlaceMenu(panelCanvas.getScreenIndex(panel.bufferOffset));
            int seatCount = panel.gameCanvas.tableState.table.seatCount();
            ++panel.indexes[panel.bufferOffset];
            ++panel.bufferOffset;
            // bufferOffset wraps round the seats. With 3 seats it runs 2, 0, 1, 2, and so on.
            if (panel.bufferOffset > seatCount - 1) {
               panel.bufferOffset = 0;
            }

            int seats = panel.gameCanvas.tableState.table.seatCount();
            int cardCount = panel.gameCanvas.tableState.table.cardCount(0);
            boolean done = true;

            // Dealing ends once every seat's counter reaches the card count of seat 0 minus one.
            // With 3 seats and 7 cards, each seat needs 6 steps, so the deal takes 18 frames.
            for(int s = 0; s < seats; ++s) {
               if (panel.indexes[s] < cardCount - 1) {
                  done = false;
                  break;
               }
            }

            if (done) {
               panel.gameCanvas.logicState = 3;
               panel.stepCount = 0;
               panel.indexes = null;
            }

            this.waitTicks = 0;
            return false;
         }

         return false;
      case 3:
         if (canvas.playerRenderer == null) {
            return false;
         }

         if (++this.waitTicks > 0) {
            CardPanel panel = canvas.playerRenderer;
            ((BidGameCanvas)panel.gameCanvas.view).highlightActionBar();
            ++panel.stepCount;
            // After dealing, the action bar is highlighted for 6 frames at a two-seat table and 3
            // otherwise. Then input and the queue resume.
            int steps = panel.gameCanvas.tableState.seatCount == 2 ? 6 : 3;
            if (panel.stepCount > steps - 1) {
               MidletGameLogic logic = panel.gameCanvas;
               logic.logicState = -1;
               ((BidGameCanvas)logic.view).inputEnabled = true;
               logic.setQueueReady(true);
               // onStateChanged only starts card moving for state 7 when logicState is -1, so an
               // exchange phase reached during dealing is started again here.
               if (logic.tableState.getState() == 7) {
                  logic.onStateChanged(7, 7);
               }
            }

            this.waitTicks = 0;
         }

         return false;
      case 4:
         // While cards move, the renderer is advanced and the game-phase switch is skipped; once
         // they stop, it runs.
         if (canvas.playerRenderer != null && canvas.playerRenderer.isMoving()) {
            canvas.playerRenderer.updateAnimations(delta);
            return false;
         }
         break;
      case 6:
         if (canvas.playerRenderer != null && canvas.playerRenderer.hasSlideAnimations()) {
            CardPanel panel = canvas.playerRenderer;
            boolean finished = false;
            BidGameCanvas panelCanvas = (BidGameCanvas)panel.gameCanvas.view;
            if (panel.hasSlideAnimations()) {
               for(int k = 0; k < 2; ++k) {
                  panelCanvas.highlightCard(panel.slideXAnimations[k].getValue(), panel.slideYAnimations[k].getValue());
                  // The non-short-circuit & advances both the x and y interpolators on every pass.
                  // The slide counts as finished when both stop for either card.
                  if (!panel.slideXAnimations[k].advance(delta) & !panel.slideYAnimations[k].advance(delta)) {
                     finished = true;
                  }

                  panelCanvas.highlightCard(panel.slideXAnimations[k].getValue(), panel.slideYAnimations[k].getValue());
               }
            }

            // After the exchange slide, phase 7 applies the exchanged cards on the next frame.
            if (finished) {
               panel.gameCanvas.logicState = 7;
               panel.slideXAnimations = null;
               panel.slideYAnimations = null;
            }

            return false;
         }
         break;
      case 7:
         this.logicState = -1;
         // For the local player, sendMove builds the exchange from the two cards marked in
         // actionMenu, so its argument is unused.
         if (this.isMyMove()) {
            this.sendMove(-1);
            this.setControlsEnabled(true);
            return false;
         }

         // For other players, the cards received in the type 8 move are applied now, followed by
         // the usual end-of-move steps.
         this.bot.applyMove(this.tableState, this.tableState.table.currentSeat(), this.exchangeCards);
         this.tableState.table.currentSeat();
         this.finishMove();
         this.setQueueReady(true);
         return false;
      case 9:
         if (canvas.playerRenderer != null && canvas.playerRenderer.isMoving()) {
            CardPanel panel = canvas.playerRenderer;
            // When the collect animation ends, the cards slide in phase 10.
            if (panel.allAnimationsFinished(delta)) {
               panel.xAnimations = null;
               panel.yAnimations = null;
               panel.gameCanvas.logicState = 10;
               panel.direction = 1;
               panel.slideOffset = panel.stepSize;
            }

            return false;
         }
         break;
      case 10:
         if (canvas.playerRenderer != null && canvas.playerRenderer.isSliding()) {
            canvas.playerRenderer.updateSlide();
            return false;
         }
         break;
      case 11:
         if (canvas.playerRenderer != null && canvas.playerRenderer.isMoving()) {
            CardPanel panel = canvas.playerRenderer;
            if (panel.allAnimationsFinished(delta)) {
               panel.xAnimations = null;
               panel.yAnimations = null;
               panel.gameCanvas.setQueueReady(true);
               ((BidGameCanvas)panel.gameCanvas.view).inputEnabled = true;
               panel.gameCanvas.logicState = -1;
               panel.gameCanvas.finishParty();
            }

            return false;
         }
         break;
      case 12:
         if (canvas.playerRenderer == null) {
            return false;
         }

         // The first trick-related check waits more than ten frames before moving the cards to
         // their slots, then hands over to phase 11.
         if (++this.waitTicks > 10) {
            this.waitTicks = 0;
            canvas.playerRenderer.moveCardsToSlots();
            this.logicState = 11;
         }
         break;
      default:
         break;
      }

      // Reacts to the game phase. Phases 5, 11, 12, 13 and 14 return here; phase 10 returns only
      // while the renderer slides; any other phase goes on to the computer and auto-move checks.
      switch(this.tableState.getState()) {
      case 5:
         // In a cash game the talon is sent as a type 6 move on the first frame of phase 5.
         if (this.isCashGame()) {
            this.sendTalon();
            return false;
         }
         break;
      case 10:
         if (canvas.playerRenderer != null && canvas.playerRenderer.isSliding()) {
            canvas.playerRenderer.updateSlide();
            return false;
         }
         break;
      case 11: {
         // Phase 11 ends the party at once. The popup is shown only for another player in an
         // online game.
         String text = this.tableState.table.currentSeat().name + " _raspparty";
         if (!this.isMyMove() && this.isOnlineGame()) {
            this.view.showMessage("_th", text, -1, 3000);
         }

         if (this.showLogs) {
            this.view.setChatText(Localizer.translate(text));
         }

         this.finishParty();
         return false;
      }
      // Collected cards animate; once they stop, a new move starts after more than two further
      // frames.
      case 12:
         if (canvas.playerRenderer == null) {
            return false;
         }

         if (canvas.playerRenderer.isMoving()) {
            canvas.playerRenderer.updateAnimations(delta);
            return false;
         }

         // The counter was reset in onMove when phase 12 began, so this delay counts from that
         // move.
         if (++this.waitTicks > 2) {
            this.waitTicks = 0;
            canvas.playerRenderer.startMovingCards();
         }

         return false;
      // Phase 13 starts the next deal and announces its round number.
      case 13:
         this.bot.startDeal(this.tableState);
         this.view.setChatText(Localizer.translate("_party #" + this.tableState.round.getRoundCount() + " _started"));
         this.startTurnAnimation();
         return true;
      case 14:
         logInfo("gameUpdate(G_GAME_FINISHED)");
         // If match state exists, the match is not over and the game is online, only the score
         // popup is shown. Without match state the result screen is shown, and a tournament is
         // then torn down back to logicState 1 with no tableState.
         if (this.matchState != null && !this.isMatchOver() && this.isOnlineGame()) {
            this.view.showMessage("_th", this.buildMatchScoreText(), -1, -1);
         } else if (this.matchState == null) {
            this.showResultScreen();
            if (this.isTournament()) {
               this.bot = null;
               this.tableState = null;
               this.gameResults = null;
               this.logicState = 1;

               for(int i = 0; i < this.places.size(); ++i) {
                  ((SpectatorSeat)this.places.elementAt(i)).clearChild();
               }

               return true;
            }
         }

         // Any other finished game returns to phase 0, so this branch does not run again on the
         // next frame.
         this.tableState.setState(0);
         return true;
      default:
         break;
      }

      Player2 redealer;
      // A computer seat asked about a redeal answers after more than two ticks; sendRedealMove may
      // still decline to act.
      if (this.tableState.pendingResult != null && (redealer = this.tableState.table.getSeat(this.tableState.pendingResult.getPosition())).isComputer() && ++this.waitTicks > 2) {
         this.waitTicks = 0;
         return this.sendRedealMove(redealer);
      }

      HandResult redeal = this.tableState.pendingResult;
      // The local player is asked only in a cash game, only once per pending result, and for kind
      // 1 only when their seat is turnSeat; sendRedealMove applies the same kind 1 rule to
      // computers.
      if (this.isCashGame() && redeal != null && redeal != this.redealAsked && this.tableState.table.getSeat(redeal.getPosition()) == this.myPlayer && (redeal.getKind() != 1 || redeal.getPosition() == this.tableState.table.turnSeat)) {
         this.showRedealDialog(redeal.getKind());
         return false;
      }

      Player2 active;
      // A computer's move waits more than two ticks, so moves do not follow each other within a
      // single frame.
      if ((active = this.tableState.table.getSeat(this.tableState.table.activeSeat)).isComputer() && ++this.waitTicks > 2) {
         this.waitTicks = 0;
         return this.sendBotMove(active);
      }

      MoveInfo autoMove;
      // An auto move is encoded as a Layout2 and passed through onMove, taking the same path as a
      // received move. A card move is packed as a single point of column and row.
      if (active == this.myPlayer && this.isCashGame() && this.autoMoves && (autoMove = this.bot.getAutoMove2(this.tableState)) != null && ++this.waitTicks > 2) {
         this.waitTicks = 0;
         Layout2 move = new Layout2();
         move.schemaVersion = autoMove.moveType;
         move.segments = autoMove.intMove;
         if (autoMove.card != null) {
            move.points = new Point2[]{new Point2(new Integer(autoMove.card.column), new Integer(autoMove.card.row))};
         }
         this.onMove(move.encode(), active.getId());
         return true;
      }

      return false;
   }

   /**
    * Shown only for online games. The first result's type chooses the screen content, or
    * "ordinary" when no results have arrived.
    */
   private void showResultScreen() {
      if (!this.isOnlineGame()) {
         return;
      }

      String resultType = this.gameResults != null ? this.gameResults[0].resultType : "ordinary";
      WindowManager.registerWindow(new ResultScreen(352, 373, this, this.gameMode, resultType), this.view);
      WindowManager.showWindowById(5122, false, 8, true);
   }

   /**
    * Asks the bot for its move and encodes it for the current phase. Phases 3 and 8 become bids, 4
    * a talon side, 7 an exchange of two cards, 9 a card play and 10 a type 7 move. Phase 0 returns
    * false, any other phase throws, and the move is applied locally through onMove.
    */
   private boolean sendBotMove(Player2 who) {
      try {
         Layout2 moveMsg = new Layout2();
         Integer moveValue = (Integer)this.bot.getOptimalMove2(this.tableState, who);
         switch(this.tableState.getState()) {
         case 0:
            return false;
         case 3:
         case 8:
            moveMsg.schemaVersion = 2;
            moveMsg.segments = moveValue;
            break;
         case 4:
            moveMsg.schemaVersion = 5;
            moveMsg.segments = moveValue;
            break;
         case 7: {
            moveMsg.schemaVersion = 8;
            // Exchange cards come from the seat's MeldPicker, which loadGameState creates only for
            // computer players.
            Vector cards = who.picker.pickTwoTiles(who.getHand());
            moveMsg.points = new Point2[cards.size()];

            for(int i = 0; i < cards.size(); ++i) {
               GridPoint card = (Card)cards.elementAt(i);
               Point2 point = new Point2(new Integer(card.column), new Integer(card.row));
               moveMsg.points[i] = point;
            }
            break;
         }
         case 9: {
            String candidatesText = "";

            for(int i = 0; i < this.tableState.legalCards.size(); ++i) {
               Card candidate = (Card)this.tableState.legalCards.elementAt(i);
               candidatesText = candidatesText + candidate + " ";
            }

            moveMsg.schemaVersion = 9;
            // In phase 9 the bot's value is an index into legalCards, and the chosen card is sent
            // as a single point.
            GridPoint card = (Card)this.tableState.legalCards.elementAt(moveValue);
            Point2 point = new Point2(new Integer(card.column), new Integer(card.row));
            moveMsg.points = new Point2[1];
            moveMsg.points[0] = point;
            break;
         }
         case 10:
            moveMsg.schemaVersion = 7;
            moveMsg.segments = moveValue;
            break;
         default:
            // Thrown inside the try, so it leaves through rethrow below like any other failure.
            throw new Exception("gameUpdate() - send bot move: invalid game state: " + this.tableState.getState());
         }

         this.onMove(moveMsg.encode(), who.getId());
         return true;
      } catch (Throwable thrown) {
         // rethrow lets the checked exceptions from onMove pass through a method that declares
         // none.
         throw rethrow(thrown);
      }
   }

   /**
    * Applies a computer's redeal answer as a type 3 move. For kind 1, only the seat at turnSeat
    * may answer, and any other seat returns false without moving.
    */
   private boolean sendRedealMove(Player2 who) throws ProtoException, ConfigException {
      if (this.tableState.pendingResult.getKind() == 1 && this.tableState.table.indexOfSeat(who) != this.tableState.table.turnSeat) {
         return false;
      }

      Integer moveValue = (Integer)this.bot.getOptimalMove2(this.tableState, who);
      Layout2 move = new Layout2();
      move.schemaVersion = 3;
      move.segments = moveValue;
      this.onMove(move.encode(), who.getId());
      return true;
   }

   /**
    * False when no game exists. Otherwise it compares the local player's seat index with the
    * active seat.
    */
   public final boolean isMyMove() {
      return this.tableState != null && this.tableState.table.indexOfSeat(this.myPlayer) == this.tableState.table.activeSeat;
   }

   /**
    * Encodes the local player's action for the current phase. The data argument is the bid value
    * in phases 3 and 8, the side in phase 4 and the value in phase 10; phase 7 uses the two cards
    * marked in actionMenu, and phase 9 the pending card. Cash games apply it at once; tournaments
    * send it to the server.
    */
   public final void sendMove(int data) {
      Layout2 move = new Layout2();
      switch(this.tableState.getState()) {
      case 3:
      case 8:
         // Skipped while an auto move exists, because gameUpdate plays that move itself; sending
         // both would apply two moves.
         if (this.autoMoves && this.bot.getAutoMove2(this.tableState) != null) {
            logInfo("skip bidding move sending cause auto move");
            return;
         }

         move.schemaVersion = 2;
         move.segments = new Integer(data);
         break;
      case 4:
         move.schemaVersion = 5;
         move.segments = new Integer(data);
         break;
      case 7: {
         move.schemaVersion = 8;
         CardSelector navigator = ((BidGameCanvas)this.view).actionMenu;
         Vector marked;
         // Both selected indexes must be set; if either is still -1, no cards are marked.
         if (navigator.cards == null) {
            logError("CardNavigator.getMarkedCards(): items is NULL");
            marked = null;
         } else if (navigator.firstSelected != -1 && navigator.secondSelected != -1) {
            marked = new Vector(2);
            marked.addElement(((SelectableCard)navigator.cards.elementAt(navigator.firstSelected)).card);
            marked.addElement(((SelectableCard)navigator.cards.elementAt(navigator.secondSelected)).card);
         } else {
            logError("CardNavigator.getMarkedCards(): Marked cards not determine!\nleft: " + navigator.firstSelected + " right: " + navigator.secondSelected);
            marked = null;
         }

         move.points = new Point2[marked.size()];

         for(int i = 0; i < marked.size(); ++i) {
            GridPoint card = (Card)marked.elementAt(i);
            Point2 point = new Point2(new Integer(card.column), new Integer(card.row));
            move.points[i] = point;
         }
         break;
      }
      case 9: {
         if (this.autoMoves && this.bot.getAutoMove2(this.tableState) != null) {
            logInfo("skip trick move sending cause auto move");
            return;
         }

         move.schemaVersion = 9;
         GridPoint card = ((BidGameCanvas)this.view).actionMenu.pending.card;
         Point2 point = new Point2(new Integer(card.column), new Integer(card.row));
         move.points = new Point2[1];
         move.points[0] = point;
         break;
      }
      case 10:
         move.schemaVersion = 7;
         move.segments = new Integer(data);
         break;
      default:
         break;
      }

      // Errors from applying the move are logged and shown in the chat instead of being thrown to
      // the caller.
      if (this.isCashGame()) {
         try {
            this.onMove(move.encode(), this.myPlayer.getId());
         } catch (Exception e) {
            String msg = "Error handle move! " + e.toString();
            logError(msg);
            this.view.setChatText(msg);
            e.printStackTrace();
         }
      } else if (this.isTournament()) {
         GameServiceManager.sendDataMessage(this.tableInfo.recordId, move.encode(), new Long(this.partyId));
      }

   }

   /**
    * Runs after a trick animation. It closes the round and resumes input; while
    * PreferenceBot.canContinue holds, a two-seat table starts a collect animation and any other
    * table finishes the party.
    */
   public final void onMoveAnimationEnd() {
      this.locked = false;
      PreferenceBot.finishRound(this.tableState);
      if (PreferenceBot.canContinue(this.tableState)) {
         // At a two-seat table, logicState 9 moves each card from computeSlots to slotPositions
         // over 700, with the queue paused until the moves end.
         if (this.tableState.seatCount == 2) {
            this.logicState = 9;
            CardPanel panel = ((BidGameCanvas)this.view).playerRenderer;
            panel.gameCanvas.setQueueReady(false);
            Point[] slots = panel.computeSlots();
            panel.xAnimations = new Interpolator[4];
            panel.yAnimations = new Interpolator[4];

            for(int i = 0; i < slots.length; ++i) {
               panel.xAnimations[i] = new Interpolator();
               panel.xAnimations[i].setRange(2, slots[i].x, panel.slotPositions[i].x, 700);
               panel.yAnimations[i] = new Interpolator();
               panel.yAnimations[i].setRange(2, slots[i].y, panel.slotPositions[i].y, 700);
               ((BidGameCanvas)panel.gameCanvas.view).highlightCard(slots[i].x, slots[i].y);
            }

            return;
         }

         // The party ends only after the queue and input are enabled again.
         this.setQueueReady(true);
         ((BidGameCanvas)this.view).inputEnabled = true;
         this.finishParty();
         return;
      }

      // When canContinue is false, only the queue and input resume.
      this.setQueueReady(true);
      ((BidGameCanvas)this.view).inputEnabled = true;
   }

   /**
    * A cash game deals the next round locally and counts it in the stats. Otherwise the state is
    * reset to phase 0 with the round count incremented, for the next party.
    */
   private void finishParty() {
      if (this.isCashGame()) {
         PreferenceBot.dealRound(this.tableState);
         StatsCounter.incrementStat("_totalparty");
      } else {
         this.tableState.redealing = false;
         this.tableState.round.incrementRoundCount();
         this.tableState.setState(0);
      }

   }

   /**
    * Another player sat down. If the local user was choosing the same place, the first free place
    * is chosen instead; when none is left, userStatus becomes 2.
    */
   public final void handleSpectatorSat(SpectatorSeat place) {
      logInfo("Thousand table: Handle spectator sat...");
      place.setStatus(1);
      // The screen index is turned into a place number before comparing, because places are shown
      // rotated.
      if (super.userStatus == 1 && super.selectedPlaceIdx != -1 && ((BidGameCanvas)this.view).toPlaceIndex(super.selectedPlaceIdx) == place.place) {
         super.selectedPlaceIdx = this.getFreePlaceIdx();
         if (super.selectedPlaceIdx == -1) {
            super.userStatus = 2;
         }
      }

   }

   /**
    * Sends the local redeal answer as a type 3 move, with the response in segments. Cash games
    * apply it locally, tournaments send it.
    */
   public final void prepareRedealingMove(int response) {
      logInfo(">>> prepareRedealingMove()");
      Layout2 move = new Layout2();
      move.schemaVersion = 3;
      move.segments = new Integer(response);
      if (this.isCashGame()) {
         try {
            this.onMove(move.encode(), this.myPlayer.getId());
         } catch (Exception e) {
            logError("Error handle move!");
            e.printStackTrace();
         }
      } else if (this.isTournament()) {
         GameServiceManager.sendDataMessage(this.tableInfo.recordId, move.encode(), new Long(this.partyId));
      }
   }

   /**
    * Always sent to the server as type 12, with no local handling in this class.
    */
   public final void prepareGiveUpMove() {
      logInfo(">>> prepareGiveUoMove()");
      Layout2 move = new Layout2();
      move.schemaVersion = 12;
      GameServiceManager.sendDataMessage(this.tableInfo.recordId, move.encode(), new Long(this.partyId));
   }

   /**
    * Sends the deck's current hand as a type 6 move with player id -1, for the talon reveal in
    * cash games.
    */
   private void sendTalon() throws ProtoException, ConfigException {
      Vector hand = this.tableState.round.deck.hand;
      Layout2 move = new Layout2();
      move.schemaVersion = 6;
      move.points = new Point2[hand.size()];

      for(int i = 0; i < hand.size(); ++i) {
         GridPoint card = (Card)hand.elementAt(i);
         Point2 point = new Point2(new Integer(card.column), new Integer(card.row));
         move.points[i] = point;
      }

      this.onMove(move.encode(), -1);
   }

   /**
    * Engine callback for phase changes. Phases 3 and 4 rebuild the buttons, 6 starts a slide, 7
    * starts moving cards only when idle, 9 opens the card menu for the local player, and 14 counts
    * cash-game stats.
    */
   public final void onStateChanged(int oldState, int newState) {
      logInfo(">>> GameLogic.onStateChanged(" + oldState + ", " + newState + ")");
      switch(newState) {
      case 3:
      case 4:
         this.setButtonsOnMyMove();
         return;
      // Pauses the queue and starts a slide by setting logicState 8.
      case 6:
         if (this.view != null && ((BidGameCanvas)this.view).playerRenderer != null) {
            CardPanel panel = ((BidGameCanvas)this.view).playerRenderer;
            panel.gameCanvas.setQueueReady(false);
            panel.direction = 1;
            panel.slideOffset = panel.stepSize;
            panel.gameCanvas.logicState = 8;
            return;
         }
         break;
      case 7:
         // Starting card moves only when logicState is -1 keeps them from cutting into a deal;
         // phase 3 of gameUpdate retries afterwards.
         if (this.logicState == -1 && this.view != null && ((BidGameCanvas)this.view).playerRenderer != null) {
            this.logicState = 4;
            ((BidGameCanvas)this.view).playerRenderer.startMovingCards();
            return;
         }
         break;
      case 9:
         if (this.isMyMove()) {
            ((BidGameCanvas)this.view).actionMenu.init((Vector)PreferenceBot.getPossibleMoves(this.tableState, this.myPlayer));
            ((BidGameCanvas)this.view).focusPlaceMenu(0);
            return;
         }
         break;
      // Counts each finished cash game overall and by seat count, and counts a win when the local
      // player is among the winners.
      case 14:
         if (this.isCashGame()) {
            StatsCounter.incrementStat("_totalgame");
            StatsCounter.incrementStat("_totalgame" + this.tableState.seatCount);
            if (this.tableState.winners != null && this.tableState.winners.contains(this.myPlayer)) {
               StatsCounter.incrementStat("_totalwins");
            }
         }
         break;
      default:
         break;
      }

   }

   /**
    * Builds the button bar for the local player's turn. It returns without changes when it is not
    * their turn, when an auto move will play, or when their redeal answer is pending. Sound and
    * vibration follow the two settings, and each phase gets its own buttons.
    */
   final void setButtonsOnMyMove() {
      BidGameCanvas canvas = (BidGameCanvas)this.view;
      if (!this.isMyMove()) {
         return;
      }

      logInfo("setButtonsOnMyMove()...");
      if (this.autoMoves && this.bot.getAutoMove2(this.tableState) != null) {
         logInfo("setButtonsOnMyMove() return when automove");
         return;
      }

      // A pending redeal for this seat is answered through the dialog, so no move buttons are
      // shown.
      if (this.tableState.pendingResult != null && this.tableState.pendingResult.getPosition() == this.tableState.table.activeSeat) {
         logInfo("setButtonsOnMyMove() return when redealing");
         return;
      }

      // Only a seated user gets the sound and vibration cue.
      if (this.isSeated()) {
         if (SettingsStore.getBoolean(SettingsStore.SETTINGS_STORE_NAME, "1.0.0", "1fxmove", true, true)) {
            PlayerController.playSound(3);
         }

         if (SettingsStore.getBoolean(SettingsStore.SETTINGS_STORE_NAME, "1.0.0", "2fxmove", true, true)) {
            PlayerController.vibrate();
         }
      }

      switch(this.tableState.getState()) {
      case 3: {
         if (this.tableState.round.isSeatOut(this.tableState.table.indexOfSeat(this.myPlayer))) {
            logInfo("G_BIDDING return as silent zone");
            return;
         }

         Vector moves;
         Object[] buttons;
         int[] cmds;
         int[] digits;
         // The bid slider spans the first to the last possible move. With no possible bids, only
         // pass is shown.
         if ((moves = (Vector)PreferenceBot.getPossibleMoves(this.tableState, this.myPlayer)).size() > 0) {
            SliderPanel fader = canvas.isInChatBar((Integer)moves.firstElement(), (Integer)moves.elementAt(moves.size() - 1));
            buttons = new Object[2];
            buttons[0] = GameWindow.buildButtonLabel("1.", "_pass");
            buttons[1] = buildSliderButton(GameWindow.buildButtonLabel("3.", "_bid"), fader);
            cmds = new int[]{1100, 1200};
            // The digits are the character codes of the keys: 49 is '1', 50 is '2' and 51 is '3'.
            // They match the numbers in the labels.
            digits = new int[]{49, 51};
         } else {
            // A pass-only bar uses key '2' and command 1100.
            buttons = new Object[]{GameWindow.buildButtonLabel("2.", "_pass")};
            cmds = new int[]{1100};
            digits = new int[]{50};
         }

         canvas.setButtons(buttons, cmds, digits, true);
         return;
      }
      case 4: {
         Object[] buttons = new Object[2];
         buttons[0] = GameWindow.buildButtonLabel("1.", "_left");
         buttons[1] = GameWindow.buildButtonLabel("3.", "_right");
         canvas.setButtons(buttons, new int[]{1900, 2000}, new int[]{49, 51}, true);
         return;
      }
      case 7:
         canvas.actionMenu.init((Vector)PreferenceBot.getPossibleMoves(this.tableState, this.myPlayer));
         canvas.focusPlaceMenu(0);
         return;
      // Phase 8 offers only a bid, with no pass, so the list of possible moves must not be empty.
      case 8: {
         Vector moves = (Vector)PreferenceBot.getPossibleMoves(this.tableState, this.myPlayer);
         SliderPanel fader = canvas.isInChatBar((Integer)moves.firstElement(), (Integer)moves.elementAt(moves.size() - 1));
         Object[] buttons = new Object[]{buildSliderButton(GameWindow.buildButtonLabel("2.", "_bid"), fader)};
         canvas.setButtons(buttons, new int[]{1200}, new int[]{50}, true);
         Player2 me = this.myPlayer;
         canvas.drawAt(canvas.seatLayout.titlePositions[0].x, canvas.seatLayout.getRowY(0, me), ItemListView.itemWidth, ItemListView.getRowPadding(0, me));
         break;
      }
      // Command 1400 plays and command 1300 chooses the other option, on keys '1' and '3'.
      case 10: {
         Object[] buttons = new Object[2];
         buttons[0] = GameWindow.buildButtonLabel("1.", "_play");
         buttons[1] = GameWindow.buildButtonLabel("3.", "_rasp");
         canvas.setButtons(buttons, new int[]{1400, 1300}, new int[]{49, 51}, true);
         return;
      }
      default:
         break;
      }
   }

   /**
    * Stacks the label above the slider's container in one layout, right-aligned with align 3, and
    * wraps it in a bordered button.
    */
   private static Object buildSliderButton(String buttonLabel, SliderPanel sliderPanel) {
      Button button = new Button();
      Container col = new Layout();
      ColumnLabel cLabel = new ColumnLabel(buttonLabel);
      cLabel.setFont(ResourceManager.getFont(1));
      cLabel.setAlign(3);
      col.add(cLabel);
      sliderPanel.getContainer().setAlign(3);
      col.add(sliderPanel.getContainer());
      button.setContent(col, -2, -2);
      MainMenuScreen2.applyMenuBorders(button);
      return button;
   }

   /**
    * The local user took a place. Without a game, logicState returns to 1. Otherwise the seat is
    * bound to its player when it has one, and the buttons, the current phase's UI and any pending
    * redeal dialog are rebuilt for that player.
    */
   public final void onPlaceUpdated(SpectatorSeat seat) {
      logInfo("I'am sit down " + seat.text + " on place #" + seat.place);
      this.myPlaceNumber = seat.place;
      logInfo("gameState = " + this.tableState + "  midletState = " + this.logicState);
      super.userStatus = 3;
      if (this.tableState == null) {
         this.logicState = 1;
      } else {
         this.myPlayer = this.tableState.table.findSeatById(this.myPlaceNumber);
         if (this.myPlayer == null) {
            seat.setStatus(1);
         } else {
            seat.setStatus(2);
            ((BidGameCanvas)this.view).screenPlaceOffset = this.myPlaceNumber;
         }

         switch(this.tableState.getState()) {
         case 7:
         case 8:
         case 10:
            this.setButtonsOnMyMove();
            break;
         default:
            break;
         }

         // Calling the listener with an unchanged phase rebuilds the phase's UI for the new user
         // without changing the game.
         this.onStateChanged(this.tableState.getState(), this.tableState.getState());
         // The redeal dialog opens for this user only when the pending seat's id equals their
         // place number.
         if (this.tableState.pendingResult != null && this.tableState.table.getSeat(this.tableState.pendingResult.getPosition()).getId() == this.myPlaceNumber) {
            this.showRedealDialog(this.tableState.pendingResult.getKind());
         }
      }

      // Resets the chosen place whether or not a game was running.
      super.selectedPlaceIdx = -1;
   }

   /**
    * A party ended on the server. Winners are the table players whose names match results with
    * outcome "win". Giveup and timeout announce the first loser, and then every seat is reset.
    * result must hold at least one entry, because result[0] is read.
    */
   public final void onPartyFinished(Change[] result) {
      logInfo("handleGameOver()");
      ((BidGameCanvas)this.view).clearBidPanel();
      this.view.clearButtons();
      this.gameResults = result;
      this.tableState.winners = new Vector();

      for(int k = 0; k < result.length; ++k) {
         // A winner name with no matching table player is skipped, so winners may end up shorter
         // than the list of "win" results.
         if (result[k].outcome.equals("win")) {
            String winnerName = result[k].playerName;
            logInfo("received winner name = " + winnerName);
            Vector players = this.tableState.table.getPlayers();

            for(int p = 0; p < players.size(); ++p) {
               Player2 player;
               if ((player = (Player2)players.elementAt(p)).name.equals(winnerName)) {
                  logInfo("setting winner reference: " + player);
                  this.tableState.winners.addElement(player);
                  break;
               }
            }
         }
      }

      // For giveup and timeout, only the first result with outcome "loose" is announced.
      if (result[0].resultType.equals("giveup")) {
         for(int k = 0; k < result.length; ++k) {
            if (result[k].outcome.equals("loose")) {
               this.view.setChatText(Localizer.translate(result[k].playerName + " _capit"));
               break;
            }
         }
      }

      if (result[0].resultType.equals("timeout")) {
         for(int k = 0; k < result.length; ++k) {
            if (result[k].outcome.equals("loose")) {
               this.view.setChatText(Localizer.translate("_timeexp " + result[k].playerName));
               break;
            }
         }
      }

      String text;
      if (this.tableState.winners.size() == 1) {
         text = Localizer.translate("_winner: ");
      } else {
         text = Localizer.translate("_winners: ");
      }

      for(int k = 0; k < this.tableState.winners.size(); ++k) {
         Player2 winner = (Player2)this.tableState.winners.elementAt(k);
         if (k > 0) {
            text = text + ", ";
         }

         text = text + winner.name;
      }

      this.view.setChatText(text + "\n");
      // Phase 14 is set before the seats are reset, so the next gameUpdate handles the finished
      // game.
      this.tableState.setState(14);

      for(int k = 0; k < this.places.size(); ++k) {
         SpectatorSeat seat = (SpectatorSeat)this.places.elementAt(k);
         seat.setStatus(1);
         seat.setBidTimer(0L);
      }

   }

   /**
    * The match is over: the result screen is shown and all state is dropped back to logicState 1,
    * leaving the seats empty of players.
    */
   public final void onGameResults(Change[] result) {
      logInfo("handleMatchOver()");
      this.gameResults = result;
      this.showResultScreen();
      this.matchState = null;
      this.bot = null;
      this.tableState = null;
      this.logicState = 1;

      for(int k = 0; k < this.places.size(); ++k) {
         ((SpectatorSeat)this.places.elementAt(k)).child = null;
      }

   }

   /**
    * Lists each match seat's name with its last recorded score. The winner of the current game
    * gets one added to that score.
    */
   private String buildMatchScoreText() {
      StringBuffer sb = new StringBuffer();
      sb.append("_game " + this.matchState.gameNumber + ":\n");
      int winnerIndex = this.findMatchWinnerIndex();

      for(int i = 0; i < this.matchState.seatIds.length; ++i) {
         String name = this.tableState.table.findSeatById(this.matchState.seatIds[i]).name;
         int[] scores;
         // A player with no scores counts as 0. For example, scores 1 and 2 for the winner show 3.
         int score = (scores = this.matchState.players[i].scores).length > 0 ? scores[scores.length - 1] : 0;
         if (i == winnerIndex) {
            ++score;
         }

         sb.append(name + ":  " + score + "\n");
      }

      return sb.toString();
   }

   /**
    * Returns the position in seatIds of the first winner's id, or -1 when there is no match state,
    * no winner or no matching id.
    */
   private int findMatchWinnerIndex() {
      if (this.matchState == null) {
         return -1;
      }

      int index = -1;
      if (this.tableState.winners != null && this.tableState.winners.size() > 0) {
         int winnerId = ((Player2)this.tableState.winners.firstElement()).getId();

         for(int i = 0; i < this.matchState.seatIds.length; ++i) {
            if (winnerId == this.matchState.seatIds[i]) {
               return i;
            }
         }
      }

      return index;
   }

   /**
    * The match is over when the winner's last score plus one reaches targetWins. With targetWins 3
    * and a last score of 2, it returns true.
    */
   private boolean isMatchOver() {
      logInfo("isMatchOver()");
      if (this.matchState == null) {
         return false;
      }

      int winnerIndex;
      if ((winnerIndex = this.findMatchWinnerIndex()) == -1) {
         logError("isMatchOver(): could not find winner index");
         return false;
      }

      int[] scores;
      int winnerScore = (scores = this.matchState.players[winnerIndex].scores).length > 0 ? scores[scores.length - 1] : 0;
      if (winnerScore + 1 >= this.matchState.targetWins.intValue()) {
         logInfo("return true");
         return true;
      }

      logInfo("return false");
      return false;
   }

   /**
    * Online here means the table is active, as reported by isActive.
    */
   public final boolean isOnlineGame() {
      return this.isActive();
   }

   /**
    * Returns the view itself while it shows a dialog, and null otherwise.
    */
   final Object getActiveDialog() {
      return this.view != null && this.view.state == GameWindow.STATE_SHOW_DIALOG ? this.view : null;
   }

   final void setInputEnabled(boolean enabled) {
      ((BidGameCanvas)this.view).inputEnabled = enabled;
   }

   /**
    * Resumes or pauses the event queue and user input together.
    */
   final void setControlsEnabled(boolean enabled) {
      this.setQueueReady(enabled);
      ((BidGameCanvas)this.view).inputEnabled = enabled;
   }

   /**
    * Clears the buttons and builds them again for the current phase.
    */
   final void closeAction() {
      this.view.clearButtons();
      this.setButtonsOnMyMove();
   }

   /**
    * Asks the server to start the game with the given player count, sent as a single maxplayers
    * parameter that keeps the table detail's head.
    */
   final void sendStartGame(int players) {
      Reference value = new Reference();
      value.kind = new Integer(players);
      Target[] params = new Target[]{new Target("maxplayers", value, 2, null, null)};
      Group detail = this.tableInfo.detail;
      GameServiceManager.sendOp17(this.tableInfo.recordId, new Group(detail != null ? detail.head : null, params, new Target[0], new Target[0]));
   }

   /**
    * Capitulation is offered only in a running tournament game that is not yet finished.
    */
   final boolean isCapitulationAllowed() {
      return this.isTournament() && this.tableState != null && this.tableState.getState() != 14;
   }

   public final boolean isGameRunning() {
      return this.tableState != null;
   }

   /**
    * Applies a new table record: rebuilds gameParams and refreshes window 800 if it is open. When
    * maxPlayers grew, new places are numbered after the existing ones and the layout is rebuilt;
    * places are never removed. Then showLogs is reread.
    */
   public final void setTableInfo(Record tableInfo) {
      super.setTableInfo(tableInfo);
      int current = this.maxPlayers;
      this.gameParams = this.buildGameParams(tableInfo);
      GameInfoScreen infoScreen;
      if ((infoScreen = (GameInfoScreen)WindowManager.getWindowById(800)) != null) {
         infoScreen.buildScreen();
         infoScreen.focusFirst();
      }

      // For example, going from 2 to 4 players adds places 3 and 4.
      if (current < this.maxPlayers) {
         for(int size = this.places.size(); size < this.maxPlayers; ++size) {
            SpectatorSeat place = new SpectatorSeat(size + 1);
            this.places.addElement(place);
         }

         BidGameCanvas canvas = (BidGameCanvas)this.view;
         canvas.seatLayout.layoutItems();
         ((BidGameCanvas)this.view).playerRenderer.initPilePositions();
         ((BidGameCanvas)this.view).drawMainPanel();
      }

      Boolean showLogsParam;
      if ((showLogsParam = GameParamReader.getBoolParam(this.tableInfo.detail, "showlogsingamechat")) != null) {
         this.showLogs = showLogsParam;
      }

   }

   /**
    * Returns a new empty Vector on every call.
    */
   public final Vector getSeatedPlayers() {
      return new Vector();
   }

   /**
    * Encodes the whole game as a Backup: a GameSaveData payload plus one entry per seat, in seat
    * order. loadGameState reads it back in the same field mapping.
    */
   public final byte[] getReplayData() {
      Backup savedData = new Backup();
      GameSaveData state = new GameSaveData();
      state.hintsEnabled = new Boolean(this.tableState.options.isHintsEnabled());
      state.timerEnabled = new Boolean(this.tableState.options.isTimerEnabled());
      state.bonusEnabled = new Boolean(this.tableState.options.isBonusEnabled());
      state.fastMode = new Boolean(this.tableState.options.isFastMode());
      state.animated = new Boolean(this.tableState.options.isAnimated());
      state.mode = new Integer(this.tableState.options.getMode());
      state.redealing = new Boolean(this.tableState.redealing);
      state.state = new Integer(this.tableState.getState());
      state.dealCounter = new Integer(this.tableState.pendingReason);
      state.passCounter = new Integer(this.tableState.startSeat);
      state.bidCounter = new Integer(this.tableState.pendingBid);
      state.seatCount = new Integer(this.tableState.seatCount);
      state.tally1 = new Integer(this.tableState.leadSeat);
      state.tally2 = new Integer(this.tableState.dealerSeat);
      state.dealer = new Integer(this.tableState.table.dealer);
      state.turnSeat = new Integer(this.tableState.table.turnSeat);
      state.lastSeat = new Integer(this.tableState.table.lastSeat);
      state.activeSeat = new Integer(this.tableState.table.activeSeat);
      Vector hand;
      // The deck hand is saved only when it exists.
      if ((hand = this.tableState.round.deck.hand) != null) {
         state.hand = new Point2[hand.size()];

         for(int i = 0; i < hand.size(); ++i) {
            GridPoint card = (Card)hand.elementAt(i);
            state.hand[i] = new Point2(new Integer(card.column), new Integer(card.row));
         }
      }

      state.handKind = new Integer(this.tableState.round.deck.getHandKind());
      state.lockedSuit = new Integer(this.tableState.round.deck.getLockedSuit());
      // The round's isPlayAllowed value is saved as ready, and loadGameState feeds it back into
      // setReady.
      state.ready = new Boolean(this.tableState.round.isPlayAllowed());
      state.standing = new Boolean(this.tableState.round.isStanding());
      state.locked = new Boolean(this.tableState.round.isLocked());
      state.finished = new Boolean(this.tableState.round.hasFinishedRound());
      state.bet = new Integer(this.tableState.round.getBet());
      state.roundCount = new Integer(this.tableState.round.getRoundCount());
      if (this.tableState.pendingResult != null) {
         Range range = new Range();
         range.minValue = new Integer(this.tableState.pendingResult.getPosition());
         range.maxValue = new Integer(this.tableState.pendingResult.getKind());
         state.range = range;
      }

      state.scratch = this.tableState.round.scratch;
      // Entries are written by seat index, and seatIndex is stored too, so loading places each
      // player back in the same seat.
      savedData.entries = new Entry[this.tableState.seatCount];

      for(int i = 0; i < this.tableState.seatCount; ++i) {
         Entry entry = new Entry();
         PlayerSaveData data = new PlayerSaveData();
         Player2 player = this.tableState.table.getSeat(i);
         data.bolts = new Integer(player.getBolts());
         data.barrels = new Integer(player.getBarrels());
         data.partiesOnBarrel = new Integer(player.getPartiesOnBarrel());
         data.stat4 = new Integer(player.getStat4());
         data.stat5 = new Integer(player.getStat5());
         data.rating = new Integer(player.getRating());
         data.playerId = new Integer(player.getId());
         // Scores are read from the results Vector as Long values.
         data.seatIndex = new Integer(i);
         data.flagA = new Boolean(player.getFlagA());
         data.flagB = new Boolean(player.getFlagB());
         data.flagC = new Boolean(player.getFlagC());
         data.computer = new Boolean(player.isComputer());
         if (player.playedCard != null) {
            data.topCard = new Point2(new Integer(player.playedCard.column), new Integer(player.playedCard.row));
         }

         Vector results = player.getResults();
         data.scores = new long[results.size()];

         for(int r = 0; r < results.size(); ++r) {
            long result = (Long)results.elementAt(r);
            data.scores[r] = result;
         }

         Vector cards = player.getHand();
         data.cards = new Point2[cards.size()];

         for(int c = 0; c < cards.size(); ++c) {
            GridPoint card = (Card)cards.elementAt(c);
            data.cards[c] = new Point2(new Integer(card.column), new Integer(card.row));
         }

         Meta meta = new Meta();
         meta.name = player.name;
         entry.meta = meta;
         entry.data = data.encode();
         savedData.entries[i] = entry;
      }

      // The payload is encoded after all entries are built, and the Backup itself is encoded last.
      savedData.payload = state.encode();
      return savedData.encode();
   }

   /**
    * The table name is the current time, formatted by MiscUtil.
    */
   public final String getTableName() {
      return MiscUtil.formatDayMonthTime(System.currentTimeMillis());
   }

   /**
    * Creates the shared menu screen on first use and returns the same instance afterwards.
    */
   private static StatsCounter getMenuScreen() {
      if (menuScreen == null) {
         menuScreen = new MenuScreen();
      }

      return menuScreen;
   }

   /**
    * Returns the first place index the view reports as free, or -1 when every place is taken.
    */
   public final int getFreePlaceIdx() {
      for(int i = 0; i < this.places.size(); ++i) {
         if (((BidGameCanvas)this.view).isPlaceFree2(i)) {
            logInfo("getFreePlaceIdx: " + i);
            return i;
         }
      }

      logInfo("getFreePlaceIdx: -1");
      return -1;
   }

   /**
    * Converts the chosen screen index into a place index, highlights it and asks the server for
    * that place.
    */
   public final void sendSelectPlace() {
      int placeIdx = ((BidGameCanvas)this.view).toPlaceIndex(super.selectedPlaceIdx);
      ((BidGameCanvas)this.view).highlightPlace(super.selectedPlaceIdx);
      GameServiceManager.sendOp23(this.tableInfo.recordId, new Integer(placeIdx));
   }

   /**
    * Formats milliseconds as h:mm:ss, or mm:ss under one hour. For example, 3725000 ms gives 3725
    * s and 62 min, so 1 hour, 2 minutes and 5 seconds, shown as "1:02:05".
    */
   static String formatTimer(long time) {
      long totalSeconds = time / 1000L;
      long totalMinutes = totalSeconds / 60L;
      int hoursCount = (int)(totalMinutes / 60L);
      long seconds = totalSeconds - totalMinutes * 60L;
      long minutes = totalMinutes - hoursCount * 60;
      String hours = hoursCount == 0 ? "" : hoursCount + ":";
      String minStr = minutes + "";
      if (minStr.length() == 1) {
         minStr = "0" + minStr;
      }

      String secStr = seconds + "";
      if (secStr.length() == 1) {
         secStr = "0" + secStr;
      }

      return hours + minStr + ":" + secStr;
   }

   /**
    * A server update for automoves is always announced in the chat, but is applied and saved only
    * when no game runs or it is not the local player's move; otherwise checkAutoMoveChange applies
    * it later.
    */
   public final void onSessionParameter(Target playerSessionParameter) {
      if (playerSessionParameter.name.equals("automoves")) {
         this.sessionAutoMoves = playerSessionParameter.target.active;
         String key = this.sessionAutoMoves ? "_automoveson" : "_automovesoff";
         this.view.setChatText(Localizer.translate(key));
         if (!this.isGameRunning() || !this.isMyMove()) {
            this.autoMoves = this.sessionAutoMoves;
            logInfo(">>>>> playerSessionParameter changed for autoMoves: " + this.autoMoves);
            this.saveAutoMoves();
         }
      }
   }

   /**
    * Saves the setting in effect, not the pending session value.
    */
   private void saveAutoMoves() {
      SettingsStore.setBoolean(AppConfig.gameStoreName, "1.0.0", "automoves", this.autoMoves, true);
   }

   /**
    * Sends the automoves value to the server as a session parameter via op47.
    */
   final void sendAutoMovesParam(boolean autoMoves) {
      Reference ref = new Reference();
      ref.active = new Boolean(autoMoves);
      Target param = new Target("automoves", ref, 4, "", "");
      GameServiceManager.sendOp47(this.tableInfo.recordId, param);
   }

   /**
    * Only tournaments report the change to the server; cash games leave it to the local handlers.
    */
   public final void updateAutoMoves(boolean autoMoves) {
      if (this.isTournament()) {
         this.sendAutoMovesParam(autoMoves);
      }

   }

   // rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The cast to T is unchecked and erased, so the original throwable is thrown unchanged. The
      // RuntimeException return type lets callers write throw rethrow(...) so the compiler sees
      // the method end.
      throw (T) thrown;
   }
}
