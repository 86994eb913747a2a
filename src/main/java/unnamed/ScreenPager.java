/*
 * Steps through a numbered list of more-games entries driven by action events. The per-screen
 * index is compared against a static total shared by all instances. One event turns the current
 * index into a zero-padded localization key and passes the translated value to the
 * platform-request helper. Another event advances the index and closes the screen once the end is
 * passed. handleKey maps four pairs of key codes to scrolling by 20 pixels.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Pages through the more-games entries, showing one image and
 * description per page.
 */
public final class ScreenPager extends BaseScreen {

    /**
     * Position in the entry list; it starts at 0 and is set to -1 when the list is exhausted.
     */
    private int index;
    /**
     * Static, so the entry count is shared by every pager instance.
     */
    static int total;

    /**
     * No per-tick work is needed.
     */
    protected final void onTick(int ms) {
    }

    public final void onAction(int eventId, Widget widget, Widget param3) {
        super.onAction(eventId, widget, param3);
        switch (eventId) {
        case 7: {
            // Event 7 builds "_mgurl" plus the padded index, translates it, and passes the result
            // to AppShell.askPlatformRequest.
            StringBuffer padded = new StringBuffer();
            MiscUtil.appendPadded(padded, index);
            AppShell.askPlatformRequest(
                Localizer.translate("_mgurl" + padded.toString()));
            return;
        }
        case 8: {
            index++;
            // With total 3, index goes 0 → 1 → 2 → 3; at 3 it is reset to -1 and finish(0) is
            // called.
            if (index >= total) {
                index = -1;
                finish(0);
                return;
            }
            Image img = ResourceManager.loadMoreGamesImage(index);
            Widget resolvedWidget;
            if (img == null) {
                resolvedWidget = null;
                resolvedWidget.setVisible(false);
            } else {
                resolvedWidget = null;
                resolvedWidget.setVisible(true);
            }
            ((ImageFrame) null).setImage(img);
            ((SingleChildPanel) null).setChild(null);
            resolvedWidget.setWidth(resolvedWidget.getWidth() + resolvedWidget.getHorizontalPadding());
            resolvedWidget.setHeight(resolvedWidget.getHeight() + resolvedWidget.getVerticalPadding());
            StringBuffer padded = new StringBuffer();
            MiscUtil.appendPadded(padded, index);
            ((MultiLineLabel) null).setText(
                "_mgdesc" + padded.toString());
            return;
        }
        }
    }

    public final boolean handleKey(int keyCode) {
        // Both deltas stay 0 unless a listed key matches.
        int scrollY = 0;
        int scrollX = 0;
        boolean handled = false;

        switch (keyCode) {
        // Keys 1/50 and 6/56 give horizontal deltas of -20 and +20; keys 2/52 and 5/54 give
        // vertical deltas.
        case 1:
        case 50:
            scrollX = -20;
            handled = true;
            break;
        case 2:
        case 52:
            scrollY = -20;
            handled = true;
            break;
        case 5:
        case 54:
            scrollY = 20;
            handled = true;
            break;
        case 6:
        case 56:
            scrollX = 20;
            handled = true;
            break;
        }

        if (handled) {
            // The vertical delta scrolls the content widget, while the horizontal delta scrolls
            // this screen itself.
            content.scrollBy(scrollY);
            scrollBy(scrollX);
        }
        // Unlisted keys return false and cause no scrolling.
        return handled;
    }
}
