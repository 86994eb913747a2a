package unnamed;

public final class Credentials {
    // IM resource sent when authorizing in the IM service; null lets the server choose
    public static String resource;
    // nick of the user who invited this one, as reported by the registration service
    public static String inviterNick;
}
