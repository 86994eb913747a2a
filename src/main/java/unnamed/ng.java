package unnamed;

public interface ng extends Connection2 {

    void onList(LabeledCode status, Item[] data);
}
