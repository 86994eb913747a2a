/*
 * Callback that receives a Banner to show.
 */
package unnamed;

public interface BannerListener {
    void setBanner(Banner banner);
}
