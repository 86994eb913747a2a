/*
 * Lays out and paints the seat boxes of a card table on a 352-pixel-wide panel, with the user's
 * seat at screen index 0 along the bottom and the other seats along the top row. The constructor
 * loads the fonts and two tile sheets, copies their sizes into static fields shared by every
 * instance, and then calls layoutItems, which rebuilds the three position arrays from the table's
 * maxPlayers. paint draws one seat and its bubble, dealer mark, bid, points, rating and game-state
 * row from those arrays. getIndexAt, getRowY and getRowPadding reuse the same geometry for hit
 * tests and the info row, so layoutItems must run before any of them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

//  Renders the player seat items around the table
public final class ItemListView 
{
    /**
     * Static and overwritten by every constructor call, so all instances and static callers see
     * the sizes of the most recently loaded tile sheets.
     */
    public static int itemWidth;
    public static int itemHeight;
    protected static int arrowHeight;
    protected static int arrowWidth;
    /**
     * Four pixels narrower than a seat box, because the timer bar starts 2 pixels in from the
     * box's left edge.
     */
    private static int barMaxWidth;

    /**
     * All three arrays are indexed by screen index, not by table place; index 0 is the user's
     * seat.
     */
    public Point[] itemPositions;
    public Point[] titlePositions;
    /**
     * Seat 0's bubble sits above its box; every other seat's bubble sits 2 pixels below its box.
     */
    public Point[] statusPositions;

    private GameFont normalFont;
    private GameFont selectedFont;
    private GameFont boldFont;
    private GameFont symbolFont;
    private GameFont hintFont;

    private MidletGameLogic controller;
    private TileSheet itemSkin;
    private TileSheet arrowSkin;

    
//    Initializes the item layout and fonts
    public ItemListView(MidletGameLogic midlet)
    {
        this.controller = midlet;

        normalFont = ResourceManager.getFont(1);
        selectedFont = ResourceManager.getFont(2);
        boldFont = ResourceManager.getFont(7);
        symbolFont = ResourceManager.getFont(6);
        hintFont = ResourceManager.getFont(0);

        itemSkin = ResourceManager.getImageSet(42);
        arrowSkin = ResourceManager.getImageSet(43);

        itemWidth = itemSkin.getWidth();
        itemHeight = itemSkin.getHeight();

        arrowHeight = arrowSkin.getHeight();
        arrowWidth = arrowSkin.getWidth();
        barMaxWidth = (itemWidth - 4);

        // Must come after the size fields are set, because layoutItems reads itemWidth, itemHeight
        // and arrowHeight.
        layoutItems();
    }

    
//    Calculates screen positions for each player seat item
    public final void layoutItems() 
    {
        int fontHeight = normalFont.getMaxCharHeight();

        // New arrays are allocated on each call, so calling layoutItems again after maxPlayers
        // changes resizes them.
        itemPositions = new Point[ ((Table) controller).maxPlayers ];
        titlePositions = new Point[ ((Table) controller).maxPlayers ];
        statusPositions = new Point[ ((Table) controller).maxPlayers ];

        itemPositions[0] = new Point(MiscUtil.halfDistance(352, itemWidth),
                GameWindow.getPanelHeight() - itemHeight);
        titlePositions[0] = new Point(itemPositions[0].x, itemPositions[0].y + fontHeight + 8);
        // Placing the bubble arrowHeight + 2 above seat 0 leaves a 2-pixel gap between the bubble
        // and the box.
        statusPositions[0] = new Point(itemPositions[0].x, itemPositions[0].y - arrowHeight - 2);

        // Opponents share the top row at y = 2: one seat is centered; with two opponents they take
        // the left and right corners; with three they take left, center and right. For example,
        // with itemWidth 60 the right seat starts at 352 - 62 = 290 and ends at 349, leaving a
        // 2-pixel margin.
        switch (((Table) controller).maxPlayers) {
            case 2:
                itemPositions[1] = new Point(MiscUtil.halfDistance(352, itemWidth), 2);
                titlePositions[1] = new Point(itemPositions[1].x, itemPositions[1].y + fontHeight + 8);
                break;
            case 3:
                itemPositions[1] = new Point(2, 2);
                itemPositions[2] = new Point(352 - (2 + itemWidth), 2);
                
				titlePositions[1] = new Point(itemPositions[1].x, itemPositions[1].y + fontHeight + 8);
                titlePositions[2] = new Point(itemPositions[2].x, itemPositions[2].y + fontHeight + 8);
                break;
            case 4:
                itemPositions[1] = new Point(2, 2);
                titlePositions[1] = new Point(itemPositions[1].x, itemPositions[1].y + fontHeight + 8);

                itemPositions[2] = new Point(MiscUtil.halfDistance(352, itemWidth), 2);
                titlePositions[2] = new Point(itemPositions[2].x, itemPositions[2].y + fontHeight + 8);

                itemPositions[3] = new Point(352 - (2 + itemWidth), 2);
                titlePositions[3] = new Point(itemPositions[3].x, itemPositions[3].y + fontHeight + 8);
                break;
        }
        
        // Starts at 1 because seat 0's bubble has already been placed above its box.
        for (int i = 1; i < ((Table) controller).maxPlayers; i++)
        {
            statusPositions[i] = new Point(itemPositions[i].x, itemPositions[i].y + itemHeight + 2);
        }
    }

    
//    Renders a player seat item including name, status and stats
    public final void paint(Graphics g, SpectatorSeat seat)
    {
        Player2 dealerSeat = controller.tableState != null ? controller.tableState.table.dealerSeat() : null;
        boolean isDealer = false;
        boolean isActiveTurn = false;

        // seat.place is a table position; the view maps it to a screen index so that the user
        // always lands on 0.
        int seatIdx = ((BidGameCanvas) controller.view).toScreenIndex(seat.place);
        Player2 seatChild = null;

        // check if seat is occupied and determine dealer/turn status
        if (seat.child != null) {
            seatChild = seat.child;
            isDealer = dealerSeat == null ? false : dealerSeat.equals(seatChild);

            Table2 game = controller.tableState.table;
            isActiveTurn = game.getSeat(game.activeSeat).equals(seatChild);
        }

        // For seat 0 the clip rectangle spans the whole 352-pixel width from x = 0. That way it
        // also covers the timer text that is drawn to the left of the user's box.
        int itemX = seatIdx > 0 ? itemPositions[seatIdx].x : 0;
        int itemW = seatIdx > 0 ? itemWidth : 352;
        Rect itemRect = new Rect(itemX, itemPositions[seatIdx].y, itemW, itemHeight);

        // Draw the player item background box
        if (GraphicsHelper.isInClip(g, itemRect))
        {
            GameFont sFont = normalFont;
            // The tile sheet is shared by all seats, so its state is reset on every paint. The
            // selection state 2 is applied after the turn state 1, so a selected seat shows as
            // selected even when it is that seat's turn.
            itemSkin.setState(0);

            // highlight active player
            if (isActiveTurn)
            { 
				itemSkin.setState(1);  // selected box
                sFont = selectedFont;  // selected font

                g.setColor(0xFFFF00);
            }

            // highlight user's selection
            if (((Table) controller).userStatus == 1 && ((Table) controller).selectedPlaceIdx == seatIdx) {
				itemSkin.setState(2);
			}

            itemSkin.draw(g, itemPositions[seatIdx].x, itemPositions[seatIdx].y);

            // Draw player name or sit here button
            String nameStr = seat.text;
            
            // An empty seat shows the localized "_sit" text centered on both axes, but only while
            // userStatus is 1; otherwise the name is centered horizontally 4 pixels below the box
            // top.
            if ( (((Table) controller).userStatus == 1) && (nameStr.length() == 0) ) {
                nameStr = Localizer.lookup("_sit");
                sFont.drawString(g, itemPositions[seatIdx].x + MiscUtil.halfDistance(itemWidth, sFont.getStringWidth(nameStr)),
                                    itemPositions[seatIdx].y + MiscUtil.halfDistance(itemHeight, sFont.getMaxCharHeight()), 0, nameStr);
            } 
			else 
			{
                sFont.drawString(g, itemPositions[seatIdx].x + MiscUtil.halfDistance(itemWidth, sFont.getStringWidth(nameStr)),
                                    itemPositions[seatIdx].y + 4, 0, nameStr);
                    
                // Draw player status color indicator
                int sColor;
                // The indicator is drawn only on other players' seats with a positive slot and a
                // non-empty name: slot 2 draws a yellow 7x7 square at the box's top-left corner,
                // slot 3 a red one, and any other value draws nothing.
                if ( (seat.place != controller.myPlaceNumber) && ((sColor = seat.slot) > 0) ) {
                    if (nameStr.length() > 0)
                    {
                        switch (sColor)
                        {
                            case 2:
                                g.setColor(0xFFFF00);
                                g.fillRect(itemPositions[seatIdx].x + 2, itemPositions[seatIdx].y + 4, 7, 7);
                                break;
                            case 3:
                                g.setColor(0xFF0000);
                                g.fillRect(itemPositions[seatIdx].x + 2, itemPositions[seatIdx].y + 4, 7, 7);
                                break;
                        }
                    }
                }
            }

            // Draw turn timer progress bar
            if (controller.isTournament() && ((controller.savedTime != 0) || (controller.quorumTimeout != 0)) && (seat.text.length() != 0))
            {
                if (!controller.isGameRunning() || (seat.child != null))
                {
                    g.setColor(0x00FF00);
                    long timer;
                    long interval;
                    // timerType 4 pairs waitTimer with quorumTimeout; any other type pairs
                    // bidTimer with savedTime.
                    if (seat.timerType == 4) { // quorum
                        interval = controller.quorumTimeout;
                        timer = seat.waitTimer;
                    } 
					else 
					{ // bid
                        interval = controller.savedTime;
                        timer = seat.bidTimer;
                    }

                    if (interval != 0)
                    {
                        // The bar width scales the timer against the interval. For example, with
                        // barMaxWidth 56, timer 15000 and interval 30000 the bar is 28 pixels
                        // wide, drawn 3 pixels tall and 1 pixel above the box's bottom edge.
                        int progressWidth = (int) (timer * barMaxWidth) / (int) interval;
                        g.fillRect(itemPositions[seatIdx].x + 2, itemPositions[seatIdx].y + itemHeight - 3 - 1, progressWidth, 3);

                        // Draw countdown timer text
                        if (seatIdx == 0 && controller.view != null) {
                            String timerStr = MidletGameLogic.formatTimer(timer);
                            GameFont timerFont = ResourceManager.getFont(1);
                            int tx = itemPositions[seatIdx].x - timerFont.getStringWidth(timerStr) - 4;
                            timerFont.drawString(g, tx, itemPositions[seatIdx].y + 4, 0, timerStr);
                        }
                    }
                }
            }
        } // item rect

        // Draw status message below item
        Rect statusRect = new Rect(statusPositions[seatIdx].x, statusPositions[seatIdx].y, arrowWidth, arrowHeight);
        String statusMsg;
        
        if (GraphicsHelper.isInClip(g, statusRect) && ( (statusMsg = seat.message) != null ) )
        {
            // Sheet state 1 is used only for seat 0, whose bubble lies above its box rather than
            // below it.
            arrowSkin.setState(seatIdx == 0 ? 1 : 0);
            arrowSkin.draw(g, statusPositions[seatIdx].x, statusPositions[seatIdx].y);

            // Bubbles below the opponent boxes get 2 extra pixels of downward text offset.
            int yOffset = seatIdx > 0 ? 2 : 0;
            hintFont.drawString(g, statusPositions[seatIdx].x + MiscUtil.halfDistance(arrowWidth, hintFont.getStringWidth(statusMsg)),
                                statusPositions[seatIdx].y + yOffset + MiscUtil.halfDistance(arrowHeight, hintFont.getMaxCharHeight()), 0, statusMsg);
        }

        // The dealer mark, bid, points, rating and info row all need an occupant, so an empty seat
        // stops after its box and bubble.
        if (seatChild == null) return;

        // Draw player rating and bid text
        if (GraphicsHelper.isInClip(g, itemRect))
        {
            // Draw dealer indicator
            if (isDealer)
            {
                int dx = itemPositions[seatIdx].x;
                int dy = itemPositions[seatIdx].y + itemHeight + 2;

                // The user's dealer mark, the character ':' in symbolFont, goes 2 pixels to the
                // right of the box; other seats get it 2 pixels below theirs.
                if (seatIdx == 0) // Take user position
                { 
                    dx = itemPositions[seatIdx].x + itemWidth + 2;
                    dy = itemPositions[seatIdx].y;
                }

                symbolFont.drawChar(g, dx, dy, ':');
            }

            // Draw current bid amount
            String bidStr = "" + seatChild.getBid();
            g.setColor(0x5DCCFF);
            // The bid is right-aligned 2 pixels inside the box near the top, and the points are
            // right-aligned 4 pixels above the bottom.
            int bx = itemPositions[seatIdx].x + itemWidth - selectedFont.getStringWidth(bidStr) - 2;
            int by = itemPositions[seatIdx].y + 4;
            selectedFont.drawString(g, bx, by, 0, bidStr);

            // Draw total game points
            String pointsStr = "" + seatChild.getPoints();
            bx = itemPositions[seatIdx].x + itemWidth - boldFont.getStringWidth(pointsStr) - 2;
            by = itemPositions[seatIdx].y + itemHeight - boldFont.getMaxCharHeight() - 4;
            boldFont.drawString(g, bx, by, 0, pointsStr);

            // Draw player rating
            int rating = BitOps.toInt(seatChild.getRatingData());
            String ratingStr = "" + rating;

            GameFont rFont = normalFont;
            // A rating of 880 or more is drawn in the bold font instead of the normal one.
            if (rating >= 880)
                rFont = boldFont;

            rFont.drawString(g, titlePositions[seatIdx].x + MiscUtil.halfDistance(itemWidth, rFont.getStringWidth(ratingStr)),
                             titlePositions[seatIdx].y, 0, ratingStr);
        }

        // Draw game status info (tricks taken or pass count)
        int infoX = titlePositions[seatIdx].x;
        int infoY = getRowY(seatIdx, seatChild);
        Rect infoRect = new Rect(infoX, infoY, itemWidth, getRowPadding(seatIdx, seatChild));

        // Determine what to display based on game state
        if (GraphicsHelper.isInClip(g, infoRect))
        { 
            g.setColor(0x5DCCFF); // the seat box that sets it may lie outside the clip
            // States 3, 4, 5, 6, 8 and 10 show tricks: 0 shows the localized "_pass", a positive
            // count shows the number, and a negative count draws an empty string. States 9 and 12
            // show the bastards count, with "/tricks" appended for the seat at turnSeat (for
            // example "2/5"). Any other state draws nothing.
            switch (controller.tableState.getState())
            {
                case 3:
                case 4:
                case 5:
                case 6:
                case 8:
                case 10:
                {
					// show the tricks count, or the pass label for zero
                    int playerTricks = seatChild.getTricks();
                    String gotStr = "";
                    if (playerTricks == 0) {
						gotStr = Localizer.translate("_pass");
					} else if (playerTricks > 0) {
						gotStr = "" + playerTricks;
					}

                    int offsetX = MiscUtil.halfDistance(normalFont.getStringWidth(gotStr), itemWidth);
                    normalFont.drawString(g, infoX + offsetX, infoY, 0, gotStr);
                    break;
                }
                case 12:
                case 9:
                {
					// show "bastards/tricks" for the turn seat, else
					// just the bastards count.
                    int bastards = seatChild.getBastards();
                    String statusStr;

                    Table2 game = controller.tableState.table;
                    int seatPos = game.indexOfSeat(seatChild);
                    if (seatPos == game.turnSeat) {
						statusStr = bastards + "/" + seatChild.getTricks();
					} else {
						statusStr = bastards + "";
					}

                    int offsetX = MiscUtil.halfDistance(normalFont.getStringWidth(statusStr), itemWidth);
                    normalFont.drawString(g, infoX + offsetX, infoY, 0, statusStr);
                    break;
                }
            }
        }
    }

    
//    Returns the screen index of the seat item under the point, or -1
    public final int getIndexAt(int x, int y)
    {
        // Returns the first seat whose box contains the point. Seat 0 is tested as a full-width
        // band, matching the clip rectangle used in paint.
        for (int i = 0; i < itemPositions.length; i++)
        {
            int itemX = i > 0 ? itemPositions[i].x : 0;
            int itemW = i > 0 ? itemWidth : 352;
            if (x >= itemX && x < itemX + itemW && y >= itemPositions[i].y && y < itemPositions[i].y + itemHeight)
                return i;
        }
        return -1;
    }

    
//    Returns the Y coordinate for the status row of a player seat
    public final int getRowY(int position, Player2 seatChild)
    {
        // Opponent rows sit below the box and a card-back strip with 2-pixel gaps. For example,
        // with y = 2, itemHeight 40 and backHeight 30 the row starts at 2 + 40 + 2 + 30 + 2 = 76.
        int baseY = itemPositions[position].y + itemHeight + 2 + CardPanel.backHeight + 2;

        // The user's row sits above the item, sized by the kind of cards shown
        if (position == 0) 
        {
            // The user's row sits above the cards, which sit above the box. Its height depends on
            // whether the user's cards are shown face down or face up.
            int cHeight = seatChild.hasHiddenCards() ? CardPanel.backHeight : CardPanel.cardHeight;
            baseY = itemPositions[position].y - 2 - cHeight - 2 - normalFont.getMaxCharHeight();
        }

        return baseY;
    }

    
//    Returns the height of a player's status row based on their position
    public static int getRowPadding(int position, Player2 seatChild)
    {
        // This height must match the card height chosen in getRowY for seat 0, so that the clip
        // rectangle in paint covers the row that is drawn.
        int padding = CardPanel.cardHeight;

        if (position == 0 && seatChild.hasHiddenCards())
            padding = CardPanel.backHeight;

        return padding;
    }
}
