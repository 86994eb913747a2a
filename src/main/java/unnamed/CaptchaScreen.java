package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Captcha input screen with image, refresh button and input text field.
 */
public final class CaptchaScreen extends BaseScreen implements CaptchaListener
{
	/** Whether a captcha image has been loaded. */
	private boolean imageLoaded;
	
	/** Set while a request is pending. */
	private boolean waiting;
	
	/** Image component that contains loaded image. */
	private ImageFrame captchaImage;
	
	private ColumnLabel captchaLabel;
	
	/** Text field with user input. */
	private TextInput captchaInput;
	
	/** Holder of the listener that receives the entered captcha. */
	private ServiceHolder owner;
	
	/**
	 * Builds the captcha label, input field, image, refresh and OK buttons.
	 */
	public CaptchaScreen(final ServiceHolder service)
	{
		// Both flags start false, so the first show always requests a captcha.
		imageLoaded = false;
		waiting = false;
		
		owner = service;
		ScreenFactory.getOrCreateSkin(-14);
		
		Layout root = ScreenFactory.createRootLayout();
		
		// Inner layout with captcha label and input
		ChildContainer captchaHeader = new Layout();
		
		// Generate multiline label with captcha header
		captchaLabel = new MultiLineLabel("_captcha");
		captchaLabel.setAlign(20);
		captchaHeader.add(captchaLabel);
		
		// Create captcha input text field
		captchaInput = new TextInput("");
		captchaInput.setConstraints(2);
		captchaInput.label = captchaLabel;
		((Widget) captchaInput).setAlign(33);
		((Widget) captchaInput).setWidth(234);
		
		captchaHeader.add((Widget) captchaInput);
		root.add((Widget) new SelectableGroup((Widget) captchaHeader));
		
		// Create inner layout to hold captcha image and refresh button
		final Layout imageLayout;
		(imageLayout = new Layout()).setPadding(2, 2, 2, 2);
		
		// Captcha frame to show loaded image
		captchaImage = new ImageFrame((Image) null);
		captchaImage.setAlign(3);
		captchaImage.setWidth(120);
		captchaImage.setHeight(60);
		
		// Refresh button to reload captcha image from server
		final Button btnRefresh = ScreenFactory.createButton("_rfrsh", 1, 3);
		
		// Add captcha image frame and refresh button frame to inner layout
		imageLayout.withChild(captchaImage).withChild(btnRefresh);
		
		// Add inner layout with image to root layout
		root.add((Widget) new SelectableGroup(imageLayout));
		
		// OK button to confirm captcha input
		root.withChild(ScreenFactory.createButton("_ok", 2, 3));
		
		// And add root layout to this screen
		initScreen(root, "_entercaptcha", 
				31, -14, true);
	}
	
	protected final void onSelected(int index)
	{
		
	}
	
	/**
	 * Runs under the FrameManager lock, the same lock that guards imageLoaded and waiting in
	 * tryDismiss and the operation callbacks, so the widgets and flags change together. A null
	 * labelText keeps the current label text.
	 */
	public final void onCaptchaLoaded(Image image, String labelText)
	{
		synchronized (FrameManager.getLock())
		{
			if (labelText != null)
			{
				// Set captcha text
				captchaLabel.setText(labelText);
			}
			
			// Apply captcha image
			captchaImage.setImage(image);
			
			// Reset input fields
			captchaInput.setValue("");
			
			// Refreshed
			imageLoaded = true;
			// Clearing waiting here lets the next refresh request a new captcha.
			waiting = false;
		}
	}
	
	/**
	 * With update true, a loaded image is forgotten so a new captcha is requested. With false, a
	 * request is made only if no image is loaded yet. Nothing is requested while waiting is set,
	 * so repeated refresh presses during a pending request add no further requests.
	 */
	private void tryDismiss(boolean update)
	{
		synchronized (FrameManager.getLock())
		{
			// Forget the loaded image on refresh
			if (update)
			{
				if (imageLoaded && !waiting)
				{
					imageLoaded = false;
				}
			}
			// Request a new captcha
			if (!imageLoaded && !waiting)
			{
				RegistrationManager.requestCaptcha(this);
			}
		}
	}
	
	protected final void onFirstShow(boolean firstShow)
	{
		super.onFirstShow(firstShow);
		// Passing false keeps an already loaded image when the screen is shown again.
		tryDismiss(false);
	}
	
	public final void onOperationAccepted(Class screenClass)
	{
		// Mark a request as pending
		synchronized (FrameManager.getLock())
		{
			waiting = true;
		}
	}
	
	/**
	 * The flag is cleared only when responseReceived is true and screenClass is
	 * CaptchaListener.class. A drop without a response, or one for another class, leaves waiting
	 * set and blocks new requests.
	 */
	public final void onOperationDropped(final Class screenClass, final boolean responseReceived)
	{
		// Clear the pending state only on a response for the "by" class
		if (responseReceived)
		{
			synchronized (FrameManager.getLock())
			{
				// The class object is cached in a static field on first use.
				if (screenClass == (cachedClass == null ? (cachedClass = CaptchaListener.class) : cachedClass))
				{
					waiting = false;
				}
			}
		}
	}
	
	/**
	 * Button 1 refreshes the captcha image, button 2 passes the entered text to the listener; action 8 destroys the
	 * screen.
	 */
	public final void onAction(int actionId, Widget source, Widget child)
	{
		super.onAction(actionId, source, child);
		switch (actionId)
		{
			case 1:
			{
				switch (child.getId())
				{
					// Refresh button.
					case 1:
					{
						tryDismiss(true);
						break;
					}
					// OK button; the text is passed as typed, even if empty.
					case 2:
					{
						// Pass the entered captcha to the listener
						owner.service.onTokenReceived(captchaInput.model.getText());
						break;
					}
				}
				break;
			}
			case 8:
			{
				destroy(0);
				break;
			}
		}
	}
	
	private static Class cachedClass;
	
	private static Class loadClass(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
