/*
 * Robolectric tests that drive the bonus, end, get-coins and settings screens and the daily
 * reminder through the helpers of QuizTestBase. After each step they check the coin balance on
 * game(), the stored preferences, the shadowed alarm and notification services, and the intents
 * each screen starts. The tests start from launch(), which other tests show leaves the main menu
 * open with a 50-coin balance, so each expected balance here is that 50 plus or minus the rewards
 * in play. Alarms and notifications are read from the application's own system services, so their
 * state is whatever the app posted during the test.
 */
package com.calretor.cartoonquiz;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.calretor.cartoonquiz.activities.BonusActivity;
import com.calretor.cartoonquiz.activities.EndActivity;
import com.calretor.cartoonquiz.activities.MainActivity;
import com.calretor.cartoonquiz.activities.MoreCoinsActivity;
import com.calretor.cartoonquiz.activities.SettingsActivity;
import com.calretor.framework.Constants;
import com.calretor.framework.R;
import com.calretor.framework.utils.PreferencesProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bonus, end, get coins, settings and the daily reminder. */
public class CoinsAndSettingsTest extends QuizTestBase {

    /**
     * Shadow of the application's alarm service, used to read the reminder scheduled at launch and
     * to fire it by hand.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Shadow of the notification service, whose size and posted notifications show what the
     * reminder left behind.
     */
    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void bonusScreenCreditsCoinsAndShowsAmountAndReason() {
        launch();
        // The extras give the amount and the reason text the screen shows; setup() takes the
        // screen through its start-up, so the bonus is credited before recreate() runs.
        ActivityController<BonusActivity> screen = Robolectric.buildActivity(BonusActivity.class, new Intent(app, BonusActivity.class)
                .putExtra("newCoinsCount", 20)
                .putExtra("bonusInfoText", app.getString(R.string.bonus_text_level_completed))).setup();
        // A rotation builds the screen again; the bonus was already paid.
        Activity bonus = screen.recreate().get();

        assertEquals("20", text(bonus, R.id.bonusValue));
        assertEquals(app.getString(R.string.bonus_text_level_completed), text(bonus, R.id.bonusInfo));
        // 70 is the 50 from launch plus this one bonus of 20; 90 would mean the recreated screen
        // paid a second time.
        assertEquals("70", text(bonus, R.id.coinsText));
        assertEquals(70, game().getCoins());
        // Reached from inside the game, the back button is shown and play is hidden, the reverse
        // of the notification path below.
        assertEquals(View.INVISIBLE, bonus.findViewById(R.id.playButton).getVisibility());
        assertEquals(View.VISIBLE, bonus.findViewById(R.id.backButton).getVisibility());
    }

    @Test
    public void dailyReminderPostsNotificationThatOpensTheBonusScreen() {
        launch();
        // Taken before freshProcess() so the alarm that launch() scheduled can still be fired
        // afterwards.
        ShadowAlarmManager.ScheduledAlarm reminder = alarms().peekNextScheduledAlarm();

        // The alarm wakes the app in a new process, where no screen was registered.
        freshProcess();
        alarms().fireAlarm(reminder);
        // Lets queued work, such as posting the notification, run before the checks.
        idle(0);

        assertEquals(1, notifications().size());
        Notification posted = notifications().getNotification(Constants.NOTIFICATION_ID);
        // The FLAG_ONGOING_EVENT bit is clear, so the player can swipe the notification away.
        assertEquals(0, posted.flags & Notification.FLAG_ONGOING_EVENT);
        // The first intent saved in the content PendingIntent is what a tap would start; opening
        // it here plays that tap.
        Intent tapped = shadowOf(posted.contentIntent).getSavedIntents()[0];
        Activity bonus = open(tapped);

        assertEquals("20", text(bonus, R.id.bonusValue));
        // On this path the 20 coins are labelled with bonus_coins_label rather than a reason text.
        assertEquals(app.getString(R.string.bonus_coins_label), text(bonus, R.id.bonusInfo));
        assertEquals(70, game().getCoins());
        assertEquals(View.INVISIBLE, bonus.findViewById(R.id.backButton).getVisibility());
        // Once the bonus screen is open, no notification is left posted.
        assertEquals(0, notifications().size());
        click(bonus, R.id.playButton);
        // With no screens registered in the fresh process, play opens the framework's own level
        // list, not this app's subclass.
        assertEquals(com.calretor.framework.activities.LevelSelectionActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void endScreenPlayOpensMoreGamesLink() {
        launch();
        Activity end = open(new Intent(app, EndActivity.class));

        click(end, R.id.playButton);

        // On the end screen, play starts a VIEW intent whose data is the more_games_link string,
        // not another screen of the game.
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(app.getString(R.string.more_games_link), link.getDataString());
    }

    @Test
    public void rewardedVideoGivesFiftyCoinsAndADialog() {
        Activity main = launch();
        click(main, R.id.getCoinsButton);
        // follow() picks up the screen the click started; the class check shows the main menu's
        // get-coins button leads to this app's MoreCoinsActivity.
        Activity coins = follow();
        assertEquals(MoreCoinsActivity.class, coins.getClass());
        assertEquals(View.VISIBLE, coins.findViewById(R.id.freeGoogleVideoButtonsLayout).getVisibility());

        click(coins, R.id.freeGoogleVideoButton);

        // 100 is the 50 from launch plus 50 for the rewarded video.
        assertEquals(100, game().getCoins());
        assertEquals("100", text(coins, R.id.coinsText));
        // The dialog text is info_new_coins_text formatted with the same 50.
        assertEquals(app.getString(R.string.info_new_coins_text, 50),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void getCoinsTurnsNotificationsOnForABonusAndShowsRateMinutesLeft() {
        launch();
        // Switching the notification setting off first turns the notification button into a way to
        // earn its bonus.
        PreferencesProvider.add(Constants.PREF_SETTING_NOTIFICATION, 0, app);
        // Rate status holds the second at which rate was pressed; this puts that press four and a
        // half minutes back, and the button text then reads 10 minutes left.
        game().setRateStatus((int) (System.currentTimeMillis() / 1000L) - 5 * 60 + 30);
        Activity coins = open(new Intent(app, MoreCoinsActivity.class));

        assertEquals(app.getString(R.string.more_coins_rate_checking_button_text, 10), text(coins, R.id.rateText));
        click(coins, R.id.notificationButtonLayout);

        // One click switches the setting back on and opens a bonus screen paying 50, which takes
        // the balance from 50 to 100.
        assertTrue(game().getNotificationStatus());
        Activity bonus = follow();
        assertEquals("50", text(bonus, R.id.bonusValue));
        assertEquals(100, game().getCoins());
    }

    @Test
    public void settingsToggleAndSaveSoundsVibrateAndNotifications() {
        Activity main = launch();
        click(main, R.id.settingsButton);
        Activity settings = follow();
        assertEquals(SettingsActivity.class, settings.getClass());

        // Each click flips one setting; all three are on after launch(), so all three end up off.
        click(settings, R.id.soundsButtonLayout);
        click(settings, R.id.vibrateButtonLayout);
        click(settings, R.id.notificationButtonLayout);

        // Sounds off is stored as 0 in the preference and also reaches the sound helper held by
        // game().
        assertEquals(0, PreferencesProvider.getInt(Constants.PREF_SETTING_SOUNDS, app));
        assertFalse(game().soundUtils.isSoundOn());
        assertFalse(game().vibratorUtils.isVibratorOn());
        assertEquals(app.getString(R.string.setting_vibrate) + " " + app.getString(R.string.settins_off), text(settings, R.id.vibrateButton));
        assertFalse(game().getNotificationStatus());
        assertEquals(0, game().getCoins());
        // Switching notifications off leaves no alarm scheduled, so the daily reminder is gone.
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        click(settings, R.id.soundsButtonLayout);
        // A second click turns sounds back on.
        assertTrue(game().soundUtils.isSoundOn());
    }

    @Test
    public void resetAfterConfirmWipesProgressAndReloadsPuzzles() {
        Activity main = launch();
        // Puzzle 1 solved with 3 stars and 10 coins spent give the reset something to undo.
        solve(1, 3);
        game().increaseUsedCoins(10);
        click(main, R.id.settingsButton);
        Activity settings = follow();

        click(settings, R.id.resetButton);
        // confirm() accepts the dialog that the reset button raised; the next test shows that
        // nothing is wiped without this answer.
        confirm();

        assertFalse(puzzle(1).isSolved());
        assertEquals(10, game().quizDbAdapter.getTotalPuzzleCount());
        // After the reset the balance is back at the 50 a new game starts with, dropping both the
        // solve reward and the 10 spent coins.
        assertEquals(50, game().getCoins());
        // The settings are written again as on a first start, so sounds reads 1.
        assertEquals(1, PreferencesProvider.getInt(Constants.PREF_SETTING_SOUNDS, app));
        // The reset ends by starting the main menu again.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void resetNeedsTheConfirm() {
        Activity main = launch();
        solve(1, 3);
        click(main, R.id.settingsButton);
        Activity settings = follow();

        // Without confirm() the dialog stays open, and neither a wipe nor a screen start follows.
        click(settings, R.id.resetButton);

        assertTrue(puzzle(1).isSolved());
        assertNull(nextStarted());
    }
}
