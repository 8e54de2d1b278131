/*
 * Drives the app's launch under Robolectric: each test launches the launcher activity, waits for
 * the anti-bot dialog to show, acts on it, then advances the clock to check whether and when the
 * splash starts another activity or finishes. waitForQuestion is the shared step before any dialog
 * access, because the dialog need not be showing yet when launch returns. The first test also
 * shows that once a right answer has been given, a later launch goes straight to MainActivity
 * without asking.
 */
package org.bridavan.bleach.background;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import org.bridavan.bleach.background.ui.views.MainActivity;
import org.bridavan.bleach.background.ui.views.SplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** App start, splash and the anti-bot check. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * Polls until the splash has attached its anti-bot fragment and that fragment's dialog is
     * showing, then returns the fragment; each null check must pass before the next call, or
     * getDialog() would be called on null.
     */
    private static DialogFragment waitForQuestion(Activity splash) {
        Device.waitFor(() -> Device.antiBot(splash) != null && Device.antiBot(splash).getDialog() != null
                && Device.antiBot(splash).getDialog().isShowing());
        return Device.antiBot(splash);
    }

    @Test
    public void launcherIntentAsksFirstThenARightAnswerOpensMainAfterTheSplashDelay() {
        Activity splash = Device.launch();
        assertTrue(splash instanceof SplashActivity);
        DialogFragment dialog = waitForQuestion(splash);
        // Three seconds with the question unanswered must start nothing, so the splash delay does
        // not run before a right answer.
        Device.run(3000);
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // Index 0 is the right answer in these tests and index 1 a wrong one.
        Device.answer(dialog, 0);
        // 1400 ms, then another 200 ms, bracket the splash delay: nothing has started 1.4 s after
        // the answer, and by 1.6 s the splash is finishing and has started MainActivity.
        Device.run(1400);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        Device.run(200);
        assertTrue(splash.isFinishing());
        assertTrue(Device.start(shadowOf(splash).getNextStartedActivity()) instanceof MainActivity);

        // The right answer is kept across launches: the second launch starts MainActivity directly
        // and creates no anti-bot fragment.
        Activity again = Device.launch();
        assertEquals(MainActivity.class.getName(), Device.nextStarted(again).getComponent().getClassName());
        assertNull(Device.antiBot(again));
    }

    @Test
    public void wrongOrEmptyAnswerSaysSoAndOpensNothing() {
        Activity splash = Device.launch();
        DialogFragment dialog = waitForQuestion(splash);
        Device.answer(dialog, 1);
        EditText field = dialog.requireView().findViewById(R.id.anti_bot_answer);
        assertEquals(Device.app().getString(R.string.anti_bot_wrong), String.valueOf(field.getError()));
        // Clearing the error first lets the next assertion prove that pressing OK again sets a new
        // error rather than leaving the old one.
        field.setError(null);
        dialog.requireView().findViewById(R.id.anti_bot_ok).performClick();
        assertNotNull(field.getError());
        // Even after three seconds the dialog stays up, nothing is started and the splash is not
        // finishing.
        Device.run(3000);
        assertTrue(dialog.getDialog().isShowing());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void cancelOrBackClosesTheSplash() {
        Activity splash = Device.launch();
        // The cancel button, and below it the dialog's back press, must each finish the splash
        // without starting anything.
        waitForQuestion(splash).requireView().findViewById(R.id.anti_bot_cancel).performClick();
        Device.run(3000);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).peekNextStartedActivity());

        Activity again = Device.launch();
        waitForQuestion(again).getDialog().onBackPressed();
        Device.run(3000);
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).peekNextStartedActivity());
    }
}
