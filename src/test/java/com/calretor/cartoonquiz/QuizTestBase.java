/*
 * Gives Robolectric tests a base that resets the game's static state before each test and then
 * drives the app as a player would: open a screen from the Intent last started, tap views, confirm
 * dialogs, type on the game keyboard and swipe. Started Intents are taken one at a time from the
 * application's shadow, so follow() takes them in the order they were started. Puzzle progress is
 * read and written through the quizDbAdapter of the GameManagerService that game() returns, so
 * solve() can set progress before a screen is opened. confirm() and type() end with idle(0), so
 * work posted on the main looper by their clicks runs before the test checks anything.
 */
package com.calretor.cartoonquiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calretor.cartoonquiz.activities.LaunchActivity;
import com.calretor.framework.R;
import com.calretor.framework.model.AnswerField;
import com.calretor.framework.model.KeyboardButton;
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
import java.util.ArrayList;
import java.util.List;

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
    public void freshProcess() {
        try {
            for (Class<?> single : new Class<?>[]{GameManagerService.class, SoundUtils.class, VibratorUtils.class}) {
                // Each listed class must declare a static field named exactly "instance"; if one
                // does not, NoSuchFieldException is turned into a test failure below.
                Field instance = single.getDeclaredField("instance");
                instance.setAccessible(true);
                // The receiver is null because the field is static.
                instance.set(null, null);
            }
            // getFields sees only public fields, so only public fields typed Class are cleared
            // here.
            for (Field field : GameManagerService.class.getFields()) {
                if (field.getType() == Class.class) {
                    field.set(null, null);
                }
            }
        } catch (ReflectiveOperationException e) {
            // Wraps the checked reflection errors so the test fails and shows the cause.
            throw new AssertionError(e);
        }
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher as the player does and opens the screen it hands on to. */
    protected Activity launch() {
        // setup() runs create, start and resume; the launcher is not kept, only the Intent it
        // starts, which the shadow application records.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        return follow();
    }

    protected GameManagerService game() {
        return GameManagerService.getInstance(app);
    }

    protected Intent nextStarted() {
        // Removes the Intent it returns from the shadow's queue, so a second call gives the next
        // one, or null when none is left.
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
            // Loads the screen by the Intent's explicit component name; asSubclass fails if that
            // class is not an Activity.
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The Intent is passed to the controller, so the screen's getIntent() returns it with
            // its extras.
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected Intent intentFor(Class<? extends Activity> screen, String key, int value) {
        return new Intent(app, screen).putExtra(key, value);
    }

    protected void click(Activity screen, int id) {
        // performClick returns true only when the view has a click listener, so this also fails
        // for a view nobody listens to.
        assertTrue(screen.findViewById(id).performClick());
    }

    protected String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Presses the positive button of the dialog shown last. */
    protected AlertDialog confirm() {
        // Must follow code that showed a dialog, as this reads the last alert dialog Robolectric
        // recorded.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        return dialog;
    }

    protected void idle(long millis) {
        // Runs the main-looper tasks that fall due within the given time on Robolectric's clock;
        // idle(500) runs those posted with delays up to 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected Puzzle puzzle(int id) {
        return game().quizDbAdapter.selectPuzzleByID(id);
    }

    /** Saves a puzzle as solved, as a right answer does. */
    protected void solve(int id, int stars) {
        // Reads, changes and writes back the stored puzzle; the stars value is stored as given,
        // with no range check here.
        Puzzle puzzle = puzzle(id);
        puzzle.setSolved(true);
        puzzle.setStars(stars);
        game().quizDbAdapter.updatePuzzle(puzzle);
    }

    /** The answer slots of a game screen, in order, without the row-end markers. */
    protected List<AnswerField> slots(Activity game) {
        List<AnswerField> slots = new ArrayList<>();
        for (View view : views(game.findViewById(R.id.answerLayout))) {
            // Answer fields with a null answer character are the row-end markers and are dropped;
            // the rest keep the depth-first layout order.
            if (view instanceof AnswerField && ((AnswerField) view).getAnswerChar() != null) {
                slots.add((AnswerField) view);
            }
        }
        return slots;
    }

    protected List<KeyboardButton> keys(Activity game) {
        List<KeyboardButton> keys = new ArrayList<>();
        for (View view : views(game.findViewById(R.id.keyboardLayout))) {
            if (view instanceof KeyboardButton) {
                keys.add((KeyboardButton) view);
            }
        }
        return keys;
    }

    /** Taps, for each letter, a key on the keyboard that shows it and is still there. */
    protected void type(Activity game, String letters) {
        // Upper-cases before the exact text match, so "cat" taps the keys labelled C, A and T in
        // that order.
        for (char letter : letters.toUpperCase().toCharArray()) {
            KeyboardButton found = null;
            // Keys are read again for each letter and disabled ones are skipped, so a letter typed
            // twice needs two enabled keys that show it.
            for (KeyboardButton key : keys(game)) {
                if (key.isEnabled() && key.getText().toString().equals(String.valueOf(letter))) {
                    found = key;
                    break;
                }
            }
            assertNotNull("no key " + letter, found);
            found.performClick();
        }
        idle(0);
    }

    /** A horizontal fling across the view: to the left (next) or to the right (previous). */
    protected void swipe(View view, boolean toLeft) {
        // Turning left, x runs 400, 250, 100 at y 300 over 100 ms of event time; turning right it
        // runs the other way.
        float from = toLeft ? 400 : 100;
        float to = toLeft ? 100 : 400;
        // All three events share downTime 0, so the view treats them as one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, (from + to) / 2, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, to, 300, 0));
    }

    private static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        // Pre-order: the root comes first, then each child's whole subtree in child order.
        all.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                all.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return all;
    }
}
