package unnamed;

final class AvatarSendCallback implements AvatarReplyListener {

	private final AvatarUploadListener uploader;

	AvatarSendCallback(AvatarUploadListener uploader) {
		this.uploader = uploader;
	}

	public final void onClassLoadedWithFlag(Class cls, boolean flag) {
	}

	public final void onClassLoaded(Class cls) {
	}

	public final void onAvatarReply(ServerReply reply) {
		if (reply.slot == 1) {
			ProfileForm prof = uploader.profile;
			if (prof.avatarView != null) {
				prof.avatarView.reload();
			}
		}
	}

}
