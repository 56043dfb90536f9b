/*
 * Robolectric tests of the first start and the main menu: what launch() registers and writes, the
 * menu's balance and buttons, the rate and daily bonuses paid on coming back to the menu, the
 * Games screens, and the statistics screen opened from the top bar. Expected numbers build on the
 * start state these tests show, 50 coins and 0 points, plus the rewards the game adds for each
 * solve and each bonus. The static screen classes on GameManagerService and the shared preferences
 * carry state from launch() into the later checks.
 */
package com.calretor.cartoonquiz;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.calretor.cartoonquiz.activities.BonusActivity;
import com.calretor.cartoonquiz.activities.LevelSelectionActivity;
import com.calretor.cartoonquiz.activities.MainActivity;
import com.calretor.cartoonquiz.activities.MoreCoinsActivity;
import com.calretor.cartoonquiz.activities.SettingsActivity;
import com.calretor.cartoonquiz.activities.StatisticsActivity;
import com.calretor.framework.Constants;
import com.calretor.framework.R;
import com.calretor.framework.model.Puzzle;
import com.calretor.framework.service.GameManagerService;
import com.calretor.framework.utils.PreferencesProvider;
import com.google.android.gms.games.Games;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, the main menu and what its top bar opens. */
public class MainMenuTest extends QuizTestBase {

    @Test
    public void startRegistersScreensWritesSettingsLoadsPuzzlesAndOpensMainMenu() {
        // launch() returns the main menu it opened.
        Activity main = launch();

        assertEquals(MainActivity.class, main.getClass());
        // Start-up stores this app's subclasses in GameManagerService's static class fields, and
        // framework code opens screens from those fields.
        assertEquals(BonusActivity.class, GameManagerService.bonusActivityClass);
        assertEquals(LevelSelectionActivity.class, GameManagerService.levelSelectionActivityClass);
        for (String setting : new String[]{Constants.PREF_SETTING_SOUNDS, Constants.PREF_SETTING_VIBRATE, Constants.PREF_SETTING_NOTIFICATION}) {
            // Sounds, vibrate and notifications are all written as 1, meaning on.
            assertEquals(1, PreferencesProvider.getInt(setting, app));
        }
        assertEquals(2, game().getLevels().size());
        // Two levels and ten puzzles are loaded, and version 1 of the pack is stored as applied.
        assertEquals(10, game().quizDbAdapter.getTotalPuzzleCount());
        assertEquals("red apple", puzzle(2).getName());
        assertEquals(1, PreferencesProvider.getInt(Constants.PREF_LAST_UPDATE_CODE_VER, app));
    }

    @Test
    public void mainMenuShowsBalanceOpensScreensAndSchedulesReminder() {
        Activity main = launch();

        // A new game starts at 0 points and 50 coins.
        assertEquals("0", text(main, R.id.pointsText));
        assertEquals("50", text(main, R.id.coinsText));
        click(main, R.id.playButton);
        // Play opens this app's level list, the class registered at start-up.
        assertEquals(LevelSelectionActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(main, R.id.settingsButton);
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(main, R.id.getCoinsButton);
        assertEquals(MoreCoinsActivity.class.getName(), nextStarted().getComponent().getClassName());
        // More games is a VIEW intent to the more_games_link string, the same link the end screen
        // opens.
        click(main, R.id.moreGamesButton);
        Intent more = nextStarted();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals(app.getString(R.string.more_games_link), more.getDataString());

        ShadowAlarmManager.ScheduledAlarm reminder = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull(reminder);
        // The reminder that launch() scheduled repeats every 86,400,000 ms, which is one day.
        assertEquals(86400000L, reminder.getIntervalMs());
    }

    @Test
    public void rateOpensStoreAndPaysItsBonusOnceFifteenMinutesHavePassed() {
        Activity main = launch();

        click(main, R.id.rateButton);
        // Rate opens the store page for this package through a market: URI.
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted().getDataString());
        int clickedAt = game().getRateStatus();
        // Pressing rate stores the press time in seconds; any value above 1 means a rate bonus is
        // pending.
        assertTrue(clickedAt > 1);

        // A quarter of an hour later the player comes back to the menu.
        game().setRateStatus(clickedAt - Constants.MORE_COINS_RATE_MINUTES * 60);
        open(new Intent(app, MainActivity.class));
        Activity bonus = follow();

        assertEquals(BonusActivity.class, bonus.getClass());
        assertEquals("100", text(bonus, R.id.bonusValue));
        assertEquals(app.getString(R.string.bonus_text_rate_bonus), text(bonus, R.id.bonusInfo));
        // 150 = 50 + the 100-coin rate bonus, and status 1 marks the bonus as paid so it is not
        // paid again.
        assertEquals(150, game().getCoins());
        assertEquals(1, game().getRateStatus());
    }

    @Test
    public void leaderboardsAndAchievementsSignInSubmitAndOpenTheirScreens() {
        launch();
        solve(1, 3);
        // One puzzle solved with three stars and one with two.
        solve(2, 2);
        Activity main = open(new Intent(app, MainActivity.class));

        click(main, R.id.leaderboardsButton);
        assertEquals(Games.Leaderboards.ACTION_SHOW_LEADERBOARDS, nextStarted().getAction());
        // The points leaderboard receives the current points total.
        assertEquals(Long.valueOf(game().getPoints()), Games.Leaderboards.getScore(app.getString(R.string.leaderboard_points_id)));
        // The perfectly leaderboard counts three-star puzzles; only puzzle 1 has three, so the
        // score is 1.
        assertEquals(Long.valueOf(1), Games.Leaderboards.getScore(app.getString(R.string.leaderboard_perfectly_id)));

        click(main, R.id.achievementsButton);
        assertEquals(Games.Achievements.ACTION_SHOW_ACHIEVEMENTS, nextStarted().getAction());
        // The steps reach at least the 2 solved puzzles and the 1 three-star puzzle.
        assertTrue(Games.Achievements.getSteps(app.getString(R.string.achievements_10_solved)) >= 2);
        assertTrue(Games.Achievements.getSteps(app.getString(R.string.achievements_100_perfectly)) >= 1);
    }

    @Test
    public void topBarPointsOpenStatistics() {
        launch();
        solve(1, 3);
        Puzzle tried = puzzle(2);
        tried.setWrongAnswerCount(1);
        tried.setHintInfoCount(1);
        tried.setHintShowLetterCount(2);
        tried.setHintRemoveCount(3);
        tried.setHintResolve(1);
        // Writes hint counts straight to puzzle 2 without charging coins; the puzzle stays
        // unsolved.
        game().quizDbAdapter.updatePuzzle(tried);
        Activity main = open(new Intent(app, MainActivity.class));

        main.findViewById(R.id.pointsLayout).performClick();
        Activity stats = follow();

        assertEquals(StatisticsActivity.class, stats.getClass());
        // 38 = 40 for puzzle 1 (10 + 3 * 10) minus 2 for puzzle 2's wrong answer; 55 = 50 + 5 for
        // the one solve.
        assertEquals("38", text(stats, R.id.pointsValue));
        assertEquals("55", text(stats, R.id.coinsValue));
        assertEquals("1 / 10", text(stats, R.id.puzzleSolvedValue));
        // One of the two levels is unlocked, and neither is completed.
        assertEquals("1 / 2", text(stats, R.id.levelsUnlockedValue));
        assertEquals("0 / 2", text(stats, R.id.completedLevelsValue));
        assertEquals("1", text(stats, R.id.wrongAnswerValue));
        assertEquals("1", text(stats, R.id.hintsInfoValue));
        assertEquals("2", text(stats, R.id.hintsShowLetterValue));
        assertEquals("3", text(stats, R.id.hintsRemoveValue));
        assertEquals("1", text(stats, R.id.hintsShowAnswerValue));
        // Statistics does not open itself again from its own top bar.
        stats.findViewById(R.id.coinsLayout).performClick();
        assertEquals(null, nextStarted());
    }

    @Test
    public void dailyBonusOnTopBarResumeAfterADay() {
        int now = (int) (System.currentTimeMillis() / 1000L);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt(Constants.PREF_DAILY_BONUS, now - 25 * 60 * 60).commit();

        launch();
        // launch() returns the menu, which then starts the bonus screen straight away.
        Activity bonus = follow();

        assertEquals(BonusActivity.class, bonus.getClass());
        assertEquals("20", text(bonus, R.id.bonusValue));
        assertEquals(app.getString(R.string.bonus_text_daily_bonus), text(bonus, R.id.bonusInfo));
        // 70 = 50 + the 20-coin daily bonus.
        assertEquals(70, game().getCoins());
        // The clock restarts at the time of payment, which is no earlier than the now taken above.
        assertFalse(PreferencesProvider.getInt(Constants.PREF_DAILY_BONUS, app) < now);
    }
}
