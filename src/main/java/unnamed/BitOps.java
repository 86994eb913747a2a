/*
 * Packs a 32-bit score into the low word of a long and tests single flag bits in its high word.
 * toInt and withLowWord use bits 0 to 31, and each has/is method tests one bit between bit 32 and
 * bit 41. Replacing the score therefore never changes a flag.
 */
package unnamed;

public final class BitOps {

    public static int toInt(final long newScore) {
        // The cast keeps only the low 32 bits, so it returns the score exactly as withLowWord
        // stored it.
        return (int) newScore;
    }

    public static long withLowWord(final long updateInfo, final int newScore) {
        // Clearing the low word first keeps bits 32 and up. Masking the int stops sign extension,
        // so a score of -1 sets only bits 0 to 31 and leaves every flag as it was.
        return (updateInfo & ~0xFFFFFFFFL)
                | (newScore & 0xFFFFFFFFL);
    }

    public static boolean hasSkipFlag(final long updateInfo) {
        if ((updateInfo & 0x100000000L) > 0)
            return true;
        return false;
    }

    public static boolean hasHalfBetFlag(final long updateInfo) {
        if ((updateInfo & 0x200000000L) > 0)
            return true;
        return false;
    }

    public static boolean hasMarkedFlag(final long updateInfo) {
        if ((updateInfo & 0x400000000L) > 0)
            return true;
        return false;
    }

    public static boolean hasBonusFlag(final long updateInfo) {
        if ((updateInfo & 0x800000000L) > 0)
            return true;
        return false;
    }

    public static boolean hasPenaltyFlag(final long updateInfo) {
        if ((updateInfo & 0x1000000000L) > 0)
            return true;
        return false;
    }

    public static boolean hasExtraFlag(final long updateInfo) {
        if ((updateInfo & 0x2000000000L) > 0)
            return true;
        return false;
    }

    public static boolean isTransferred(final long updateInfo) {
        if ((updateInfo & 0x4000000000L) > 0)
            return true;
        return false;
    }

    public static boolean isHeld(final long updateInfo) {
        if ((updateInfo & 0x8000000000L) > 0)
            return true;
        return false;
    }

    public static boolean isRevealed(final long updateInfo) {
        if ((updateInfo & 0x10000000000L) > 0)
            return true;
        return false;
    }

    public static boolean isSplitBetFlag(final long updateInfo) {
        if ((updateInfo & 0x20000000000L) > 0)
            return true;
        return false;
    }
}
