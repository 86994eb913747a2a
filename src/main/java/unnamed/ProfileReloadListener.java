/*
 * Closes the owning profile form with result 0 when the not-found dialog reports action 2.
 */
package unnamed;

final class ProfileReloadListener implements ActionListener {

	private final ProfileForm owner;

	ProfileReloadListener(ProfileForm owner) {
		this.owner = owner;
	}

	public final void onAction(int i, Widget wid, Widget parent) {
		if (i == 2) {
			owner.close(0);
		}
	}

}
