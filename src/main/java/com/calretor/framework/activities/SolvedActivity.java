/*
 * Shows a puzzle's result screen with its image, name, hint text and star rating, reached either
 * right after a correct answer or when browsing to a puzzle already solved. onCreate loads the
 * puzzle from the database through the shared GameManagerService. showPuzzle then either draws the
 * saved stars at once or, for a fresh solve, plays the points, coins and star animations on a
 * Handler. A later task on that Handler may show an interstitial ad and then runs
 * checkIsLevelBonus, which can open bonus or end screens. Swipes and the three navigation buttons
 * all go through changePuzzle, which opens the solved or game screen for the target puzzle and
 * finishes this one.
 */
package com.calretor.framework.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.calretor.framework.Constants;
import com.calretor.framework.R;
import com.calretor.framework.model.Level;
import com.calretor.framework.model.Puzzle;
import com.calretor.framework.service.GameManagerService;
import com.calretor.framework.utils.OnSwipeTouchListener;

import java.util.List;
import java.util.Random;

public class SolvedActivity extends AppCompatActivity {
    /* google ad */
    private AdView mAdView;
    /**
     * Created in initializeAds; showInterstitialAd checks it for null, but loadInterstitialAd
     * expects it to exist already.
     */
    private InterstitialAd mInterstitialAd;

    Puzzle puzzle;
    /**
     * Starts at 1 and is replaced by the puzzleID extra in onCreate; swipes and buttons navigate
     * from this id.
     */
    private int puzzleID = 1;
    /**
     * True only when the intent says the puzzle was just solved; it switches showPuzzle between
     * the animated reward path and the static star display.
     */
    private boolean solvedNow = false;

    GameManagerService gameManagerService;

    RelativeLayout activityGame;
    TopBarFragment topBarFragment;
    ImageView star1;
    ImageView star2;
    ImageView star3;
    ImageView puzzleImage;

    TextView correctText;
    TextView newPointsText;
    TextView newCoinsText;

    Button nextButton;

    /**
     * Set by checkIsLevelBonus when every puzzle in the current puzzle's level is solved;
     * nextUnsolvedButton then goes to level selection instead of another puzzle.
     */
    Boolean isLevelCompleted = false;
    /**
     * Guard that lets checkIsLevelBonus run at most once per screen instance.
     */
    boolean levelBonusChecked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solved);

        gameManagerService = GameManagerService.getInstance(getApplicationContext());

        topBarFragment = (TopBarFragment) getSupportFragmentManager().findFragmentById(R.id.topBarFragment);
        topBarFragment.setTitle("");

        correctText = (TextView) findViewById(R.id.correctText);
        newPointsText = (TextView) findViewById(R.id.newPointsText);
        newCoinsText = (TextView) findViewById(R.id.newCoinsText);

        // With no extras, getExtras returns null and the call throws, so the catch falls back to
        // false; extras that lack the key also give false.
        try {
            solvedNow = getIntent().getExtras().getBoolean("solvedNow");
        } catch (Exception ex) {
            solvedNow = false;
        }

        // Same fallback for the id: no extras gives 1 through the catch, while extras that lack
        // the key give getInt's default of 0.
        try {
            puzzleID = getIntent().getExtras().getInt("puzzleID");
        } catch (Exception ex) {
            puzzleID = 1;
        }

        // puzzle must be loaded before showPuzzle and the touch handlers run, because all of them
        // read it.
        puzzle = gameManagerService.quizDbAdapter.selectPuzzleByID(puzzleID);

        showPuzzle();
        initializeAds();
        onTouchAction();
    }

    /**
     * Default bonus screen, used only while the shared static field is unset; because the method
     * is protected, a subclass can override it to register another class.
     */
    protected void setActivity() {
        GameManagerService.bonusActivityClass = BonusActivity.class;
    }

    /**
     * Recomputes unlock and completion data for every level, then opens the bonus screen for a
     * level just completed or just unlocked, and the end screen once every puzzle is solved. Runs
     * once per screen, whichever of the delayed check and the next-unsolved button comes first.
     */
    private void checkIsLevelBonus() {
        if (levelBonusChecked) return;
        levelBonusChecked = true;
        List<Level> levelListData = gameManagerService.getLevels();

        int puzzleSolvedCount = gameManagerService.quizDbAdapter.getTotalSolvedPuzzleCount();

        // 1-based position of the level in the list, used to scale its unlock threshold.
        int levelPosition = 0;
        for (Level level : levelListData) {
            levelPosition = levelPosition + 1;

            // The unlock share grows by one point per position from 41% and is capped at 80%.
            // Level 3 gives 0.43, so with 50 puzzles counted up to that level, toUnlock is (int)
            // 21.5 = 21. Level 40 and beyond all use 0.8.
            double percent = (40.0 + levelPosition) / 100.0;
            if (percent > 0.8) percent = 0.8;

            int countToLevel = gameManagerService.quizDbAdapter.getPuzzleCountToLevel(level.getLevelId());
            level.setToUnlock((int) (countToLevel * percent));
            // Receives the total solved count across all levels; the value read back through
            // getLeftToUnlock below decides the unlock bonus.
            level.setLeftToUnlock(puzzleSolvedCount);

            level.setPuzzlesSolvedCount(gameManagerService.quizDbAdapter.getSolvedPuzzleCountByLevel(level.getLevelId()));
            level.setPuzzlesCount(gameManagerService.quizDbAdapter.getPuzzleCountByLevel(level.getLevelId()));

            if (GameManagerService.bonusActivityClass == null){
                setActivity();
            }

            // The completion bonus fires only for the level of the puzzle on this screen, and it
            // also sets isLevelCompleted for nextUnsolvedButton.
            if (level.getPuzzlesCount() == level.getPuzzlesSolvedCount() && level.getLevelId() == puzzle.getLevel()) {
                isLevelCompleted = true;

                Intent intent = new Intent(getApplicationContext(), GameManagerService.bonusActivityClass);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("newCoinsCount", Constants.LEVEL_COMPLETED_BONUS_COUNT);
                intent.putExtra("bonusInfoText", getString(R.string.bonus_text_level_completed));
                startActivity(intent);
            }

            // Unlike the check above, this one is not limited to the current puzzle's level: every
            // level whose left-to-unlock count is exactly 0 on this pass starts its own bonus
            // screen.
            if (level.getLeftToUnlock()==0){
                Intent intent = new Intent(getApplicationContext(), GameManagerService.bonusActivityClass);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("newCoinsCount", Constants.LEVEL_UNLOCK_BONUS_COUNT);
                intent.putExtra("bonusInfoText", getString(R.string.bonus_text_level_unlocked));
                startActivity(intent);
            }

        }

        // When the totals match, the end screen is started too, after any bonus screens started in
        // the loop.
        if (gameManagerService.quizDbAdapter.getTotalPuzzleCount() == gameManagerService.quizDbAdapter.getTotalSolvedPuzzleCount()){
            Intent gameIntent = new Intent(this, GameManagerService.endActivityClass);
            startActivity(gameIntent);
        }
    }

    /**
     * A right swipe goes to the previous puzzle and a left swipe to the next, both using the
     * current puzzle's level; top and bottom swipes do nothing.
     */
    private void onTouchAction() {
        activityGame = (RelativeLayout) findViewById(R.id.activity_game);

        activityGame.setOnTouchListener(new OnSwipeTouchListener(this) {
            public void onSwipeTop() {
            }

            public void onSwipeRight() {
                Puzzle puzzlePrev = gameManagerService.getPrevPuzzle(puzzleID, puzzle.getLevel());
                changePuzzle(puzzlePrev);
            }

            public void onSwipeLeft() {
                Puzzle puzzleNext = gameManagerService.getNextPuzzle(puzzleID, puzzle.getLevel(), false);
                changePuzzle(puzzleNext);
            }

            public void onSwipeBottom() {
            }

        });
    }

    /**
     * checkIsLevelBonus runs first so that isLevelCompleted is set before the branch. If the
     * delayed check already ran, the guard returns and its earlier result stands. Passing true to
     * getNextPuzzle is what separates this from nextButton, which passes false.
     */
    public void nextUnsolvedButton(View view) {
        checkIsLevelBonus();
        if (!isLevelCompleted) {
            Puzzle puzzleNext = gameManagerService.getNextPuzzle(puzzleID, puzzle.getLevel(), true);
            changePuzzle(puzzleNext);
        } else {
            Intent intent = new Intent(getApplicationContext(), GameManagerService.levelSelectionActivityClass);
            startActivity(intent);
        }
    }

    public void nextButton(View view) {
        Puzzle puzzleNext = gameManagerService.getNextPuzzle(puzzleID, puzzle.getLevel(), false);
        changePuzzle(puzzleNext);
    }

    public void prevButton(View view) {
        Puzzle puzzlePrev = gameManagerService.getPrevPuzzle(puzzleID, puzzle.getLevel());
        changePuzzle(puzzlePrev);
    }

    /**
     * Opens the result screen for a solved target and the game screen otherwise, passing only the
     * puzzle id. Finishing this screen replaces it instead of stacking a new screen for each step.
     */
    private void changePuzzle(Puzzle puzzle) {
        Intent intent;

        if (puzzle.isSolved()) {
            intent = new Intent(this, GameManagerService.solvedActivityClass);
        } else {
            intent = new Intent(this, GameManagerService.gameActivityClass);
        }

        intent.putExtra("puzzleID", puzzle.getId());
        startActivity(intent);

        this.finish();
    }

    private void showPuzzle() {
        puzzleImage = (ImageView) findViewById(R.id.puzzleImageView);

        // Looks up the drawable at run time by the name stored on the puzzle, so images need no
        // compile-time reference.
        int resId = getResources().getIdentifier("drawable/" + puzzle.getImageName(), null, getPackageName());

        // Clears the previous drawable before setting the new one.
        puzzleImage.setImageDrawable(null);
        puzzleImage.setImageResource(resId);

        TextView name = (TextView) findViewById(R.id.puzzleName);
        name.setText(puzzle.getName().toUpperCase());

        TextView info = (TextView) findViewById(R.id.puzzleInfo);
        info.setText(puzzle.getInfoHint());
        // The hint text is hidden only when the width is under 500 and the puzzle was just solved.
        if (gameManagerService.getScreenWidth() < 500 && solvedNow){
            info.setVisibility(View.GONE);
        }

        star1 = (ImageView) findViewById(R.id.star1);
        star2 = (ImageView) findViewById(R.id.star2);
        star3 = (ImageView) findViewById(R.id.star3);

        // All stars start grey; both branches below only turn some of them yellow.
        star1.setBackgroundResource(R.drawable.star_grey);
        star2.setBackgroundResource(R.drawable.star_grey);
        star3.setBackgroundResource(R.drawable.star_grey);

        nextButton = (Button) findViewById(R.id.nextButton);

        // Browsing an earlier solve: the congratulation text and next button are hidden and the
        // stars are drawn at once. A star count outside 1 to 3 leaves all three grey.
        if (!solvedNow) {
            correctText.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);

            switch (puzzle.getStars()) {
                case 1:
                    star1.setBackgroundResource(R.drawable.star_yellow2);
                    break;
                case 2:
                    star1.setBackgroundResource(R.drawable.star_yellow2);
                    star2.setBackgroundResource(R.drawable.star_yellow2);
                    break;
                case 3:
                    star1.setBackgroundResource(R.drawable.star_yellow2);
                    star2.setBackgroundResource(R.drawable.star_yellow2);
                    star3.setBackgroundResource(R.drawable.star_yellow2);
                    break;
            }

        } else {
            pointsAndCoinsAnimate();
            topBarFragment.animateCoins();
            topBarFragment.animatePoints();

            Random random = new Random();
            // Picks one of correct_text_1 to correct_text_5 at random.
            int textNum = random.nextInt(5) + 1;
            correctText.setText(getResources().getIdentifier("correct_text_" + textNum, "string", getPackageName()));

            final Handler h = new Handler();

            // Ticks every 500 ms, lighting one star with a vibration and a bell per tick until
            // starNum passes the star count. For 2 stars, star 1 lights at 500 ms and star 2 at
            // 1000 ms; at 1500 ms starNum is 3, so the task stops without the fanfare. The fanfare
            // needs starNum 4, which only a 3-star puzzle reaches.
            h.postDelayed(new Runnable() {
                private long starNum = 0;

                @Override
                public void run() {
                    starNum += 1;
                    if (starNum <= puzzle.getStars()) {

                        gameManagerService.vibratorUtils.correct();
                        gameManagerService.soundUtils.playSound(R.raw.bell);

                        if (starNum == 1) {
                            star1.setBackgroundResource(R.drawable.star_yellow2);
                        } else if (starNum == 2) {
                            star2.setBackgroundResource(R.drawable.star_yellow2);
                        } else if (starNum == 3) {
                            star3.setBackgroundResource(R.drawable.star_yellow2);
                        }
                        h.postDelayed(this, 500); // set time here to refresh textView
                    }else {
                        if (starNum == 4){
                            gameManagerService.soundUtils.playSound(R.raw.fanfare_1);
                        }
                    }
                }
            }, 500); // delay


            // The delay of (stars + 1) × 500 ms matches the tick on which the star task stops, for
            // example 1500 ms for 2 stars. The interstitial shows only when the total solved count
            // is a multiple of INTERSTITIAL_AD_COUNT_SHOW and an ad is loaded.
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (gameManagerService.quizDbAdapter.getTotalSolvedPuzzleCount() % Constants.INTERSTITIAL_AD_COUNT_SHOW == 0){
                        showInterstitialAd();
                    }
                    checkIsLevelBonus();

                    }
            }, (puzzle.getStars()+1)*500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Looks the image view up again and drops its drawable when the screen is destroyed.
        puzzleImage = (ImageView) findViewById(R.id.puzzleImageView);
        puzzleImage.setImageDrawable(null);
    }

    private void pointsAndCoinsAnimate() {
        // One base reward, plus one more per star, minus a penalty per wrong answer. With
        // POINTS_CORRECT_ANSWER 10, 2 stars, 1 wrong answer and POINTS_WRONG_ANSWER 5, this is 10
        // + 20 - 5 = 25, shown as +25. Zero or negative results get no plus sign.
        int newPointsTemp = Constants.POINTS_CORRECT_ANSWER + (Constants.POINTS_CORRECT_ANSWER * puzzle.getStars()) - (puzzle.getWrongAnswerCount() * Constants.POINTS_WRONG_ANSWER);
        newPointsText.setText((newPointsTemp > 0 ? "+" : "") + String.valueOf(newPointsTemp));

        int newCoinsTemp = Constants.COINS_CORRECT_ANSWER;
        newCoinsText.setText((newCoinsTemp > 0 ? "+" : "") + String.valueOf(newCoinsTemp));

        newPointsText.setVisibility(View.VISIBLE);
        newCoinsText.setVisibility(View.VISIBLE);

        // Both labels drift up 150 px and fade out over 2 s, with points starting 200 ms after
        // coins.
        newCoinsText.animate().setDuration(2000).alpha(0.0f).translationYBy(-150).setStartDelay(0);
        newPointsText.animate().setDuration(2000).alpha(0.0f).translationYBy(-150).setStartDelay(200);
    }

    private void initializeAds() {
        // The banner loads straight away; the interstitial is only requested here, so that it may
        // be loaded by the time the delayed task in showPuzzle asks for it.
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        mAdView = (AdView) findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId(getString(R.string.full_ad_unit_id));

        loadInterstitialAd();
    }

    /**
     * Does nothing if no ad has finished loading, so the reward flow carries on without an ad.
     */
    protected void showInterstitialAd() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    protected void loadInterstitialAd(){
        // Skips the request while one is in flight or an ad is ready, so repeated calls send no
        // duplicate requests.
        if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
            mInterstitialAd.loadAd(adRequest);
        }
    }
}
