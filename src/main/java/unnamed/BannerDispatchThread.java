/*
 * Thread that delivers one banner to every listener AdsService holds, in list order, while holding
 * the FrameManager lock so the list and UI are not changed during delivery.
 */
package unnamed;

final class BannerDispatchThread extends Thread
{
    private final Banner banner;
    
    BannerDispatchThread(final Banner banner) {
        this.banner = banner;
    }
    
    @Override
    public final void run() {
        synchronized (FrameManager.getLock()) {
            for (int i = 0; i < AdsService.getBannerListeners().size(); ++i) {
                ((BannerListener)AdsService.getBannerListeners().elementAt(i)).setBanner(this.banner);
            }
        }
    }
}
