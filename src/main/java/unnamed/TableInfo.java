/*
 * Mutable holder of public fields with no behaviour of its own.
 */
package unnamed;

public final class TableInfo {
	public boolean flagged;
	public Backup settings;
	public Table log;
	public Long timeStamp;
}
