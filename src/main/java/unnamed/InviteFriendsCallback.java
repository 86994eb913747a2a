package unnamed;

final class InviteFriendsCallback implements IntTripleListener {
    public final void onIntTriple(Integer lastInvites, Integer available, Integer max) {
        synchronized (FrameManager.getLock()) {
            // Builds and shows the invite page under the frame lock. Accepted and dropped notices
            // are ignored.
            final InviteMethodPage page = new InviteMethodPage(lastInvites, available, max);
            WindowManager.registerWindow(page, null);
            WindowManager.showWindow(page, true, WindowManager.defaultAlign, true);
        }
    }

    public final void onOperationAccepted(Class operation) {
    }

    public final void onOperationDropped(Class operation, boolean serviceLost) {
    }
}
