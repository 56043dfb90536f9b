/*
 * Robolectric tests of the playing screens: the level list, the puzzle grid of a level, the game
 * screen with its keyboard, answer slots and four hints, and the solved screen that follows a
 * right answer. They read rows and cells straight from the list and grid adapters, type through
 * the on-screen keys with type(), and check the intents started next, the puzzle rows saved
 * through game() and the coin balance. Puzzle 1's answer is "sun" and puzzle 2's is "red apple";
 * level 1 holds puzzles 1 to 5, so prev and next wrap between 1 and 5. Coin figures start from the
 * 50 of a new game.
 */
package com.calretor.cartoonquiz;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calretor.cartoonquiz.activities.EndActivity;
import com.calretor.cartoonquiz.activities.GameActivity;
import com.calretor.cartoonquiz.activities.MoreCoinsActivity;
import com.calretor.cartoonquiz.activities.PuzzleSelectionActivity;
import com.calretor.cartoonquiz.activities.SolvedActivity;
import com.calretor.framework.R;
import com.calretor.framework.model.AnswerField;
import com.calretor.framework.model.KeyboardButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The level list, the puzzle grid, playing, hints and the solved screen. */
public class PuzzlePlayTest extends QuizTestBase {

    /**
     * Builds the row at that position with no recycled view and outside any window, so its texts
     * and its click can be checked on their own.
     */
    private View row(Activity levels, int position) {
        ListView list = levels.findViewById(R.id.levelListView);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Opens the game screen for one puzzle id after the usual start.
     */
    private Activity game(int puzzleId) {
        launch();
        return open(intentFor(GameActivity.class, "puzzleID", puzzleId));
    }

    /**
     * Gives the drawable resource the star's background was created from, which tells a yellow
     * star from a grey one.
     */
    private int starDrawn(ImageView star) {
        return shadowOf(star.getBackground()).getCreatedFromResId();
    }

    @Test
    public void levelListShowsProgressOrLockAndOpensOnlyUnlockedLevels() {
        Activity main = launch();
        solve(1, 3);
        click(main, R.id.playButton);
        Activity levels = follow();

        View first = row(levels, 0);
        assertEquals("Level 1", ((TextView) first.findViewById(R.id.levelName)).getText().toString());
        // One three-star solve gives 40 points, 1 of 5 puzzles and 20%.
        assertEquals("40", ((TextView) first.findViewById(R.id.points)).getText().toString());
        assertEquals("1/5", ((TextView) first.findViewById(R.id.solvedPuzzleCount)).getText().toString());
        assertEquals("20%", ((TextView) first.findViewById(R.id.progresPercent)).getText().toString());
        View second = row(levels, 1);
        assertEquals(View.VISIBLE, second.findViewById(R.id.lockedLayout).getVisibility());
        // The locked second level shows that 1 more puzzle is needed to unlock it.
        assertEquals("1", ((TextView) second.findViewById(R.id.leftToUnlock)).getText().toString());

        // A click on a locked row is not handled and starts nothing.
        assertFalse(second.performClick());
        assertNull(nextStarted());
        assertTrue(first.performClick());
        Intent grid = nextStarted();
        assertEquals(PuzzleSelectionActivity.class.getName(), grid.getComponent().getClassName());
        // The unlocked row opens the puzzle grid class that this app's LevelSelectionActivity sets
        // in setActivity(), for level 1.
        assertEquals(1, grid.getIntExtra("levelId", 0));
    }

    @Test
    public void puzzleGridFadesSolvedPuzzlesOpensGameOrSolvedAndReportsScreenView() {
        Activity main = launch();
        // Puzzle 1 is solved with two stars, so its cell shows two yellow stars and a grey third.
        solve(1, 2);
        click(main, R.id.playButton);
        Activity levels = follow();
        row(levels, 0).performClick();
        Activity grid = follow();
        GridView cells = grid.findViewById(R.id.puzzleGridView);

        assertEquals(5, cells.getAdapter().getCount());
        View solved = cells.getAdapter().getView(0, null, cells);
        // A solved puzzle's picture is faded to alpha 0.1.
        assertEquals(0.1f, solved.findViewById(R.id.puzzleImageItem).getAlpha(), 0.001);
        assertEquals(R.drawable.star_yellow2, starDrawn(solved.findViewById(R.id.star2)));
        assertEquals(R.drawable.star_grey, starDrawn(solved.findViewById(R.id.star3)));
        View unsolved = cells.getAdapter().getView(1, null, cells);
        // Unsolved cells hide the star row.
        assertEquals(View.GONE, unsolved.findViewById(R.id.starsLayout).getVisibility());

        solved.performClick();
        // A solved cell opens the solved screen, and an unsolved one opens the game for that
        // puzzle.
        assertEquals(SolvedActivity.class.getName(), nextStarted().getComponent().getClassName());
        unsolved.performClick();
        Intent play = nextStarted();
        assertEquals(GameActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(2, play.getIntExtra("puzzleID", 0));
        // Opening the grid also sent a "PuzzleSelection" screen view through the App tracker.
        assertTrue(((App) app).getDefaultTracker().getSentScreenNames().contains("PuzzleSelection"));
    }

    @Test
    public void keysFillSlotsAndARightAnswerSavesThePuzzleSolved() {
        Activity game = game(1);
        List<AnswerField> slots = slots(game);
        assertEquals(3, slots.size());
        // "sun" gets 3 slots but 14 keys: two rows of seven, even for a short answer.
        assertEquals(14, keys(game).size());

        type(game, "s");
        assertEquals("S", slots.get(0).getText().toString());
        KeyboardButton used = slots.get(0).getKeyboardButton();
        // The pressed key is hidden while its letter sits in a slot, and clicking the slot gives
        // the letter back to the key.
        assertEquals(View.INVISIBLE, used.getVisibility());
        slots.get(0).performClick();
        assertEquals("", slots.get(0).getText().toString());
        assertEquals(View.VISIBLE, used.getVisibility());

        type(game, "sun");
        assertTrue(puzzle(1).isSolved());
        // A right answer with no wrong ones earns 3 stars.
        assertEquals(3, puzzle(1).getStars());
        Intent solved = nextStarted();
        assertEquals(SolvedActivity.class.getName(), solved.getComponent().getClassName());
        assertTrue(solved.getBooleanExtra("solvedNow", false));
        // The game screen starts the solved screen with solvedNow set and finishes itself.
        assertTrue(game.isFinishing());
    }

    @Test
    public void wrongAnswerTurnsLettersRedToastsVibratesAndCounts() {
        Activity game = game(1);

        type(game, "nus");

        // A complete wrong answer turns the letters red.
        assertEquals(Color.parseColor("#D43A4F"), slots(game).get(0).getCurrentTextColor());
        assertEquals(app.getString(R.string.wrong_answer_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(app.getSystemService(android.os.Vibrator.class)).isVibrating());
        assertEquals(1, puzzle(1).getWrongAnswerCount());
        assertFalse(puzzle(1).isSolved());
        idle(2000);
        // After 2 seconds the letters are white again.
        assertEquals(Color.WHITE, slots(game).get(0).getCurrentTextColor());

        // A right answer after one wrong one earns two stars.
        slots(game).get(0).performClick();
        slots(game).get(1).performClick();
        slots(game).get(2).performClick();
        type(game, "sun");
        assertEquals(2, puzzle(1).getStars());
    }

    @Test
    public void prevNextButtonsAndSwipesChangePuzzle() {
        Activity game = game(1);
        click(game, R.id.btnPrev);
        // From puzzle 1, previous wraps round to 5 and next goes to 2.
        assertEquals(5, nextStarted().getIntExtra("puzzleID", 0));
        click(game, R.id.btnNext);
        assertEquals(2, nextStarted().getIntExtra("puzzleID", 0));
        swipe(game.findViewById(R.id.activity_game), true);
        // swipe(..., true) goes where Next goes, and swipe(..., false) goes where Prev goes.
        assertEquals(2, nextStarted().getIntExtra("puzzleID", 0));
        swipe(game.findViewById(R.id.activity_game), false);
        Intent previous = nextStarted();
        assertEquals(GameActivity.class.getName(), previous.getComponent().getClassName());
        assertEquals(5, previous.getIntExtra("puzzleID", 0));
    }

    @Test
    public void infoHintCostsThreeCoinsAndShowsTheHintText() {
        Activity game = game(1);

        click(game, R.id.hintInfoButton);
        confirm();

        // The info hint costs 3 coins, 50 - 3 = 47, and its dialog shows the puzzle's info hint
        // text.
        assertEquals(47, game().getCoins());
        assertEquals(puzzle(1).getInfoHint(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, puzzle(1).getHintInfoCount());
    }

    @Test
    public void showLetterHintFillsTheSlotThePlayerPicks() {
        Activity game = game(1);

        click(game, R.id.hintShowLetterButton);
        confirm();
        // After confirming, the slot shows "?" and no coins have been taken yet.
        assertEquals("?", slots(game).get(1).getText().toString());
        assertEquals(50, game().getCoins());
        slots(game).get(1).performClick();

        // Picking slot 1 reveals its letter, the U of "SUN", in that slot only, and the 3 coins
        // are taken at this point.
        assertEquals("U", slots(game).get(1).getText().toString());
        assertEquals("", slots(game).get(0).getText().toString());
        assertEquals(47, game().getCoins());
        assertEquals(1, puzzle(1).getHintShowLetterCount());
    }

    @Test
    public void removeExtraLettersHintLeavesOnlyTheAnswersKeys() {
        Activity game = game(1);

        click(game, R.id.hintRemoveExtraLettersButton);
        confirm();

        List<String> left = new ArrayList<>();
        for (KeyboardButton key : keys(game)) {
            if (key.isEnabled()) {
                left.add(key.getText().toString());
            }
        }
        left.sort(null);
        // The keys left enabled are only the letters of "sun", N, S and U once sorted, and this
        // hint costs 10: 50 - 10 = 40.
        assertEquals(List.of("N", "S", "U"), left);
        assertEquals(40, game().getCoins());
    }

    @Test
    public void solveHintFillsTheAnswerAndSolvesThePuzzle() {
        Activity game = game(2);

        click(game, R.id.hintResolveButton);
        confirm();
        // Ten seconds of scheduler time let the answer fill in and the solve finish.
        idle(10000);

        assertTrue(puzzle(2).isSolved());
        assertEquals(1, puzzle(2).getHintResolve());
        // Solving by hint costs 30, and the solve still pays its 5: 50 - 30 + 5 = 25.
        assertEquals(50 - 30 + 5, game().getCoins());
        assertEquals(SolvedActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void tooFewCoinsForAHintOffersGetCoins() {
        Activity game = game(1);
        // Leaves 2 coins, fewer than the 3 the info hint costs.
        game().increaseUsedCoins(48);

        click(game, R.id.hintInfoButton);
        // Instead of the hint, the player gets the not-enough-coins offer; confirming it opens the
        // get-coins screen and leaves the balance unchanged.
        AlertDialog offer = confirm();

        assertEquals(app.getString(R.string.not_enough_coins_title), shadowOf(offer).getTitle().toString());
        assertEquals(MoreCoinsActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(2, game().getCoins());
    }

    @Test
    public void solvedScreenShowsRewardsStarsAndGoesToNextUnsolved() {
        launch();
        solve(1, 3);
        solve(2, 3);
        // solvedNow is the flag the game screen sets when it opens this screen right after a
        // solve.
        Intent shown = intentFor(SolvedActivity.class, "puzzleID", 1).putExtra("solvedNow", true);
        Activity solved = open(shown);

        assertEquals("SUN", text(solved, R.id.puzzleName));
        assertEquals(puzzle(1).getInfoHint(), text(solved, R.id.puzzleInfo));
        // A three-star solve shows +40 points and +5 coins.
        assertEquals("+40", text(solved, R.id.newPointsText));
        assertEquals("+5", text(solved, R.id.newCoinsText));
        // After 1.6 seconds the third star is drawn yellow.
        idle(1600);
        assertEquals(R.drawable.star_yellow2, starDrawn(solved.findViewById(R.id.star3)));
        // Two solves unlock level 2: its bonus screen opens.
        Intent unlocked = nextStarted();
        assertEquals(app.getString(R.string.bonus_text_level_unlocked), unlocked.getStringExtra("bonusInfoText"));
        assertEquals(20, unlocked.getIntExtra("newCoinsCount", 0));

        click(solved, R.id.nextButton);
        // The bonus was checked after the stars, so Next opens only the next puzzle.
        List<Intent> afterNext = allStarted();
        // Next starts just one screen: the game for puzzle 3, the first unsolved puzzle after 1,
        // since 2 is solved.
        assertEquals(1, afterNext.size());
        assertEquals(GameActivity.class.getName(), afterNext.get(0).getComponent().getClassName());
        assertEquals(3, afterNext.get(0).getIntExtra("puzzleID", 0));
        click(solved, R.id.btnNext);
        // The top-bar Next goes to puzzle 2, which is solved, so it opens the solved screen.
        assertEquals(SolvedActivity.class.getName(), nextStarted().getComponent().getClassName());
        swipe(solved.findViewById(R.id.activity_game), false);
        Intent previous = nextStarted();
        assertEquals(GameActivity.class.getName(), previous.getComponent().getClassName());
        // Swiping back from 1 wraps round to puzzle 5, which is unsolved, so the game screen
        // opens.
        assertEquals(5, previous.getIntExtra("puzzleID", 0));
    }

    @Test
    public void lastSolveCompletesTheLevelShowsTheAdAndOpensTheEndScreen() throws Exception {
        launch();
        for (int id = 1; id <= 10; id++) {
            // Solves all ten puzzles of both levels with three stars.
            solve(id, 3);
        }
        Activity solved = open(intentFor(SolvedActivity.class, "puzzleID", 10).putExtra("solvedNow", true));

        // 2.1 seconds let the delayed steps after the solve run.
        idle(2100);

        List<String> opened = new ArrayList<>();
        for (Intent started : allStarted()) {
            opened.add(started.getComponent().getClassName() + ":" + started.getStringExtra("bonusInfoText"));
        }
        // Newest first, so the end screen started after the level-completed bonus; the end screen
        // carries no bonus text.
        assertEquals(List.of(EndActivity.class.getName() + ":null",
                com.calretor.cartoonquiz.activities.BonusActivity.class.getName() + ":" + app.getString(R.string.bonus_text_level_completed)), opened);
        java.lang.reflect.Field ad = com.calretor.framework.activities.SolvedActivity.class.getDeclaredField("mInterstitialAd");
        ad.setAccessible(true);
        // The interstitial is read by reflection from the framework SolvedActivity, and it reports
        // not loaded.
        assertFalse(((com.google.android.gms.ads.InterstitialAd) ad.get(solved)).isLoaded());
    }

    /** Every screen started since the last look, newest first. */
    private List<Intent> allStarted() {
        List<Intent> started = new ArrayList<>();
        // Calls nextStarted() until it returns null, so the next call after this one starts from
        // nothing pending.
        for (Intent intent = nextStarted(); intent != null; intent = nextStarted()) {
            started.add(intent);
        }
        return started;
    }
}
