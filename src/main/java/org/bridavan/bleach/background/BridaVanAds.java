/*
 * Singleton wrapper around the Unity Ads SDK. init must run first with an Activity context: it
 * keeps the activity, reads the app, banner and popup placement ids from string resources, and
 * starts the SDK. showBanner puts a banner into a given container. showPopup loads and shows a
 * full-screen placement at most once per 40 seconds, with mPreviousTime as the shared timer.
 */
package org.bridavan.bleach.background;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

public class BridaVanAds {

    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static BridaVanAds instance;

    private final String TAG = getClass().getSimpleName();

    private Activity mActivity;

    /**
     * These placement ids stay empty until init reads them from resources.
     */
    private String app_id = "";
    private String banner_id = "";
    private String popup_id = "";

    /**
     * Time in ms at which the last popup load succeeded; the starting value 0 lets the first
     * showPopup call through.
     */
    long mPreviousTime = 0;

    public static BridaVanAds getInstance() {
        if (instance == null) {
            instance = new BridaVanAds();
        }
        return instance;
    }

    public void init(Context context, boolean isDebug) {
        // The cast throws ClassCastException if the context is not an Activity; the SDK start, the
        // banner and the popup all use this activity.
        mActivity = (Activity) context;
        app_id = context.getString(R.string.ads_app);
        banner_id = context.getString(R.string.ads_banner);
        popup_id = context.getString(R.string.ads_pop);
        UnityAds.initialize(mActivity, app_id, isDebug, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {

            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {

            }
        });
    }

    public void showBanner(ViewGroup viewGroup) {
        if (viewGroup != null) {
            // You have to clean viewGroup children
            viewGroup.removeAllViews();
        }

        BannerView adView = new BannerView(mActivity, banner_id, UnityBannerSize.getDynamicSize(mActivity));

        adView.setListener(new BannerView.Listener() {
            @Override
            public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo) {
                super.onBannerFailedToLoad(bannerView, errorInfo);
            }
        });
        // These are RelativeLayout params, so the horizontal centring rule only has an effect when
        // the container is a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        viewGroup.addView(adView, params);

        /**
         * Load after 300 ms
         */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the looper of the thread that called showBanner, because new Handler()
                // binds to it; by then the banner is already attached to the container.
                adView.load();
            }
        }, 300);
    }

    public void showPopup() {
        // Example: with mPreviousTime at 100000, a call at 130000 is skipped (30000 < 40000) and a
        // call at 140000 loads an ad.
        long now = System.currentTimeMillis();
        if (now - mPreviousTime >= 40000) {
            UnityAds.load(popup_id, new IUnityAdsLoadListener() {
                @Override
                public void onUnityAdsAdLoaded(String placementId) {
                    UnityAds.show(mActivity, popup_id, new UnityAdsShowOptions(), new IUnityAdsShowListener() {
                        @Override
                        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {

                        }

                        @Override
                        public void onUnityAdsShowStart(String placementId) {

                        }

                        @Override
                        public void onUnityAdsShowClick(String placementId) {

                        }

                        @Override
                        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {

                        }
                    });
                    // The timer is set when the load succeeds, not when showing ends, and it takes
                    // the time of the call; a failed load leaves it unchanged, so the next call
                    // tries again at once.
                    mPreviousTime = now;
                }

                @Override
                public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {

                }
            });
        }
    }
}
