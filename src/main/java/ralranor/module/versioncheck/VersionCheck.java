package ralranor.module.versioncheck;

import com.ps.bt.model.gson.adconfig.AdConfig;
import com.ps.bt.request.BTFEED;
import com.ps.bt.request.DataHub;
import com.ps.bt.request.OnResponseListener;
import com.ps.bt.util.BTUtil;

/**
 * The server's settings the older app's lists read: how many banners a list page carries (the ad
 * settings feed's in-headline count) and whether the lists show the in-list video ad (flag 1).
 * The ad settings feed (BTUtil.ADCONFIG_URL) is asked for on first use, and again on a later use
 * after a failure; until it answers, the lists carry no banners and no video ad.
 */
public class VersionCheck implements OnResponseListener {

    private static VersionCheck instance;

    private AdConfig adConfig;
    private boolean fetching;

    public static synchronized VersionCheck getInstance() {
        if (instance == null) {
            instance = new VersionCheck();
        }
        if (instance.adConfig == null && !instance.fetching) {
            instance.fetching = true;
            DataHub.getInstance().addOnResponseListener(BTUtil.ADCONFIG_URL, instance);
            DataHub.getInstance().getBTFeed(BTUtil.ADCONFIG_URL, null, BTFEED.ADCONFIG, false, true);
        }
        return instance;
    }

    public int getInheadlinecount() {
        return adConfig == null ? 0 : adConfig.inheadlinecount;
    }

    public int getListingVideoAdsFlag() {
        return adConfig == null ? 0 : adConfig.listingvideoadsflag;
    }

    @Override
    public void onSuccess(BTFEED response, Object data) {
        adConfig = (AdConfig) data;
        fetching = false;
    }

    @Override
    public void onFail(String errorMessage) {
        fetching = false;
    }
}
