package unnamed;

import javax.microedition.lcdui.Image;

/**
 * camera snapshot preview screen;
 */
public final class SnapshotPreviewScreen extends BaseScreen {
    private GridTable buttonList;
    private SnapshotListener callback;
    ImageFrame snapshotImage;
    byte[] imageBytes;
    private boolean loadStarted = false;

    /**
     * Creates new snapshot preview screen.
     * @param imageBytes raw data for snapshot
     * @param listener listener handed to the camera when the screen is closed
     * @param items items(either objects with proper <code>toString</code> implemented
     *              or <tt>Button</tt> objects)
     * @param ids identifiers for buttons, must be of the same size as
     *            <code>items</code> array
     * @param actionListener listener that will be set on each button
     * 
     */
    public SnapshotPreviewScreen(byte[] imageBytes, SnapshotListener listener,
            Object[] items, int[] ids, ActionListener actionListener) {
        this.imageBytes = imageBytes;
        callback = listener;
        ScreenFactory.getOrCreateSkin(-14);

        buttonList = new GridTable(
                new int[]{-200},
                new int[]{-200, -201});

        // add snapshot image
        snapshotImage = new ImageFrame((Image) null);
        snapshotImage.setUniformPadding(1);
        snapshotImage.setMatchParent(true);
        buttonList.insertCell(snapshotImage, 0, 0);

        //add buttons
        if (items != null && items.length > 0) {
            if (items == null || ids != null && items.length != ids.length) {
                throw new IllegalArgumentException("Can't create buttons list");
            }

            Button[] buttonArray = new Button[items.length];
            for (int i = 0; i < items.length; i++) {
                Button item;
                if (items[i] instanceof Button)
                    item = (Button) items[i];
                else
                    item = ScreenFactory.createButton(String.valueOf(items[i]));
                if (ids != null) {
                    item.setId(ids[i]);
                }
                item.setAlign(3);
                buttonArray[i] = item;
            }

            Button[] buttonFinalArray = buttonArray;
            for (int i = 0; i < buttonFinalArray.length; i++) {
                Button button = buttonFinalArray[i];
                button.setActionListener(actionListener);
            }

            Layout list = ScreenFactory.createLayout();
            list.addChildren(buttonFinalArray);
            buttonList.insertCell(list, 0, 1);
        }

        setContents(buttonList, "_snapshotpreviewcaption", 34, -14);

    }

    protected final void onFirstShow(boolean resized) {
        super.onFirstShow(resized);

        if (!loadStarted) {
            loadStarted = true;
            new SnapshotLoader(this).start();
        }
    }

    protected final void onSelect(int rowIndex) {
    }

    public final void onAction(int commandCode, Widget actionView, Widget targetView) {
        switch (commandCode) {
            case 8:
                finish(0);
                new CameraPlayer(callback);
                return;
        }
    }
}
