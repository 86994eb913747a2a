/*
 * A label that shows a running clock, counting up or down. processEvent adds each time delta to
 * elapsed. Only when elapsed reaches threshold does it move the Clock, rewrite the text and set
 * threshold to the milliseconds until the shown text next changes. start must be called before
 * events can do anything, and stop freezes the display.
 */
package unnamed;

public final class TimerLabel extends ColumnLabel {

    /**
     * One buffer is shared by all TimerLabels, so formatting locks it.
     */
    private static StringBuffer buffer = new StringBuffer();
    private Clock timer;
    private String prefix = null;
    private long elapsed;
    /**
     * Starting at 0 makes the first event after start format the text at once.
     */
    private long threshold = 0L;
    private boolean running = false;
    private boolean countdown;

    public TimerLabel() {
        super((byte)0);
    }

    /**
     * elapsed and threshold are not reset here, so elapsed left over from an earlier run is
     * applied on the first event.
     */
    public final void start(long time, boolean countdown) {
        System.out.println(new StringBuffer().append("TimerLabel.start()time: ").append(time).toString());
        this.timer = new Clock(time);
        this.running = true;
        this.countdown = countdown;
    }

    public final void stop() {
        this.running = false;
    }

    protected final void processEvent(int delta) {
        super.processEvent(delta);
        if (!this.running) {
            return;
        }

        this.elapsed += (long)delta;
        if (this.elapsed >= this.threshold) {
            if (this.countdown) {
                // Countdown moves the clock back by everything accumulated since the last update.
                this.timer.advance(-this.elapsed);
            } else {
                this.timer.advance(this.elapsed);
            }

            TimerLabel label = this;
            int days = this.timer.dayIndex;
            synchronized (buffer) {
                buffer.setLength(0);
                if (label.prefix != null) {
                    buffer.append(label.prefix);
                }

                // With days the text is "N _days". With hours it is H:MM, so 2 h 5 min becomes
                // "2:05". Otherwise it is M:SS, so 3 min 7 s becomes "3:07"; the leading number is
                // never padded.
                if (days > 0) {
                    buffer.append(days);
                    buffer.append(" _days");
                } else {
                    byte hours = label.timer.hour;
                    byte minutes = label.timer.minute;
                    byte seconds = label.timer.second;
                    if (hours > 0) {
                        buffer.append(hours);
                        buffer.append(":");
                        if (minutes < 10) {
                            buffer.append(0);
                        }

                        buffer.append(minutes);
                    } else {
                        buffer.append(minutes);
                        buffer.append(":");
                        if (seconds < 10) {
                            buffer.append(0);
                        }

                        buffer.append(seconds);
                    }
                }

                label.setText(buffer.toString());
            }

            this.elapsed = 0L;
            // wait until the displayed value changes next
            if (this.timer.dayIndex > 0) {
                // Countdown waits until the hour, minute and second part runs out: 1 day 2 h gives
                // 7,200,000 ms. Counting up waits for the rest of the day: at 22:00 that is
                // 86,400,000 − 79,200,000 = 7,200,000.
                if (this.countdown) {
                    this.threshold = (long)this.timer.hour * 3600000L + (long)this.timer.minute * 60000L + (long)this.timer.second * 1000L;
                } else {
                    this.threshold = 86400000L - (long)this.timer.hour * 3600000L - (long)this.timer.minute * 60000L - (long)this.timer.second * 1000L;
                }
            } else if (this.timer.hour > 0) {
                // In H:MM view, a countdown showing 20 s waits 20,000 ms, while counting up waits
                // 60,000 − 20,000 = 40,000 ms to the next minute.
                if (this.countdown) {
                    this.threshold = (long)this.timer.second * 1000L;
                } else {
                    this.threshold = 60000L - (long)this.timer.second * 1000L;
                }
            } else if (this.timer.minute <= 0 && this.timer.second <= 0 && this.countdown) {
                this.running = false;
            } else {
                this.threshold = 1000L;
            }
        }
    }

    public final void setPrefix(String prefix) {
        this.prefix = prefix;
    }

}
