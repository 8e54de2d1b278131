/*
 * Application subclass whose onCreate prepares app-wide singletons before any activity starts:
 * LogicPro, shared preferences and the database factory, then the offline file list, and last
 * OneSignal push, set up with an app id from resources and tagged with the package name.
 */
package org.bridavan.bleach.background;

import android.app.Application;

import com.onesignal.OneSignal;

import org.bridavan.bleach.background.onl.DBLogicFactory;
import org.bridavan.bleach.background.sp.FileLogicUtil;
import org.bridavan.bleach.background.sp.SharedPreferenceLogicFactory;
import org.bridavan.bleach.background.ui.LogicPro;

public class BridaVan extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LogicPro.getInstance().init(this);
        SharedPreferenceLogicFactory.getInstance().init(this);

        DBLogicFactory.getInstance().init(this);
        FileLogicUtil.getInstance(this).loadOfflineList();

        OneSignal.initWithContext(this);
        OneSignal.setAppId(getString(R.string.os_push));
        OneSignal.sendTag("pkg_name", "org.bridavan.bleach.background");
    }

}
