package unnamed;

public interface AvatarReplyListener extends OperationHandler {
    void onAvatarReply(Label label);
}
