package unnamed;

public final class GameParamReader implements ActionListener
{

    private PlayerListForm owner;

    public GameParamReader() {

    }

    public static String getType(final GameType param) {
        if (param == null) {
            return null;
        }
        return param.typeParam.value.stringValue;
    }

    /**
     * Возвращает параметр игры, если тип параметра "целое число"
     * @param param  игра
     * @param name  имя параметра
     */
    public static Integer getIntField(final GameType param, final String name) {
        if (param.fields == null) {
            return null;
        }
        for (int i = 0; i < param.fields.length; ++i) {
            if (param.fields[i].name.equals(name)) {
                if (param.fields[i].valueType == 2) {
                    return param.fields[i].value.intValue;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    public static Long getLongField(final GameType param, final String name) {
        if (param.params == null) {
            return null;
        }
        for (int i = 0; i < param.params.length; ++i) {
            if (param.params[i].name.equals(name)) {
                if (param.params[i].valueType == 1) {
                    return param.params[i].value.longValue;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    public static Integer getIntParam(final GameType param, final String name) {
        if (param.params == null) {
            return null;
        }
        for (int i = 0; i < param.params.length; ++i) {
            if (param.params[i].name.equals(name)) {
                if (param.params[i].valueType == 2) {
                    return param.params[i].value.intValue;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    public static Boolean getBoolParam(final GameType param, final String name) {
        if (param.params == null) {
            return null;
        }
        for (int i = 0; i < param.params.length; ++i) {
            if (param.params[i].name.equals(name)) {
                if (param.params[i].valueType == 4) {
                    return param.params[i].value.boolValue;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    public static String getStringParam(final GameType param, final String name) {
        if (param.params == null) {
            return null;
        }
        for (int i = 0; i < param.params.length; ++i) {
            if (param.params[i].name.equals(name)) {
                if (param.params[i].valueType == 3) {
                    return param.params[i].value.stringValue;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    public static Boolean getBoolFieldF(final GameType param, final String name) {
        if (param.extraParams == null) {
            return null;
        }
        for (int i = 0; i < param.extraParams.length; ++i) {
            if (param.extraParams[i].name.equals(name)) {
                if (param.extraParams[i].valueType == 4) {
                    return param.extraParams[i].value.boolValue;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    public static Integer getMinRating(final GameType par) {
        return getIntField(par, "minrating");
    }

    public static Integer getStake(final GameType par) {
        return getIntField(par, "stake");
    }

    public static Integer getMinBuyin(final GameType par) {
        return getIntField(par, "minbuyin");
    }


    public static Long getPartyTime(final GameType par) {
        return getLongField(par, "partytime");
    }

    public static Integer getMatches(final GameType par) {
        return getIntParam(par, "matches");
    }

    public static String getTimeLeftText(final GameType par) {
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





    public static boolean isCommandType(final GameType pr) {
        return "command".equals(GameParamReader.getType(pr));
    }

    public GameParamReader(final PlayerListForm owner) {
        this.owner = owner;
    }

    public final void onAction( final int type, final Widget dialog, final Widget source ) {
        if ( type==-1 ) {
            ProtocolBarPlayerItem hd = owner.getItemName();
            Table table = (Table) ActiveGame.getCurrentTable();
            int adminid = table.tableInfo.adminId;
            Navigator.sendOp39(hd, adminid);
        }
    }
}
