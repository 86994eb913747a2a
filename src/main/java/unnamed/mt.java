package unnamed;

public interface mt
        extends Connection2 {

    void onState(Ack response, Snapshot tournamentStateResponse);
}
