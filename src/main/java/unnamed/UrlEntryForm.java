/*
 * Shows a form with a URL field, prefilled with GameConfig.SERVER_PREFIX, and an optional label
 * field, each grouped with its caption in a spaced layout. buildRequest turns the entered values
 * into a UrlLabel. Command 8 empties the URL before closing, and command 7 simply closes.
 */
package unnamed;

public final class UrlEntryForm extends BaseScreen {
    private TextInput labelField;
    private TextInput urlField;

    public UrlEntryForm() {
        ColumnLabel l = new ColumnLabel("_enterurl:");
        urlField = new TextInput(GameConfig.SERVER_PREFIX);
        urlField.setMatchParentWidth(true);
        urlField.setAlign(3);
        urlField.label = l;
        SelectableGroup sg = new SelectableGroup(new Widget[]{l, urlField}, 0);
        l = new ColumnLabel("_enterurllabel:");
        labelField = new TextInput("");
        labelField.setMatchParentWidth(true);
        labelField.setAlign(3);
        labelField.label = l;
        SelectableGroup labelGroup = new SelectableGroup(new Widget[]{l, labelField}, 0);
        // Makes sure skin -11 exists before the screen content is set up with that same skin id.
        ScreenFactory.getOrCreateSkin(-11);
        Layout l2 = new Layout();
        l2.setSpacing(5);
        l2.add(sg);
        l2.add(labelGroup);
        setContentsWithTitle(l2, "_enterurlscreencaption", 19, -11, true);
    }

    protected final void onSoftKey(int keyCode) {
    }

    /**
     * Returns null when the URL field has no value; the label text is applied only when that field
     * has a value too.
     */
    public final UrlLabel buildRequest() {
        UrlLabel feed = null;
        if (urlField.hasValue()) {
            feed = new UrlLabel(urlField.model.getText());
            if (labelField.hasValue()) feed.setText(labelField.model.getText());
        }
        return feed;
    }

    public final void onAction(int command, Widget sender, Widget source) {
        switch (command) {
            // Deliberately falls through to case 7, so the form closes with the URL cleared.
            case 8:
                urlField.model.clear();
            case 7:
                close(0);
                break;
            default:
                break;
        }
    }


}
