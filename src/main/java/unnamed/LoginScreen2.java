package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Builds a form with a login field prefilled with the stored login, a captcha answer field, and a
 * captcha image with a refresh button. A captcha is requested when the screen is built and again
 * whenever the refresh button is pressed. onCaptchaLoaded shows the image and clears the answer;
 * an error message replaces the captcha label text.
 */
public final class LoginScreen2 extends BaseScreen implements CaptchaListener {
	private ImageFrame avatarImage;

	private ColumnLabel captchaLabel;

	private TextInput captchaField;

	private TextInput loginTitleField;

	private final static int ID_REFRESH_CAPTCHA = 1;

	public LoginScreen2() {
		final Container root = ScreenFactory.createContainer();

		root.setMatchParentWidth(true);

		root.add(new MultiLineLabel("_logininfo"));

		Container c = new Layout();

		ColumnLabel l = new ColumnLabel("_loginlabel:");
		l.setAlign(20);

		c.add(l);

		loginTitleField = new TextInput(SettingsStore.getLogin());
		loginTitleField.setMaxLength(255);
		loginTitleField.setConstraints(1);
		loginTitleField.setTitle("_logintitle");
		loginTitleField.setAlign(33);
		loginTitleField.setWidth(234);

		c.add(loginTitleField);

		root.add(new SelectableGroup(c));

		// captcha
		c = new Layout();

		captchaLabel = new MultiLineLabel("_captcha");
		captchaLabel.setAlign(20);
		c.add(captchaLabel);

		captchaField = new TextInput("");
		captchaField.setConstraints(2);
		// Links the field to the label whose text onCaptchaLoaded replaces with an error message.
		captchaField.label = captchaLabel;
		captchaField.setAlign(33);
		captchaField.setWidth(234);

		c.add(captchaField);

		root.add(new SelectableGroup(c));

		// image
		c = new Layout();
		c.setPadding(2, 2, 2, 2);

		// Starts with no image; onCaptchaLoaded fills it in.
		avatarImage = new ImageFrame((Image) null);
		avatarImage.setAlign(3);
		avatarImage.setWidth(120);
		avatarImage.setHeight(60);

		c.add(avatarImage);

		Widget b = ScreenFactory.createButton("_rfrsh");
		// onAction matches this id to request a new captcha.
		b.setId(ID_REFRESH_CAPTCHA);
		b.setAlign(3);

		c.add(b);

		root.add(new SelectableGroup(c));

		ScreenFactory.getOrCreateSkin(-11);

		// Only the top padding is replaced, by the Preferences.getPimVersion() value; the other
		// three sides stay as they are.
		setPadding(getLeft(), Preferences.getPimVersion(), getRight(), getBottom());

		initScreen(root, "_recoverscrlabel", 18, -11, true);

		// The request comes last because its callback uses captchaLabel, avatarImage and
		// captchaField, which must all exist by then.
		RegistrationManager.requestCaptcha(this);
	}

	protected final void onSoftKey(final int commandId) {
	}

	public final void onCaptchaLoaded(Image image, String errorMessage) {
		// The image is set even when an error comes back, so it may become null.
		if (errorMessage != null) captchaLabel.setText(errorMessage);
		avatarImage.setImage(image);
		// Clearing the field keeps an earlier answer from being paired with a new image.
		captchaField.setValue("");
	}

	public final void onAction(int id, Widget sender, Widget target) {
		switch (id) {
			case 1:
				switch (target.getId()) {
					case ID_REFRESH_CAPTCHA: {
						RegistrationManager.requestCaptcha(this);
					}
					return;
				}
			// Action 1 from any other widget is ignored.
			return;
			case 7:
				return;
			case 8:
				// Action 8 shows screen 0; action 7 and all other ids do nothing.
				showScreen(0);
				return;
		}
	}

	public final void onOperationAccepted(Class nextScreenType) {
	}

	public final void onOperationDropped(Class nextScreenType, boolean dismissed) {
	}
}
