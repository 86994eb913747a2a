/*
 * Holds one table's game state and reports each state change to an optional listener. The message
 * constructor builds the options, table, round engine and seats from a byte array, then moves to
 * state 1.
 */
package unnamed;

import java.util.Vector;

public final class TableState {
   int state;
   public boolean ready = false;
   public int seatCount;
   public int pendingReason;
   public int startSeat;
   public int leadSeat;
   public int pendingBid;
   public int dealerSeat;
   public Vector winners;
   public GameOptions options;
   public Table2 table;
   public RoundEngine round;
   public HandResult pendingResult;
   public boolean redealing;
   public Vector legalCards;
   private TableStateListener listener = null;

   public TableState() {
   }

   public TableState(Object message, RandomIndex random) {
       // Needs at least nine bytes: seat count, dealer seat, a seat bitmask, a mode flag and five
       // option flags, each flag on only when exactly 1.
       byte[] bytes = (byte[])message;
      this.seatCount = bytes[0];
      this.dealerSeat = bytes[1];
      this.options = new GameOptions();
      if(bytes[3] == 1) {
          this.options.mode = 1001;
      } else {
          this.options.mode = 1000;
      }

      this.options.hintsEnabled = bytes[4] == 1;
      this.options.timerEnabled = bytes[5] == 1;
      this.options.bonusEnabled = bytes[6] == 1;
      this.options.fastMode = bytes[7] == 1;
      this.options.animated = bytes[8] == 1;
      this.table = new Table2();
      this.round = new RoundEngine(this.table, this.options, random);

      for(int seat = 0; seat < this.seatCount; ++seat) {
          Player2 player;
         // Bit n of byte 2 makes seat n+1 a Player2 created with true and given a MeldPicker; for
         // example, 0b101 with three seats does this for seats 1 and 3.
         if(((bytes[2] >> seat) & 1) == 1) {
            (player = new Player2(seat + 1, true)).picker = new MeldPicker(this.round, random);
         } else {
            player = new Player2(seat + 1, false);
         }

         this.table.addSeat(player);
      }

      // No listener can be set yet here, so this change is not reported.
      this.setState(1);
   }

   public final void setState(int newState) {
      int oldState = this.state;
      this.state = newState;
      // Reports even when the new state equals the old one.
      if(this.listener != null) {
         this.listener.onStateChanged(oldState, newState);
      }

   }

   public final int getState() {
      return this.state;
   }

   public final void setListener(TableStateListener listener) {
      this.listener = listener;
   }
}
