package com.unity3d.services.banners;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the Unity Ads banner, which no registry here serves: an empty view whose load
 * reports success to its listener. No ad is fetched or drawn.
 */
public class BannerView extends View {

    private Listener mListener;

    public static class Listener {
        public void onBannerLoaded(BannerView bannerView) {
        }

        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo) {
        }
    }

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
    }

    /** The stand-in draws nothing, so it takes the width it is given and no height. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void load() {
        if (mListener != null) {
            mListener.onBannerLoaded(this);
        }
    }
}
