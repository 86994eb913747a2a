package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Display;

/**
 * This class jump start the engine by setting up thing specific regarding the
 * current device.
 * **/
public final class DeviceSetup
{
	public static Display display = null;

	/**
	 * Volume applied to the loaded sounds.
	 */
	public static int volume;

	/**
	 * Device vendor
	 */
	public static String vendor;

	/**
	 * The current device model.
	 */
	public static String model;

	/**
	 * Setups all the jump start objects.
	 * @param display the display used for the backlight
	 * @param vendor the device vendor
	 * @param model the device model
	 * @param in the stream the sounds are read from
	 * @param soundCount how many sounds to read
	 */
	public static void initialize(Display display, String vendor, String model, DataInputStream in, int soundCount)
	{
		DeviceSetup.display = display;
		DeviceSetup.vendor = vendor;
		DeviceSetup.model = model;
		volume = 100;

		SoundLoader.loadSounds(in, soundCount, true);
		LightController.init();
	}

	public static void stopLight()
	{
		if (LightController.getInstance() != null)
		{
			LightController.getInstance().stop();
		}
	}
}
