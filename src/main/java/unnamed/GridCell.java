/*
 * Represents one cell of a GridTable at a fixed column and row, wrapping a single child.
 * Activation callbacks write the cell's position into the table's selection and set or clear its
 * hot row. Pointer input works in two steps: hitTest arms the cell, a later press inside it
 * dispatches event 10, and a drag disarms it. When the table is navigable, key events go to the
 * parent.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class GridCell extends SingleChildPanel
	implements StateListener
{

	public GridCell(GridTable table, int column, int row)
	{
		armed = false;
		this.table = table;
		this.column = column;
		this.row = row;
		setAttached(table.highlightEnabled);
	}

	protected final void onActivate()
	{
		table.selectedColumn = column;
		table.selectedRow = row;
		if(table.dirty)
			invalidateRegion();
		GridTable.setHotRow(table, row, true);
		GridTable.refreshHot(table);
		dispatchEvent(11);
		if(table.enabledFlag)
			registerFocus();
	}

	protected final void onDeactivate()
	{
		table.selectedColumn = -1;
		table.selectedRow = -1;
		if(table.dirty)
			invalidateRegion();
		GridTable.setHotRow(table, row, false);
		GridTable.refreshHot(table);
	}

	public final boolean hitTest(MouseAction i1)
	{
		// Armed only while the pointer is inside; with column separators shown, the cell must also
		// be active or lie in the highlighted hot row.
		armed = containsPointer(i1);
		if(armed)
		{
			if(table.showColumnSeparators)
				armed = isActive() || table.highlightEnabled && table.hotRow == row;
			if(isAttached())
			{
				FrameManager.vibrate2();
				table.isCellValid(column, row);
			}
		}
		return super.hitTest(i1);
	}

	public final void onPointerDragged(MouseAction i)
	{
		armed = false;
		super.onPointerDragged(i);
	}

	public final boolean onPointerPressed(MouseAction i)
	{
		// Both hitTest arming and a pointer still inside are required; armed is cleared either
		// way.
		if(armed && containsPointer(i))
		{
			dispatchEvent(10);
		}
		armed = false;
		return super.onPointerPressed(i);
	}

	public final void paintContent(Graphics g)
	{
		boolean flag = false;
		if(size() > 0)
		{
			Widget child = this.child;
			// Clipping happens only when the border is visible and the child is wider or taller
			// than the cell.
			if(table.visibleBorder && (child.getWidth() > getWidth() || child.getHeight() > getHeight()))
				flag = true;
		}
		if(flag)
		{
			GraphicsHelper.pushClip(g);
			GraphicsHelper.clipToRect(g, getBounds());
		}
		try
		{
			// Saved so the temporary painting state can be restored after super.paintContent.
			int j = getTag();
			boolean flag1 = isFocusable();
			// An active cell in a dirty table takes precedence over the hot-row case.
			if(table.dirty && isActive())
			{
				setFocusable(false);
				setTag(-6017190);
			} else
			if(table.highlightEnabled && table.hotRow == row)
			{
				setFocusable(false);
				setTag(-2069730);
			} else
			{
				setFocusable(flag1);
			}
			super.paintContent(g);
			setFocusable(flag1);
			setTag(j);
		}
		catch(Throwable e)
		{
			// Pops the clip before rethrowing so the clip stack stays balanced.
			if(flag)
				GraphicsHelper.popClip(g);
			throw e;
		}
		if(flag)
		{
			GraphicsHelper.popClip(g);
			return;
		} else
		{
			return;
		}
	}

	protected final void onMeasure2(int i, int i1)
	{
		if(((CellLayoutData)getLayoutParams()).skipMeasurement)
		{
			if(child != null)
			{
				// Masking keeps the low 30 bits of each spec, so 0x40000078 yields 120.
				setMeasuredDimension2(i & 0x3fffffff, i1 & 0x3fffffff);
				return;
			} else
			{
				throw new RuntimeException("Content can't be null for skipMeasurement cell");
			}
		} else
		{
			super.onMeasure2(i, i1);
			return;
		}
	}

	protected final void onLayout(boolean flag, int i, int j, int k, int l)
	{
		// Layout is skipped unless measurement gave a nonzero size or the child is already laid
		// out.
		boolean flag1 = getMeasuredWidth() != 0 && getMeasuredHeight() != 0 || child != null && child.isLaidOut();
		if(flag1)
		{
			super.onLayout(flag, i, j, k, l);
			return;
		} else
		{
			return;
		}
	}

	public final void onActivated(Widget view)
	{
		onActivate();
	}

	public final void onDeactivated(Widget view)
	{
		onDeactivate();
	}

	public final void onAttachChanged(Widget widget)
	{
	}

	public final boolean dispatchKeyPressed(int i)
	{
		// Key 8 stays with this cell when table actions are disabled; with no parent, the key
		// counts as unhandled.
		if(table.navigable && (i != 8 || table.actionEnabled))
		{
			if(getParent() != null)
				return getParent().dispatchKeyPressed(i);
			else
				return false;
		}
		else
		{
			return super.dispatchKeyPressed(i);
		}
	}

	public final boolean dispatchKeyReleased(int i)
	{
		if(table.navigable && (i != 8 || table.actionEnabled))
		{
			if(getParent() != null)
				return getParent().dispatchKeyReleased(i);
			else
				return false;
		}
		else
		{
			return super.dispatchKeyReleased(i);
		}
	}

	public final boolean dispatchKeyRepeated(int i)
	{
		if(table.navigable && (i != 8 || table.actionEnabled))
		{
			if(getParent() != null)
				return getParent().dispatchKeyRepeated(i);
			else
				return false;
		}
		else
		{
			return super.dispatchKeyRepeated(i);
		}
	}

	private final GridTable table;
	int column;
	int row;
	/**
	 * Set by hitTest, cleared by drags and presses.
	 */
	private boolean armed;
}
