package unnamed;

/**
 * Holds per-user properties
 */
public final class UserInfo {
    public Long vipExpiredTime;
    public Integer ordinaryLimit;
}
