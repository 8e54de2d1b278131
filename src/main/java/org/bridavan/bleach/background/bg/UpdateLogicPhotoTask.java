/*
 * Background task that pages through a remote JSON feed of pins, turns each pin into a LogicPhoto
 * and stores it through DBLogicFactory, then on the main thread notifies DataFetchLogicObservable
 * and the listener. The page number persists in shared preferences under pin_index, so each run
 * resumes where the last one stopped. A network or parse failure ends the paging, and the listener
 * is still called.
 */
package org.bridavan.bleach.background.bg;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.bridavan.bleach.background.R;
import org.bridavan.bleach.background.inappnoti.DataFetchLogicObservable;
import org.bridavan.bleach.background.onl.DBLogicFactory;
import org.bridavan.bleach.background.onl.LogicPhoto;
import org.bridavan.bleach.background.sp.SharedPreferenceLogicFactory;
import org.bridavan.bleach.background.ui.LogicPro;

public class UpdateLogicPhotoTask extends AsyncTask<Void, Void, Void> {

    private final String TAG = getClass().getSimpleName();

    private Listener mListener;
    private Context mContext;

    public interface Listener {
        void OnFetchDataSuccess();
    }

    public UpdateLogicPhotoTask(Context context, Listener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        /**
         * Load new photo and insert to DB
         */
        for (LogicPhoto photo : loadNewPhotos()) {
            DBLogicFactory.getInstance().insertPhoto(photo);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        /**
         * Notify photo dataset has changed
         */
        DataFetchLogicObservable.getInstance().notifyDatasetChanged();
        mListener.OnFetchDataSuccess();
    }

    private ArrayList<LogicPhoto> loadNewPhotos() {
        ArrayList<LogicPhoto> photos = new ArrayList<>();
        try {
            JSONObject response = null;

            // Resume paging from the last stored pin index
            int index = SharedPreferenceLogicFactory.getInstance().getInt("pin_index", 1);
            // The loop goes on while the last request returned a page with pins; a failed request
            // or an empty page leaves response null.
            do {
                String link = LogicPro.getInstance().decrypt(mContext.getString(R.string.link_pin));
                // The page URL is the decrypted base followed by the page number and "/pins/", for
                // example base + "3/pins/" for index 3.
                String url = link+index+"/pins/";
                // If the decrypted base has no "http", nothing is requested, and the loop ends
                // because response is still null.
                if (url != null && url.contains("http")) {
                    response = loadData(url);
                    if (response != null) {
                        JSONObject data = response.getJSONObject("data");
                        JSONArray pins = data.getJSONArray("pins");
                        // A page without pins is past the end of the feed, so the paging ends there.
                        if (pins.length() == 0) {
                            response = null;
                        }
                        for (int i = 0; i < pins.length(); i++) {
                            // A pin without images.564x.url throws JSONException, which ends the
                            // whole run; photos inserted before that stay stored.
                            String imageUrl = pins.getJSONObject(i).getJSONObject("images").getJSONObject("564x").getString("url");
                            // Full-size and thumbnail URLs come from rewriting the 564x size
                            // segment, so ".../564x/a.jpg" becomes ".../1200x/a.jpg" and
                            // ".../640x/a.jpg". Every occurrence of "564x" is replaced.
                            String path = imageUrl.replace("564x", "1200x");
                            String thumb = imageUrl.replace("564x", "640x");
                            String date = pins.getJSONObject(i).getString("description");

                            // Fall back to today's date when the description is not a date
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                            try {
                                // Only whether parsing succeeds matters; a description that parses
                                // is kept as written. The default parser is lenient and reads only
                                // a leading date, so text that begins with a date passes.
                                format.parse(date);
                            } catch (ParseException e) {
                                e.printStackTrace();
                                date = format.format(new Date());
                            }

                            LogicPhoto photo = new LogicPhoto().setPath(path).setThumbnail(thumb).setCreated(date);
                            DBLogicFactory.getInstance().insertPhoto(photo);
                        }
                    }
                    index++;
                    // Saves the page just fetched (index-1 after the increment), so the next run
                    // requests that page again. Example: pages 1 to 4 have pins and page 5 is
                    // empty; 5 is saved and the next run starts at page 5.
                    SharedPreferenceLogicFactory.getInstance().putInt("pin_index", index-1);
                }
            } while (response != null);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return photos;
    }

    /**
     * Formats a millisecond duration and drops whole days. For example, 3725000 ms gives
     * "01:02:05", and 125000 ms gives "02:05" with no hour field.
     */
    private String convertMillieToHMmSs(long millie) {
        long seconds = (millie / 1000);
        long second = seconds % 60;
        long minute = (seconds / 60) % 60;
        long hour = (seconds / (60 * 60)) % 24;

        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        } else {
            return String.format("%02d:%02d", minute, second);
        }
    }

    /**
     * Makes one blocking GET with a new OkHttpClient and parses the whole body as a JSON object,
     * whatever the HTTP status. It returns null on a network or JSON error.
     */
    public JSONObject loadData(String url) {
        JSONObject jsonObject = null;
        try {
            Request request = new Request.Builder().url(url).build();
            OkHttpClient client = new OkHttpClient();
            Response response = client.newCall(request).execute();
            jsonObject = new JSONObject(response.body().string());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
