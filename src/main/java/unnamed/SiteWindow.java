/*
 * A BaseScreen window that handles one action, 8, by destroying itself through WindowManager under
 * its own id; its soft keys do nothing.
 */
package unnamed;

/**
 * A window with plain information text (the "about" window).
 */
public final class SiteWindow extends BaseScreen {

    public SiteWindow(int width, int height) {
        super(width, height, null);
    }

    public final void onAction(int action, Widget source, Widget target) {
        switch (action) {
            case 8:
                WindowManager.destroyWindowById(getId(), true);
                return;
        }
    }

    protected final void onSoftKey(int key) {
    }
}
