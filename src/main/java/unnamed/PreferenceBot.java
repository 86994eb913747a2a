/*
 * Runs a card game as a state machine over a shared TableState, covering dealing, bidding, talon
 * exchange, trick play and scoring, and also picks moves for bot seats. The state field selects
 * the phase (3 bidding, 4 talon choice, 7 discards, 8 bid confirmation, 9 trick card, 10
 * score-or-take choice, 11 scoring, 12 trick complete, 13/14 round end), and applyMove advances it
 * through helpers such as applyBid, continueBidding, finishBidding, takeTalon, beginTricks and
 * requestTrickMove. A pending redeal offer (pendingResult with pendingReason 1, 2 or 3) takes
 * precedence over the phase: the seat it names must answer 0 to keep the hand or 1 to redeal.
 * Callers create state with createState, deal with startDeal, then alternate getPossibleMoves,
 * getOptimalMove2 or getAutoMove2 with applyMove, using dealRound and finishRound to score and to
 * start the next trick.
 */
package unnamed;

import java.util.Vector;

/**
 *    Game flow and bot decision making logic
 */
public final class PreferenceBot
{
	/**
	 * Passed into every TableState built by createState.
	 */
	private RandomIndex rules;
	/**
	 * Receives progress messages through onLoaded and errors through onFailed.
	 */
	private Listener log;


	/**
	 * Public constructor.
	 */
	public PreferenceBot(RandomIndex rules, Listener log)
	{
		this.rules = rules;
		this.log = log;
	}

	/**
	 * Creates the state object for a new game
	 */
	public final Object createState(Object initialConfig)
	{
		return new TableState(initialConfig, rules);
	}

	/**
	 * Get possible moves of the given listener in the current state
	 */
	public static Object getPossibleMoves(Object gs, Player2 listener)
	{
		TableState state = (TableState)gs;
		Player2 ps = state.table.currentSeat();
		int seat = state.table.activeSeat;
		Vector result = null;

		// A pending redeal offer is answered before any phase move, and only by the seat at the
		// offer's position; its choices are 0 (keep) or 1 (redeal). Outside an offer, only the
		// current seat gets moves and every other listener gets null.
		if ((state.pendingResult != null) &&
		    (listener.getPlace() == state.table.getSeat(state.pendingResult.position).place))
		{
				result = new Vector();

				result.addElement(new Integer(0));
				result.addElement(new Integer(1));
		}
		else
		if (listener.getPlace() != ps.place) return null;
		else
		switch(state.state)
		{
			case 3:
				{
					// A raise must be at least 5 above the current bet, so with a bet of 100 the
					// candidates start from 105.
					result = state.round.candidateValues(seat, state.round.bet + 5);
				}
				break;

			case 7:
				{
					int pos = state.table.turnSeat;
					// The discard phase offers the cards of the seat that won the bidding
					// (turnSeat).
					result = state.table.getSeatCards(pos);
				}
				break;

			case 8:
				{
					result = new Vector();

					// Confirmation starts at the current bet; if candidateValues returns nothing,
					// the bet alone is offered.
					result = state.round.candidateValues(seat, state.round.bet);
					if (result.size() == 0)
					{
						result.addElement(new Integer(state.round.bet));
					}
				}
				break;

			case 9:
				{
					// Any state not handled here returns null.
					result = state.round.selectActiveCards();
				}
				break;

			case 10:
				{
					result = state.round.deck.getScoringTiles();
				}
		}

		return result;
	}

	/**
	 * Select the best move for the bot on the listener's place
	 * @return same as getPossibleMoves()
	 */
	public final Object getOptimalMove2(Object gs, Player2 listener)
	{
		TableState state = (TableState)gs;
		Object result = null;
		int place = listener.getPlace();
		// The bot acts only for an active seat found by place; anything else is logged and yields
		// null.
		Player2 ps = state.table.findSeatById(place);

		if ((ps != null) && ps.active)
		{
			if ((state.pendingResult != null) && (listener.getPlace() == state.table.getSeat(state.pendingResult.position).place))
			{
				// answer 1 asks for a redeal, 0 keeps the hand
				switch (state.pendingReason)
				{
					// Reason 1 is the offer made right after the deal: kind 3 always asks for a
					// redeal, kind 2 asks only when the hand scores below the bet, and any other
					// kind keeps the hand.
					case 1:
						{
							boolean redo = false;

							MeldPicker picker = ps.picker;
							HandResult result0 = state.pendingResult;
							Vector hand = ps.hand;
							int bid = state.round.bet;

							if (result0.kind == 3)  redo = true;
							else
							if (result0.kind == 2)
							{
								int specials = picker.roundState.scoreHand(hand);

								if (specials < bid) redo = true;
							}

							return new Integer(redo ? 1 : 0);
						}

					// Reason 2 is the offer made before play starts: the hand's score alone
					// decides, so a score below the bet asks for a redeal whatever the kind.
					case 2:
						{
							boolean redo = false;

							MeldPicker picker = ps.picker;
							Vector hand = ps.hand;
							int bid = state.round.bet;

							int specials = picker.roundState.scoreHand(hand);

							if (specials < bid) redo = true;

							return new Integer(redo ? 1 : 0);
						}

					case 3:
						{
							boolean redo = false;

							MeldPicker picker = ps.picker;
							HandResult result0 = state.pendingResult;
							Vector hand = ps.hand;
							int bid = state.round.bet;

							// Reason 3 is the offer made after discards; only when the offer names
							// the bidding winner is the hand scored, and for any other seat the
							// answer is a redeal. If the reason is none of 1, 2 or 3, control
							// falls through to the phase switch below.
							boolean redeal = state.table.turnSeat == state.pendingResult.position;

							if (result0.kind == 3)
							{
								redo = true;
							}
							else
							if (redeal)
							{
								int specials = picker.roundState.scoreHand(hand);

								if (specials < bid) redo = true;
							}
							else redo = true;

							return new Integer(redo ? 1 : 0);
						}
				}
			}

			switch(state.state)
			{
				case 0:
					result = null;
					break;

				case 3:
					{
						Vector values = state.round.candidateValues(state.table.activeSeat, state.round.bet + 5);

						// Adding 0 gives a seat that may pass a pass option even when no raise is
						// left, so firstElement below finds a value.
						if (values.size() == 0 && ps.canPass)
						{
							values.addElement(new Integer(0));
						}

						MeldPicker picker = ps.picker;
						Vector hand = ps.hand;
						boolean pass = ps.canPass;
						boolean canFold = ps.pending;

						int delta = 0;
						int specials = picker.roundState.scoreHand(hand);

						// A non-negative result from chooseChowCandidate is used as the bid
						// itself.
						int index = picker.chooseChowCandidate(values, specials, true);

						if (index >= 0) delta = index;
						else
						{
							// close enough to the limit: count the limit itself
							if (canFold && ((specials + 35) >= picker.delayMs))
							{
								// With delayMs 400, a score of 370 qualifies (370 + 35 = 405) and
								// is counted as 400; a score of 360 does not.
								specials = picker.delayMs;
							}

							// The score is compared with the lowest raise. Below it the seat
							// passes if it may and otherwise bids that raise; equal to it, it bids
							// that raise; above it, it bids the second candidate, e.g. candidates
							// 105 and 110 with a score of 130 give 110.
							int value = ((Integer)values.firstElement()).intValue();

							if      (specials <  value) delta = pass ? 0 : value;
							else if (specials == value) delta = specials;
							else
							{
								delta = values.size() > 1 ? ((Integer)values.elementAt(1)).intValue() : value;
							}
						}
						result = new Integer(delta);
					}
					break;

				case 4:
					{
						// The talon choice is the value of nextIndex(1); applyMove treats 0 as one
						// kind of talon and any other value as the other.
						int turn = ps.picker.table.nextIndex(1);

						result = new Integer(turn);
					}
					break;

				case 7:
					{
						Vector hand = ps.hand;
						Vector picked = ps.picker.pickTwoTiles(hand);
						int mask = 0;

						// Builds a bit mask of the picked tiles' positions in the hand, so tiles
						// at indices 2 and 5 give 4 + 32 = 36.
						for(int j=0; j<picked.size(); j++)
						{
							Object tile = picked.elementAt(j);
							int order = hand.indexOf(tile);

							mask |= 1<<order;
						}
						result = new Integer(mask);
					}
					break;

				case 8:
					{
						// getPossibleMoves adds the current bet when no higher candidate exists,
						// so the list is not empty for the current seat.
						Vector cnd = (Vector)getPossibleMoves(state, ps);

						MeldPicker picker = ps.picker;
						Vector hand = ps.hand;

						boolean canFold = ps.pending;

						int delta = 0;
						int specials = picker.roundState.scoreHand(hand);

						int index = picker.chooseChowCandidate(cnd, specials, false);

						if (index >= 0) delta = index;
						else
						{
							// close enough to the limit: count the limit itself
							if (canFold && ((specials + 35) >= picker.delayMs))
							{
								specials = picker.delayMs;
							}

							// A score below the lowest candidate confirms that candidate;
							// otherwise the score itself is bid. For example, a lowest candidate
							// of 120 with a score of 150 gives 150.
							int value = ((Integer)cnd.firstElement()).intValue();

							if    (specials < value) delta = value;
							else delta = specials;
						}
						result = new Integer(delta);
					}
					break;

				case 9:
					{
						// legalCards was filled by requestTrickMove when this phase began.
						result = new Integer(ps.picker.chooseTile(state.legalCards, ps.hand));
					}
					break;

				case 10:
					{
						// Answering 1 makes applyMove move to scoring (state 11); answering 0
						// makes it take the talon.
						boolean ready = ps.picker.isReady(ps.hand);
						result = new Integer(ready ? 1 : 0);
					}
					break;

				default:
					{
						log.onFailed("getOptimalMove(): unhandled game state: " + state.state);

						result = null;
					}
			}
			return result;
		}
		log.onFailed("getOptimalMove(): wrong bot on place: " + place);

		return null;
	}

	/**
	 * Scores a finished round or a finished trick and moves the game on.
	 * @param gs TableState object
	 */
	public static void dealRound(Object gs)
	{
		TableState state = (TableState)gs;

		// State 11 scores the whole round for every seat; any other state only updates the seats
		// from the trick's leadSeat.
		if (state.state == 11)
		{
			int score = 0;

			RoundEngine engine = state.round;
			int dead = -1;
			Vector igoryHod = new Vector();

			// scores count double when play is not allowed
			int modifier = 1;
			// modifier is declared outside the loop, so once it becomes 2 it stays 2 for the
			// remaining seats.
			int total = engine.table.seatCount();

			for(int i=0; i<total; i++)
			{
				Player2 ps = engine.table.getSeat(i);

				// Each seat starts from its stored score; the new score and the combo mask are
				// packed together by BitOps.withLowWord.
				score = (int)ps.getScore();

				long combo = 0; // rule mask

				if (i == engine.table.dealer)
				{
					combo = 137438953472L;
				}

				if (!engine.isPlayAllowed())
				{
					modifier = 2;

					combo |= 0x200000000L;
				}

				boolean isSkip = engine.table.isSeatSkipped(i);

				// A skipped seat that is not pending gains the deck's hand score rounded to five,
				// times modifier; a pending one gains nothing and is recorded as dead.
				if (isSkip)
				{
					int extra = 0;

					if (!ps.pending)
					{
						int handScore = engine.deck.computeHandScore();
						extra = HandState.roundToNearestFive(handScore);
					}
					else
					if (ps.pending)
					{
						dead = i;
					}

					score += modifier * extra;

					ps.setFlags(BitOps.withLowWord(combo, score));
				}
				else
				if (i == engine.table.turnSeat) // apply bid
				{
					score -= modifier * engine.bet;
					combo |= 0x400000000L;

					if (ps.pending)
					{
						combo = RoundEngine.settleSeat(ps, combo);
					}

					ps.setFlags(BitOps.withLowWord(combo, score));
				}
				else
				{
					// Every other seat gains 60 times modifier if not pending; a pending seat
					// gains nothing and has its hand reset.
					if (!ps.pending)
					{
						score += modifier * 60;
					}
					else
					{
						ps.resetHand();

						combo |= 0x20000000000L;
					}

					// A seat reaching 880 is capped at 880, marked pending with its fouls cleared,
					// and listed in igoryHod; a seat that was already pending is recorded as dead
					// instead.
					if (score >= 880)
					{
						if (!ps.pending)
						{
							ps.pending = true;
							ps.fouls = 0;

							igoryHod.addElement(new Integer(i));

							score = 880;

							combo = BitOps.withLowWord(combo, 880);
						}
						else dead = i; // remember the last seat that was already out
					}

					ps.setFlags(BitOps.withLowWord(combo, score));
				}
			}

			// dead stays -1 when no seat was recorded as dead.
			engine.applyResults(igoryHod, dead);

		} else state.round.updateSeats(state.leadSeat);

		state.redealing = false;

		if (!state.round.ready)
		{
			// ready is set once standing holds and roundCount is a multiple of the seat count,
			// e.g. round 6 with 3 seats; once true it is not cleared here.
			state.round.ready = state.round.standing && (state.round.roundCount % state.round.table.seatCount() == 0);
		}

		state.round.refreshSeats();
		state.round.incrementRoundCount();

		// A seat found by findFullSeat ends the game as the single winner (state 14); otherwise
		// the round ends with state 13.
		Player2 ps = state.round.findFullSeat();

		if (ps == null)
		{
			state.setState(13);
		}
		else
		{
			state.winners = new Vector();
			state.winners.addElement(ps);
			state.setState(14);
		}
	}

	/**
	 * Starts a new deal.
	 * @return the modified state
	 */
	public final Object startDeal(Object gs)
	{
		return dealHand(gs, true);
	}

	/**
	 * Cards are moved from deck to player square on the table
	 */
	public final TableState dealHand(Object gs, boolean already)
	{
		TableState state = (TableState)gs;

		int initialBid;

		state.setState(2);

		// During a redeal the dealer and startSeat stay as they were.
		if (!state.redealing)
		{
			if (already)
			{
				RoundEngine engine;
				int dealer;

				engine = state.round;
				dealer = engine.table.dealer;

				// A dealer of -1 marks the first deal, so the starting dealer is chosen at random.
				if (dealer == -1)
				{
					dealer = engine.rng.nextIndex(engine.table.seatCount() - 1); // randomize first dealer
				}
				else
				{
					dealer++; dealer %= engine.table.seatCount(); // rotate the dealer every deal
				}

				engine.table.dealer = dealer;
				log.onLoaded("dealer at place #"+state.table.getSeat(state.table.dealer).place);
			}
			state.startSeat = state.table.nextSeatIndex();
		}

		RoundEngine engine = state.round;

		// The locked suit is cleared to -1 and scratch is reset; scratch marks used cards by
		// [row][column] in applyMove.
		engine.deck.setLockedSuit(-1);
		engine.scratch = new byte[4][6];

		// With already false, the current hands are kept and only logged.
		if (already)
		{
			engine.table.clearAllCards();

			// shuffle cards before deal
			engine.deck.shuffleWall();

			// Two or three seats use dealInitialCards and four seats use dealCardsSkipping; any
			// other seat count deals nothing here.
			switch(engine.table.seatCount())
			{
				case 2:
				case 3:
					engine.dealInitialCards();
					break;

				case 4:
					engine.dealCardsSkipping();
			}
			engine.table.finishSeats();
		}
		for(int j=0; j<state.seatCount; j++)
		{
			String handInfo = "";
			Player2 player = state.table.getSeat(j);
			Vector cards = player.hand;

			for(int jj=0; jj<cards.size(); jj++)
			{
				String code = cards.elementAt(jj).toString();

				handInfo += code + " ";
			}
			log.onLoaded("hand #"+player.place+": "+handInfo);
		}
		state.redealing = false;

		// The offer made after the deal gets reason 1, and the named seat must answer it before
		// bidding moves are handled.
		if (state.options.hintsEnabled)
		{
			state.pendingResult = state.round.chooseResult(false);

			if (state.pendingResult != null)
			{
				state.pendingReason = 1;
			}
		}

		// The opening bet is 100 when play is allowed and 120 otherwise.
		initialBid = state.round.isPlayAllowed() ? 100 : 120;
		log.onLoaded("initial bid: " + initialBid);

		state.round.setBet(initialBid);
		Player2 bidder = state.table.getSeat(state.table.nextSeatIndex());
		bidder.bid = initialBid;

		log.onLoaded("isBidding = "+state.options.animated);

		// When play is not allowed and bidding is not animated, bidding is skipped and the start
		// seat takes the contract directly.
		if (!state.round.isPlayAllowed() && !state.options.animated)
		{
			state.table.turnSeat = state.startSeat;
			state.table.activeSeat = state.table.turnSeat;

			finishBidding(state);
		}
		else
		{
			log.onLoaded("start bidding");

			state.table.turnSeat = state.startSeat;
			state.table.markSeatsPending();

			Player2 player = state.table.getSeat(state.startSeat);

			// The start seat may not pass until another seat bids; applyBid allows it again.
			player.canPass = false;

			// The active seat moves on from the start seat before continueBidding looks for a seat
			// that can bid.
			state.table.activeSeat = state.table.nextActiveIndex(state.startSeat);
			state.setState(3);

			continueBidding(state);
		}

		return state;
	}

	private void continueBidding(TableState state)
	{
		// Skips seats that have passed, are out or are skipped. The first seat that can bid has
		// its candidates logged, and the game stays in state 3 waiting for that seat's move.
		while (true)
		{
			int seat = state.table.activeSeat;
			Player2 champ = state.table.getSeat(seat);

			boolean failed = champ.passed || state.round.isSeatOut(seat) || state.table.isSeatSkipped(seat);

			if (!failed)
			{
				Vector result = state.round.candidateValues(seat, state.round.bet + 5);
				String values = "";

				for(int j=0; j<result.size(); j++)
				{
					values += result.elementAt(j).toString() + " ";
				}
				log.onLoaded("bids for player #"+state.table.getSeat(seat).place+": "+values);

				return;
			}

			state.table.activeSeat = state.table.nextActiveIndex(seat);

			// Once every seat is settled, the bidding winner (turnSeat) becomes active and bidding
			// ends.
			if (state.round.allSeatsSettled())
			{
				log.onLoaded("bidding completed.");

				state.table.activeSeat = state.table.turnSeat;
				finishBidding(state);

				return;
			}
			state.setState(3);
		}
	}

	private void applyBid(TableState state)
	{
		int seat = state.table.activeSeat;
		Player2 player = state.table.getSeat(seat);

		// A pending bid of 0 means a pass.
		if (state.pendingBid == 0)
		{
			player.passed = true;
			player.bid = 0;
		}
		else
		{
			// Any other bid becomes the round bet, and the bidding seat becomes turnSeat, the
			// current high bidder.
			int bid = HandState.roundToNearestFive(state.pendingBid);
			state.round.setBet(bid);
			player.bid = state.pendingBid;
			player.bid = bid;

			state.table.turnSeat = seat;
			// Once a seat other than the start seat has bid, the start seat may pass.
			if (seat != state.startSeat)
			{
				Player2 bot = state.table.getSeat(state.startSeat);
				
				bot.canPass = true;
			}
		}

		if (state.round.allSeatsSettled())
		{
			log.onLoaded("bidding completed after players bids");
			state.table.activeSeat = state.table.turnSeat;
			finishBidding(state);
		}
		else
		{
			state.table.activeSeat = state.table.nextActiveIndex(seat);
			continueBidding(state);
		}
	}

	private static void finishBidding(TableState state)
	{
		// The hand kind is reset to 0; with two seats the game waits for a talon choice (state 4),
		// and otherwise it moves on to state 5.
		state.round.deck.setHandKind(0);

		if (state.seatCount != 2)
		{
			state.setState(5);
		}
		else
		{
			state.setState(4);
		}
	}

	/**
	 * Start tricks phase after bidding and talon decide
	 */
	public static void startPlaying(TableState state)
	{
		state.setState(6);

		// The before-play offer is made only when no offer is already pending and gets reason 2.
		if (state.options.hintsEnabled && (state.pendingResult == null))
		{
			state.pendingResult = state.round.chooseResult(true);

			if (state.pendingResult != null)
			{
				state.pendingReason = 2;
			}
		}
		state.setState(10);

		if (!state.round.isPlayAllowed())
		{
			if (state.round.isPlayAllowed()) takeTalon(state);
		}
	}

	private static void takeTalon(TableState state)
	{
		RoundEngine engine = state.round;
		Player2 player = engine.table.getSeat(engine.table.turnSeat);
		boolean debug = player.isHidden();
		Vector tiles = engine.deck.getScoringTiles();
		String handInfo = "Talon: ";

		// A hidden player receives placeholder cards Card(-1, -1) instead of the talon's real
		// cards.
		for(int i=0; i<tiles.size(); i++)
		{
			if (debug)
			{
				engine.table.addCardToSeat(engine.table.turnSeat, new Card(-1, -1));
			}
			else
			{
				engine.table.addCardToSeat(engine.table.turnSeat, (Card)tiles.elementAt(i));
			}
			String code = ((Card)tiles.elementAt(i)).toString();

			handInfo += code + " ";
		}

		((Player2)state.table.players.elementAt(state.table.turnSeat)).allowExpansion();
		// State 7 waits for the taker's two discards.
		state.setState(7);
	}

	/**
	 * Returns true when the current seat has no cards left or the round is being scored.
	 */
	public static boolean canContinue(Object gs)
	{
		TableState state = (TableState)gs;
		boolean finished = !state.round.currentSeatHasCards() || (state.state == 11);

		if (finished) return true;

		return false;
	}

	/**
	 * Applies a move made by the player on the listener's place.
	 */
	public final Object applyMove(Object gs, Player2 listener, Object decision) throws ConfigException
	{
		TableState state = (TableState)gs;

		// Answer handling for a redeal offer. Choosing 1 sets redealing, so the next dealHand
		// keeps the dealer and startSeat.
		if ((state.pendingResult != null) && (listener.getPlace() == state.table.getSeat(state.pendingResult.position).place))
		{
			int choice = ((Integer)decision).intValue();
			boolean redo = choice == 1;
			HandResult result0 = state.pendingResult;

			log.onLoaded("move from player "+listener.getPlace()+" redealing: "+(redo?"yes":"no")+" cause: "+result0.kind);

			if (redo)
			{
				state.redealing = true;
				state.pendingResult = null;
				state.pendingReason = -1;

				return decision;
			}

			boolean replaced = false;

			// After a keep answer in state 10, a new offer of a different kind replaces the old
			// one with reason 2, so the seat is asked again; otherwise the offer is cleared.
			if (state.state == 10)
			{
				HandResult result1 = state.round.chooseResult(true);

				if (result1 != null)
				{
					if (result1.getKind() != result0.getKind())
					{
						state.pendingReason = 2;
						state.pendingResult = result1;
						replaced = true;
					}
				}
			}

			if (!replaced)
			{
				state.redealing = false;
				state.pendingResult = null;
			}

			return decision;
		}

		switch (state.getState())
		{
			case 3:
				{
						int value = ((Integer)decision).intValue();
						
						log.onLoaded("move from player "+listener.getPlace()+" set bid: "+value);

						Player2 bidder = null;
						int index = -1;

						int total = state.table.seatCount();
						for(int i=0; i<total; i++)
						{
							bidder = state.table.getSeat(i);
							if (bidder.getPlace() == listener.getPlace())
							{
								index = i;
								break;
							}
						}
						// A place that matches no seat is rejected with ConfigException.
						if ((index == -1) || (bidder == null)) throw new ConfigException("Couldn't find player with place #"+listener.getPlace());

						// The rounded bid is passed to applyBid, which applies it to the active
						// seat.
						state.pendingBid = HandState.roundToNearestFive(value);
						applyBid(state);
				}
				break;

			case 4:
				{
					int value = ((Integer)decision).intValue();

					log.onLoaded("move from player "+listener.getPlace()+" select talon: "+value);

					// 0 selects hand kind 2 and any other value selects kind 5; the game then
					// moves to state 5.
					if (value == 0) state.round.deck.setHandKind(2);
					else            state.round.deck.setHandKind(5);

					state.setState(5);
				}
				break;

			case 7:
				{
					// decision holds the two discarded cards.
					Vector cards = (Vector)decision;

					RoundEngine engine = state.round;

					switch(engine.table.seatCount())
					{
						// With two seats, the first card goes to the next active seat and the
						// second goes to the deck through replaceMeld; it is marked used unless it
						// is the sentinel card.
						case 2:
							{
								int si1 = engine.table.nextActiveIndex(engine.table.turnSeat);

								engine.table.addCardToSeat(si1, (Card)cards.elementAt(0));

								Card card = (Card)cards.elementAt(1);
								engine.deck.replaceMeld(card);

								if (!HandState.isSentinel(card))
								{
									engine.scratch[card.row][card.column] = 1; // mark the card as used
								}
							}
							break;

						// With three or four seats, the first card goes to the next active seat
						// and the second to the previous one.
						case 3:
						case 4:
							{
								int si1 = engine.table.nextActiveIndex(engine.table.turnSeat);
								engine.table.addCardToSeat(si1, (Card)cards.elementAt(0));

								int si2 = engine.table.prevActiveIndex(engine.table.turnSeat);
								engine.table.addCardToSeat(si2, (Card)cards.elementAt(1));
							}
							break;
					}
					engine.table.tryAddCard(engine.table.turnSeat, (Card)cards.elementAt(0));
					engine.table.tryAddCard(engine.table.turnSeat, (Card)cards.elementAt(1));

					state.table.finishSeats();

					// The after-discard offer gets reason 3 when the options allow it.
					if (state.options.canRedealAfterTalon())
					{
						state.pendingResult = state.round.chooseResult(false);

						if (state.pendingResult != null)
						{
							state.pendingReason = 3;
						}
					}

					// When play is not allowed and bid skipping is not permitted, the taker keeps
					// the round bet and tricks start at once; otherwise the bet is confirmed in
					// state 8 first.
					if (!state.round.isPlayAllowed() && !state.options.canSkipBid())
					{
						Player2 taker = state.table.getSeat(state.table.turnSeat);

						taker.setBet(state.round.getBet());

						beginTricks(state);
					}
					else
					{
						state.setState(8);
					}
				}
				break;

			case 8:
				{
					int value = ((Integer)decision).intValue();

					log.onLoaded("move from player "+listener.getPlace()+" confirm bid: "+value);

					int bid = state.round.getBet();

					// A confirmation below the current bet is raised to it, so a value of 110 with
					// a bet of 120 becomes 120.
					if (value < bid) value = bid;

					state.round.setBet(value);

					Player2 taker = state.table.getSeat(state.table.turnSeat);

					taker.setBet(state.round.getBet());

					beginTricks(state);
				}
				break;

			case 10:
				{
					int value = ((Integer)decision).intValue();
					
					log.onLoaded("move from player "+listener.getPlace()+" raspisat? "+(value == 1?"yes":"no"));
					
					// 1 moves to scoring (state 11); any other value takes the talon and moves to
					// state 7.
					if      (value == 1)
					{
						state.setState(11);
						return decision;
					}
					else
					{
						takeTalon(state);
					}
				}
				break;

			case 9:
				{
					log.onLoaded("move from player "+listener.getPlace()+" trick card: "+decision);

					Card card = (Card)decision;

					RoundEngine engine = state.round;

					Player2 turn = engine.table.getSeat(engine.table.activeSeat);

					turn.playedCard = card;
					turn.playCard(card);

					engine.scratch[card.row][card.column] = 1; // a played card is used in this deal

					int last = state.table.activeSeat;

					engine.finished = false;
					engine.setLocked(false);
					// lastSeat holds the trick leader, so this branch runs when the leader plays
					// the card that opens the trick.
					if (last == state.table.lastSeat)
					{
						int announced = -1;

						Player2 nextTaker = (Player2)engine.table.players.elementAt(engine.table.activeSeat);

						if (!nextTaker.isHidden())
						{
							// An announcement needs the lead card in column 2 or 3, a card built
							// from the paired column and the same row still in hand, and countSets
							// above 0.
							boolean missed = nextTaker.playedCard.column == 3 || nextTaker.playedCard.column == 2;

							if (missed)
							{
								// the partner card of the same row in the paired column
								int hideBack = nextTaker.playedCard.column == 3 ? 2 : 3;
								boolean canCover = false;

								Card isMeld = new Card(hideBack, nextTaker.playedCard.row);
								
								if ((nextTaker.hand != null) && (nextTaker.hand.size() > 0))
								{
									canCover = nextTaker.hand.contains(isMeld);
								}
								else
								{
									canCover = false;
								}

								if (canCover && (nextTaker.countSets() > 0))
								{
									announced = nextTaker.playedCard.row;
								}
							}
						}
						if (announced != -1)
						{
							// An announced row becomes the locked suit, and the leader gains
							// seatBonus for that row.
							engine.finished = true;

							engine.deck.setLockedSuit(announced);
						}
						if (announced != -1)
						{
							log.onLoaded(state.table.getSeat(last).getPlace()+" announced trump: "+card.toString());

							state.table.getSeat(last).addPoints(HandState.seatBonus(announced));
						}

						if (state.options.canAnnounceAces())
						{
							// With ace announcements enabled and hasThreeFives true, the round is
							// locked and the active seat gains 200 points.
							if (engine.hasThreeFives())
							{
								engine.setLocked(true);

								// award bonus for aces
								log.onLoaded(state.table.getSeat(last).getPlace()+" announced ACES marriage");
								state.table.getSeat(state.table.activeSeat).addPoints(200);
							}
						}
					}

					state.table.activeSeat = state.table.nextActiveIndex(state.table.activeSeat);

					// trick is complete: find who takes it
					if (state.table.activeSeat == state.table.lastSeat)
					{
						// The trick is resolved against the locked suit using compareCard: the
						// leader's card is compared with the next seat's card, and with more than
						// two seats the better of those is compared with the following seat's
						// card.
						state.setState(12);

						RoundEngine engine0 = state.round;

						Card lastCard0 = engine0.table.getLastCard();
						int si2 = engine0.table.nextActiveIndex(engine0.table.lastSeat);
						Card handCard0 = engine0.table.getSeatCard(si2);

						int leader;
						boolean less = lastCard0.compareCard(handCard0, engine0.deck.getLockedSuit()) < 0;

						if (less)
						{
							if (engine0.table.seatCount() == 2) leader = si2;
							else
							{
								int si3 = engine0.table.nextActiveIndex(si2);
								Card handCard1 = engine0.table.getSeatCard(si3);

								less = handCard0.compareCard(handCard1, engine0.deck.getLockedSuit()) < 0;

								leader = less ? si3 : si2;
							}
						}
						else
						if (engine0.table.seatCount() != 2)
						{
							int si1 = engine0.table.nextActiveIndex(si2);
							Card handCard1 = engine0.table.getSeatCard(si1);

							less = lastCard0.compareCard(handCard1, engine0.deck.getLockedSuit()) < 0;

							leader = less ? si1 : engine0.table.lastSeat;
						}
						else
						{
							leader = engine0.table.lastSeat;
						}

						state.leadSeat = leader;


						RoundEngine engine1 = state.round;

						// A non-zero table total goes to the trick winner, whose streak also grows
						// by one.
						int bonus0 = engine1.table.totalPoints();

						if (bonus0 != 0)
						{
							Player2 winner = engine1.table.getSeat(state.leadSeat);

							if (winner != null)
							{
								winner.streak ++;
								winner.addPoints(bonus0);
							}
						}

						// the trick taker leads the next trick
						state.table.lastSeat = state.leadSeat;
						state.table.activeSeat = state.leadSeat;
					}
					else requestTrickMove(state);
				}
				break;

			default:
				log.onFailed("makeMove(): invalid game state - "+state.getState());
				throw new ConfigException("invalid game state - "+state.getState());
		}

		return decision;
	}

	/**
	 * Clears the table cards and unlocks the round; the next trick is requested only while the
	 * current seat still has cards, which is also when canContinue reports false.
	 */
	public static void finishRound(TableState state)
	{
		state.table.clearSeatCards();

		state.round.locked = false;

		if (state.round.currentSeatHasCards())
		{
			requestTrickMove(state);
		}
	}

	/**
	 * The bidding winner leads the first trick, the locked suit is cleared, and every seat's chips
	 * and streak restart at 0. leadSeat is -1 until a trick is won.
	 */
	private static void beginTricks(TableState state)
	{
		// start playing in bidder order
		state.table.lastSeat = state.table.turnSeat;
		state.table.activeSeat = state.table.turnSeat;

		state.round.deck.setLockedSuit(-1);

		Player2 bot;
		for(int i=0; i<state.table.seatCount(); i++)
		{
			bot = (Player2)state.table.players.elementAt(i);
			bot.chips = 0;
		}

		for(int i=0; i<state.table.seatCount(); i++)
		{
			bot = (Player2)state.table.players.elementAt(i);
			bot.streak = 0;
		}
		state.leadSeat = -1;

		requestTrickMove(state);
	}

	/**
	 * Collects the cards that may be played and waits for a trick card
	 */
	public static void requestTrickMove(TableState state)
	{
		RoundEngine engine = state.round;

		// Cached in legalCards so getOptimalMove2 and getAutoMove2 read the same list.
		state.legalCards = engine.selectActiveCards();

		state.setState(9);
	}

	/**
	 * Optional: get automatic move when only one choice is possible
	 */
	public final MoveInfo getAutoMove2(TableState state)
	{
		Vector values;

		MoveInfo move = null;
		Player2 active = state.table.currentSeat();

		// No automatic move is offered while the active seat owes an answer to a redeal offer.
		if ((state.pendingResult != null)
		     && (state.pendingResult.position == state.table.activeSeat))
		{
			log.onLoaded("getAutoMove() return null in redealing case");

			return null;
		}

		switch(state.state)
		{
			case 3:
				{
					values = state.round.candidateValues(state.table.activeSeat, state.round.bet + 5);
					boolean skip = active.canPass;
					// Adding 0 for a seat that may pass means a single raise still leaves two
					// options, so no automatic move is made.
					if (skip) values.addElement(new Integer(0));
					move = toMove(values);
				}
				break;

			case 8:
				{
					values = (Vector)getPossibleMoves(state, active);

					move = toMove(values);
				}
				break;

			case 9:
				{
					// A trick card is played automatically only when exactly one legal card
					// remains; other states return null.
					if ((state.legalCards != null) && (state.legalCards.size() == 1))
					{
						move = new MoveInfo();
						move.moveType = 9;
						move.card = (Card)state.legalCards.firstElement();
					}
				}
		}

		return move;
	}

	private static MoveInfo toMove(Vector values)
	{
		MoveInfo move = null;

		// Returns a type-2 move only for exactly one value; otherwise it returns null.
		if (values.size() == 1)
		{
			move = new MoveInfo();
			move.moveType = 2;
			move.intMove = (Integer)values.firstElement();
		}
		return move;
	}
}
