package unnamed;

public interface Listener {
    void onLoaded(String url);

    void onFailed(String url);
}
