package unnamed;

public interface mg extends OperationHandler {
    void onAvatarReply(Label label);
}
