package org.bridavan.bleach.background;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bridavan.bleach.background.ui.LogicPro;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import pinfeed.PinFeedServer;

/**
 * Starts the app the way a device does, with Robolectric as the device: the launcher intent
 * creates the launcher activity under BridaVan, timers and background tasks run on, each activity
 * the app starts is followed, the anti-bot question is answered as a user would, and each screen
 * reached is written as a PNG to target/start. The pin feed stand-in serves the pictures folder
 * given as -Dstart.pictures on the port of the app's feed address.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private final File mShots = new File("target/start");

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        URI feed = URI.create(LogicPro.getInstance().decrypt(app.getString(R.string.link_pin)));
        HttpServer server = PinFeedServer.start(new File(System.getProperty("start.pictures")), feed.getPort());
        mShots.mkdirs();
        try {
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            while (next != null) {
                Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(screen, next).setup().get();
                Device.run(3000);
                shoot(activity.getWindow().getDecorView(), screen.getSimpleName());
                next = null;
                for (int step = 0; step < 100 && next == null && !activity.isFinishing(); step++) {
                    answerAntiBot(activity);
                    Device.run(100);
                    next = shadowOf(activity).getNextStartedActivity();
                }
            }
        } finally {
            server.stop(0);
        }
    }

    private void answerAntiBot(Activity activity) throws Exception {
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("antibot");
        if (dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing()) {
            return;
        }
        View view = dialog.getDialog().getWindow().getDecorView();
        shoot(view, "AntiLogicBotDialog");
        Matcher numbers = Pattern.compile("(\\d+)\\D+(\\d+)").matcher(((TextView) view.findViewById(R.id.anti_bot_question)).getText());
        numbers.find();
        ((EditText) view.findViewById(R.id.anti_bot_answer)).setText(String.valueOf(Integer.parseInt(numbers.group(1)) + Integer.parseInt(numbers.group(2))));
        view.findViewById(R.id.anti_bot_ok).performClick();
    }

    private void shoot(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(mShots, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + name + ": " + file.getAbsolutePath());
    }
}
