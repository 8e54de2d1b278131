package org.bridavan.bleach.background;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URI;

import org.bridavan.bleach.background.ui.LogicPro;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        URI feed = URI.create(LogicPro.getInstance().decrypt(Device.app().getString(R.string.link_pin)));
        HttpServer server = PinFeedServer.start(new File(System.getProperty("start.pictures")), feed.getPort());
        mShots.mkdirs();
        try {
            Activity activity = Device.launch();
            while (activity != null) {
                Device.run(3000);
                shoot(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
                Intent next = null;
                for (int step = 0; step < 100 && next == null && !activity.isFinishing(); step++) {
                    answerAntiBot(activity);
                    Device.run(100);
                    next = shadowOf(activity).getNextStartedActivity();
                }
                activity = next == null ? null : Device.start(next);
            }
        } finally {
            server.stop(0);
        }
    }

    private void answerAntiBot(Activity activity) throws Exception {
        DialogFragment dialog = Device.antiBot(activity);
        if (dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing()) {
            return;
        }
        shoot(dialog.getDialog().getWindow().getDecorView(), "AntiLogicBotDialog");
        Device.answer(dialog, 0);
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
