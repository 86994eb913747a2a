package unnamed;

/**
 * Receives a camera snapshot taken outside the profile screen and offers it as the new avatar.
 */
final class SnapshotHandler implements SnapshotListener {

    SnapshotHandler(byte unused) {
    }

    public final void deliver(byte[] avatarData) {
        if (avatarData != null && avatarData.length > 0) {
            SnapshotPreviewScreen preview = new SnapshotPreviewScreen(avatarData, this, new String[] { "_setavatarphoto" }, new int[] { 2 },
                    new AvatarUploadListener(null, avatarData));
            WindowManager.registerWindow(preview, null);
            WindowManager.showWindow(preview, true, WindowManager.defaultAlign, true);
        }
    }
}
