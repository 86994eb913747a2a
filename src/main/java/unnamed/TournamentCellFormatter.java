/*
 * Builds header labels and per-column widgets for a six-column tournament table. Columns 0 and 5
 * hold icon-sized cells drawn from one tile sheet, which the constructor loads. createCell reads
 * the model's Snapshot to choose each column's content. formatPrizePool composes prize-pool text
 * in one static buffer that all callers share.
 */
package unnamed;

public final class TournamentCellFormatter {

	private TileSheet sheet;
	private int iconWidth;

	/**
	 * Constructs the tournaments table formatter.
	 */
	public TournamentCellFormatter() {
		sheet = ResourceManager.getImageSet(32);
		// The sheet's width becomes the width of columns 0 and 5 in getColumnWidths.
		iconWidth = sheet.getWidth();

		int[] timeWidth = { 0, 0, 0, 0, 0, 0 };
		int[] timeHeight = { 0, 0, 0, 0, 0, 0 };
	}

	public final int[] getColumnWidths() {
		// Returns a new array on each call. The negative entries for columns 1 to 4 are passed
		// through unchanged.
		return new int[] { iconWidth, -16, -34, -28, -22, iconWidth };
	}

	private static ColumnLabel createLabel(GameFont f, String value) {
		ColumnLabel cl = new ColumnLabel(value);
		cl.setFont(f);
		return cl;
	}

	/**
	 * Columns 0 and 5, and any index outside 1 to 4, get no header (null).
	 */
	public static Widget createHeaderLabel(int columnIndex) {
		GameFont f = ResourceManager.getFont(5);
		switch (columnIndex) {
		case 1:
			return createLabel(f, "_start");
		case 2:
			return createLabel(f, "_name");
		case 3:
			return createLabel(f, "_buyin");
		case 4:
			return createLabel(f, "_players");
		default:
			return null;
		}
	}

	private static StringBuffer sharedBuffer = new StringBuffer();

	public static String formatPrizePool(TournamentData model) {
		// Locking the shared buffer keeps concurrent callers from interleaving. toString copies
		// the text before the lock is released.
		synchronized (sharedBuffer) {
			Snapshot info = model.source;
			Integer prizePool = info.depth;
			sharedBuffer.setLength(0);
			sharedBuffer.append("_prizepool ");
			// A null depth falls back to the snapshot's text.
			if (prizePool != null) {
				sharedBuffer.append(prizePool).append(
						TournamentHelper.getTypeSuffix(model));
			} else {
				sharedBuffer.append(info.text);
			}

			long guaranteedPrizePool = TournamentHelper.getPrizePool(model);
			// The guaranteed amount is appended only when it is positive. A value of 0 adds
			// nothing.
			if (guaranteedPrizePool > 0) {
				sharedBuffer.append(" (").append(guaranteedPrizePool).append(
						TournamentHelper.getTypeSuffix(model)).append(
						" _guaranteed").append(")");
			}

			return sharedBuffer.toString();
		}
	}

	/**
	 * Returns the widget containing the tournament info.
	 * 
	 * @param model
	 *            source model of the cell
	 * 
	 * @param column
	 *            the column index
	 * 
	 * @see TournamentData
	 */
	public final Widget createCell(TournamentData model, int column) {

		// Every call creates new widgets. Column 3 returns null unless bounds.width is 1 or 2.
		Snapshot info = model.source;
		MultiLineLabel cl = null;
		ColumnLabel l1 = null;
		Widget cell;

		switch (column) {
		case 0: {
			AnimatedSprite icon = new AnimatedSprite(sheet);
			icon.setAlign(6);
			cell = icon;
		}
			break;
		case 1: {
			cl = new MultiLineLabel();
			cell = cl;
			cl.setFont(ResourceManager.getFont(5));
			cl.setAlign(6);
			long ts = TournamentHelper.getTotalTimeout(model);
			String text = TournamentHelper.formatDate(ts) + " "
					+ TournamentHelper.formatTime(ts);
			cl.setText(text);
		}
			break;
		case 2: {
			cl = new MultiLineLabel();
			cell = cl;
			cl.setFont(ResourceManager.getFont(5));
			cl.setAlign(6);
			cl.color = 0xFFD200;
			cl.setText(info.name);
		}
			break;
		case 3: {
			switch (info.bounds.width) {
			case 1:
			case 2: {
				cl = new MultiLineLabel();
				cell = cl;
				cl.setFont(ResourceManager.getFont(5));
				cl.setAlign(6);
				cl.setText(TournamentHelper.getFeeText(model));
				break;
			}
			default: {
				cell = null;
				break;
			}
			}
		}
			break;
		case 4: {
			String countText;
			// A null width shows the count alone. Otherwise it shows both values, for example 12
			// and 50 give "12 / 50".
			if (info.width == null) {
				countText = String.valueOf(info.height);
				l1 = new ColumnLabel((byte) 0);
			} else {
				countText = info.height + " " + "/" + " " + info.width;
				l1 = new MultiLineLabel();
			}
			cell = l1;
			l1.setFont(ResourceManager.getFont(5));
			l1.setAlign(6);
			l1.setText(countText);
		}
			break;
		case 5: {
			AnimatedSprite icon = new AnimatedSprite(sheet);
			icon.setAlign(6);
			l1 = new ColumnLabel((byte) 0);
			cell = l1;
			l1.setFont(ResourceManager.getFont(5));
			l1.setAlign(6);
			// Only modes 3, 5 and 6 get a marker; any other mode leaves the label empty.
			switch (info.mode) {
			case 3:
				l1.setText("!");
				break;
			case 5:
				l1.setText(">");
				break;
			case 6:
				l1.setText("[]");
				break;
			}
		}
			break;
		// Unknown columns get an empty label with the same font and alignment.
		default:
			l1 = new ColumnLabel((byte) 0);
			cell = l1;
			l1.setFont(ResourceManager.getFont(5));
			l1.setAlign(6);
			break;
		}

		return cell;
	}
}
