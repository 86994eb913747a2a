/*
 * Turns a running total of milliseconds into GMT hour, minute, second and zero-based day of the
 * month. Each advance adds to the total and recomputes all four fields.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

public final class Clock
{
  private Calendar calendar = MiscUtil.newGmtCalendar();
  public byte second;
  public byte minute;
  public byte hour;
  public int dayIndex;
  private Date date = new Date();
  private long elapsed;

  public Clock(long delta)
  {
    this.elapsed = 0L;
    advance(delta);
  }

  public final void advance(long delta) {
    this.elapsed += delta;
    this.date.setTime(this.elapsed);
    this.calendar.setTime(this.date);
    // Calendar fields 5, 11, 12 and 13 are day of month, hour of day, minute and second. For
    // example, 90061000 ms gives dayIndex 1, hour 1, minute 1, second 1.
    int i = this.calendar.get(5) - 1;
    byte b1 = (byte)this.calendar.get(11);
    byte b2 = (byte)this.calendar.get(12);
    byte b3 = (byte)this.calendar.get(13);
    this.minute = b2;
    this.hour = b1;
    this.dayIndex = i;
    this.second = b3;
  }
}
