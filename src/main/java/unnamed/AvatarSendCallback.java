/*
 * Reloads the uploader's profile avatar view when an avatar reply arrives for slot 1; dropped and
 * accepted operations do nothing.
 */
package unnamed;

final class AvatarSendCallback implements AvatarReplyListener {

	private final AvatarUploadListener uploader;

	AvatarSendCallback(AvatarUploadListener uploader) {
		this.uploader = uploader;
	}

	public final void onOperationDropped(Class cls, boolean flag) {
	}

	public final void onOperationAccepted(Class cls) {
	}

	public final void onAvatarReply(Label reply) {
		if (reply.slot == 1) {
			ProfileForm prof = uploader.profile;
			// Skips the reload when no profile or avatar view is set.
			if (prof != null && prof.avatarView != null) {
				prof.avatarView.reload();
			}
		}
	}

}
