package unnamed;

final class BannerDispatchThread extends Thread
{
    private final Connection2 banner;
    
    BannerDispatchThread(final Connection2 banner) {
        this.banner = banner;
    }
    
    @Override
    public final void run() {
        synchronized (FrameManager.getLock()) {
            for (int i = 0; i < AdsService.getBannerListeners().size(); ++i) {
                ((Connection2)AdsService.getBannerListeners().elementAt(i)).dispatchNewBanner2(this.banner);
            }
        }
    }
}
