/*
 * Handles the confirm action of the avatar preview. For action 1 from widget id 2, it closes that
 * dialog with result 0 and uploads the captured bytes through AvatarManager.
 */
package unnamed;

final class AvatarUploadListener implements ActionListener {

	final ProfileForm profile;
	private final byte[] avatarData;

	AvatarUploadListener(ProfileForm profile, byte[] avatarData) {
		this.profile = profile;
		this.avatarData = avatarData;
	}

	public final void onAction(int i, Widget wid, Widget parent) {
		if (i == 1) {
			if (parent.getId() == 2) {
				((BaseScreen) parent.getRoot()).finish(0);
				AppShell.getLogger().logInfo("Sending avatar to server: " + avatarData.length);

				AvatarManager.sendAvatarUpload(new AvatarSendCallback(this), avatarData);
			}
		}
	}

}
