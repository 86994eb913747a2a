package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundLoader
{
    /**
     * Managed players array.
     */
    static Player[] players;

    /**
     * Memorize how many sounds are loaded.
     */
    protected static int playerCount;

    public static boolean prefetchEnabled;

    /**
     * Loads a list of sounds and prefetches them.
     * @param in an input stream where the sounds come
     * @param soundCount how many sounds to read
     * @param forPlayback not used
     * @throws Exception if a sound cannot be loaded
     */
    public static void loadSounds(DataInputStream in, int soundCount, boolean forPlayback)
    {
        playerCount = soundCount;
        prefetchEnabled = true;
        players = new Player[playerCount];

        try
        {
            for(int i = 0; i < playerCount; i++)
            {
                byte vendor = in.readByte();
                byte repet = in.readByte();
                int readLen = in.readInt();

                // initialize loop read
                byte[] retval = new byte[readLen];
                DataInputStream source = in;

                // loop until the end of the stream 
                int offset = 0;
                int read = 0;

                do
                {
                    read = source.read(retval, offset, readLen - offset);
                    offset += read;
                } while ((read >= 0) && (offset < retval.length));

                String type = null;
                switch (vendor)
                {
                    case 0:
                        type = "audio/midi";
                        break;
                    case 1:
                        type = "audio/amr";
                        break;
                    case 2:
                        type = "audio/x-wav";
                        break;
                }

                Player tp;
                (tp = Manager.createPlayer(new ByteArrayInputStream(retval), type)).realize();
                if (prefetchEnabled)
                {
                    tp.prefetch();
                }
                    
                tp.setLoopCount(repet);
                PlayerController.applyVolume(DeviceSetup.volume, tp);
                players[i] = tp;
            }
        }
        catch (Exception e)
        {
        	e.printStackTrace();
            throw rethrow(new Exception("Sounds loading fails"));
        }
    }

    /**
     * Throws a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
