/*
 * Draws and drives one card-table screen, with a bidding phase and a card phase. It maps server
 * place numbers to screen slots, rotated by screenPlaceOffset. Spectators (userStatus 1) use keys
 * and taps to pick a free seat; the player whose move it is uses them to move focus among cards.
 * Dialog and status-bar button ids are turned into game moves, and the table is painted according
 * to logicState and the table state. The constructor registers the canvas with the game through
 * setView. attach must then run before painting or input, because it creates the seat layout, card
 * panel and card selector that those paths dereference. Selection state (selectedPlaceIdx,
 * userStatus, maxPlayers) lives on the game object, which every cast requires to be a Table.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BidGameCanvas extends GameWindow {
    /**
     * Every ((Table) game) cast in this class throws ClassCastException unless the logic object
     * passed in is also a Table.
     */
    private MidletGameLogic game;
    ItemListView seatLayout;
    public CardPanel playerRenderer;
    public CardSelector actionMenu;
    public boolean inputEnabled = true;
    // FIXME: maybe to make it part of ResourceManager
    private TileSheet background = ResourceManager.getImageSet(37);
    /**
     * Set once in the constructor from AppUtils.halfDifference of the panel height and the
     * background height. It stays 0 when there is no background.
     */
    private int headerOffset = 0;
    /**
     * Non-null only while the bid slider is open. clearBidPanel uses it as that flag, and button
     * 1200 reads the chosen bid from it.
     */
    private SliderModel bidSelector;
    /**
     * The place number shown at screen slot 0; with the default 1, slot 0 shows place 1.
     */
    int screenPlaceOffset = 1;

    public BidGameCanvas(MidletGameLogic game) {
        if (background != null) {
            headerOffset = AppUtils.halfDifference(getPanelHeight(),
                    background.getHeight());
        }

        this.game = game;
        game.setView(this);
    }

    /**
     * Rotates a place number by the offset and wraps once by adding maxPlayers. Example:
     * maxPlayers 4, offset 3, place 1 gives 1-3 = -2, then -2+4 = slot 2. Place 4 gives slot 1.
     */
    final int toScreenIndex(int palceNumber) {
        int screenIndex = palceNumber - screenPlaceOffset;
        if (screenIndex < 0) {
            screenIndex = ((Table) game).maxPlayers + screenIndex;
        }
        return screenIndex;
    }

    /**
     * Inverse of toScreenIndex, so place numbers run 1..maxPlayers. Example: maxPlayers 4, offset
     * 3, slot 2 gives 5, which is above 4, so place 1. Slot 1 gives 4, which is not above 4 and
     * stays 4.
     */
    final int toPlaceIndex(int screenIndex) {
        int placeNumber = screenIndex + screenPlaceOffset;
        if (placeNumber > ((Table) game).maxPlayers) {
            placeNumber = placeNumber - ((Table) game).maxPlayers;
        }
        return placeNumber;
    }

    /**
     * Uses the seat's id from the table state as its place number, then maps that to a screen
     * slot.
     */
    final int getScreenIndex(int placeIndex) {
        return toScreenIndex(game.tableState.table.getSeat(placeIndex).getId());
    }

    /**
     * onEvent(null) for an unrestored cash game fires before the views are built. The turn
     * animation starts only after them, so it can rely on the new seat layout and card panel.
     */
    public final void attach(MidletGameLogic game) {
        this.game = game;
        if (game.isCashGame() && !game.restored) {
            game.onEvent(null);
        }

        seatLayout = new ItemListView(game);
        playerRenderer = new CardPanel(game);
        actionMenu = new CardSelector(this.game);

        if (game.isCashGame() && !game.restored) {
            game.startTurnAnimation();
        }
    }

    /**
     * Steps selectedPlaceIdx forward with wrap-around until the slot is free or places.size()
     * steps are used. When no slot is free, it makes exactly size steps and lands back on the
     * starting index. It returns the final index whether or not that slot is free. Example: 4
     * places, index 3, next step goes to 0.
     */
    private int nextFreePlace() {
        int tries = game.places.size();
        do {
            ((Table) game).selectedPlaceIdx++;
            if (((Table) game).selectedPlaceIdx >= game.places.size()) {
                ((Table) game).selectedPlaceIdx = 0;
            }
        } while (!isPlaceFree2(((Table) game).selectedPlaceIdx) && --tries > 0);
        return ((Table) game).selectedPlaceIdx;
    }

    /**
     * Mirror of nextFreePlace, stepping backward: below 0 wraps to the last slot, under the same
     * step limit and the same return rule.
     */
    private int prevFreePlace() {
        int tries = game.places.size();
        do {
            ((Table) game).selectedPlaceIdx--;
            if (((Table) game).selectedPlaceIdx < 0) {
                ((Table) game).selectedPlaceIdx = game.places.size() - 1;
            }
        } while (!isPlaceFree2(((Table) game).selectedPlaceIdx) && --tries > 0);
        return ((Table) game).selectedPlaceIdx;
    }

    /**
     * Takes a screen slot, not a place number. A seat counts as free when its text is empty, and a
     * place with no seat counts as not free.
     */
    final boolean isPlaceFree2(int screenIndex) {
        SpectatorSeat seat;
        Table.logInfo("isPlaceFree(" + screenIndex + "), screnPlaceOffset = "
                + this.screenPlaceOffset);

        int place = toPlaceIndex(screenIndex);
        Table.logInfo("looking for place #" + place);

        seat = game.getPlaceByNumber(place);
        if (seat == null) {
            Table.logError("Place #" + place + " not found");
            return false;
        }

        Table.logInfo("return " + (seat.text.length() == 0));
        if (seat.text.length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Open the BID slider.
     * @return the slider panel
     */
    final SliderPanel isInChatBar(int start, int end) {
        // The range start..end and the 5 go straight into the slider model. The model is kept in
        // bidSelector so the BID button (1200) can send its value.
        bidSelector = new BidSlider(start, end, 5);
        SliderPanel panel = new SliderPanel(bidSelector,
                2);
        panel.setTheme(ResourceManager.getFont(1));
        panel.compact();
        panel.setAlign(2);
        // The same panel is passed as both arguments to setMenu. clearBidPanel later removes it
        // with setMenu(null, null).
        this.setMenu(panel, panel);
        return panel;
    }

    final void clearBidPanel() {
        // Acts only when a bid slider is open, so repeated or stray calls leave any other menu in
        // place.
        if (bidSelector != null) {
            bidSelector = null;
            setMenu(null, null);
        }
    }

    /**
     * Redraws only when gameUpdate reports a change. Any exception is logged, shown as chat text
     * and reported with the table's record id, so it does not propagate into the caller's loop.
     */
    protected final void updateGame(int xa_opcode) {
        try {
            if (game.gameUpdate(xa_opcode)) {
                drawMainPanel();
            }
        } catch (Exception error) {
            String errorMsg = "gameUpdate Error!" + error.toString();
            Table.logError(errorMsg);
            setChatText(errorMsg);
            error.printStackTrace();
            TableManager.reportException(((Table) game).tableInfo.recordId);
        }
    }

    /**
     * Always returns true, so every key counts as consumed. Spectators get seat navigation only;
     * the player gets card keys only when it is their move and input is enabled.
     */
    public final boolean handleKey(int keyCode) {
        // Stays -1 when there is no table state, so no card branch below can match.
        int gameState = -1;
        if (game.tableState != null) {
            gameState = game.tableState.getState();
        }
        if (((Table) game).userStatus == 1) {
            switch (keyCode) {
                case 1:
                case 50:
                    // Acts only from slot 0. highlightPlace runs on the old slot before the move
                    // and on the new one after, so both areas are redrawn. The second call is
                    // skipped when the search returns to 0.
                    if (((Table) game).selectedPlaceIdx == 0) {
                        highlightPlace(((Table) game).selectedPlaceIdx);
                        int prevfree = nextFreePlace();
                        if (prevfree > 0) {
                            highlightPlace(((Table) game).selectedPlaceIdx);
                        }
                    }
                    break;
                case 2:
                case 52:
                    highlightPlace(((Table) game).selectedPlaceIdx);
                    // From slot 0 this searches forward instead. Otherwise prevFreePlace would
                    // wrap from 0 straight to the last slot.
                    if (((Table) game).selectedPlaceIdx > 0) {
                        prevFreePlace();
                    } else {
                        nextFreePlace();
                    }
                    highlightPlace(((Table) game).selectedPlaceIdx);
                    break;
                case 5:
                case 54:
                    highlightPlace(((Table) game).selectedPlaceIdx);
                    // Mirror of the previous key: forward from a non-zero slot, backward from slot
                    // 0.
                    if (((Table) game).selectedPlaceIdx > 0) {
                        nextFreePlace();
                    } else {
                        prevFreePlace();
                    }
                    highlightPlace(((Table) game).selectedPlaceIdx);
                    break;
                case 8:
                case 53:

                    // Sends the current selection; the place itself is decided server-side by
                    // sendSelectPlace.
                    game.sendSelectPlace();
                    break;
                case 6:
                case 56:
                    // Jumps back to slot 0 only from another slot, and only when screen slot 0 is
                    // free. Otherwise only the old slot's area is redrawn.
                    if (((Table) game).selectedPlaceIdx > 0) {
                        highlightPlace(((Table) game).selectedPlaceIdx);
                        if (isPlaceFree2(0)) {
                            ((Table) game).selectedPlaceIdx = 0;
                            highlightPlace(((Table) game).selectedPlaceIdx);
                        }
                    }
                    break;

                //----------------------------------------------------------------------
                default:
                    break;
            }

            // Spectator can not do anything else!
            return true;
        }

        if (game.isMyMove() && this.inputEnabled) {
            int n;
            switch (keyCode) {
                case 8:
                case 53:
                    // States 7 and 9 are the only ones with card actions. In state 9 the focused
                    // card is taken and sent as move -1, and inputEnabled goes false so no second
                    // card can be sent. In state 7 a false result from toggleSelection opens the
                    // exchange dialog.
                    if (gameState == 7 || gameState == 9) {
                        if (gameState == 9) {
                            actionMenu.takeCurrent();
                            this.inputEnabled = false;
                            game.sendMove(-1);
                        } else if (!actionMenu.toggleSelection()) {
                            showExchangeDialog();
                        }
                        focusPlaceMenu(0);
                    }
                    break;

                case 2:
                case 52:
                    if (gameState == 7 || gameState == 9) {
                        // Focus moves only when more than one card is playable. It walks backward
                        // with wrap-around from focusIndex, skipping disabled cards, and stops at
                        // the first enabled one. Example: 5 cards, focus 0, so it tries 4, then 3,
                        // and so on.
                        if (this.actionMenu.playableCards.size() != 1) {
                            int findex = this.actionMenu.focusIndex;
                            SelectableCard card = (SelectableCard) actionMenu.cards.elementAt(findex);
                            card.focused = false;
                            // Wraps to the last card when the focus is at index 0.
                            n = findex == 0 ? actionMenu.cards.size() - 1 : findex - 1;
                            while (n != findex) {
                                SelectableCard acard =
                                        (SelectableCard) actionMenu.cards.elementAt(n);
                                // Skip disabled cards
                                if (acard.enabled) {
                                    actionMenu.focusIndex = n;
                                    acard.focused = true;
                                    break;
                                }
                                n = n == 0 ? actionMenu.cards.size() - 1 : n - 1;
                            }
                        }

                        focusPlaceMenu(0);
                    }
                    break;
                case 5:
                case 54:
                    if (gameState == 7 || gameState == 9) {
                        if (this.actionMenu.playableCards.size() != 1) {
                            int findex = this.actionMenu.focusIndex;
                            SelectableCard card = (SelectableCard) actionMenu.cards.elementAt(findex);
                            card.focused = false;
                            // Forward wrap by modulo. Example: 5 cards, focus 4, so (4+1)%5 = 0.
                            n = (findex + 1) % actionMenu.cards.size();
                            while (n != findex) {
                                SelectableCard acard =
                                        (SelectableCard) actionMenu.cards.elementAt(n);
                                // Skip disabled cards
                                if (acard.enabled) {
                                    actionMenu.focusIndex = n;
                                    acard.focused = true;
                                    break;
                                }
                                n = (n + 1) % actionMenu.cards.size();
                            }
                        }

                        focusPlaceMenu(0);
                    }
                    break;
            }
        }
        return true;
    }

    private void showExchangeDialog() {
        // Action ids 1500 and 1600 come back through onButtonPressed case 1: 1500 exchanges, 1600
        // cancels.
        setButtons(
                new Object[]{buildButtonLabel("1.", "_exch"),
                    buildButtonLabel("3.", "_cancelbtn")},
                new int[]{1500, 1600}, new int[]{49, 51},
                true);
    }

    /**
     * Called after action was selected.
     */
    public final void onButtonPressed(int actionId, Widget source) {
        // Action 2 comes from the status bar. It is matched first on the screen's resultCode and
        // then, separately, on the source id, so both switches can act for one press. Action 1
        // comes from a dialog, which is cleared before its button id is handled.
        Table.logInfo(">>> GameCanvas.onAction(): actionId: " + actionId);
        switch (actionId) {
            // Status bar button selected
            case 2:
                // Casting to BaseScreen requires every status-bar source to be one.
                switch (((BaseScreen) source).resultCode) {
                    case 10001:
                        if (game.isCashGame()) {
                            game.onEvent(null);
                            drawMainPanel();
                        }
                        break;

                    case 10002:
                        openScreen(4095, true, 16, true);
                        break;

                    case 1700:
                        game.prepareRedealingMove(1);
                        break;
                    case 1800:
                        game.prepareRedealingMove(0);
                        break;

                    case 2100:
                        game.prepareGiveUpMove();
                        break;
                    default:
                        break;
                }
                switch (source.getId()) {
                    case 3:
                        {
                            // The info window is looked up after openScreen and may be absent,
                            // hence the null check before building it.
                            GameWindow.openScreen(800, false, 16, true);
                            GameInfoScreen info = (GameInfoScreen) WindowManager.getWindowById(800);
                            if (info != null) {
                                info.buildScreen();
                                info.focusFirst();
                            }
                            break;
                        }
                }
                break;

            // Dialog action selected
            case 1:
                // Hide dialog
                clearButtons();
                switch (source.getId()) {
                    case 2:
                        GameServiceManager.sendOp25(((Table) game).tableInfo.recordId);
                        break;

                    case 3:
                        {

                            // Flips the highlighted flag on the player's own seat and sends the
                            // new value with its place to the server. Nothing happens when the
                            // seat is not found.
                            SpectatorSeat spectator = game.getPlaceByNumber(game.myPlaceNumber);
                            if (spectator != null) {
                                spectator.highlighted = !spectator.highlighted;
                                GameServiceManager.sendOp49(((Table) game).tableInfo.recordId, new Integer(spectator.place), new Boolean(spectator.highlighted));
                            }
                            break;
                        }

                    case 1:
                        // sendStartGame uses numPlayers from the game, and standUp is called
                        // straight after it.
                        game.sendStartGame(game.numPlayers);
                        Table.logInfo(">>>>> Send When BTN_START_GAME pressed: " + game.numPlayers);
                        game.standUp();
                        break;

                    case 1500:
                        // Setting logicState 6 makes paintGame fall through to drawing by table
                        // state, where state 7 draws the slide animations last.
                        this.playerRenderer.startSlideAnimations();
                        game.logicState = 6;
                        break;

                    case 1600:
                        game.closeAction();
                        focusPlaceMenu(0);
                        break;

                    case 1100:
                        Table.logInfo("BTN PASS pressed...");
                        // PASS sends move 0 and closes the bid slider.
                        game.sendMove(0);
                        this.clearBidPanel();
                        break;

                    case 1200:
                        Table.logInfo("BTN BID pressed...");
                        // Reads bidSelector before clearBidPanel nulls it, so this button needs
                        // the slider to be open.
                        game.sendMove(bidSelector.getValue());
                        this.clearBidPanel();
                        break;

                    case 1300:
                        game.sendMove(1);
                        break;

                    case 1400:
                        game.sendMove(0);
                        break;

                    case 1900:
                        game.sendMove(0);
                        break;

                    case 2000:
                        game.sendMove(1);
                        break;

                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws back to front: translucent fill over the 352-pixel width, then the background, then
     * places and cards in an order set by state. Anything drawn later covers what came before.
     */
    public final void paintGame(Graphics g) {
        GraphicsHelper.fillTranslucentRect(g, 0, 0, 352, getPanelHeight(),
                1140343);

        if (background != null) {
            background.draw(g, 0, headerOffset);
        }
        int place;
        // logicState 1 and 2 draw only the seats. Any other value is drawn by the table state.
        switch (game.logicState) {
            case 1:
                this.drawPlaces(g);
                break;
            case 2:
                this.drawPlaces(g);
                break;
            default:
                switch (game.tableState.getState()) {
                    case 0:
                    case 1:
                    case 13:
                    case 14:
                        this.drawPlaces(g);
                        break;

                    // States 3 and 5 draw the card panel over the seats. States 4, 10 and 11 draw
                    // the seats over it.
                    case 3:
                    case 5:
                        this.drawPlaces(g);
                        this.playerRenderer.draw(g, true);
                        break;
                    case 4:
                    case 10:
                    case 11:
                        this.playerRenderer.draw(g, false);
                        this.drawPlaces(g);
                        break;
                    case 7:
                        // In state 7, logicState 4 draws the full panel; otherwise only the cards
                        // are drawn. Slide animations go on top of everything.
                        if (game.logicState == 4) {
                            this.playerRenderer.draw(g, false);
                        } else {
                            this.playerRenderer.drawCards(g);
                        }
                        this.drawPlaces(g);
                        this.playerRenderer.drawSlideAnimations(g);
                        break;

                    case 8:
                        this.playerRenderer.drawCards(g);
                        this.drawPlaces(g);
                        break;

                    case 9:
                    case 12:
                        this.playerRenderer.drawCards(g);

                        this.playerRenderer.drawCenterCards(g);

                        // Reuses the place variable for the deck's locked suit column, where -1
                        // means none. When game.locked is set, column 4 is drawn over it at the
                        // same position.
                        place = game.tableState.round.deck.getLockedSuit();
                        if (place != -1) {
                            this.playerRenderer.highlightImage.setColumn(place);
                            this.playerRenderer.highlightImage.draw(g, 43, 205);
                        }
                        if (game.locked) {
                            this.playerRenderer.highlightImage.setColumn(4);
                            this.playerRenderer.highlightImage.draw(g, 43, 205);
                        }
                        this.drawPlaces(g);
                        break;

                    default:
                        // An unknown state draws nothing beyond the background and shows the error
                        // as chat text.
                        String errorMsg = "drawGameState(): Wrong game state: " +
                                game.tableState.getState();
                        Table.logError(errorMsg);
                        setChatText(errorMsg);
                        break;
                }
                break;
        }
    }

    private void drawPlaces(Graphics g) {
        // Reads the first maxPlayers entries of places, so the list must hold at least that many.
        // Each seat and its cards are painted together.
        for (int i = 0; i < ((Table) game).maxPlayers; i++) {
            SpectatorSeat seat = (SpectatorSeat) game.places.elementAt(i);
            this.seatLayout.paint(g, seat);
            this.playerRenderer.paintPlaceCards(g, this.actionMenu, seat);
        }
    }

    /**
     * The base class gets the tap first. A spectator's tap on a free slot selects it and sends it
     * at once. For the player outside states 7 and 9 this returns false; every other path returns
     * true.
     */
    public final boolean onPointerSelect(MouseAction action) {
        if (super.onPointerSelect(action)) {
            return true;
        } // Processed
        int x = action.translatedX;
        int y = action.translatedY;

        int finalPlaceIdx = -1;

        if (((Table) game).userStatus == 1) {
            finalPlaceIdx = seatLayout.getIndexAt(x, y);
            if (isPlaceFree2(finalPlaceIdx)) {
                highlightPlace(((Table) game).selectedPlaceIdx);
                ((Table) game).selectedPlaceIdx = finalPlaceIdx;
                highlightPlace(finalPlaceIdx);
                game.sendSelectPlace();
            }
        }

        if (game.isMyMove() && inputEnabled) {
            final int gameState = game.tableState.getState();
            if (gameState != 7 && gameState != 9) {
                return false;
            }

            // Arguments go y first, then x. Tapping the already focused card acts like the select
            // key; tapping another card only moves focus to it.
            int selectedCard = playerRenderer.getCardNumberAt(y, x);
            if (selectedCard != -1) {
                if (actionMenu.focusIndex == selectedCard) {
                    if (gameState == 9) {
                        inputEnabled = false;
                        actionMenu.takeCurrent();
                        game.sendMove(-1); // -1 - card action
                    } else if (!actionMenu.toggleSelection()) {
                        showExchangeDialog();
                    }
                } else {
                    actionMenu.selectIndex(selectedCard);
                }

                focusPlaceMenu(0);
            }
        }

        return true;
    }

    public final void highlightPlace(int placeIdx) {
        // Slot 0 spans the full 352-pixel width from x 0. Other slots use the item width at their
        // layout position.
        int w = ItemListView.itemWidth;
        int x = seatLayout.itemPositions[placeIdx].x;
        if (placeIdx == 0) {
            x = 0;
            w = 352;
        }
        drawAt(x, seatLayout.itemPositions[placeIdx].y, w, ItemListView.itemHeight);
    }

    public final void focusPlaceMenu(int placeIdx) {
        // Other slots cover one card height starting 2 pixels below their seat item. Slot 0 spans
        // from topY to the bottom card row plus one card height, across the full width.
        int w = ItemListView.itemWidth;
        int x = playerRenderer.layout.itemPositions[placeIdx].x;
        int y = playerRenderer.layout.itemPositions[placeIdx].y + ItemListView.itemHeight + 2;
        int h = CardPanel.cardHeight;
        if (placeIdx == 0) {
            h += CardPanel.getBottomRowY() - playerRenderer.topY;
            y = playerRenderer.topY;
            x = 0;
            w = 352;
        }
        drawSprite(new Rect(x, y, w, h));
    }

    public final void focusButton(int i) {
        // Covers an arrow-sized area at status position i of the seat layout.
        drawAt(seatLayout.statusPositions[i].x,
                seatLayout.statusPositions[i].y,
                ItemListView.arrowWidth, ItemListView.arrowHeight);
    }

    public final void highlightCard(int x, int y) {
        // Covers one card's area with its top-left corner at x, y.
        drawAt(x, y, CardPanel.cardWidth, CardPanel.cardHeight);
    }

    public final void highlightActionBar() {
        // Full-width area from topY to the bottom row's card edge, bottomY plus one card height.
        drawAt(0, playerRenderer.topY, 352,
                playerRenderer.bottomY + CardPanel.cardHeight - playerRenderer.topY);
    }
}
