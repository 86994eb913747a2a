package unnamed;

public interface mg extends Connection2 {
    void onAvatarReply(Label label);
}
