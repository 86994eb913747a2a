package unnamed;

/**
 * Holds a position, which starts at -1, and a kind that is checked on each set.
 */
public final class HandResult {
	public int position;
	public int kind;

	{
		position = -1;

	}

	public HandResult() {

	}

	public HandResult(int kind) {

		setKind(kind);

	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		// Values outside 1 to 3, including 0, become -1. The no-arg constructor leaves kind at 0
		// because it never calls this check.
		if (kind <= 0 || kind > 3)
			this.kind = -1;
		else
			this.kind = kind;
	}

	public static int handLimit(int size) {
		if (size == 2)
			return 17;
		return 14;
	}
}
