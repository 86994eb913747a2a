package unnamed;

public interface AuthListener extends Connection2 {
    void onTokenReceived(String s);
    
    void onAuthorizationFailed();
}
