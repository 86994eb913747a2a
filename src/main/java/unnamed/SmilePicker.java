package unnamed;

/** Window listing the smileys; the picked one is left in selectedSmile as its first emoticon. */
public final class SmilePicker extends BaseScreen {
    /* Emoticon of the picked smiley, null until one is picked. */
    public String selectedSmile = null;
    /* Close as soon as a smiley is picked; otherwise the pick waits for the left soft key. */
    public boolean autoClose = true;

    public SmilePicker() {
        Layout list = new Layout();
        GameFont font = ResourceManager.getFont(3);
        for (int i = 0; i < Smileys.smileyCount(); ++i) {
            char smiley = (char) ('\uf020' + i);
            ColumnLabel glyph = new ColumnLabel(String.valueOf(smiley), false);
            glyph.setTheme(font);
            ColumnLabel name = new ColumnLabel(Smileys.getSmileyName(smiley));
            name.setAlign(6);
            IntBox row = new IntBox(5);
            row.add(glyph);
            row.add(name);
            SelectableGroup item = new SelectableGroup(row);
            item.setId(i);
            item.setPadding(10, 1, 5, 1);
            item.wrapFocus = false;
            list.add(item);
        }
        ScreenFactory.getOrCreateSkin(-11);
        setContentsWithTitle(list, "_picksmile", 221, -11, true);
    }

    protected final void onSoftKey(int itemId) {
        if (itemId >= 0 && itemId < Smileys.smileyCount()) {
            selectedSmile = Smileys.getFirstEmoticon((char) ('\uf020' + itemId));
            if (autoClose) {
                finish(1);
            }
        }
    }

    public final void onAction(int id, Widget button, Widget source) {
        switch (id) {
            case 7:
                if (selectedSmile == null) {
                    onSoftKey(getSelectedIndex());
                }
                if (selectedSmile != null) {
                    finish(1);
                }
                break;
            case 8:
                selectedSmile = null;
                finish(0);
                break;
        }
    }
}
