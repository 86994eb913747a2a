/*
 * A skin holding a hidden sprite inside an offset container, whose PanelToggle follows the
 * expanded flag. setExpanded picks the sprite frame and the toggle state, and onStateChanged keeps
 * the sprite and the toggle in step with the IM connection. When the sidebar is expanded and
 * connected, resuming reopens the room list.
 */
package unnamed;

public class SidebarWindow extends Skin {
    private boolean expanded;
    private AnimatedSprite sidebar = new AnimatedSprite(ResourceManager.getImageSet(8));
    private PanelToggle layout;

    public SidebarWindow() {
        super(352, 416);
        this.sidebar.setVisible(false);
        Container content = new Container();
        content.setPosition(-65, 0);
        content.setAlign(40);
        this.layout = new PanelToggle(content, this, true);
        content.add(this.sidebar);
        add(content);
        this.setExpanded(false);
    }

    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
        this.layout.setActive(expanded);

        // Frame 2 is used when collapsed; when expanded, frame 0 is used on pointer devices and
        // frame 1 otherwise.
        int animationState = 2;
        if (this.expanded) {
            if (AppShell.hasPointerEvents()) {
                animationState = 0;
            } else {
                animationState = 1;
            }
        }

        this.sidebar.setFrame(animationState);
        this.sidebar.setState(1);
        // Collapsing stops a blinking sprite.
        if (!this.expanded && this.sidebar.animator.blinking) {
            this.sidebar.setPlaying(false);
        }
    }

    @Override
    protected final void onStateChanged(int state) {
        super.onStateChanged(state);

        boolean connected = ImService.isConnected();

        // While expanded, the toggle is active only when connected.
        if (this.expanded) {
            this.layout.setActive(connected);
        }

        // When connected, an expanded sidebar starts the sprite blinking and shows it, and a
        // collapsed one only shows it; when disconnected, a blinking sprite is stopped and hidden,
        // or a visible one is hidden.
        if (connected) {
            if (this.expanded) {
                if (!this.sidebar.animator.blinking) {
                    this.sidebar.setPlaying(true);
                    this.sidebar.setVisible(true);
                }
            } else if (!this.sidebar.isVisible()) {
                this.sidebar.setVisible(true);
            }
        } else if (this.expanded) {
            if (this.sidebar.animator.blinking) {
                this.sidebar.setPlaying(false);
                this.sidebar.setVisible(false);
            }
        } else if (this.sidebar.isVisible()) {
            this.sidebar.setVisible(false);
        }
    }

    @Override
    public final void refreshOnResume() {
        if (this.expanded && ImService.isConnected()) {
            RosterWindow.showRoomList();
        }
    }
}
