/*
 * Tests the online fetch against a local HTTP server on the port of the app's feed address. The
 * server records each request path relative to the feed path and serves pins on pages 1 and 2,
 * then 404 or empty pages. The tests cover stored photos and page resumption, a daily alarm set
 * once and fetching when fired, and the viewer's toast when there is no connection.
 */
package org.bridavan.bleach.background;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.bridavan.bleach.background.bg.UpdateLogicPhotoTask;
import org.bridavan.bleach.background.onl.DBLogicFactory;
import org.bridavan.bleach.background.onl.LogicPhoto;
import org.bridavan.bleach.background.sp.SharedPreferenceLogicFactory;
import org.bridavan.bleach.background.ui.LogicPro;
import org.bridavan.bleach.background.ui.views.MainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** The online photo fetch from the pin feed, its daily alarm and the viewer's connection check. */
@RunWith(RobolectricTestRunner.class)
public class FetchTest {

    /**
     * Copy-on-write, because the server thread adds to the list while the test thread reads it.
     */
    private final List<String> mRequests = new CopyOnWriteArrayList<>();
    private HttpServer mFeed;
    /**
     * volatile because the test thread sets it and the server thread reads it. While false, pages
     * after 2 get 404.
     */
    private volatile boolean mEmptyPastEnd;

    /** A feed of three pins on two pages at the app's feed address, then 404 or empty pages. */
    @Before
    public void startFeed() throws Exception {
        URI link = URI.create(LogicPro.getInstance().decrypt(Device.app().getString(R.string.link_pin)));
        mFeed = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), link.getPort()), 0);
        mFeed.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            mRequests.add(path.substring(link.getPath().length()));
            String base = "http://localhost/564x/";
            String body = "not found";
            if (path.endsWith("/1/pins/")) {
                // One pin's description is a yyyy-MM-dd value and the other's is plain text. The
                // test expects the first kept as the created date and today's date for the second.
                body = "{\"data\":{\"pins\":[" + pin(base + "a.jpg", "2026-02-03") + "," + pin(base + "b.jpg", "a red sky") + "]}}";
            } else if (path.endsWith("/2/pins/")) {
                body = "{\"data\":{\"pins\":[" + pin(base + "c.jpg", "2026-02-01") + "]}}";
            } else if (mEmptyPastEnd) {
                body = "{\"data\":{\"pins\":[]}}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A JSON body gets 200 and "not found" gets 404. The length counts encoded bytes, not
            // characters.
            exchange.sendResponseHeaders(body.startsWith("{") ? 200 : 404, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        mFeed.start();
    }

    private static String pin(String url, String description) {
        return "{\"images\":{\"564x\":{\"url\":\"" + url + "\"}},\"description\":\"" + description + "\"}";
    }

    @After
    public void stopFeed() {
        mFeed.stop(0);
    }

    /**
     * Runs one UpdateLogicPhotoTask and keeps the device running until its listener has fired
     * once. waitFor fails the test if it never does.
     */
    private static void fetch() {
        AtomicInteger done = new AtomicInteger();
        new UpdateLogicPhotoTask(Device.app(), done::incrementAndGet).execute();
        Device.waitFor(() -> done.get() == 1);
    }

    @Test
    public void fetchStoresEveryPinOfEveryPageAndTheNextFetchResumesFromTheStoredPage() {
        fetch();
        ArrayList<LogicPhoto> photos = DBLogicFactory.getInstance().getPhotoList();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(3, photos.size());
        // The fetch is expected to turn the 564x URL segment into 1200x for the path and 640x for
        // the thumbnail. The expected order b, a, c follows the created dates from newest to
        // oldest.
        assertEquals("http://localhost/1200x/b.jpg", photos.get(0).getPath());
        assertEquals("http://localhost/640x/b.jpg", photos.get(0).getThumbnail());
        assertEquals(today, photos.get(0).getCreated());
        assertEquals("http://localhost/640x/a.jpg", photos.get(1).getThumbnail());
        assertEquals("2026-02-03", photos.get(1).getCreated());
        assertEquals("http://localhost/1200x/c.jpg", photos.get(2).getPath());
        // Pages 1 and 2 give pins, and the 404 on page 3 ends the fetch, which leaves pin_index at
        // 3.
        assertEquals(List.of("1/pins/", "2/pins/", "3/pins/"), mRequests);
        assertEquals(3, SharedPreferenceLogicFactory.getInstance().getInt("pin_index", 1));

        mRequests.clear();
        fetch();
        // The second fetch starts at the stored page 3, gets 404 again and adds nothing.
        assertEquals(List.of("3/pins/"), mRequests);
        assertEquals(3, DBLogicFactory.getInstance().countPhotos());

        mEmptyPastEnd = true;
        mRequests.clear();
        fetch();
        // An empty pin list on page 3 also stops the fetch, and pin_index does not move past 3.
        assertEquals(List.of("3/pins/"), mRequests);
        assertEquals(3, SharedPreferenceLogicFactory.getInstance().getInt("pin_index", 1));
    }

    @Test
    public void dailyAlarmIsScheduledOnceOverTwoLaunchesAndItsBroadcastFetches() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) Device.app().getSystemService(Context.ALARM_SERVICE));
        Device.launchToMain();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Device.launchToMain();
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(alarm.getTriggerAtMs(), alarms.peekNextScheduledAlarm().getTriggerAtMs());

        // Launching also starts a fetch. Waiting for pin_index 3 and then two more seconds lets it
        // finish before the reset, so none of its requests land in the recorded list.
        Device.waitFor(() -> SharedPreferenceLogicFactory.getInstance().getInt("pin_index", 1) == 3);
        Device.run(2000);
        SharedPreferenceLogicFactory.getInstance().putInt("pin_index", 1);
        mRequests.clear();
        // Firing the alarm delivers the broadcast to AlarmLogicReceiver, whose fetch starts again
        // at page 1 after the reset.
        alarms.fireAlarm(alarm);
        Device.waitFor(() -> mRequests.size() == 3);
        assertEquals(List.of("1/pins/", "2/pins/", "3/pins/"), mRequests);
    }

    @Test
    public void withoutConnectionTheViewerSaysSo() {
        MainActivity main = Device.launchToMain();
        // With no active network info, checkConnection reports false.
        shadowOf((ConnectivityManager) Device.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RecyclerView grid = main.findViewById(R.id.recycler);
        Device.run(500);
        ((FrameLayout) grid.getChildAt(0)).performClick();
        // Starts the viewer from the intent the tap produced. The toast is expected to come from
        // the viewer.
        Device.start(Device.nextStarted(main));
        assertEquals(Device.app().getString(R.string.n_inter), ShadowToast.getTextOfLatestToast());
    }
}
