package unnamed;

public final class PromoCodeScreen extends BaseScreen
{
	private TextInput promoCodeField;
	
	public PromoCodeScreen()
	{
		ScreenFactory.getOrCreateSkin(-22);
		
		final ChildContainer root = ScreenFactory.createRootLayout();
		promoCodeField = ScreenFactory.createTextField(root, "_enterpromodescr", true);
		
		final Button okBtn = ScreenFactory.createButton("_ok", 0, 2);
		
		final Button skipBtn = ScreenFactory.createButton("_skip", 
				1, 2);
		
		Layout btnLayout = buildButtonBar(new Button[]
		{ okBtn, skipBtn });
		
		root.add(btnLayout);
		
		initScreen(ViewHelper.wrapInScroll((Widget) root), "_enterpromocodecaption", 
				38, -14, true);
	}
	
	protected final void onSelected(int index)
	{
		
	}
	
	/**
	 * Appends value after a single space if dst already has content. A null value leaves dst
	 * unchanged. E.g. "a" plus 5 gives "a 5". Returns the same buffer for chaining.
	 */
	static StringBuffer appendPart(StringBuffer dst, Object value)
	{
		StringBuffer sb = dst;
		if (value != null)
		{
			if (sb.length() != 0)
			{
				sb.append(' ');
			}
			sb.append(value);
		}
		return sb;
	}
	
	static MultiLineLabel createLabel(final String text)
	{
		final MultiLineLabel label = new MultiLineLabel(text);
		label.setFont(ResourceManager.getFont(2));
		label.setAlign(3);
		return label;
	}
	
	/**
	 * Creates convenient horizontal flow that takes buttons list and places them correctly onto the 2-column grid
	 * layout. If an odd button is present in the buttons array, it will be placed in the new line at the center of the
	 * layout.
	 * 
	 * @param buttons
	 *            - buttons to place into the generated layout.
	 * @return button bars layout, filled with buttons evenly aligned.
	 */
	static Layout buildButtonBar(final Button[] buttons)
	{
		// read button height from config
		final int buttonHeight = AppConfig.getListItemHeight();
		
		Layout root = new Layout();
		root.setSpacing(buttonHeight);
		// Padding is set in two calls, left/right first and then top/bottom, each keeping the
		// other pair.
		root.setPadding(5, root.getTop(), 5, root.getBottom());
		root.setPadding(root.getLeft(), 5, root.getRight(), 5);
		if (buttons != null && buttons.length > 0)
		{
			final int initColSize = 2;
			// E.g. 5 buttons give fullRows 2 and totalRows 3, so one button goes to a centered
			// last row.
			final int fullRows = buttons.length / initColSize;
			final int totalRows = (buttons.length + initColSize - 1) / initColSize;
			
			// First: create main grid layout with two buttons per row
			GridTable grid = new GridTable(GridTable.filledArray(initColSize, -200), GridTable.filledArray(fullRows, -201));
			grid.setCellSpacing(buttonHeight);
			grid.setRowGap(5);
			grid.setColumnGap(5);
			grid.setAlign(3);
			// Add all rows with two buttons per row
			for (int row = 0; row < fullRows; row++)
			{
				int start = row << 1;
				for (int col = 0; col < initColSize; col++)
				{
					Widget btn = buttons[start + col];
					btn.setAlign(2);
					btn.setMatchParentWidth(true);
					grid.insertCell(btn, col, row);
				}
			}
			root.add((Widget) grid);
			// And now if there is an odd (remaining) button, add it to the center of a new row
			if (fullRows < totalRows)
			{
				// Buttons left after the full rows; with 5 buttons, 2 - (6 - 5) = 1.
				final int residue = initColSize - ((totalRows << 1) - buttons.length);
				// One cell per remaining button plus a resizable cell on each side
				int[] columnWeights = new int[residue + 2];
				// Middle cells get -50 each
				System.arraycopy(GridTable.filledArray(residue, -50), /*source*/0, columnWeights, /*target*/1, residue);
				// Fill the first and last elements with resizables
				columnWeights[columnWeights.length - 1] = -200;
				columnWeights[0] = -200;
				GridTable grid2 = new GridTable(columnWeights, new int[] { -201 });
				grid2.setCellSpacing(buttonHeight);
				grid2.setColumnGap(5);
				int indexStart = fullRows << 1;
				// Column 0 is the left resizable cell, so buttons start at column 1.
				for (int i = 0; i < residue; i++)
				{
					int index = indexStart + i;
					Widget btn = buttons[index];
					btn.setAlign(2);
					btn.setMatchParentWidth(true);
					// Column 0 is the left resizable cell
					grid2.insertCell(btn, i + 1, 0);
				}
				root.add((Widget) grid2);
			}
		}
		return root;
	}
	
	public final void onAction(int actionId, Widget eventSrc, Widget child)
	{
		if (actionId == 1)
		{
			int id = child.getId();
			// Id 0 is OK and id 1 is Skip, as set on the buttons above.
			if (id == 0)
			{
				ProfileSync.sendNotificationRequest(promoCodeField.model.getText(), new PromoCodeListener(this));
			}
			else if (id == 1)
			{
				destroy(0);
			}
		}
		else if (actionId == 8 || actionId == 2)
		{
			destroy(0);
		}
	}
}
