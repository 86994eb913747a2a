package unnamed;

public interface DirtyListener {
    void onInvalidated();
}
