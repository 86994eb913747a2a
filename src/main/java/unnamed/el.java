package unnamed;

public interface el extends OperationHandler {
    void onPlayersUpdated(Meta[] meta);
}
