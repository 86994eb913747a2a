package unnamed;

public interface ng extends OperationHandler {

    void onList(LabeledCode status, Item[] data);
}
