/*
 * Keeps persistent named counters in the settings store under one fixed category and sub-category.
 */
package unnamed;

public abstract class StatsCounter {
    private static String statsCategory = AppConfig.gameStoreName;
    private static String statsSubCategory = "1.0.0";

    public static void incrementStat(final String statName) {
        // A counter that was never stored starts at 0, so the first call saves 1.
        int number = SettingsStore.getInt(statsCategory, statsSubCategory, statName, 0);
        number++;
        Table.logInfo("=====> Stat increase key: " + statName + " = " + number);
        SettingsStore.setInt(statsCategory, statsSubCategory, statName, number);
    }
}
