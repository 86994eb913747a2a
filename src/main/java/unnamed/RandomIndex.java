package unnamed;

import java.util.Random;

/**
 * Returns random indices in the range 0 to max inclusive.
 */
public final class RandomIndex {
    private Random random = null;

    public final int nextIndex(int max) {
        if (random == null) {
            random = new Random();
        }

        synchronized (random) {
            return Math.abs(nextInt(max + 1));
        }
    }

    /**
     * Returns a non-negative random int less than {@code bound},
     * computed via the standard rejection-sampling loop.
     */
    private int nextInt(int bound) {
        if (bound <= 0) {
            throw new IllegalArgumentException("n must be positive");
        }

        if ((bound & -bound) == bound) {
            return (int) ((bound * (long) (random.nextInt() & 0x7fffffff)) >> 31);
        }

        int r;
        do {
            r = random.nextInt() & 0x7fffffff;
        } while (r - (r % bound) + (bound - 1) < 0);

        return r % bound;
    }
}
