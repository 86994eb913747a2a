/*
 * Builds the table-list columns according to TableManager.selectedGameType. The "command" type
 * gets a fixed three-column layout of title, control time and status. Any other type reuses the
 * parent's column scheme, with the column indices recomputed into static fields. columnWidths
 * writes those static indices and createHeader and createCell read them, so columnWidths must run
 * before headers or cells are built for a non-command type. describeTable extends the parent's
 * player summary with optional game parameters taken from the table's detail.
 */
package unnamed;

final class CommandTableLayout extends TableLayout2 {
	/**
	 * Static, so every instance shares the indices left by the most recent columnWidths call;
	 * before the first call they all hold 0.
	 */
	private static int columnCount;
	private static int ratingColumn;
	private static int timeColumn;
	private static int playersColumn;
	private static int statusColumn;

	public CommandTableLayout() {}

	public final int[] columnWidths() {
		if (TableManager.selectedGameType.equals("command")) {
			GameFont theme0 = ResourceManager.getFont(1);
			// Three columns: a title column, a column as wide as the sample string drawn in font
			// 1, and a status column of charWidth.
			int[] widths = new int[]{-200, theme0.getStringWidth(" 88.88 88.88"), charWidth};
			return widths;
		} else {
			// "ordinary" has no rating column, so ratingColumn is -1, which no column index can
			// equal; headers and cells for it are never produced. Time, players and status each
			// move one place left.
			if (TableManager.selectedGameType.equals("ordinary")) {
				columnCount = 3;
				ratingColumn = -1;
				timeColumn = 2;
				playersColumn = 3;
				statusColumn = 4;
			} else {
				columnCount = 4;
				ratingColumn = 2;
				timeColumn = 3;
				playersColumn = 4;
				statusColumn = 5;
			}
			// Slot 0 is the parent's icon column and slot 1 the title. The last slot is the status
			// column at index columnCount + 1. For columnCount 3 this gives [charWidth, -20, -200,
			// -200, charWidth] with status at 4. For columnCount 4 it gives six entries with
			// status at 5.
			int[] widths = new int[columnCount + 2];
			widths[0] = charWidth;
			widths[1] = -20;
			for (int i = 2; i <= columnCount; i++) {
				widths[i] = -200;
			}
			widths[columnCount + 1] = charWidth;
			return widths;
		}
	}

	/**
	 * For any type other than "command", columns that match no index, such as 0 and the status
	 * column, get null, meaning no header.
	 */
	public final Widget createHeader(int column) {
		GameFont font = ResourceManager.getFont(0);
		ColumnLabel label = null;
		if (TableManager.selectedGameType.equals("command")) {
			switch (column) {
				case 0:
					return createLabel(font, "_table");
				case 1:
					label = createLabel(font, " _controltime");
					// Matches the alignment createCell gives the control-time cells in the same
					// column.
					label.setAlign(3);
					return label;
			}
			return null;
		}
		if (column == 1) {
			label = createLabel(font, "_table");
		} else if (column == ratingColumn) {
			if (TableManager.isRealMoneyGame()) {
				label = TableLayout2.createLabel(font, "_bet");
			} else {
				label = TableLayout2.createLabel(font, "_rating");
			}
		} else if (column == timeColumn) {
			label = TableLayout2.createLabel(font, "_time");
		} else if (column == playersColumn) {
			label = TableLayout2.createLabel(font, "_ofplayers");
		}
		return label;
	}

	/**
	 * The boolean parameters add a yes/no entry only when present in the detail; a missing one
	 * adds nothing.
	 */
	public final String describeTable(Record table) {
		StringBuffer text = new StringBuffer(TableLayout2.describePlayers(table));
		Integer minPlayers = GameParamReader.getIntParam(table.detail, "minplayers");
		if (minPlayers != null) {
			text.append("; _minplayers: " + minPlayers);
		}
		Integer maxPlayers = GameParamReader.getIntParam(table.detail, "maxplayers");
		if (maxPlayers != null) {
			text.append("; _maxplayers: " + maxPlayers);
		}
		Boolean flag = GameParamReader.getBoolFieldF(table.detail, "1001points");
		if (flag != null) {
			if (flag.booleanValue()) {
				text.append("; _c1001: _yes");
			} else {
				text.append("; _c1001: _no");
			}
		}
		flag = GameParamReader.getBoolFieldF(table.detail, "redealing");
		if (flag != null) {
			if (flag.booleanValue()) {
				text.append("; _credealing: _yes");
			} else {
				text.append("; _credealing: _no");
			}
		}
		flag = GameParamReader.getBoolFieldF(table.detail, "goldset");
		if (flag != null) {
			if (flag.booleanValue()) {
				text.append("; _cgoldset: _yes");
			} else {
				text.append("; _cgoldset: _no");
			}
		}
		// For "command", matches of null or 0 print "-", so 5 matches give "; _match _to 5". The
		// remaining time follows.
		if (TableManager.selectedGameType.equals("command")) {
			text.append("; _match ");
			Integer matches = GameParamReader.getMatches(table.detail);
			if (matches == null || matches.intValue() == 0) {
				text.append("-");
			} else {
				text.append("_to " + matches);
			}
			text.append("; _time ");
			text.append(GameParamReader.getTimeLeftText(table.detail));
		}
		return text.toString();
	}

	/**
	 * A cell is a themed label by default; other widgets are returned directly.
	 */
	public final Widget createCell(Record table, int column) {
		String value = "";
		ColumnLabel label = new ColumnLabel((byte) 0);
		label.setTheme(ResourceManager.getFont(1));
		label.setAlign(6);
		if (TableManager.selectedGameType.equals("command")) {
			switch (column) {
				case 0:
					MultiLineLabel multi = new MultiLineLabel();
					multi.setTheme(ResourceManager.getFont(1));
					multi.setAlign(6);
					multi.setText(table.title);
					return multi;
				case 1:
					// The leading space is added only when teamcontroltime exists; otherwise the
					// cell shows an empty string.
					Long time = GameParamReader.getLongField(table.detail, "teamcontroltime");
					if (time != null) {
						value = " " + MiscUtil.formatDayMonthTime(time.longValue());
					}
					label.setText(value);
					label.setAlign(3);
					return label;
				case 2:
					// The command layout's third column reuses the parent's status sprite, which
					// the parent builds for column 5.
					return super.createCell(table, 5);
			}
		}

		// Column 0 and any index not mapped here fall through to the parent, which draws the
		// access icon for column 0.
		if (column == 1) {
			label.setText(table.title);
		} else if (column == ratingColumn) {
			String type = GameParamReader.getType(table.detail);
			// A missing rating or stake shows "ERROR". A type other than rating, jagmoney, chips
			// or ordinary leaves the cell empty.
			if (type.equals("rating")) {
				Integer minRating = GameParamReader.getMinRating(table.detail);
				if (minRating != null) {
					value = String.valueOf(minRating.intValue());
				} else {
					value = "ERROR";
				}
			} else if (type.equals("jagmoney") || type.equals("chips")) {
				Integer stake = GameParamReader.getStake(table.detail);
				if (stake != null) {
					value = String.valueOf(stake.intValue());
				} else {
					value = "ERROR";
				}
			} else if (type.equals("ordinary")) {
				value = "-";
			}
			label.setText(value);
		} else if (column == timeColumn) {
			label.setText(GameParamReader.getTimeLeftText(table.detail));
		} else if (column == playersColumn) {
			// Shown as width minus height over width, e.g. width 4 and height 1 give "3/4".
			label.setText((table.width.intValue() - table.height.intValue()) + "/" + table.width);
		} else if (column == statusColumn) {
			// The status column sits at index 4 or 5 here, but the parent always draws the status
			// sprite for column 5.
			return super.createCell(table, 5);
		} else {
			return super.createCell(table, column);
		}
		return label;
	}
}
