package unnamed;

import com.nokia.mid.ui.DeviceControl;
import com.samsung.util.LCDLight;
import com.siemens.mp.game.Light;

import java.util.Timer;
import java.util.TimerTask;

public final class LightController extends TimerTask
{
	private static LightController instance = null;
	private Timer timer = new Timer();
	private static byte lightMode;
	private static boolean started = false;

	private LightController()
	{
		timer.scheduleAtFixedRate(this, 0, 500L);
	}

	/**
	 * Gets the instance of the singleton.
	 * @return the instance
	 */
	public static LightController getInstance()
	{
		if (instance == null)
		{
			instance = new LightController();
		}

		return instance;
	}

	/**
	 * global initialization of the light mode
	 */
	public static void init()
	{
		int val = 0;

		if ((DeviceSetup.vendor.equals("Siemens")) || (DeviceSetup.vendor.equals("Benq-Siemens")))
		{
			val = 1;
		}
		else if ((DeviceSetup.vendor.equals("Nokia")) && (!DeviceSetup.model.equals("6600")) && (!DeviceSetup.model.equals("5800")))
		{
			if (DeviceSetup.model.equals("6270"))
			{
				val = 5;
			}
			else
			{
				val = 2;
			}
		}
		else if (DeviceSetup.vendor.equals("Motorola"))
		{
			val = 5;
		}
		else if (DeviceSetup.vendor.equals("Samsung"))
		{
			val = 4;
		}
		else if (DeviceSetup.vendor.equals("SonyEricsson"))
		{
			val = 5;
		}
		else if (DeviceSetup.vendor.equals("Android"))
		{
			val = 5;
		}

		lightMode = (byte) val;

		if ((val != 0) && started)
		{
			getInstance();
		}
	}

	public final void run()
	{
		applyLight(true);
	}

	/**
	 * Stops the timer and calls <code>applyLight(false)</code>.
	 */
	public final void stop()
	{
		timer.cancel();
		timer = null;
		instance = null;
		applyLight(false);
	}

	/**
	 * Applies the new light state.
	 * @param state the state of the light
	 */
	private static void applyLight(boolean state)
	{
		switch (lightMode)
		{
			case 0:
				return;
			case 1:
				if (state)
				{
					Light.setLightOn();
				}
				else
				{
					Light.setLightOff();
				}
				break;
			case 2:
				if (state)
				{
					DeviceControl.setLights(0, 100);
				}
				else
				{
					DeviceControl.setLights(0, 0);
				}
				break;
			case 3:
			default:
				break;
			case 4:
				if (state)
				{
					LCDLight.on(268435455);
				}
				else
				{
					LCDLight.off();
				}
				break;
			case 5:
				if (state)
				{
					DeviceSetup.display.flashBacklight(2000);
				}
				else
				{
					DeviceSetup.display.flashBacklight(0);
				}
				break;
		}
	}

	/**
	 * Set if the timer is started by <code>init()</code>.
	 * @param b true to start the timer on initialization
	 */
	public static void setStarted(boolean b)
	{
		started = b;
	}
}
