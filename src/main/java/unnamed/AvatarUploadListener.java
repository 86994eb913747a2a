package unnamed;

final class AvatarUploadListener implements ComponentListener {

	final ProfileForm profile;
	private final byte[] avatarData;

	AvatarUploadListener(ProfileForm profile, byte[] avatarData) {
		this.profile = profile;
		this.avatarData = avatarData;
	}

	public final void onCommand(int i, Widget wid, Widget parent) {
		if (i == 1) {
			if (parent.getId() == 2) {
				((BaseScreen2) parent.getRoot()).close(0);
				AppShell.getLogger().logInfo("Sending avatar to server: " + avatarData.length);

				AvatarManager.sendAvatarUpload(new AvatarSendCallback(this), avatarData);
			}
		}
	}

}
