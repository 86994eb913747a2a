/*
 * Layout parameters for a grid cell, adding a measurement-skipping flag.
 */
package unnamed;

public final class CellLayoutData extends LayoutParams
{

	public CellLayoutData(int i, int j)
	{
		super(i, j);
	}

	boolean skipMeasurement;
}
