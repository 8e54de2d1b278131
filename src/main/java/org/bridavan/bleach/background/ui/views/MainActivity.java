/*
 * Runs the main screen: onCreate goes full screen, binds views, sets up the toolbar and drawer
 * toggle, asks OneSignal to prompt for push notifications, and shows a banner through BridaVanAds.
 * It then adds one fragment for each non-empty wallpaper source to a pager linked to the
 * SmartTabLayout, and shows the app version in the drawer. The drawer's menu items only delegate
 * to MenuLogicUtil. Every page change asks BridaVanAds for a popup.
 */
package org.bridavan.bleach.background.ui.views;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.onesignal.OneSignal;

import java.util.ArrayList;

import org.bridavan.bleach.background.BridaVanAds;
import org.bridavan.bleach.background.R;
import org.bridavan.bleach.background.onl.DBLogicFactory;
import org.bridavan.bleach.background.onl.LogicPhoto;
import org.bridavan.bleach.background.sp.FileLogicUtil;
import org.bridavan.bleach.background.sp.MenuLogicUtil;
import org.bridavan.bleach.background.ui.adapter.MainLogicPagerAdapter;

public class MainActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();

    private ActionBarDrawerToggle actionBarDrawerToggle;
    private Context mContext;

    SmartTabLayout mTabBar;
    ViewPager mPager;

    DrawerLayout mDrawer;
    TextView tvVersion;


    /**
     * Must run after ButterKnife.bind, since the drawer toggle needs mDrawer. The toggle links the
     * toolbar's navigation icon to the drawer, and its open/close callbacks hide and restore the
     * footer view.
     */
    protected void setupToolbar() {
        //Android toolbar.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // setSupportActionBar just ran, so getSupportActionBar returns this toolbar's action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //Listen the navigationIcon. Hook the menu toggle action to it.
        actionBarDrawerToggle = new ActionBarDrawerToggle(
                this,
                mDrawer,
                toolbar,
                R.string.app_title,
                R.string.app_title) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // The footer is looked up on each open and close rather than kept in a field.
                RelativeLayout footer = findViewById(R.id.footer);
                footer.setVisibility(View.GONE);
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                RelativeLayout footer = findViewById(R.id.footer);
                footer.setVisibility(View.VISIBLE);
            }
        };
        actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
        mDrawer.addDrawerListener(actionBarDrawerToggle);
        // Brings the indicator in line with the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();
    }

    public void onMenuShareClicked() {
        MenuLogicUtil.getInstance(mContext).shareApp();
    }

    public void onMenuRateClicked() {
        MenuLogicUtil.getInstance(mContext).rate();
    }

    public void onMenuPolicyClicked() {
        MenuLogicUtil.getInstance(mContext).privatePolicyView();
    }

    public void onMenuMoreAppClicked() {
        MenuLogicUtil.getInstance(mContext).moreApps();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_logic_main);
        ButterKnife.bind(this);
        // Placed after bind so mDrawer is already set.
        setupToolbar();
        OneSignal.promptForPushNotifications();
        BridaVanAds.getInstance().showBanner(findViewById(R.id.banner));
        ArrayList<BaseFragment> fragments = new ArrayList<>();

        ArrayList<LogicPhoto> liveWallpapers = DBLogicFactory.getInstance().getPhotoList();
        ArrayList<LogicPhoto> offlineWallpapers = FileLogicUtil.getInstance(this).getOfflinePhotos();
        //Hide tab bar when lacking online or offline wallpapers.
        if (offlineWallpapers == null || offlineWallpapers.size() == 0 ||
                liveWallpapers == null || liveWallpapers.size() == 0) {
            mTabBar.setVisibility(View.GONE);
        }
        //Offline wallpapers.
        if (offlineWallpapers != null && offlineWallpapers.size() > 0) {
            // Offline is added first, so when both sources have photos it is page 0.
            fragments.add(new Fragment1(getString(R.string.fragment_2)));
        }
        //Online wallpapers.
        if (liveWallpapers != null && liveWallpapers.size() > 0) {
            fragments.add(new Fragment2(getString(R.string.fragment_1)));
        }
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;
        tvVersion.setText(getString(R.string.version) + " " + version);
        // The fragment list is empty when both sources are empty or null.
        mPager.setAdapter(new MainLogicPagerAdapter(getSupportFragmentManager(), fragments));
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Shows the popup on every tab switch.
                BridaVanAds.getInstance().showPopup();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Linked after setAdapter, because the tab layout builds its tabs from the pager's
        // adapter.
        mTabBar.setViewPager(mPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
