package com.calretor.cartoonquiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calretor.cartoonquiz.activities.LaunchActivity;
import com.calretor.framework.model.Puzzle;
import com.calretor.framework.service.GameManagerService;
import com.calretor.framework.utils.SoundUtils;
import com.calretor.framework.utils.VibratorUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts each test as a fresh process would: the game's singletons and registered screens are
 * static, so they are cleared, and the app is then entered through its launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class QuizTestBase {
    protected Application app;

    @Before
    public void freshProcess() throws Exception {
        for (Class<?> single : new Class<?>[]{GameManagerService.class, SoundUtils.class, VibratorUtils.class}) {
            Field instance = single.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        for (Field field : GameManagerService.class.getFields()) {
            if (field.getType() == Class.class) {
                field.set(null, null);
            }
        }
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher as the player does and opens the screen it hands on to. */
    protected Activity launch() {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        return follow();
    }

    protected GameManagerService game() {
        return GameManagerService.getInstance(app);
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Opens the activity that was started last, as the system would. */
    protected Activity follow() {
        Intent intent = nextStarted();
        assertNotNull("no screen was started", intent);
        return open(intent);
    }

    protected Activity open(Intent intent) {
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected Intent intentFor(Class<? extends Activity> screen, String key, int value) {
        return new Intent(app, screen).putExtra(key, value);
    }

    protected void click(Activity screen, int id) {
        assertTrue(screen.findViewById(id).performClick());
    }

    protected String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Presses the positive button of the dialog shown last. */
    protected AlertDialog confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        return dialog;
    }

    protected void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected Puzzle puzzle(int id) {
        return game().quizDbAdapter.selectPuzzleByID(id);
    }

    /** Saves a puzzle as solved, as a right answer does. */
    protected void solve(int id, int stars) {
        Puzzle puzzle = puzzle(id);
        puzzle.setSolved(true);
        puzzle.setStars(stars);
        game().quizDbAdapter.updatePuzzle(puzzle);
    }
}
