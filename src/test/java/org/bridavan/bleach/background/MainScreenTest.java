/*
 * Checks the main screen reached after launch: a ViewPager of photo grids whose page count and tab
 * bar depend on whether the store holds online photos, grid taps that open the full-screen viewer,
 * a background fetch that refreshes the online grid, and drawer entries that each start an intent.
 * Tests that need the online page insert photos through DBLogicFactory before launchToMain. The
 * page and click helpers advance the clock before reading views or intents, so pending layout and
 * click handling has run.
 */
package org.bridavan.bleach.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.concurrent.atomic.AtomicInteger;

import org.bridavan.bleach.background.bg.UpdateLogicPhotoTask;
import org.bridavan.bleach.background.onl.DBLogicFactory;
import org.bridavan.bleach.background.onl.LogicPhoto;
import org.bridavan.bleach.background.sp.FileLogicUtil;
import org.bridavan.bleach.background.ui.views.FullscreenPhotoActivity;
import org.bridavan.bleach.background.ui.views.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen: tabs over the offline and online pages, and the drawer menu. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Today's date in the yyyy-MM-dd form photos carry; a photo stamped with it is recent enough
     * to get the new label.
     */
    private static final String TODAY = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());

    /**
     * Moves the pager to a position and runs 500 ms so that page's fragment has a view, then
     * returns that view, which is the page's RecyclerView grid.
     */
    private static RecyclerView page(MainActivity main, int position) {
        ViewPager pager = main.findViewById(R.id.pager);
        pager.setCurrentItem(position);
        Device.run(500);
        return (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).requireView();
    }

    @Test
    public void withBothListsTheMainScreenShowsTwoTitledTabsAndTheDrawerShowsTheVersion() {
        // One online photo is enough for a second page and a visible tab bar.
        DBLogicFactory.getInstance().insertPhoto(new LogicPhoto("http://localhost/1200x/a.jpg", "http://localhost/640x/a.jpg", TODAY));
        MainActivity main = Device.launchToMain();
        SmartTabLayout tabs = main.findViewById(R.id.tab_bar);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(2, ((ViewPager) main.findViewById(R.id.pager)).getAdapter().getCount());
        // The offline page, titled fragment_2, comes first and the online page, titled fragment_1,
        // second.
        assertEquals(main.getString(R.string.fragment_2), ((TextView) tabs.getTabAt(0)).getText().toString());
        assertEquals(main.getString(R.string.fragment_1), ((TextView) tabs.getTabAt(1)).getText().toString());
        // The drawer's version line is the version label, a space and the version name 1.0.
        assertEquals(main.getString(R.string.version) + " 1.0", ((TextView) main.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void withoutOnlinePhotosTheTabBarIsHiddenAndOnlyTheOfflinePageShows() {
        MainActivity main = Device.launchToMain();
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(View.GONE, main.findViewById(R.id.tab_bar).getVisibility());
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(main.getString(R.string.fragment_2), pager.getAdapter().getPageTitle(0));
        // The offline grid has one cell per offline photo FileLogicUtil lists.
        assertEquals(FileLogicUtil.getInstance(main).getOfflinePhotos().size(), page(main, 0).getAdapter().getItemCount());
    }

    @Test
    public void aTapOnAGridItemOpensTheViewerOnThatPhoto() {
        LogicPhoto online = new LogicPhoto("http://localhost/1200x/a.jpg", "http://localhost/640x/a.jpg", TODAY);
        DBLogicFactory.getInstance().insertPhoto(online);
        MainActivity main = Device.launchToMain();

        // Tapping the second offline cell must send the viewer type 0 and the path of offline
        // photo 1.
        page(main, 0).getChildAt(1).performClick();
        Intent intent = Device.nextStarted(main);
        assertEquals(FullscreenPhotoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("type", -1));
        assertEquals(FileLogicUtil.getInstance(main).getOfflinePhotos().get(1).getPath(), intent.getStringExtra("extra_photo_click_signature"));

        // Online cells take the tap on their image child; type 1 marks the online list and the
        // extra carries the photo's path.
        page(main, 1).getChildAt(0).findViewById(R.id.image).performClick();
        intent = Device.nextStarted(main);
        assertEquals(1, intent.getIntExtra("type", -1));
        assertEquals(online.getPath(), intent.getStringExtra("extra_photo_click_signature"));
    }

    @Test
    public void aFetchEndingWhileTheOnlinePageIsOpenAddsTheNewPhotosMarkingRecentOnesNew() {
        DBLogicFactory.getInstance().insertPhoto(new LogicPhoto("http://localhost/1200x/new.jpg", "http://localhost/640x/new.jpg", TODAY));
        MainActivity main = Device.launchToMain();
        RecyclerView online = page(main, 1);
        assertEquals(1, online.getAdapter().getItemCount());

        // Stored after the grid was built and dated 2020, so only the fetch can bring it onto the
        // page, and it must not be labelled new.
        DBLogicFactory.getInstance().insertPhoto(new LogicPhoto("http://localhost/1200x/old.jpg", "http://localhost/640x/old.jpg", "2020-01-01"));
        AtomicInteger done = new AtomicInteger();
        // The task reports completion through the callback; waiting for one call and then 500 ms
        // lets the grid rebind before its count is read.
        new UpdateLogicPhotoTask(main, done::incrementAndGet).execute();
        Device.waitFor(() -> done.get() == 1);
        Device.run(500);
        assertEquals(2, online.getAdapter().getItemCount());
        // Child 0 is today's photo and child 1 the 2020 one, so the online list is newest first
        // and only the recent photo shows the label.
        assertEquals(View.VISIBLE, online.getChildAt(0).findViewById(R.id.tv_label_new).getVisibility());
        assertEquals(View.GONE, online.getChildAt(1).findViewById(R.id.tv_label_new).getVisibility());
    }

    @Test
    public void eachDrawerEntryStartsItsIntent() {
        MainActivity main = Device.launchToMain();
        // The store web address, which the share text must end with and which rating falls back
        // to.
        String store = "https://play.google.com/store/apps/details?id=" + main.getPackageName();

        Intent share = click(main, R.id.menu_action_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));
        // Rate first targets the market: scheme; privacy policy and more apps open their
        // configured URLs.
        assertEquals(Uri.parse("market://details?id=" + main.getPackageName()), click(main, R.id.menu_action_rate).getData());
        assertEquals(Uri.parse(main.getString(R.string.privacy_policy_url)), click(main, R.id.menu_action_privacy_policy).getData());
        assertEquals(Uri.parse(main.getString(R.string.more_apps_url)), click(main, R.id.menu_action_moreapp).getData());

        // Without a store app the rating opens the store's web page.
        shadowOf(Device.app()).checkActivities(true);
        // With activity checks on, only intents with a registered handler resolve: the market
        // intent no longer does, while this browser entry makes the web store URL resolvable, so
        // rate must open that.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(store)), browser);
        assertEquals(Uri.parse(store), click(main, R.id.menu_action_rate).getData());
    }

    /**
     * Runs 100 ms so earlier work has settled, clicks, and requires that the started intent is a
     * chooser or a view intent.
     */
    private static Intent click(MainActivity main, int id) {
        Device.run(100);
        main.findViewById(id).performClick();
        Intent intent = Device.nextStarted(main);
        assertEquals(intent.getAction().equals(Intent.ACTION_CHOOSER) ? Intent.ACTION_CHOOSER : Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }
}
