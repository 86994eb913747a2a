package unnamed;

/** Send (id 1) and smiley (id 2) buttons as a last row of a table; their presses reach the owner while enabled. */
final class CommandHandler implements ActionListener {
    public boolean enabled = true;
    private final ActionListener owner;
    private final IntBox bar = new IntBox(5);

    CommandHandler(GridTable table, ActionListener owner, boolean shown) {
        this.owner = owner;
        Button send = ScreenFactory.createButton("_send", 1, 3);
        Button smile = ScreenFactory.createButton("_picksmile", 2, 3);
        send.setActionListener(this);
        smile.setActionListener(this);
        bar.add(send);
        bar.add(smile);
        bar.setMatchParentWidth(true);
        if (shown) {
            table.addRow(-201);
            table.insertCell(bar, 0, 2);
        }
    }

    public final void onAction(int event, Widget source, Widget target) {
        if (enabled) {
            owner.onAction(event, source, target);
        }
    }
}
