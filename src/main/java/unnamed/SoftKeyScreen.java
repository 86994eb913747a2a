/*
 * Sidebar window that shows two sprites from image set 8 as its left and right items, starts
 * expanded with its title hidden, and ignores command changes and keys.
 */
package unnamed;

public final class SoftKeyScreen extends SidebarWindow {

	public SoftKeyScreen() {
		super();
	
		super.setLeftItem((Widget)ScreenFactory.createFrameSprite(ResourceManager.getImageSet(8), 8));
		super.setRightItem((Widget)ScreenFactory.createFrameSprite(ResourceManager.getImageSet(8), 9));
		
		setExpanded(true);
		titleLabel.setVisible(false); // the table's bottom bar (chat, bid slider) lies under the caption
	}
	
	/**
	 * Both setters discard their argument, so the constructor's sprites stay in place.
	 */
	public final void setLeftCommand(Widget left) {}
	public final void setRightCommand(Widget right) {}

    /**
     * Reports every key as unhandled.
     */
    public final boolean handleKey(int key) {
        return false;
    }
}
