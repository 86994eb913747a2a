/*
 * Controls sound output through the players held by SoundLoader. Volume is set on each player's
 * VolumeControl, when it has one. Sounds are started by a single PlayerThread that is created on
 * first use and afterwards given new players under its lock. A request made while a sound plays is
 * dropped unless its priority is higher than the last accepted one.
 */
package unnamed;

import javax.microedition.media.Controllable;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class PlayerController {
   private static int lastPriority = -1;
   private static PlayerThread playerThread = null;

   private PlayerController() {
   }

   // level runs from 0 to 3
   public static void applyVolume(int level, Player player) {
      // Integer division maps 0..3 onto the 0..100 volume scale: 1 gives 33, 2 gives 66 and 3
      // gives 100.
      int volume = level * 100 / 3;

      VolumeControl control;
      if (player != null && (control = (VolumeControl)((Controllable)player).getControl("VolumeControl")) != null) {
         control.setLevel(volume);
      }

   }

   public static void setVolumeAll(int level) {
      for(int i = 0; i < SoundLoader.playerCount; ++i) {
         applyVolume(level, SoundLoader.players[i]);
      }

   }

   public static void playSound(int priority) {
      Player player = SoundLoader.players[0];
      if (playerThread == null) {
         lastPriority = priority;
         playerThread = new PlayerThread(player);
      } else {
         if (playerThread.isPlaying()) {
            // A request of equal priority does not interrupt the sound that is playing.
            if (priority <= lastPriority) {
               return;
            }
         }

         lastPriority = priority;
         // The player is handed over under the thread's lock, and notify wakes the thread so it
         // picks up nextPlayer.
         PlayerThread thread = playerThread;
         synchronized(thread.lock) {
            thread.nextPlayer = player;
            thread.lock.notify();
         }
      }
   }

   public static void vibrate() {
      if (DeviceSetup.display != null) {
         DeviceSetup.display.vibrate(500);
      }
   }
}
