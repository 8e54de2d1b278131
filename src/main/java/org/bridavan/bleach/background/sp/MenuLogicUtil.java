package org.bridavan.bleach.background.sp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.bridavan.bleach.background.R;

/**
 * The drawer menu's actions. Each opens another app through an intent started from the context
 * given to the latest getInstance.
 */
public class MenuLogicUtil {

    private static MenuLogicUtil instance;

    private Context mContext;

    private MenuLogicUtil() {
    }

    public synchronized static MenuLogicUtil getInstance(Context context) {
        if (instance == null) {
            instance = new MenuLogicUtil();
        }
        instance.mContext = context;
        return instance;
    }

    private String storePage() {
        return "https://play.google.com/store/apps/details?id=" + mContext.getPackageName();
    }

    public void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_app_text) + storePage());
        mContext.startActivity(Intent.createChooser(intent, mContext.getString(R.string.menu_share)));
    }

    /**
     * Opens the store app on this app's page, or the store's web page when no store app answers.
     */
    public void rate() {
        try {
            view("market://details?id=" + mContext.getPackageName());
        } catch (ActivityNotFoundException e) {
            view(storePage());
        }
    }

    public void privatePolicyView() {
        view(mContext.getString(R.string.privacy_policy_url));
    }

    public void moreApps() {
        view(mContext.getString(R.string.more_apps_url));
    }

    private void view(String uri) {
        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }
}
