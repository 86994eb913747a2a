package unnamed;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class PlayerThread implements Runnable, PlayerListener
{
	private Player player = null;
	
	Player nextPlayer = null;
	Object lock = new Object();
	
	public PlayerThread(Player player)
	{
		this.nextPlayer = player;
		try
		{
			new Thread(this).start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Stops the current sound if it is still playing.
	 */
	private synchronized void stop()
	{
		if (isPlaying())
		{
			try
			{
				System.out.println("stop player " + player);
				player.stop();
				wait(50L);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Checks if the sound is playing.
	 * @return true if the sound is playing
	 */
	public final boolean isPlaying()
	{
		boolean value = false;

		if (player != null)
		{
			value = player.getState() == Player.STARTED;
		}

		return value;
	}

	public final void run()
	{
		while (true)
		{
			synchronized (lock)
			{
				if (nextPlayer != null)
				{
					stop();
		
					player = nextPlayer;
					nextPlayer = null;
					try
					{
						if (!SoundLoader.prefetchEnabled)
						{
							//sounds not prefetched at load time are prefetched here
							player.addPlayerListener(this);
							player.prefetch();
							player.setMediaTime(0L);
						}
						
						System.out.println("start player " + player);
						player.start();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			
				//wait for next player
				try
				{
					lock.wait();
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	public final void playerUpdate(Player player, String event, Object arg)
	{
		if (event.equals(PlayerListener.END_OF_MEDIA))
		{
			try
			{
			 player.stop();
			 if (!SoundLoader.prefetchEnabled) {
				 	//deallocation must be used only without prefetch, if not silence.
					player.deallocate(); 
			 }
			}
			catch (Exception e)
			{
			}
		}

	}
}
