/*
 * Reads typed game parameters from a Group by name and sends an operation for the item chosen in a
 * player list. Each getter scans one of the group's arrays (primary, secondary or tertiary) and
 * stops at the first entry with a matching name. It returns that entry's value only if its index
 * tag matches the expected kind: 1 for amount, 2 for kind, 3 for label, 4 for active. Otherwise it
 * returns null. The named getters are thin wrappers around these, and onAction uses the owner form
 * and the current table.
 */
package unnamed;

public final class GameParamReader implements ActionListener
{

    /**
     * Set only by the one-argument constructor. onAction dereferences it, so an instance made with
     * the no-argument constructor must not receive a type -1 event.
     */
    private PlayerListForm owner;

    public GameParamReader() {

    }

    /**
     * Only this reader accepts a null group; the others read the group's arrays directly and need
     * a non-null group.
     */
    public static String getType(final Group param) {
        if (param == null) {
            return null;
        }
        return param.head.target.label;
    }

    /**
     * Возвращает параметр игры, если тип параметра "целое число"
     * @param param  игра
     * @param name  имя параметра
     */
    public static Integer getIntField(final Group param, final String name) {
        // A missing secondary array means no such field, giving null instead of an error.
        if (param.secondary == null) {
            return null;
        }
        for (int i = 0; i < param.secondary.length; ++i) {
            // The first name match decides: if its tag is not 2, null is returned even when a
            // later entry with the same name has the right tag.
            if (param.secondary[i].name.equals(name)) {
                if (param.secondary[i].index == 2) {
                    return param.secondary[i].target.kind;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Reads the primary array and accepts only tag 1, returning the entry's amount.
     */
    public static Long getLongField(final Group param, final String name) {
        if (param.primary == null) {
            return null;
        }
        for (int i = 0; i < param.primary.length; ++i) {
            if (param.primary[i].name.equals(name)) {
                if (param.primary[i].index == 1) {
                    return param.primary[i].target.amount;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Same search as getIntField but over the primary array; the two can return different values
     * for the same name.
     */
    public static Integer getIntParam(final Group param, final String name) {
        if (param.primary == null) {
            return null;
        }
        for (int i = 0; i < param.primary.length; ++i) {
            if (param.primary[i].name.equals(name)) {
                if (param.primary[i].index == 2) {
                    return param.primary[i].target.kind;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Primary array, tag 4; the result is the entry's active flag.
     */
    public static Boolean getBoolParam(final Group param, final String name) {
        if (param.primary == null) {
            return null;
        }
        for (int i = 0; i < param.primary.length; ++i) {
            if (param.primary[i].name.equals(name)) {
                if (param.primary[i].index == 4) {
                    return param.primary[i].target.active;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Primary array, tag 3; the result is the entry's label.
     */
    public static String getStringParam(final Group param, final String name) {
        if (param.primary == null) {
            return null;
        }
        for (int i = 0; i < param.primary.length; ++i) {
            if (param.primary[i].name.equals(name)) {
                if (param.primary[i].index == 3) {
                    return param.primary[i].target.label;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * The only reader of the tertiary array, with tag 4 giving the active flag.
     */
    public static Boolean getBoolFieldF(final Group param, final String name) {
        if (param.tertiary == null) {
            return null;
        }
        for (int i = 0; i < param.tertiary.length; ++i) {
            if (param.tertiary[i].name.equals(name)) {
                if (param.tertiary[i].index == 4) {
                    return param.tertiary[i].target.active;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    public static Integer getMinRating(final Group par) {
        return getIntField(par, "minrating");
    }

    public static Integer getStake(final Group par) {
        return getIntField(par, "stake");
    }

    public static Integer getMinBuyin(final Group par) {
        return getIntField(par, "minbuyin");
    }


    /**
     * Read as a long amount from the primary array.
     */
    public static Long getPartyTime(final Group par) {
        return getLongField(par, "partytime");
    }

    public static Integer getMatches(final Group par) {
        return getIntParam(par, "matches");
    }

    /**
     * With movetime A and partytime B both present, the text is "A:B". With only B it is just B,
     * with no colon, and with neither it is the empty string.
     */
    public static String getTimeLeftText(final Group par) {
        String text = "";
        Long t1 = getLongField(par, "movetime");
        String s = "";
        if (t1 != null) {
            text = AppUtils.formatDuration(t1);
            s = ":";
        }
        Long t2 = getLongField(par, "partytime");
        if (t2 != null) {
            text = new StringBuffer().append(text).append(s).append(AppUtils.formatDuration(t2.longValue())).toString();
        }
        return text;
    }





    public static boolean isCommandType(final Group pr) {
        // The literal is compared first, so a null group or null type simply gives false.
        return "command".equals(GameParamReader.getType(pr));
    }

    public GameParamReader(final PlayerListForm owner) {
        this.owner = owner;
    }

    public final void onAction( final int type, final Widget dialog, final Widget source ) {
        // Only type -1 events send the operation. The current table must exist, since its recordId
        // is read without a check.
        if ( type==-1 ) {
            String hd = owner.getItemName();
            Table table = TableManager.getCurrentTable();
            Integer adminid = table.tableInfo.recordId;
            GameServiceManager.sendOp39(hd, adminid);
        }
    }
}
