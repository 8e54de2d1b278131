/*
 * Shows a fullscreen splash with a Lottie loading animation while it schedules an alarm,
 * initializes ads and starts a photo-update task and a database-shuffle task on the shared thread
 * pool. If the stored "version" preference is below 1, the data-copy task runs first. Its success
 * callback loads the offline list and then continues. Otherwise the splash continues at once.
 * Continuing either shows an anti-bot dialog or opens MainActivity after 1.5 seconds and closes
 * the splash.
 */
package org.bridavan.bleach.background.ui.views;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;

import org.bridavan.bleach.background.BridaVanAds;
import org.bridavan.bleach.background.R;
import org.bridavan.bleach.background.bg.ShuffleLogicDBTask;
import org.bridavan.bleach.background.bg.UpdateLogicPhotoTask;
import org.bridavan.bleach.background.sp.AlarmLogicUtil;
import org.bridavan.bleach.background.sp.CopyLogicDataTask;
import org.bridavan.bleach.background.sp.FileLogicUtil;
import org.bridavan.bleach.background.sp.SharedPreferenceLogicFactory;

public class SplashActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate and read by the copy-task callback to reach FileLogicUtil.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_logic_splash);
        mContext = this;
        AlarmLogicUtil.getInstance().startAlarm(SplashActivity.this);
        LottieAnimationView lottieAnimationView = findViewById(R.id.lottieAnimationView);
        lottieAnimationView.setAnimation("loading.json");
        lottieAnimationView.playAnimation();
        BridaVanAds.getInstance().init(SplashActivity.this, false);
        // Only constructed here; it is executed further down, and only when the version check asks
        // for it.
        CopyLogicDataTask copyDataTask = new CopyLogicDataTask(this, new CopyLogicDataTask.LoadDBSuccessListener() {
            @Override
            public void OnLoadSucessful() {
                FileLogicUtil.getInstance(mContext).loadOfflineList();
                startMainActivity();
                SharedPreferenceLogicFactory.getInstance().putBoolean("first_launch", false);
                // Writing version 1 makes later launches skip the copy step.
                SharedPreferenceLogicFactory.getInstance().putInt("version", 1);
            }
        });

        UpdateLogicPhotoTask updateTask = new UpdateLogicPhotoTask(getApplicationContext(), new UpdateLogicPhotoTask.Listener() {
            @Override
            public void OnFetchDataSuccess() {

            }
        });
        // Its listener is empty, so the splash never waits for this task, nor for the shuffle task
        // below.
        updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        ShuffleLogicDBTask shuffleTask = new ShuffleLogicDBTask(new ShuffleLogicDBTask.Listener() {
            @Override
            public void OnShuffleDataDone() {

            }
        });
        shuffleTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        // Copy the bundled data first if the stored data version is older than the current one
        int version = SharedPreferenceLogicFactory.getInstance().getInt("version",0);
        // Example: a fresh install reads the default 0, and 0 < 1 runs the copy. After success the
        // stored value is 1, so the next launch goes straight to startMainActivity.
        if (version < 1) {
            copyDataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            startMainActivity();
        }

    }

    private void startMainActivity() {
        String cate = this.getString(R.string.cate);
        // The dialog appears only while "anti_bot" is still true (its default) and the cate string
        // resource equals "sensitive".
        if(SharedPreferenceLogicFactory.getInstance().getBoolean("anti_bot",true) && "sensitive".equals(cate)) {
            AntiLogicBotDialog dialog = new AntiLogicBotDialog(new AntiLogicBotDialog.Listener() {
                @Override
                public void OnCorrectAnswer() {
                    // Clearing the flag means a correct answer is needed only once, not on every
                    // launch.
                    SharedPreferenceLogicFactory.getInstance().putBoolean("anti_bot",false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(mainIntent);
                            finish();
                        }
                    },1500);
                }

                @Override
                public void OnCancel() {
                    // Cancelling closes the splash without opening MainActivity.
                    finish();
                }
            });
            dialog.show(getSupportFragmentManager(),"antibot");

        }else{
            // The 1500 ms delay keeps the splash visible. Finishing afterwards removes it from the
            // back stack, so Back from MainActivity does not return here.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(mainIntent);
                    finish();
                }
            },1500);
        }
    }
}
