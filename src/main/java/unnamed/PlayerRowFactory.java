/*
 * Builds the widgets of a four-column table listing: players, stake or minimum rating, time left,
 * and seat count. createCell makes one cell from a live Table. addRow appends a TableInfo to the
 * caller's vector and inserts all four cells for a Backup into a TableView. describePlayers builds
 * player text from the flagged log's seats or from the settings entries.
 */
package unnamed;

import java.util.Vector;

public class PlayerRowFactory {
	public GameFont font;

	public PlayerRowFactory(GameFont font) {
		this.font = font;
	}

	/**
	 * Sets every element to -201. A size of 0 gives an empty array, and a negative size throws
	 * NegativeArraySizeException.
	 */
	public static int[] newFilledArray(int size) {
		int[] ret = new int[size];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = -201;
		}
		return ret;
	}

	/**
	 * Columns 1 to 3 fill the default label l. Column 0 replaces it with a MultiLineLabel. Any
	 * other column returns l with empty text.
	 */
	public final Widget createCell(Table t, int column) {
		Record ti = t.tableInfo;
		String txt = "";
		Widget cell;
		ColumnLabel l = new ColumnLabel(txt);
		l.setAlign(2);
		cell = l;
		switch (column) {
		case 0: {
			Table t1 = t;
			StringBuffer sb1 = new StringBuffer();
			int l11 = 0;
			// Joins non-empty seat texts and breaks once the counter reaches 4, so at most four
			// names are shown.
			for (int i = 0; i < t1.places.size(); i++) {
				String p = ((SpectatorSeat) t1.places.elementAt(i)).text;
				if (p.length() > 0) {
					if (l11 > 0)
						sb1.append(", ");
					sb1.append(p);
					l11++;
					if (l11 > 3) {
						break;
					}
				}
			}
			// Adds an ellipsis when fewer names are shown than occupied seats (seat count minus
			// free places). For example, 6 occupied and 4 shown appends "...".
			if (l11 < t1.places.size() - t1.countFreePlaces()) {
				sb1.append("...");
			}
			Table.logInfo("players: " + sb1);
			txt = sb1.toString();
			ColumnLabel players = new MultiLineLabel(txt);
			Widget cell1 = players;
			// Only column 0 sets the font here; the other columns keep the label's default font.
			players.setFont(font);
			cell = cell1;
			break;
		}
		case 1: {
			if (ti == null) {
				l.setText("-");
			} else {
				Group g = ti.detail;
				String type = GameParamReader.getType(g);
				// "ERROR" appears when the rating or stake is null. A type matching no branch
				// leaves txt empty.
				if (type.equals("rating")) {
					Integer rating = GameParamReader.getMinRating(g);
					if (rating != null)
						txt = String.valueOf(rating.intValue());
					else
						txt = "ERROR";
				} else if (type.equals("jagmoney") || type.equals("chips")) {
					Integer stake = GameParamReader.getStake(g);
					if (stake != null)
						txt = String.valueOf(stake.intValue()) + " "
								+ Table.currencyCodeOf(g);
					else
						txt = "ERROR";
				} else if (type.equals("ordinary")) {
					txt = "-";
				}
				l.setText(txt);
			}
			break;
		}
		case 2: {
			if (ti == null) {
				l.setText("-");
			} else {
				l.setText(GameParamReader.getTimeLeftText(ti.detail));
			}
			break;
		}
		case 3: {
			int seatCount = t.places.size();
			int freeSeats = t.countFreePlaces();
			// For example, 6 seats with 2 free gives "4/6".
			txt = (seatCount - freeSeats) + "/" + seatCount;
			l.setText(txt);
			break;
		}
		}
		return cell;
	}

	/**
	 * Reads the row index before addHeaderRow, so every cell's id is the data row count before
	 * this row was added.
	 */
	public final void addRow(Vector vTableInfos, TableView tableView, Backup t) {
		TableInfo ti = new TableInfo();
		ti.flagged = false;
		ti.timeStamp = t.version;
		ti.settings = t;
		vTableInfos.addElement(ti);
		int rowIndx = tableView.getDataRowCount();
		tableView.addHeaderRow();

		Widget cell;
		{
			Backup t1 = t;
			StringBuffer sb1 = new StringBuffer();
			// Caps the list at three names, one fewer than createCell. For example, 5 entries give
			// "a, b, c...".
			int showCount1 = t1.entries.length;
			if (showCount1 > 3)
				showCount1 = 3;
			for (int i = 0; i < showCount1; i++) {
				if (i > 0)
					sb1.append(", ");
				sb1.append(t1.entries[i].meta.name);
			}
			if (showCount1 < t1.entries.length) {
				sb1.append("...");
			}
			Table.logInfo("players: " + sb1);
			String txt = sb1.toString();
			ColumnLabel l = new MultiLineLabel(txt);
			cell = l;
			cell.setId(rowIndx);
			l.setFont(font);
			tableView.insertCell(cell, 0, rowIndx);
			l.setAlign(2);
		}

		String txt = "-";
		String type = GameParamReader.getType(t.group);
		// Here "ordinary" and unknown types both give "-". A null stake or rating is rendered by
		// String.valueOf as "null".
		if (type.equals("jagmoney") || type.equals("chips")) {
			txt = String.valueOf(GameParamReader.getStake(t.group)) + " "
					+ Table.currencyCodeOf(t.group);
		} else if (type.equals("rating")) {
			txt = String.valueOf(GameParamReader.getMinRating(t.group));
		}

		cell = new ColumnLabel(txt);
		ColumnLabel l2 = (ColumnLabel) cell;
		l2.setAlign(2);
		cell.setId(rowIndx);
		l2.setFont(font);
		tableView.insertCell(cell, 1, rowIndx);

		cell = new ColumnLabel(GameParamReader.getTimeLeftText(t.group));
		ColumnLabel l3 = (ColumnLabel) cell;
		l3.setAlign(2);
		cell.setId(rowIndx);
		l3.setFont(font);
		tableView.insertCell(cell, 2, rowIndx);

		// Shows only the entry count, not the occupied/total form that createCell uses.
		cell = new ColumnLabel(String.valueOf(t.entries.length ));
		ColumnLabel l5 = (ColumnLabel) cell;
		l5.setAlign(2);
		cell.setId(rowIndx);
		l5.setFont(font);
		Table.logInfo("======> setId(" + rowIndx + ")");
		tableView.insertCell(cell, 3, rowIndx);

	}

	/**
	 * A flagged TableInfo lists non-null, non-empty seat texts from its log. Otherwise it lists
	 * every settings entry name with no limit.
	 */
	public static String describePlayers(TableInfo ti) {
		StringBuffer sb = new StringBuffer();
		sb.append("_players: ");
		if (ti.flagged) {
			boolean bFirst = true;
			for (int j = 0; j < ti.log.places.size(); j++) {
				String se_player = ((SpectatorSeat) ti.log.places.elementAt(j)).text;
				if (se_player != null && se_player.length() > 0) {
					if (!bFirst)
						sb.append(", ");
					sb.append(se_player);
					bFirst = false;
				}
			}
		} else {
			for (int j = 0; j < ti.settings.entries.length; j++) {
				sb.append(ti.settings.entries[j].meta.name);
				if (j < ti.settings.entries.length - 1)
					sb.append(", ");
			}
		}

		return sb.toString();
	}

}
