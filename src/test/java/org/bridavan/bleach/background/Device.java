package org.bridavan.bleach.background;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bridavan.bleach.background.sp.SharedPreferenceLogicFactory;
import org.bridavan.bleach.background.ui.views.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the device's part in the tests: starts activities from intents as the system does and lets
 * the main thread's timers and the app's background threads run.
 */
public final class Device {

    private Device() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets the device run for the given time. */
    public static void run(long millis) {
        try {
            for (long time = 0; time < millis; time += 50) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            run(50);
        }
        assertTrue("the device never got there", condition.getAsBoolean());
    }

    /** Launches the app from its launcher intent, as the home screen does. */
    public static Activity launch() {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the activity starts another and returns the intent it started. */
    public static Intent nextStarted(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The anti-bot dialog the activity shows, or null. */
    public static DialogFragment antiBot(Activity activity) {
        return (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("antibot");
    }

    /** Answers the anti-bot question with its sum plus the given error, as a user types it. */
    public static void answer(DialogFragment dialog, int error) {
        View view = dialog.requireView();
        Matcher numbers = Pattern.compile("(\\d+)\\D+(\\d+)").matcher(((TextView) view.findViewById(R.id.anti_bot_question)).getText());
        assertTrue(numbers.find());
        int sum = Integer.parseInt(numbers.group(1)) + Integer.parseInt(numbers.group(2));
        ((EditText) view.findViewById(R.id.anti_bot_answer)).setText(String.valueOf(sum + error));
        view.findViewById(R.id.anti_bot_ok).performClick();
    }

    /** Launches the app after the anti-bot check has been passed and returns its main screen. */
    public static MainActivity launchToMain() {
        SharedPreferenceLogicFactory.getInstance().putBoolean("anti_bot", false);
        return (MainActivity) start(nextStarted(launch()));
    }
}
