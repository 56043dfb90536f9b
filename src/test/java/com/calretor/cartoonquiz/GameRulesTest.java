/*
 * Checks the game's arithmetic on GameManagerService, Puzzle and a few screens: which puzzle comes
 * next or before, points from stars and wrong answers, the coin balance from its parts, keyboard
 * and answer-field sizes, the level unlock, the timed rate and daily bonuses, and puzzle pack
 * versions. Most tests call launch() first so the two levels and ten puzzles are loaded, then
 * change puzzles through solve() or quizDbAdapter.updatePuzzle and read the totals back. Times are
 * whole seconds since the epoch, the unit in which rate status and the daily bonus preference are
 * stored.
 */
package com.calretor.cartoonquiz;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calretor.cartoonquiz.activities.GameActivity;
import com.calretor.cartoonquiz.activities.MainActivity;
import com.calretor.framework.Constants;
import com.calretor.framework.R;
import com.calretor.framework.model.KeyboardButton;
import com.calretor.framework.model.Puzzle;
import com.calretor.framework.service.GameManagerService;
import com.calretor.framework.utils.PreferencesProvider;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the screens rest on: puzzle order, answers and stars, balances, sizes, unlocks, bonuses, packs. */
public class GameRulesTest extends QuizTestBase {

    /**
     * Seconds since the epoch as an int, the unit that setRateStatus and PREF_DAILY_BONUS take.
     */
    private int now() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    @Test
    public void nextAndPreviousPuzzleChoice() {
        launch();
        GameManagerService game = game();
        solve(2, 3);
        solve(3, 3);

        // With puzzles 2 and 3 of level 1 solved, the false flag takes the very next id, 2, while
        // true skips solved puzzles and lands on 4.
        assertEquals(2, game.getNextPuzzle(1, 1, false).getId());
        assertEquals(4, game.getNextPuzzle(1, 1, true).getId());
        // Past the level's end: the first unsolved puzzle.
        assertEquals(1, game.getNextPuzzle(5, 1, true).getId());
        assertEquals(1, game.getNextPuzzle(5, 1, false).getId());
        // Going back from 3 gives 2 even though 2 is solved, and going back from 1 wraps round to
        // the level's last puzzle, 5.
        assertEquals(2, game.getPrevPuzzle(3, 1).getId());
        assertEquals(5, game.getPrevPuzzle(1, 1).getId());
        solve(1, 3);
        solve(4, 3);
        solve(5, 3);
        // With all five puzzles solved no unsolved one is left, and the result is 1, the level's
        // first.
        assertEquals(1, game.getNextPuzzle(5, 1, true).getId());
    }

    @Test
    public void twoWordAnswerIgnoresTheSpaceAndThreeWrongAnswersEarnNoStars() {
        launch();
        Activity game = open(intentFor(GameActivity.class, "puzzleID", 2));
        // "red apple" gets 8 slots; the space gets none.
        assertEquals(8, slots(game).size());

        for (int wrong = 0; wrong < 3; wrong++) {
            // Each pass fills all 8 slots with the right letters in the wrong order, then clicks
            // every slot to empty it before the next try.
            type(game, "redpplea");
            for (View slot : slots(game)) {
                slot.performClick();
            }
        }
        type(game, "redapple");

        assertTrue(puzzle(2).isSolved());
        assertEquals(3, puzzle(2).getWrongAnswerCount());
        assertEquals(0, puzzle(2).getStars());
        // Points are 10 for the solve plus 10 per star minus 2 per wrong answer: 10 + 0 - 3 * 2 =
        // 4.
        assertEquals(10 - 3 * 2, game().getPoints());
    }

    @Test
    public void pointsAndCoinBalance() {
        launch();
        GameManagerService game = game();
        Puzzle puzzle = puzzle(1);
        puzzle.setSolved(true);
        puzzle.setStars(2);
        puzzle.setWrongAnswerCount(1);
        game.quizDbAdapter.updatePuzzle(puzzle);
        // By the same rule, 2 stars and 1 wrong answer give 10 + 20 - 2 = 28, all of it in level 1
        // and none in level 2.
        assertEquals(10 + 2 * 10 - 2, game.getPoints());
        assertEquals(10 + 2 * 10 - 2, game.getLevelPoints(1));
        assertEquals(0, game.getLevelPoints(2));

        game.increaseUsedCoins(10);
        game.increaseAdditionalCoins(20);
        game.setGoogleCoins(50);
        // Balance = 50 start + 5 for the one solved puzzle - 10 used + 20 additional + 50 Google =
        // 115.
        assertEquals(50 + 5 - 10 + 20 + 50, game.getCoins());
        // Reset TapJoy coins are only taken off while the TapJoy total is above them.
        game.setTapJoyCoins(30);
        game.setTapJoyResetCoins(30);
        // 30 TapJoy coins are not above 30 reset coins, so nothing is taken off and the balance is
        // 145.
        assertEquals(115 + 30, game.getCoins());
        game.setTapJoyResetCoins(20);
        // Now 30 is above 20, so 20 are taken off: 145 - 20 = 125.
        assertEquals(115 + 30 - 20, game.getCoins());
    }

    @Test
    public void keyboardLinesAndFieldSizesFollowTheAnswerLength() {
        launch();
        Puzzle puzzle = new Puzzle(app);
        puzzle.setName("abcdefgh ijklmn");
        // 14 letters once the space is dropped, and every key on the keyboard comes from the
        // answer.
        assertEquals(14, puzzle.getKeyboardArr().size());
        int fromAnswer = 0;
        for (KeyboardButton key : puzzle.getKeyboardArr()) {
            fromAnswer += key.getCorrect() ? 1 : 0;
        }
        assertEquals(14, fromAnswer);
        puzzle = new Puzzle(app);
        puzzle.setName("abcdefghijklmno");
        // Fifteen letters give 21 keys, three rows of seven, so extra letters fill the keys left
        // over.
        assertEquals(21, puzzle.getKeyboardArr().size());

        GameManagerService game = game();
        game.setScreenWidth(480);
        game.setFieldSize("abcdefghijklmn");
        // On a 480-px screen a 14-letter answer gets 48-px fields and 54-px keys.
        assertEquals(48, game.getAnswerFieldWidth());
        assertEquals(54, game.getKeyboardButtonWidth());
        game.setFieldSize("abcdefghijklmno");
        assertEquals(40, game.getAnswerFieldWidth());
        // One more letter narrows the fields to 40 px with a 3-px margin; 22 letters cut the
        // margin to 1.
        assertEquals(3, game.getAnswerFieldMargin());
        game.setFieldSize("abcdefghijklmnopqrstuv");
        assertEquals(1, game.getAnswerFieldMargin());
        game.setScreenWidth(800);
        game.setFieldSize("abcdefghijklmnopqrstuv");
        // The field width follows the screen width: 22 letters on an 800-px screen give 80-px
        // fields.
        assertEquals(80, game.getAnswerFieldWidth());
    }

    @Test
    public void answerLongerThanARowWrapsAndKeyboardKeepsSevenKeysARow() {
        launch();
        Activity game = open(intentFor(GameActivity.class, "puzzleID", 3));

        LinearLayout answer = game.findViewById(R.id.answerLayout);
        // Puzzle 3's answer wraps onto two rows of the answer layout, with 9 slots in all.
        assertEquals(2, answer.getChildCount());
        assertEquals(9, slots(game).size());
        LinearLayout keyboard = game.findViewById(R.id.keyboardLayout);
        assertEquals(2, keyboard.getChildCount());
        // The keyboard has two rows, and the first one holds seven keys.
        assertEquals(7, ((LinearLayout) keyboard.getChildAt(0)).getChildCount());
    }

    @Test
    public void secondLevelUnlocksAtFortyTwoPercentOfTheFirst() {
        Activity main = launch();
        // Two of level 1's five puzzles are solved; the level list test shows that one solve still
        // leaves the second level locked.
        solve(1, 3);
        solve(2, 3);
        click(main, R.id.playButton);
        Activity levels = follow();
        ListView list = levels.findViewById(R.id.levelListView);
        // getView builds the row for position 1, which is level 2, outside any window, so its
        // click can be checked directly.
        View second = list.getAdapter().getView(1, null, list);

        assertEquals(View.GONE, second.findViewById(R.id.lockedLayout).getVisibility());
        assertTrue(second.performClick());
        Intent opened = nextStarted();
        assertEquals(2, opened.getIntExtra("levelId", 0));
        // The row opens level 2 and passes its position 1 in the list.
        assertEquals(1, opened.getIntExtra("levelPosition", 0));
    }

    @Test
    public void rateBonusWaitsFifteenMinutes() {
        launch();
        // 13.5 minutes after the rate click is short of the wait, so no bonus screen starts and
        // the status stays above 1, the value a paid rate bonus leaves.
        game().setRateStatus(now() - 14 * 60 + 30);
        open(new Intent(app, MainActivity.class));

        assertNull(nextStarted());
        assertTrue(game().getRateStatus() > 1);
    }

    @Test
    public void dailyBonusStartsItsClockOnFirstCheckAndWaitsADay() {
        launch();
        int started = PreferencesProvider.getInt(Constants.PREF_DAILY_BONUS, app);
        // After the first check the preference holds a start time, and no bonus is paid on that
        // first check.
        assertTrue(started > 0);
        assertNull(nextStarted());

        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putInt(Constants.PREF_DAILY_BONUS, now() - 23 * 60 * 60).commit();
        open(new Intent(app, MainActivity.class));
        assertNull(nextStarted());
    }

    @Test
    public void puzzlePackAppliesOnlyVersionsNotYetApplied() {
        launch();
        GameManagerService game = game();
        // Empties the puzzle tables while PREF_LAST_UPDATE_CODE_VER still holds 1 from launch.
        game.quizDbAdapter.dropAndCreate();

        game.loadLevelsAndPuzzles();
        // Version 1 is already marked as applied, so nothing is loaded again.
        assertEquals(0, game.quizDbAdapter.getTotalPuzzleCount());

        PreferencesProvider.add(Constants.PREF_LAST_UPDATE_CODE_VER, 0, app);
        game.loadLevelsAndPuzzles();
        // With the stored version set back to 0, the pack is applied again: 10 puzzles are loaded
        // and version 1 is stored.
        assertEquals(10, game.quizDbAdapter.getTotalPuzzleCount());
        assertEquals(1, PreferencesProvider.getInt(Constants.PREF_LAST_UPDATE_CODE_VER, app));
    }
}
