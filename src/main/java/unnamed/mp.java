package unnamed;

public interface mp
        extends OperationHandler {

    void onRows(Ack response, Container2[] lists);
}
