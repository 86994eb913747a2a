/*
 * Lays out, paints and animates the playing cards of a table on the screen. The constructor loads
 * image sets, takes the card sizes from them and fixes the pile and slot coordinates. The paint
 * methods read the game canvas's table state and these coordinates on each call. startMovingCards,
 * moveCardsToSlots and startSlideAnimations fill Interpolator arrays. updateAnimations and
 * updateSlide advance them, mark the old and new rectangles through highlightCard, and when a move
 * ends they clear the arrays and change the canvas's logicState. Horizontal layout is centred
 * against a fixed width of 352 pixels, and the static card sizes are shared by every instance.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

final class CardPanel {

	/**
	 * Horizontal inset that centres a selector frame on a card, derived from the two widths in the
	 * constructor.
	 */
	private int cardOffset;
	/**
	 * Margin above the top selector frame and below the bottom one; the constructor forces it to
	 * at least 1 so the frames never touch the card edge.
	 */
	private int verticalGap;

	int topY;
	int bottomY;
	int pileX1;
	int pileX2;
	private int pileX3;

	private int lowerY;

	/**
	 * Static, so each constructor call overwrites them for every instance and for the static
	 * getBottomRowY.
	 */
	public static int cardWidth;
	public static int cardHeight;
	static int backWidth;
	public static int backHeight;

	/**
	 * +1 while slideOffset grows and -1 while it shrinks; updateSlide turns +1 into -1 at the
	 * peak, and the caller must set +1 before a slide starts.
	 */
	int direction;
	int stepSize; // in pixels
	/**
	 * Kept between 0 and cardWidth / 2 - 1; any nonzero value makes isSliding true.
	 */
	int slideOffset; // in pixels

	/**
	 * Gap between hand cards, written by computeCardSpacing. It can be zero or negative, so cards
	 * overlap, and paintPlaceCards and getCardNumberAt read it right after that call.
	 */
	int spacing;

	/**
	 * Two card widths: the shift applied to the left and right three-card groups in the two-seat
	 * layout.
	 */
	private int fanOffset;

	int bufferOffset;
	/**
	 * In logicState 3, draw shows stepCount + 1 face-down cards.
	 */
	int stepCount;
	/**
	 * Per seat, the index of the last card dealt so far; null lets paintPlaceCards show the whole
	 * hand.
	 */
	int[] indexes;

	/**
	 * Main card moves; a non-null array means a move is in progress, and single entries may be
	 * null for seats with no card.
	 */
	Interpolator[] xAnimations = null;
	Interpolator[] yAnimations = null;
	/**
	 * Three extra moves, filled only by startMovingCards in state 7 with two seats, cleared
	 * together with the main moves.
	 */
	private Interpolator[] pendingXAnimations = null;
	private Interpolator[] pendingYAnimations = null;
	/**
	 * Two moves of 1200 ms made by startSlideAnimations; nothing in this class clears them.
	 */
	Interpolator[] slideXAnimations = null;
	Interpolator[] slideYAnimations = null;

	private TileSheet selectorImage;

	private TileSheet cardFace;
	TileSheet cardBackground;
	TileSheet highlightImage;
	/**
	 * Four centred slots on lowerY, one pixel apart.
	 */
	Point slotPositions[];
	/**
	 * Indexed by screen index; entry 0 is the bottom row and the others sit under each seat's
	 * layout item.
	 */
	private Point pilePositions[];
	ItemListView layout;

	MidletGameLogic gameCanvas;

	/**
	 * Order matters: the sizes must be read before stepSize, fanOffset and the positions are
	 * derived, and layout must be set before initPilePositions reads itemPositions.
	 * gameCanvas.view must be a BidGameCanvas, and gameCanvas must be a Table.
	 */
	CardPanel(MidletGameLogic gameCanvas) {
		selectorImage = ResourceManager.getImageSet(39);
		cardFace = ResourceManager.getImageSet(38);
		cardBackground = ResourceManager.getImageSet(40);

		highlightImage = ResourceManager.getImageSet(41);

		this.gameCanvas = gameCanvas;
		layout = ((BidGameCanvas) gameCanvas.view).seatLayout;
		cardWidth = cardFace.getFrameWidth();
		cardHeight = cardFace.getHeight();
		backHeight = cardBackground.getHeight();
		backWidth = cardBackground.getWidth();
		stepSize = (cardWidth) / 4;
		fanOffset = cardWidth * 2;
		cardOffset = MiscUtil.halfDistance(cardWidth, selectorImage.getFrameWidth());
		verticalGap = (cardHeight - 2 * selectorImage.getFrameHeight(0)) / 3;
		if (verticalGap == 0) {
			verticalGap = 1;
		}

		initSlotPositions();
		initPilePositions();
	}

	/**
	 * Skips all work when the card rectangle misses the clip. A j of -1 forces cardFace column 3.
	 * Otherwise, unless indexToImage is 3, selector column j is overlaid near the top and column i
	 * + 6 near the bottom, with selector state 0 for i of 0 or 1 and state 1 for 2 or 3. When
	 * fountName is set, the split drawing uses slideOffset and direction.
	 */
	final void drawCard(int i, int j, int indexToImage, boolean fountName, int k, int l, Graphics g) {
		Rect clip = new Rect(k, l, cardWidth, cardHeight);
		if (!GraphicsHelper.isInClip(g, clip)) {
			return;
		}
		if (j != -1) {
			cardFace.setColumn(indexToImage);
		} else {
			cardFace.setColumn(3);
		}
		if (indexToImage != 3 && j != -1) {
			switch (i) {
				case 0:
				case 1:
					selectorImage.setState(0);
					break;

				case 2:
				case 3:
					selectorImage.setState(1);
					break;

				default:
					break;
			}

			if (fountName) {
				// the card is drawn as two clipped halves moving towards or away from the middle
				int clipX = g.getClipX();
				int clipY = g.getClipY();
				int clipWidth = g.getClipWidth();
				int clipHeight = g.getClipHeight();
				// At the peak offset each clipped half is one pixel wide. With direction +1 the
				// halves show column 3, and on the way back they show the face with its overlays.
				// The overlays shift with their halves.
				if (direction == 1) {
					cardFace.setColumn(3);
					g.setClip(k + slideOffset, l, cardWidth / 2 - slideOffset, cardHeight);
					cardFace.draw(g, k + slideOffset, l);
					g.setClip(k + cardWidth / 2, l, cardWidth / 2 - slideOffset, cardHeight);
					cardFace.draw(g, k - slideOffset, l);
				} else {
					g.setClip(k + slideOffset, l, cardWidth / 2 - slideOffset, cardHeight);
					cardFace.draw(g, k, l);
					selectorImage.setColumn(j);
					selectorImage.draw(g, k + cardOffset + slideOffset, l + verticalGap);
					selectorImage.setColumn(i + 5 + 1);
					selectorImage.draw(g, k + cardOffset + slideOffset, l + cardHeight - verticalGap - selectorImage.getFrameHeight(0) - 1);
					g.setClip(k + cardWidth / 2, l, cardWidth / 2 - slideOffset, cardHeight);
					cardFace.draw(g, k, l);
					selectorImage.setColumn(j);
					selectorImage.draw(g, k + cardOffset - slideOffset, l + verticalGap);
					selectorImage.setColumn(i + 5 + 1);
					selectorImage.draw(g, k + cardOffset - slideOffset, l + cardHeight - verticalGap - selectorImage.getFrameHeight(0) - 1);
				}
				// The caller's clip is restored before returning so later drawing is not cut off.
				g.setClip(clipX, clipY, clipWidth, clipHeight);
				return;
			} else {
				cardFace.draw(g, k, l);
				selectorImage.setColumn(j);
				selectorImage.draw(g, k + cardOffset, l + verticalGap);
				selectorImage.setColumn(i + 5 + 1);
				selectorImage.draw(g, k + cardOffset, l + cardHeight - verticalGap - selectorImage.getFrameHeight(0) - 1);
			}
		} else {
			cardFace.draw(g, k, l);
		}
	}

	private void initSlotPositions() {
		// Half the height difference between face and back, so positions line up with the back
		// image.
		int offset = (cardFace.getHeight() - cardBackground.getHeight()) / 2;
		// Vertically centres two card rows. Example: with a panel height of 300 and a cardHeight
		// of 50, topY is halfDistance(300, 100) minus offset, and bottomY is one card plus one
		// pixel lower.
		topY = MiscUtil.halfDistance(GameWindow.getPanelHeight(), cardHeight << 1) - offset;
		bottomY = topY + cardHeight + 1;
		// pileX1 and pileX2 are two cards with a 3-pixel gap centred in 352; pileX3 centres a
		// single card.
		pileX1 = MiscUtil.halfDistance(352, (cardWidth << 1) + 3);
		pileX2 = pileX1 + cardWidth + 3;
		pileX3 = MiscUtil.halfDistance(352, cardWidth);
		lowerY = MiscUtil.halfDistance(GameWindow.getPanelHeight(), cardHeight) - offset;
		slotPositions = new Point[4];
		// The row width is four cards plus three 1-pixel gaps (4 * cardWidth + 3), matching the
		// cardWidth + 1 step below.
		int slotX = MiscUtil.halfDistance(352, (cardWidth << 2) + 3);
		for (int i = 0; i < 4; ++i) {
			slotPositions[i] = new Point(slotX, lowerY);
			slotX += cardWidth + 1;
		}
	}

	/**
	 * Rebuilds the array from the current maxPlayers; layout.itemPositions needs at least that
	 * many entries.
	 */
	final void initPilePositions() {
		int numPiles = ((Table) gameCanvas).maxPlayers;
		pilePositions = new Point[numPiles];
		pilePositions[0] = new Point(MiscUtil.halfDistance(352, cardWidth), getBottomRowY());
		for (int i = 1; i < numPiles; ++i) {
			// Centres a card back under the item and two pixels below it.
			pilePositions[i] = new Point(layout.itemPositions[i].x + MiscUtil.halfDistance(ItemListView.itemWidth, backWidth), layout.itemPositions[i].y + ItemListView.itemHeight + 2);
		}
	}

	/**
	 * Moving cards use the xAnimations values with the fan offset dropped, and the state-7 side
	 * group uses the pendingXAnimations values. With centerCards set and no slide, only face-down
	 * stacks are drawn.
	 */
	final void draw(Graphics g, boolean centerCards) {
		int offset = fanOffset;
		int x1 = pileX1;
		int x2 = pileX2;
		int x3 = pileX3;
		int y1 = topY;
		int y2 = bottomY;

		int fx1 = pileX1;
		int fx2 = pileX2;
		int fx3 = pileX3;
		int fy1 = topY;
		int fy2 = bottomY;
		int fy3 = topY;

		if (pendingXAnimations != null) {
			fx1 = pendingXAnimations[0].getValue();
			fx2 = pendingXAnimations[1].getValue();
			fx3 = pendingXAnimations[2].getValue();
			fy1 = pendingYAnimations[0].getValue();
			fy2 = pendingYAnimations[1].getValue();
			fy3 = pendingYAnimations[2].getValue();
		}

		if (isMoving()) {
			offset = 0;
			x1 = xAnimations[0].getValue();
			x2 = xAnimations[1].getValue();
			x3 = xAnimations[2].getValue();
			y1 = yAnimations[0].getValue();
			// The bottom card's y comes from animation 2, the third card; y1 serves both top
			// cards.
			y2 = yAnimations[2].getValue();
		}

		boolean sliding = isSliding();
		// In logicState 3, numCards follows the deal. Example: stepCount 4 gives 5 cards; in the
		// centred two-seat case the left stack shows 3 (drawStack caps at 3) and the right shows 5
		// - 3 = 2.
		int numCards = gameCanvas.tableState.seatCount == 2 ? 6 : 3;
		if (gameCanvas.logicState == 3) {
			numCards = stepCount + 1;
		}
		switch (gameCanvas.tableState.seatCount) {
			case 2:
				if (centerCards == false || sliding) {
					// Hand kind 2 puts the player's face cards in the left group and 5 in the
					// right; the other group is drawn face down from the pending positions.
					int playerIndex = gameCanvas.tableState.round.deck.getHandKind();
					if (playerIndex == 2) {
						drawPlayerCards(g, sliding, x1 - offset, x2 - offset, x3 - offset, y1, y2);
					} else {
						drawStack(g, fx1 - offset, fx2 - offset, fx3 - offset, fy1, fy3, fy2, numCards);
					}
					if (playerIndex == 5) {
						drawPlayerCards(g, sliding, x1 + offset, x2 + offset, x3 + offset, y1, y2);
					} else {
						drawStack(g, fx1 + offset, fx2 + offset, fx3 + offset, fy1, fy3, fy2, numCards);
					}
				} else {
					drawStack(g, pileX1 - fanOffset, pileX2 - fanOffset, pileX3 - fanOffset, topY, topY, bottomY, numCards);
					drawStack(g, pileX1 + fanOffset, pileX2 + fanOffset, pileX3 + fanOffset, topY, topY, bottomY, numCards - 3);
				}
				break;

			default:
				if (centerCards == false || sliding) {
					drawPlayerCards(g, sliding, x1, x2, x3, y1, y2);
				} else {
					drawStack(g, pileX1, pileX2, pileX3, topY, topY, bottomY, numCards);
				}
				break;
		}
	}

	/**
	 * Only the two-seat game shows these four cards. States 9 and 11 read the first four animation
	 * entries, and states 10 to 12 need at least four cards in the hand. State 10 passes fountName
	 * true, so the cards are drawn split by slideOffset.
	 */
	final void drawCards(Graphics g) {
		if (gameCanvas.tableState.seatCount != 2) {
			return;
		}

		Vector cards;
		cards = gameCanvas.tableState.round.deck.hand;
		switch (gameCanvas.logicState) {
			case 9:
				for (int i = 0; i < 4; ++i) {
					drawCard(-1, -1, 3, false, xAnimations[i].getValue(), yAnimations[i].getValue(), g);
				}
				break;

			case 10:
				for (int i = 0; i < 4; ++i) {
					Card card = (Card) cards.elementAt(i);
					drawCard(card.row, card.column, 0, true, slotPositions[i].x, slotPositions[i].y, g);
				}
				break;

			case 11:
				for (int i = 0; i < 4; ++i) {
					Card card = (Card) cards.elementAt(i);
					drawCard(card.row, card.column, 0, false, xAnimations[i].getValue(), yAnimations[i].getValue(), g);
				}
				break;

			case 12:
				for (int i = 0; i < 4; ++i) {
					Card card = (Card) cards.elementAt(i);
					drawCard(card.row, card.column, 0, false, slotPositions[i].x, slotPositions[i].y, g);
				}
				break;

			default:
				Point[] coords = computeSlots();
				for (int i = 0; i < coords.length; ++i) {
					drawCard(-1, -1, 3, false, coords[i].x, coords[i].y, g);
				}
				break;
		}
	}

	/**
	 * Four cards two pixels apart on lowerY, at the left edge or, for hand kind 2, at the right.
	 * Example: with a cardWidth of 40, x starts at 352 - 40 - 4 - 6 = 302, so the last card at 308
	 * ends 4 pixels from the 352 edge.
	 */
	final Point[] computeSlots() {
		Point[] coords = new Point[4];
		int x = 4;
		if (gameCanvas.tableState.round.deck.getHandKind() == 2) {
			x = 352 - cardWidth - 4 - (3 * 2);
		}
		for (int i = 0; i < 4; ++i) {
			coords[i] = new Point(x, lowerY);
			x += 2;
		}
		return coords;
	}

	/**
	 * The first two cards share the second y value and the third uses the last, so callers pass
	 * the top row twice and the bottom row last.
	 */
	private void drawStack(Graphics g, int x1, int x2, int x3, int y1, int y2, int y3, int numCards) {
		if (numCards > 0) {
			drawCard(-1, -1, 3, false, x1, y1, g);
		}
		if (numCards >= 2) {
			drawCard(-1, -1, 3, false, x2, y2, g);
		}
		if (numCards >= 3) {
			drawCard(-1, -1, 3, false, x3, y3, g);
		}
	}

	/**
	 * Uses the first three scoring tiles: two on row y1 and the third on y2. showFace goes to
	 * drawCard's split flag.
	 */
	private void drawPlayerCards(Graphics g, boolean showFace, int x1, int x2, int x3, int y1, int y2) {
		final Vector cards = gameCanvas.tableState.round.deck.getScoringTiles();
		Card card = (Card) cards.elementAt(0);
		drawCard(card.row, card.column, 0, showFace, x1, y1, g);
		card = (Card) cards.elementAt(1);
		drawCard(card.row, card.column, 0, showFace, x2, y1, g);
		card = (Card) cards.elementAt(2);
		drawCard(card.row, card.column, 0, showFace, x3, y2, g);
	}

	/**
	 * While a move runs, the position is the i-th animation's current value, so i must index
	 * xAnimations. Otherwise it is chosen by seat count and screen index. With two seats, screen 0
	 * is bottom centre and the rest top centre. With three, screen 0 is bottom centre and others
	 * go to the top. With more, the place depends on where the dealer sits on screen.
	 */
	final Point getCardPosition(int seat, int i) {
		if (isMoving()) {
			return new Point(xAnimations[i].getValue(), yAnimations[i].getValue());
		}
		int screenIndex = ((BidGameCanvas) gameCanvas.view).toScreenIndex(seat);
		int numPlayers = gameCanvas.tableState.table.seatCount();
		int x = pileX3;
		int y = bottomY;
		if (numPlayers == 2) {
			if (screenIndex > 0) {
				y = topY;
			}
		} else if (numPlayers == 3) {
			if (screenIndex > 0) {
				y = topY;
			}
			if (screenIndex == 1) {
				x = pileX1;
			} else if (screenIndex == 2) {
				x = pileX2;
				// With four places, screen 2 moves to pileX1 if a seated player has the id
				// returned for place 3.
				if (gameCanvas.places.size() == 4) {
					// place the card on the side of the fourth player
					int id = ((BidGameCanvas) gameCanvas.view).toPlaceIndex(3);
					Vector players = gameCanvas.tableState.table.getPlayers();
					for (int j = 0; j < players.size(); ++j) {
						if (((Player2) players.elementAt(j)).getId() == id) {
							x = pileX1;
							break;
						}
					}
				}
			} else if (screenIndex == 3) {
				x = pileX2;
			}
		} else {
			int dealerId = gameCanvas.tableState.table.dealerSeat().getId();
			switch (((BidGameCanvas) gameCanvas.view).toScreenIndex(dealerId)) {
				case 0:
					if (screenIndex == 1) {
						x = pileX1;
					} else if (screenIndex == 3) {
						x = pileX2;
					} else if (screenIndex == 2) {
						y = topY;
					}
					break;

				case 1:
					if (screenIndex == 0) {
						x = pileX1;
					} else if (screenIndex == 2) {
						x = pileX1;
						y = topY;
					} else if (screenIndex == 3) {
						x = pileX2;
						y = lowerY;
					}
					break;

				case 2:
					if (screenIndex == 1) {
						y = topY;
						x = pileX1;
					} else if (screenIndex == 3) {
						y = topY;
						x = pileX2;
					}
					break;

				case 3:
					if (screenIndex == 0) {
						x = pileX2;
					} else if (screenIndex == 2) {
						x = pileX2;
						y = topY;
					} else if (screenIndex == 1) {
						x = pileX1;
						y = lowerY;
					}
					break;
			}
		}
		return new Point(x, y);
	}

	final boolean isSliding() {
		if (slideOffset != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Example: with a cardWidth of 40 and a stepSize of 10, the offset goes 10, then 19 (clamped,
	 * direction flips), then 9, then 0. At 0, logicState 10 becomes 12; any other state re-enables
	 * controls and sets -1. The action bar is marked for repaint on every step.
	 */
	final void updateSlide() {
		slideOffset += stepSize * direction;
		if (slideOffset >= (cardWidth / 2) - 1 && direction == 1) {
			slideOffset = (cardWidth / 2) - 1;
			direction = -1;
		} else if (slideOffset <= 0) {
			slideOffset = 0;
			if (gameCanvas.logicState == 10) {
				gameCanvas.logicState = 12;
			} else {
				gameCanvas.setControlsEnabled(true);
				gameCanvas.logicState = -1;
			}
		}
		((BidGameCanvas) gameCanvas.view).highlightActionBar();
	}

	final boolean isMoving() {
		if (xAnimations != null) {
			return true;
		}
		return false;
	}

	/**
	 * Pending moves are advanced here, and the main moves inside allAnimationsFinished. When that
	 * reports true, all four arrays are cleared even if a pending move has time left; both kinds
	 * are started with 700 ms. Table state 7 then returns logicState to 5 and re-enables input,
	 * and state 12 calls onMoveAnimationEnd.
	 */
	final void updateAnimations(int intervals) {
		BidGameCanvas canvas = (BidGameCanvas) gameCanvas.view;
		if (pendingXAnimations != null) {
			for (int i = 0; i < 3; ++i) {
				// Marking the rectangle before and after advancing repaints both where the card
				// was and where it now is.
				canvas.highlightCard(pendingXAnimations[i].getValue(), pendingYAnimations[i].getValue());
				pendingXAnimations[i].advance(intervals);
				pendingYAnimations[i].advance(intervals);
				canvas.highlightCard(pendingXAnimations[i].getValue(), pendingYAnimations[i].getValue());
			}
		}

		if (allAnimationsFinished(intervals)) {
			xAnimations = null;
			yAnimations = null;
			pendingXAnimations = null;
			pendingYAnimations = null;
			switch (gameCanvas.tableState.getState()) {
				case 7:
					gameCanvas.logicState = 5;
					gameCanvas.setControlsEnabled(true);
					canvas.inputEnabled = true;
					break;

				case 12:
					gameCanvas.onMoveAnimationEnd();
					break;
			}
		}
	}

	/**
	 * Advances every non-null move as a side effect, so it should run once per tick. It returns
	 * false when nothing is moving, and true as soon as any one pair reports false from both
	 * advance calls.
	 */
	final boolean allAnimationsFinished(int intervals) {
		boolean rc = false;
		if (isMoving()) {
			for (int i = 0; i < xAnimations.length; ++i) {
				if (xAnimations[i] != null) {
					final BidGameCanvas canvas = (BidGameCanvas) gameCanvas.view;
					canvas.highlightCard(xAnimations[i].getValue(), yAnimations[i].getValue());
					// both animations are always advanced
					rc |= (!xAnimations[i].advance(intervals)) & (!yAnimations[i].advance(intervals));
					canvas.highlightCard(xAnimations[i].getValue(), yAnimations[i].getValue());
				}
			}
		}
		return rc;
	}

	/**
	 * Controls and input stay disabled until updateAnimations sees the move end. Every move runs
	 * 700 ms to the pile at the screen index of lookupId.
	 */
	final void startMovingCards() {
		gameCanvas.setControlsEnabled(false);
		BidGameCanvas canvas = (BidGameCanvas) (gameCanvas.view);
		canvas.inputEnabled = false;
		int mode = gameCanvas.tableState.seatCount;
		int lookupId = 0;
		Point[] source = null;
		switch (gameCanvas.tableState.getState()) {
			case 7:
				lookupId = gameCanvas.tableState.table.turnSeat;
				int playerIndex = gameCanvas.tableState.round.deck.getHandKind();
				if (mode == 2) {
					// The three cards of the non-player group travel from their fanned spots to
					// the corner stack at x, x + 2 and x + 4 on lowerY, the same spots
					// computeSlots gives.
					pendingXAnimations = new Interpolator[3];
					pendingYAnimations = new Interpolator[3];
					Point[] dest = new Point[3];
					int x = 4;
					if (playerIndex == 2) {
						x = 352 - cardWidth - 4 - (3 * 2);
						dest[0] = new Point(pileX1 + fanOffset, topY);
						dest[1] = new Point(pileX2 + fanOffset, topY);
						dest[2] = new Point(pileX3 + fanOffset, bottomY);
					} else {
						dest[0] = new Point(pileX1 - fanOffset, topY);
						dest[1] = new Point(pileX2 - fanOffset, topY);
						dest[2] = new Point(pileX3 - fanOffset, bottomY);
					}
					for (int i = 0; i < 3; ++i) {
						int destX = x + (i * 2);
						int destY = lowerY;
						pendingXAnimations[i] = new Interpolator();
						pendingXAnimations[i].setRange(2, dest[i].x, destX, 700);
						pendingYAnimations[i] = new Interpolator();
						pendingYAnimations[i].setRange(2, dest[i].y, destY, 700);
						canvas.highlightCard(dest[i].x, dest[i].y);
					}
				}
				source = new Point[3];
				// The player's own group lies at -fanOffset for hand kind 2 and +fanOffset
				// otherwise, matching where draw shows it.
				int offset = 0;
				if (mode == 2) {
					if (playerIndex == 2) {
						offset = -fanOffset;
					} else {
						offset = fanOffset;
					}
				}
				source[0] = new Point(pileX1 + offset, topY);
				source[1] = new Point(pileX2 + offset, topY);
				source[2] = new Point(pileX3 + offset, bottomY);
				xAnimations = new Interpolator[3];
				yAnimations = new Interpolator[3];
				break;

			case 12:
				lookupId = gameCanvas.tableState.leadSeat;
				Table2 table = gameCanvas.tableState.table;
				source = new Point[mode];
				for (int i = 0; i < table.getPlayers().size(); ++i) {
					Player2 seat = table.getSeat(i);
					if (seat.getCard() != null) {
						// These positions are read before the new arrays are assigned, so with no
						// move in progress they come from the static layout. Seats without a card
						// leave null, which the loop below skips.
						source[i] = getCardPosition(seat.getId(), i);
					}
				}
				xAnimations = new Interpolator[mode];
				yAnimations = new Interpolator[mode];
				break;

			default:
				Table.logError("Invalid game state when start moving cards: " + gameCanvas.tableState.getState());
				return;
		}
		Point deck = pilePositions[canvas.getScreenIndex(lookupId)];
		int destX = deck.x;
		int destY = deck.y;
		for (int i = 0; i < source.length; ++i) {
			if (source[i] == null) {
				continue;
			}
			xAnimations[i] = new Interpolator();
			xAnimations[i].setRange(2, source[i].x, destX, 700);
			yAnimations[i] = new Interpolator();
			yAnimations[i].setRange(2, source[i].y, destY, 700);
			canvas.highlightCard(source[i].x, source[i].y);
		}
	}

	/**
	 * Moves the four slot cards to the lead seat's pile. Unlike startMovingCards it leaves
	 * controls and input as they are.
	 */
	final void moveCardsToSlots() {
		xAnimations = new Interpolator[4];
		yAnimations = new Interpolator[4];
		Point deck = pilePositions[((BidGameCanvas) gameCanvas.view).getScreenIndex(gameCanvas.tableState.leadSeat)];
		int destX = deck.x;
		int destY = deck.y;
		for (int i = 0; i < 4; ++i) {
			xAnimations[i] = new Interpolator();
			xAnimations[i].setRange(2, slotPositions[i].x, destX, 700);
			yAnimations[i] = new Interpolator();
			yAnimations[i].setRange(2, slotPositions[i].y, destY, 700);
			((BidGameCanvas) gameCanvas.view).highlightCard(slotPositions[i].x, slotPositions[i].y);
		}
	}

	/**
	 * Writes the spacing field as a side effect. Example: 10 cards of width 40 need 400 + 9s ≤
	 * 352, so the spacing falls from 1 to -6 (total 346). The returned left edge is
	 * halfDistance(352, 346).
	 */
	final int computeCardSpacing(int numCards) {

		// shrink the gap between the cards until the row fits the screen width
		for (spacing = 1;; --spacing) {
			int total = (numCards * cardWidth) + ((numCards - 1) * spacing);
			if (total <= 352) {
				return MiscUtil.halfDistance(352, total);
			}
		}
	}

	static int getBottomRowY() {
		// Places the card row one pixel above an item row at the bottom of the panel.
		return GameWindow.getPanelHeight() - ItemListView.itemHeight - cardHeight - 1;
	}

	/**
	 * Two face-down cards leave the turn seat, from the two centre positions when it is on screen
	 * 0 or from its pile otherwise. The first goes to the next active seat. The second goes to the
	 * corner stack with two seats, or to the previous active seat with three or four.
	 */
	final void startSlideAnimations() {
		gameCanvas.setControlsEnabled(false);
		int mode = gameCanvas.tableState.seatCount;
		Point[] source = new Point[2];
		int i = ((BidGameCanvas) gameCanvas.view).getScreenIndex(gameCanvas.tableState.table.turnSeat);
		if (i == 0) {
			source[0] = new Point(pileX1, topY);
			source[1] = new Point(pileX2, topY);
		} else {
			source[0] = pilePositions[i];
			source[1] = pilePositions[i];
		}
		Table2 table = gameCanvas.tableState.table;
		BidGameCanvas canvas = (BidGameCanvas) gameCanvas.view;
		Point[] destination = new Point[2];
		int seat = table.turnSeat;
		int id1 = canvas.getScreenIndex(table.nextActiveIndex(seat));
		int id2 = canvas.getScreenIndex(table.prevActiveIndex(seat));
		switch (mode) {
			case 2:
				destination[0] = pilePositions[id1];
				int playerIndex = gameCanvas.tableState.round.deck.getHandKind();
				int destX = 4;
				if (playerIndex == 2) {
					destX = 352 - cardWidth - 4 - (3 * 2);
				}
				destination[1] = new Point(destX, lowerY);
				break;

			case 3:
			case 4:
				destination[0] = pilePositions[id1];
				destination[1] = pilePositions[id2];
				break;
		}
		slideXAnimations = new Interpolator[2];
		slideYAnimations = new Interpolator[2];
		for (int j = 0; j < 2; ++j) {
			slideXAnimations[j] = new Interpolator();
			slideXAnimations[j].setRange(2, source[j].x, destination[j].x, 1200);
			slideYAnimations[j] = new Interpolator();
			slideYAnimations[j].setRange(2, source[j].y, destination[j].y, 1200);
			canvas.highlightCard(source[j].x, source[j].y);
		}
	}

	final boolean hasSlideAnimations() {
		if (slideXAnimations != null) {
			return true;
		}
		return false;
	}
	final void paintPlaceCards(Graphics g, CardSelector selector, SpectatorSeat seat) {
		if (gameCanvas.tableState == null || seat.child == null) {
			return;
		}
		Player2 player = seat.child;
		Table2 table = gameCanvas.tableState.table;
		int seatIndex = table.indexOfSeat(player);
		Vector cards = player.getHand();
		int count = cards.size();
		// Example: with 8 cards held and indexes[seatIndex] at 2, only 3 are shown.
		if (indexes != null && seatIndex >= 0 && seatIndex < indexes.length && indexes[seatIndex] + 1 < count) {
			count = indexes[seatIndex] + 1; // the deal animation holds the index of each seat's last card dealt
		}
		int screenIndex = ((BidGameCanvas) gameCanvas.view).toScreenIndex(seat.place);
		if (screenIndex == 0) {
			// While selecting, the selector's cards replace the hand, selected ones are raised by
			// a quarter card height and the focused one gets a two-pixel outline.
			boolean selecting = isSelecting(selector);
			if (selecting) {
				count = selector.cards.size();
			}
			int x = computeCardSpacing(count);
			int y = getBottomRowY();
			for (int i = 0; i < count; i++) {
				if (selecting) {
					SelectableCard item = (SelectableCard) selector.cards.elementAt(i);
					int cardY = item.selected ? y - cardHeight / 4 : y;
					drawCard(item.card.row, item.card.column, 0, false, x, cardY, g);
					if (item.focused) {
						g.setColor(0xFFCC00);
						g.drawRect(x, cardY, cardWidth - 1, cardHeight - 1);
						g.drawRect(x + 1, cardY + 1, cardWidth - 3, cardHeight - 3);
					}
				} else {
					Card card = (Card) cards.elementAt(i);
					if (HandState.isSentinel(card)) {
						// Sentinel cards are drawn as backs aligned to the bottom of the card
						// cell.
						cardBackground.draw(g, x, y + cardHeight - backHeight);
					} else {
						drawCard(card.row, card.column, 0, false, x, y, g);
					}
				}
				x += cardWidth + spacing;
			}
		} else {
			if (count == 0) {
				return;
			}
			// Backs overlap by a third of their width and tighten to fit the item width. Example:
			// with a backWidth of 30, an itemWidth of 60 and 5 cards, 30 + 4 * 10 = 70 is too
			// wide, so the step becomes 30 / 4 = 7 and the fan is 58 pixels, centred.
			int step = backWidth / 3;
			if (count > 1 && backWidth + (count - 1) * step > ItemListView.itemWidth) {
				step = (ItemListView.itemWidth - backWidth) / (count - 1);
			}
			int width = backWidth + (count - 1) * step;
			int x = layout.itemPositions[screenIndex].x + MiscUtil.halfDistance(ItemListView.itemWidth, width);
			int y = layout.itemPositions[screenIndex].y + ItemListView.itemHeight + 2;
			for (int i = 0; i < count; i++) {
				cardBackground.draw(g, x, y);
				x += step;
			}
		}
	}

	/**
	 * Selection is on only on the user's own move, in table state 7 or 9, with a selector holding
	 * a card list.
	 */
	private boolean isSelecting(CardSelector selector) {
		if (selector == null || selector.cards == null || !gameCanvas.isMyMove()) {
			return false;
		}
		int state = gameCanvas.tableState.getState();
		return state == 7 || state == 9;
	}

	final void drawCenterCards(Graphics g) {
		Table2 table = gameCanvas.tableState.table;
		for (int i = 0; i < table.seatCount(); ++i) {
			Player2 seat = table.getSeat(i);
			Card card = seat.getCard();
			// During a move, seats with no animation entry are skipped, since getCardPosition
			// would read a missing interpolator.
			if (card == null || (isMoving() && (i >= xAnimations.length || xAnimations[i] == null))) {
				continue;
			}
			Point p = getCardPosition(seat.getId(), i);
			drawCard(card.row, card.column, 0, false, p.x, p.y, g);
		}
	}

	final void drawSlideAnimations(Graphics g) {
		if (!hasSlideAnimations()) {
			return;
		}
		for (int i = 0; i < slideXAnimations.length; ++i) {
			drawCard(-1, -1, 3, false, slideXAnimations[i].getValue(), slideYAnimations[i].getValue(), g);
		}
	}

	/**
	 * Hit-tests the raised or lowered hand cards with the same geometry paintPlaceCards uses,
	 * taking y before x. Scanning from the last card picks the card drawn on top where negative
	 * spacing makes them overlap; -1 means no hit or no selection.
	 */
	final int getCardNumberAt(int y, int x) {
		CardSelector selector = ((BidGameCanvas) gameCanvas.view).actionMenu;
		if (!isSelecting(selector)) {
			return -1;
		}
		int count = selector.cards.size();
		int left = computeCardSpacing(count);
		int top = getBottomRowY();
		for (int i = count - 1; i >= 0; i--) {
			int cardX = left + i * (cardWidth + spacing);
			int cardY = ((SelectableCard) selector.cards.elementAt(i)).selected ? top - cardHeight / 4 : top;
			if (x >= cardX && x < cardX + cardWidth && y >= cardY && y < cardY + cardHeight) {
				return i;
			}
		}
		return -1;
	}
}
