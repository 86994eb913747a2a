/*
 * Sizes and positions a grid of cell widgets that are the children of a container, stored row by
 * row, from per-column and per-row size codes. layout takes the container's packed width and
 * height specs and works in stages. It first reserves the fixed sizes, then measures the
 * content-sized columns and rows, then fits the flexible ones into the space that is left through
 * fitColumns, fitRows, distributeSpace and spreadEvenly. Last, it measures every cell at its final
 * size and reports the table's measured size. placeCells must run after layout, because it places
 * cells from the colWidths and rowHeights that layout fills.
 */
package unnamed;

public final class TableLayout
{

	public final void setFitWidth(boolean fitwidth)
	{
		fitWidth = fitwidth;
	}

	public final void setFitHeight(boolean fitheight)
	{
		fitHeight = fitheight;
	}

	/**
	 * Copies both size-code arrays, so later changes to the caller's arrays do not affect the
	 * table. The computed widths and heights start at zero until the first layout call.
	 */
	public TableLayout(int colsSizes[], int rowsSizes[], Container frame1)
	{
		scalableWidth = true;
		scalableHeight = true;
		frame = null;
		columnSpacing = 0;
		rowSpacing = 0;
		hasBorder = false;
		fitWidth = false;
		fitHeight = false;
		minRowHeight = 0;
		frame = frame1;
		colCount = colsSizes.length;
		rowCount = rowsSizes.length;
		if(colCount != colsSizes.length || rowCount != rowsSizes.length)
		{
			throw new IllegalArgumentException((new StringBuffer()).append("the size of colsSizes and rowsSizes should be ").append(colCount).append(" and ").append(rowCount).append("respectivelly").toString());
		} else
		{
			colSizes = new int[colCount];
			rowSizes = new int[rowCount];
			colWidths = new int[colCount];
			rowHeights = new int[rowCount];
			System.arraycopy(colsSizes, 0, colSizes, 0, colsSizes.length);
			System.arraycopy(rowsSizes, 0, rowSizes, 0, rowsSizes.length);
			updateScalableFlags();
			return;
		}
	}

	/**
	 * Returns the container padding plus one border per edge and spacing between entries. A
	 * negative count means all columns. For example, with 3 columns, a border of 1 and spacing 4,
	 * it adds 4 borders and 8 spacing. A count of 0 returns only the padding.
	 */
	private int columnOffset(int count)
	{
		int i = frame.getHorizontalPadding();
		if(count < 0)
			count = colCount;
		if(count > 0)
			i += borderWidth() * (count + 1) + columnSpacing * (count - 1);
		return i;
	}

	private int rowOffset(int count)
	{
		int i = frame.getVerticalPadding();
		if(count < 0)
			count = rowCount;
		if(count > 0)
			i += borderWidth() * (count + 1) + rowSpacing * (count - 1);
		return i;
	}

	// Returns -1 when a child's width can't be measured before the row heights are known
	private int measureColumn(int i, int j, int k)
	{
		int l = 0;
		int i1 = j & 0xc0000000;
		int j1 = j & 0x3fffffff;
		boolean flag = i1 != 0;
		for(int row = 0; row < rowCount; row++)
		{
			Widget container;
			if((container = getCellContent(k, row)) != null)
			{
				Widget container1 = getCell(k, row);
				LayoutParams layoutparams = container.getLayoutParams();
				int k1;
				if(layoutparams.width >= 0)
				{
					k1 = layoutparams.width;
				} else
				{
					int widthSize = layoutparams.width;
					boolean flag1 = true;
					int heightSize;
					// A width of -2 measures with the best known height: the child's own height,
					// then the row's fixed size, then a row height already computed. Only when
					// none of these exists is height -2 used.
					if(layoutparams.width == -2)
					{
						if(layoutparams.height != -1)
						{
							heightSize = layoutparams.height;
						} else
						if(rowSizes[row] >= 0)
						{
							heightSize = rowSizes[row];
						} else
						if(rowHeights[row] > 0)
						{
							heightSize = rowHeights[row];
						} else
						{
							if(container.isWidthDependent())
							{
								FrameManager.getLogger().d("WARN - skipping measuring of child with WOH dependency (1)");
								return -1;
							}
							heightSize = -2;
							flag1 = false;
						}
					} else
					{
						widthSize = -2;
						if(layoutparams.height == -1 && container.isWidthDependent())
						{
							FrameManager.getLogger().d("WARN - skipping measuring of child with WOH dependency (2)");
							return -1;
						}
						heightSize = -2;
						flag1 = false;
					}
					int l1 = layoutparams.width;
					int i2 = layoutparams.height;
					layoutparams.width = widthSize;
					layoutparams.height = heightSize;
					// The height spec keeps its mode bits but carries the remaining budget j1,
					// clamped at zero.
					container.measure(Container.measureChildSpec(i, container1.getHorizontalPadding(), widthSize), Container.measureChildSpec(flag ? Math.max(0, j1) + i1 : j, container1.getVerticalPadding(), heightSize));
					if(container.isLaidOut())
						container1.invalidateLayout();
					k1 = container.getMeasuredWidth();
					j1 -= container.getMeasuredHeight();
					layoutparams.width = l1;
					layoutparams.height = i2;
					((CellLayoutData)container1.getLayoutParams()).skipMeasurement = flag1;
				}
				int j2 = k1 + container1.getHorizontalPadding();
				if(l < j2)
					l = j2;
			}
		}
		return l;
	}

	public final void layout(int i, int j)
	{
		// Counts layout calls across all tables, because the field is static.
		layoutCount++;
		boolean flag = false;
		int k = i & 0x3fffffff;
		int l = j & 0x3fffffff;
		int i1 = i & 0xc0000000;
		int j1 = j & 0xc0000000;
		boolean flag1 = i1 != 0;
		// When the mode bits are zero, the free space is treated as unbounded.
		int freeWidth = flag1 ? k - frame.getHorizontalPadding() : 0x7fffffff;
		boolean flag9 = j1 != 0;
		int freeHeight = flag9 ? l - frame.getVerticalPadding() : 0x7fffffff;
		// fixed sizes are taken first, the rest is measured or distributed below
		boolean flag2 = true;
		boolean flag3 = false;
		// Fixed columns take their size and use up free width. All other columns start at 0 so
		// that fitting and measuring can fill them. flag3 records whether any column is
		// content-sized (-201).
		for(int k1 = 0; k1 < colWidths.length; k1++)
		{
			int l1 = 0;
			int i2;
			if((i2 = colSizes[k1]) >= 0)
			{
				l1 = i2;
				freeWidth -= l1;
			} else
			{
				flag2 = false;
				if(i2 == -201)
					flag3 = true;
			}
			colWidths[k1] = l1;
		}

		boolean flag4 = true;
		boolean flag5 = false;
		for(int l2 = 0; l2 < rowHeights.length; l2++)
		{
			int l1 = 0;
			int j2;
			if((j2 = rowSizes[l2]) >= 0)
			{
				l1 = j2;
				freeHeight -= l1;
			} else
			{
				flag4 = false;
				if(j2 == -201)
					flag5 = true;
			}
			rowHeights[l2] = l1;
		}

		int k2 = columnOffset(-1);
		int j2 = rowOffset(-1);
		boolean flag6 = false;
		boolean flag7 = false;
		// With no content-sized column and a bounded width, no column needs measuring, so flexible
		// columns can be fitted at once. Otherwise fitting waits until the content-sized columns
		// have their widths.
		if(!flag3 && i1 != 0)
		{
			flag2 = true;
			if(scalableWidth)
			{
				fitColumns(i, k2);
				flag6 = true;
			}
		}
		if(!flag5 && j1 != 0)
		{
			flag4 = true;
			if(scalableHeight)
			{
				fitRows(j, j2);
				flag7 = true;
			}
		}
		boolean flag8 = false;
		if(!flag2)
		{
			// Content-sized columns are measured with whatever width is still free. A result of -1
			// marks a column that needs known row heights, and flag8 retries it after the row
			// pass.
			for(int i3 = 0; i3 < colCount; i3++)
				if(colSizes[i3] == -201)
				{
					int l3 = measureColumn(flag1 ? Math.max(0, freeWidth) + i1 : i, j, i3);
					colWidths[i3] = l3;
					if(l3 < 0)
						flag8 = true;
					else
						freeWidth -= l3;
				}

		}
		if(!flag6 && i1 != 0)
			fitColumns(i, k2);
		if(!flag4)
		{
			// Each content-sized row takes its tallest cell: a child's fixed height, the height
			// already measured in the column pass when skipMeasurement is set, or a fresh
			// measurement at the column's exact width. The result is then raised to minRowHeight.
			for(int j3 = 0; j3 < rowCount; j3++)
				if(rowSizes[j3] == -201)
				{
					int i4 = flag9 ? Math.max(0, freeHeight) + j1 : j;
					int k4 = 0;
					for(int i5 = 0; i5 < colCount; i5++)
					{
						Widget container;
						if((container = getCellContent(i5, j3)) != null)
						{
							Widget container1 = getCell(i5, j3);
							LayoutParams layoutparams = getCellContent(i5, j3).getLayoutParams();
							int l5;
							if(layoutparams.height >= 0)
							{
								l5 = layoutparams.height;
							} else
							{
								CellLayoutData celllayoutdata1;
								if((celllayoutdata1 = (CellLayoutData)container1.getLayoutParams()).skipMeasurement)
								{
									l5 = container.getMeasuredHeight();
								} else
								{
									boolean flag13 = true;
									if(layoutparams.height == -1)
										flag13 = false;
									container.measure(Container.measureChildSpec(colWidths[i5] + 0x40000000, container1.getHorizontalPadding(), layoutparams.width), Container.measureChildSpec(i4, 0, layoutparams.height));
									if(container.isLaidOut())
										container1.invalidateLayout();
									l5 = container.getMeasuredHeight();
									celllayoutdata1.skipMeasurement = flag13;
								}
							}
							int i6 = l5 + container1.getVerticalPadding();
							if(k4 < i6)
								k4 = i6;
						}
					}

					int j5 = Math.max(minRowHeight, k4);
					rowHeights[j3] = j5;
					freeHeight -= j5;
				}

		}
		// Row heights are now set, so columns that returned -1 earlier can be measured. A second
		// -1 is only logged, and that width stays negative.
		if(flag8)
		{
			for(int l4 = 0; l4 < colCount; l4++)
			{
				if(colWidths[l4] < 0 && colSizes[l4] == -201)
				{
					int k5 = measureColumn(flag1 ? Math.max(0, freeWidth) + i1 : i, j, l4);
					colWidths[l4] = k5;
					if(k5 < 0)
						FrameManager.getLogger().d("Can't determine the width of the column upon remeasuring");
					else
						freeWidth -= k5;
				}
			}
		}
		if(!flag7 && j1 != 0)
			fitRows(j, j2);
		int i6 = 0;
		int j6 = 0;
		// Every cell is measured at exactly its column width and row height, and the skip flags
		// are cleared for the next pass.
		for(int k6 = 0; k6 < rowCount; k6++)
		{
			int l6;
			if((l6 = rowHeights[k6]) > 0)
				j6++;
			i6 += l6;
			for(int j7 = 0; j7 < colCount; j7++)
			{
				int i7 = colWidths[j7];
				Widget container2 = getCell(j7, k6);
				container2.measure(0x40000000 + i7, 0x40000000 + l6);
				((CellLayoutData)container2.getLayoutParams()).skipMeasurement = false;
			}

		}

		// Only rows and columns with a positive size count toward borders and spacing, so
		// collapsed rows and columns add no gaps.
		int l2 = i6 + rowOffset(j6);
		int k7 = 0;
		int l7 = 0;
		for(int j8 = 0; j8 < colCount; j8++)
		{
			int k8 = colWidths[j8];
			k7 += k8;
			if(k8 > 0)
				l7++;
		}

		int i9 = k7 + columnOffset(l7);
		frame.setMeasuredDimension2(Widget.resolveMeasureSpec(i9, i), Widget.resolveMeasureSpec(l2, j));
	}

	/**
	 * Computes the width the columns should fill and the difference from their current sum k. When
	 * the container's width param is -1, the target is the full spec size minus the offsets j.
	 * Otherwise the natural width is resolved against the spec. If any column is flexible, the
	 * difference goes to distributeSpace. If none is flexible and fitWidth is set, only extra
	 * space is spread evenly.
	 */
	private void fitColumns(int i, int j)
	{
		if((i & 0xc0000000) == 0)
			throw new RuntimeException("Width mode can't be UNSPECIFIED during table fitting");
		int i1 = i & 0x3fffffff;
		int k = 0;
		int j2;
		for(j2 = 0; j2 < colWidths.length;)
			k += colWidths[j2++];

		int l;
		if(frame.getLayoutParams().width == -1)
			l = Math.max(0, i1 - j);
		else
			l = Math.max(0, Widget.resolveMeasureSpec(k + j, i) - j);
		int l2;
		if((l2 = l - k) != 0)
			if(scalableWidth)
			{
				distributeSpace(l2, colWidths, colSizes);
				return;
			} else
			if(fitWidth && l2 > 0)
				spreadEvenly(l2, colWidths);
	}

	/**
	 * Works like fitColumns but for rows. Here the non -1 case resolves the row sum minus offsets,
	 * instead of subtracting the offsets after resolving.
	 */
	private void fitRows(int i, int j)
	{
		if((i & 0xc0000000) == 0)
			throw new RuntimeException("Height mode can't be UNSPECIFIED during table fitting");
		int i1 = i & 0x3fffffff;
		int k = 0;
		int k2;
		for(k2 = 0; k2 < rowHeights.length;)
			k += rowHeights[k2++];

		int l;
		if(frame.getLayoutParams().height == -1)
			l = Math.max(0, i1 - j);
		else
			l = Widget.resolveMeasureSpec(Math.max(0, k - j), i);
		int l2;
		if((l2 = l - k) != 0)
			if(scalableHeight)
			{
				distributeSpace(l2, rowHeights, rowSizes);
				return;
			} else
			if(fitHeight && l2 > 0)
				spreadEvenly(l2, rowHeights);
	}

	/**
	 * Shares the space i among flexible entries: the current flexible total plus i. A percentage
	 * code -p gets p percent of that total. Whatever remains is split evenly over the -200
	 * entries, and the first entries each get one extra unit of any remainder. For example, codes
	 * [-30, -200, -200] with 101 available give 30, then 71 left, which splits as 36 and 35. If
	 * nothing remains after the percentages, the -200 entries keep their previous values. Returns
	 * the shortfall when the total is negative, otherwise 0.
	 */
	private static int distributeSpace(int i, int ai[], int ai1[])
	{
		int j = 0;
		int k = 0;
		boolean flag = false;
		for(int l = 0; l < ai.length; l++)
		{
			int i1;
			if((i1 = ai1[l]) == -200)
			{
				j++;
				k += ai[l];
			} else
			if(i1 > -100 && i1 < 0)
			{
				flag = true;
				k += ai[l];
			}
		}

		if(k + i > 0)
		{
			int j1 = k + i;
			if(flag)
			{
				for(int k1 = 0; k1 < ai.length; k1++)
				{
					int j2;
					if((j2 = ai1[k1]) > -100 && j2 < 0)
					{
						int i2 = -j2 * (k + i) / 100;
						ai[k1] = i2;
						j1 -= i2;
					}
				}

			}
			if(j1 > 0 && j > 0)
			{
				int l1 = j1 / j;
				int l2 = j1 % j;
				for(int i3 = 0; i3 < ai.length; i3++)
					if(ai1[i3] == -200)
					{
						int j3 = l1;
						if(l2 > 0)
						{
							l2--;
							j3++;
						}
						ai[i3] = j3;
					}

			}
		} else
		{
			for(int i2 = 0; i2 < ai.length; i2++)
				if(isFlexible(ai[i2]))
					ai[i2] = 0;

		}
		if(k + i < 0)
			return k + i;
		else
			return 0;
	}

	/**
	 * Grows or shrinks only the entries that are currently positive. For example, adding 7 over
	 * three positive entries adds 3, 2 and 2. A shrink smaller than the total takes one unit at a
	 * time, round robin: [5,1] shrunk by 3 becomes [4,0] and then [3,0]. A shrink that meets or
	 * exceeds the total zeroes every entry.
	 */
	private static void spreadEvenly(int i, int ai[])
	{
		if(i > 0)
		{
			int j = 0;
			for(int k = 0; k < ai.length; k++)
				if(ai[k] > 0)
					j++;

			if(j > 0)
			{
				int l = i / j;
				int i1 = i % j;
				for(int j1 = 0; j1 < ai.length; j1++)
					if(ai[j1] > 0)
					{
						int k1 = l;
						if(i1 > 0)
						{
							i1--;
							k1++;
						}
						ai[j1] += k1;
					}

			}
		} else
		if(i < 0)
		{
			int l1 = 0;
			for(int i2 = 0; i2 < ai.length; i2++)
				l1 += ai[i2];

			if(-i < l1)
			{
				int j2 = Math.abs(i);
				do
				{
					if(j2 <= 0)
						break;
					for(int k2 = 0; k2 < ai.length; k2++)
						if(ai[k2] > 0)
						{
							if(j2 <= 0)
								break;
							j2--;
							ai[k2]--;
						}

				} while(true);
			} else
			{
				for(int l2 = 0; l2 < ai.length; l2++)
					ai[l2] = 0;

			}
		}
	}

	/**
	 * Starts one border in from the container's left and top, with no padding added. Each row or
	 * column of positive size advances the position by its size, one border and the spacing.
	 * Zero-size entries advance by nothing, so cells after them overlap at the same position.
	 */
	public final void placeCells()
	{
		int i = borderWidth();
		int j = i + frame.getLeft();
		int k = i + frame.getTop();
		boolean flag = false;
		for(int l = 0; l < rowCount;)
		{
			int j1 = rowHeights[l];
			int i1 = j1;
			if(!flag)
			{
				if(j1 > 0)
					flag = true;
			} else
			{
				flag = true;
			}
			if(i1 > 0)
			{
				i1 += i;
				if(flag)
					i1 += rowSpacing;
			}
			int l1 = j;
			boolean flag1 = false;
			for(int k1 = 0; k1 < colCount; k1++)
			{
				int k2 = colWidths[k1];
				int j2 = k2;
				if(!flag1)
				{
					if(k2 > 0)
						flag1 = true;
				} else
				{
					flag1 = true;
				}
				if(j2 > 0)
				{
					j2 += i;
					if(flag1)
						j2 += columnSpacing;
				}
				getCell(k1, l).setBounds(l1, k, k2, j1);
				l1 += j2;
			}

			k += i1;
			l++;
		}

	}

	/**
	 * Maps row-major indices: column i of row j is child j*colCount+i. For example, with 3
	 * columns, cell (1,2) is child 7. This only holds while the container's child count matches
	 * colCount*rowCount.
	 */
	public final Widget getCell(int i, int j)
	{
		return frame.get(j * colCount + i);
	}

	/**
	 * Each cell is a ChildContainer that holds at most the one child used here. An empty cell
	 * gives null, and the measuring code skips null cells.
	 */
	public final Widget getCellContent(int i, int j)
	{
		ChildContainer frame1;
		if((frame1 = (ChildContainer)getCell(i, j)).size() > 0)
			return frame1.get(0);
		else
			return null;
	}

	/**
	 * A direction is scalable when at least one of its entries is -200 or a percentage. This
	 * decides whether fitting calls distributeSpace or falls back to spreadEvenly.
	 */
	private void updateScalableFlags()
	{
		scalableWidth = false;
		scalableHeight = false;
		for(int i = 0; i < colCount; i++)
			scalableWidth = scalableWidth || isFlexible(colSizes[i]);

		for(int j = 0; j < rowCount; j++)
			scalableHeight = scalableHeight || isFlexible(rowSizes[j]);

	}

	private static boolean isFlexible(int i)
	{
		boolean flag = false;
		if(i == -200 || i > -100 && i < 0)
			flag = true;
		return flag;
	}

	public final int getColumnCount()
	{
		return colCount;
	}

	public final int getRowCount()
	{
		return rowCount;
	}

	/**
	 * Labels used by toString: F for -200, P for -201, A for a fixed size, % for percentages, and
	 * ? for any other negative code.
	 */
	private static String sizeName(int i)
	{
		if(i == -200)
			return "F";
		if(i == -201)
			return "P";
		if(i >= 0)
			return "A";
		if(i > -100 && i < 0)
			return "%";
		else
			return "?";
	}

	/**
	 * Produces a grid of the cells' current sizes, followed by a block that lists each cell's
	 * content. The block ends each row with its size labels: cell (0,0) shows row by column, the
	 * first row adds each column's label, and later rows show only their own label.
	 */
	public final String toString()
	{
		String s = (new StringBuffer()).append("TableFrame (scalableWidth=").append(scalableWidth || fitWidth).append(" scalableHeight=").append(scalableHeight || fitHeight).append("):\n").toString();
		String s1 = ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>\n";
		for(int i = 0; i < rowCount; i++)
		{
			String s2 = "";
			for(int j = 0; j < colCount; j++)
			{
				Widget container = getCell(j, i);
				s = (new StringBuffer()).append(s).append("[").append(container.getWidth()).append("x").append(container.getHeight()).append("]\t").toString();
				if(((ChildContainer)container).size() > 0)
				{
					Widget container1 = ((ChildContainer)container).get(0);
					s1 = (new StringBuffer()).append(s1).append("[").append(container1).append("]\t").toString();
				} else
				{
					s1 = (new StringBuffer()).append(s1).append("[null]\t").toString();
				}
				if(j == 0 || i == 0)
					if(j == i)
						s2 = (new StringBuffer()).append(s2).append("[").append(sizeName(rowSizes[i])).append("x").append(sizeName(colSizes[j])).append("] ").toString();
					else
					if(j == 0)
						s2 = (new StringBuffer()).append(s2).append("[").append(sizeName(rowSizes[i])).append("] ").toString();
					else
						s2 = (new StringBuffer()).append(s2).append("[").append(sizeName(colSizes[j])).append("] ").toString();
			}

			s = (new StringBuffer()).append(s).append("\n").toString();
			s1 = (new StringBuffer()).append(s1).append("\t\t").append(s2.trim()).append("\n").toString();
		}

		s1 = (new StringBuffer()).append(s1).append("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<\n").toString();
		return (new StringBuffer()).append(s).append(s1).toString();
	}

	public final int getColumnWidth(int i)
	{
		return colWidths[i];
	}

	/**
	 * Takes the new size code first and the column index second. The container is invalidated only
	 * when the code actually changes.
	 */
	public final void setColumnSize(int i, int j)
	{
		if(colSizes[j] != i)
		{
			colSizes[j] = i;
			updateScalableFlags();
			frame.invalidateLayout();
		}
	}

	public final void setRowSize(int i, int j)
	{
		if(rowSizes[j] != i)
		{
			rowSizes[j] = i;
			updateScalableFlags();
			frame.invalidateLayout();
		}
	}

	/**
	 * Inserts size code j at index i, shifting the later columns right. The widths array is
	 * recreated as all zeros, so isColumnSized reports false until the next layout. The
	 * container's children must also gain matching cells before layout, because getCell indexes by
	 * colCount.
	 */
	public final void insertColumn(int i, int j)
	{
		colWidths = new int[colCount + 1];
		int ai[] = new int[colCount + 1];
		System.arraycopy(colSizes, 0, ai, 0, i);
		System.arraycopy(colSizes, i, ai, i + 1, colCount - i);
		ai[i] = j;
		colSizes = ai;
		colCount++;
		updateScalableFlags();
	}

	public final void insertRow(int i, int j)
	{
		rowHeights = new int[rowCount + 1];
		int ai[] = new int[rowCount + 1];
		System.arraycopy(rowSizes, 0, ai, 0, i);
		System.arraycopy(rowSizes, i, ai, i + 1, rowCount - i);
		ai[i] = j;
		rowSizes = ai;
		rowCount++;
		updateScalableFlags();
	}

	/**
	 * Index i must lie within the current columns. Otherwise every entry is copied into the
	 * shorter array and the copy overruns it.
	 */
	public final void removeColumn(int i)
	{
		if(colCount > 0)
		{
			colWidths = new int[colCount - 1];
			int ai[] = new int[colCount - 1];
			int j = 0;
			for(int k = 0; k < colCount; k++)
				if(k != i)
					ai[j++] = colSizes[k];

			colSizes = ai;
			colCount--;
			updateScalableFlags();
		}
	}

	public final void removeRow(int i)
	{
		if(rowCount > 0)
		{
			rowHeights = new int[rowCount - 1];
			int ai[] = new int[rowCount - 1];
			int j = 0;
			for(int k = 0; k < rowCount; k++)
				if(k != i)
					ai[j++] = rowSizes[k];

			rowSizes = ai;
			rowCount--;
			updateScalableFlags();
		}
	}

	/**
	 * True when the last layout gave this column a nonzero width. Before any layout, and right
	 * after an insert or remove, it is false.
	 */
	public final boolean isColumnSized(int i)
	{
		return colWidths[i] != 0;
	}

	public final boolean isRowSized(int i)
	{
		return rowHeights[i] != 0;
	}

	public final void setColumnSpacing(int i)
	{
		if(columnSpacing != i)
		{
			columnSpacing = i;
			frame.invalidateLayout();
		}
	}

	public final void setRowSpacing(int i)
	{
		if(rowSpacing != i)
		{
			rowSpacing = i;
			frame.invalidateLayout();
		}
	}

	public final int getColumnSpacing()
	{
		return columnSpacing;
	}

	public final int getRowSpacing()
	{
		return rowSpacing;
	}

	public final void setHasBorder(boolean flag)
	{
		if(hasBorder != flag)
		{
			hasBorder = flag;
			frame.invalidateLayout();
		}
	}

	public final boolean getHasBorder()
	{
		return hasBorder;
	}

	/**
	 * The border is always 1 unit wide when enabled. columnOffset, rowOffset and placeCells all
	 * use this value.
	 */
	private int borderWidth()
	{
		return hasBorder ? 1 : 0;
	}

	public final void setMinRowHeight(int i)
	{
		if(minRowHeight != i)
		{
			minRowHeight = i;
			frame.invalidateLayout();
		}
	}

	private int colCount;
	private int rowCount;
	/**
	 * Size codes per column: 0 or more is a fixed size, -200 shares leftover space, -201 is
	 * measured from content, and -1 to -99 is that percentage of the flexible space.
	 */
	private int colSizes[];
	private int rowSizes[];
	/**
	 * Column widths computed by layout and read by placeCells. They can stay negative when a
	 * content-sized column cannot be measured.
	 */
	private int colWidths[];
	private int rowHeights[];
	/**
	 * True when at least one column is flexible. updateScalableFlags recomputes it after every
	 * size-code change.
	 */
	private boolean scalableWidth;
	private boolean scalableHeight;
	private Container frame;
	private int columnSpacing;
	private int rowSpacing;
	private boolean hasBorder;
	/**
	 * Lets a table with no flexible columns grow its positive columns evenly to fill a larger
	 * width. It never shrinks them.
	 */
	private boolean fitWidth;
	private boolean fitHeight;
	private static int layoutCount;
	private int minRowHeight;
}
