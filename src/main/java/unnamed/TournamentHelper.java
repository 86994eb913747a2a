/*
 * Reads tournament settings out of TournamentData and formats them as display text. Named settings
 * are found by a linear search of the profiles list. Member entries are found by matching their
 * offset against a Stamp timestamp. Each formatter builds its text in one shared static
 * StringBuffer while synchronized on it and returns toString, so concurrent callers do not mix
 * their output.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

public final class TournamentHelper {

    public static String startTypeFilterName = "TournamentStartTypeFilter";
    public static String feeTypeFilterName = "TournamentFeeTypeFilter";

    /**
     * Reused by formatTime, formatDate, getFeeText and getTypeSuffix. Touch it only inside a block
     * synchronized on it, and clear it with setLength(0) first.
     */
    private static StringBuffer buffer = new StringBuffer();

    /**
     * Returns the first profile whose name equals label, or null when none does.
     */
    private static Target findRecord(TournamentData data, String label) {
        ObjectList targets = data.profiles;
        Target tournamentProfile;
        for (int i = 0; i < targets.size(); i++) {
            if ((tournamentProfile = (Target)targets.elementAt(i)).name.equals(label)) {
                return tournamentProfile;
            }
        }
        return null;
    }

    /**
     * Adds announcetime's amount unchanged to the openregtimeout and begintimeout values, which
     * are scaled from minutes to milliseconds. With values 0, 5 and 10 the result is 900000.
     * Expects all three records to be present.
     */
    public static long getTotalTimeout(TournamentData desc) {
        return findRecord(desc, "announcetime").target.amount.longValue() +
                findRecord(desc, "openregtimeout").target.kind.intValue() * 1000L * 60L +
                findRecord(desc, "begintimeout").target.kind.intValue() * 1000L * 60L;
    }

    /**
     * Uses the default Calendar's time zone. The hour is not padded and the minutes are padded to
     * two digits, so 9:05 gives "9:05" and 14:30 gives "14:30".
     */
    public static String formatTime(long ts) {
        Date c = new Date(ts);
        Calendar cal = Calendar.getInstance();
        cal.setTime(c);
        int _hours = cal.get(Calendar.HOUR_OF_DAY);
        int _mins = cal.get(Calendar.MINUTE);
        synchronized (TournamentHelper.buffer) {
            TournamentHelper.buffer.setLength(0);
            TournamentHelper.buffer.append(_hours);
            TournamentHelper.buffer.append(":");
            if (_mins < 10) {
                TournamentHelper.buffer.append(0);
            }
            TournamentHelper.buffer.append(_mins);
            return TournamentHelper.buffer.toString();
        }
    }

    public static String formatDate(long ts) {
        Date c = new Date(ts);
        Calendar cal = Calendar.getInstance();
        cal.setTime(c);
        int _date = cal.get(Calendar.DATE);
        // Calendar months are zero-based, so March gives 2 and is shown as 3.
        int _month = cal.get(Calendar.MONTH) + 1;
        synchronized (TournamentHelper.buffer) {
            TournamentHelper.buffer.setLength(0);
            TournamentHelper.buffer.append(_date);
            TournamentHelper.buffer.append(".");
            // Only the month is padded: 7 March gives "7.03", and 17 November gives "17.11".
            if (_month < 10) {
                TournamentHelper.buffer.append(0);
            }
            TournamentHelper.buffer.append(_month);
            return TournamentHelper.buffer.toString();
        }
    }

    public static long getPrizePool(TournamentData tdesc) {
        Target prof;
        // A return of -1 marks a missing prizepool setting.
        if ((prof = findRecord(tdesc, "prizepool")) == null) {
            return -1;
        }
        return prof.target.kind.intValue();
    }

    /**
     * Writes the cash fee, then "+" and the rake taken as a truncated percentage of it. With
     * feecash 150 and feerake 10 the result is "150+15". With 15 and 10 it is "15+1". Without
     * feerake it is just "150", and without feecash it is an empty string.
     */
    public static String getFeeText(TournamentData desc) {
        synchronized (TournamentHelper.buffer) {
            TournamentHelper.buffer.setLength(0);
            Target prop;
            if ((prop = findRecord(desc, "feecash")) != null) {
                int cashFee = prop.target.kind.intValue();
                TournamentHelper.buffer.append(cashFee);
                if ((prop = findRecord(desc, "feerake")) != null) {
                    TournamentHelper.buffer.append("+");
                    TournamentHelper.buffer.append(cashFee * prop.target.kind.intValue() / 100);
                }
            }
            return TournamentHelper.buffer.toString();
        }
    }

    public static String getTypeSuffix(TournamentData tdesc) {
        synchronized (TournamentHelper.buffer) {
            TournamentHelper.buffer.setLength(0);
            // A width of 1 or 2 selects one of two suffix keys, each with a leading space. Any
            // other width yields an empty string.
            switch (tdesc.source.bounds.width) {
                case 1:
                    TournamentHelper.buffer.append(" _jm");
                    break;
                case 2:
                    TournamentHelper.buffer.append(" _chips");
                    break;
                default:
                    break;
            }
            return TournamentHelper.buffer.toString();
        }
    }

    /**
     * Smallest length among store members whose offset matches one of the filter's Stamp
     * timestamps. Returns Long.MAX_VALUE when the filter is empty or nothing matches.
     */
    public static long getMinValue(TournamentData store, TournamentHolder filter) {
        ObjectList keys = filter.entries;
        Record2 value = null;
        long min = Long.MAX_VALUE;
        for (int i = 0; i < keys.size(); i++) {
            if ((value = TournamentHelper.findEntry(store, (Stamp)keys.elementAt(i))) != null) {
                long value2 = value.length;
                if (value2 < min) {
                    min = value2;
                }
            }
        }
        return min;
    }

    /**
     * Largest matching length, found the same way as in getMinValue. Returns Long.MIN_VALUE when
     * the filter is empty or nothing matches.
     */
    public static long getMaxValue(TournamentData store, TournamentHolder filter) {
        ObjectList keys = filter.entries;
        Record2 value = null;
        long max = Long.MIN_VALUE;
        for (int i = 0; i < keys.size(); i++) {
            if ((value = TournamentHelper.findEntry(store, (Stamp)keys.elementAt(i))) != null) {
                long value2 = value.length;
                if (value2 > max) {
                    max = value2;
                }
            }
        }
        return max;
    }

    /**
     * Returns the first member whose offset equals the key's timestamp, or null when none does.
     */
    private static Record2 findEntry(TournamentData store, Stamp key) {
        ObjectList entries = store.members;
        Record2 entry;
        for (int i = 0; i < entries.size(); i++) {
            if ((entry = (Record2)entries.elementAt(i)).offset.longValue() == key.timestamp) {
                return entry;
            }
        }
        return null;
    }
}
