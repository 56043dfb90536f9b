/*
 * Shows the player's totals: points, coins, solved puzzles, unlocked and completed levels, wrong
 * answers and hint use, all read from GameManagerService and its database adapter. onCreate binds
 * the views and turns off the top bar's statistics link, so tapping points or coins does not open
 * this screen again. onResume calls setValues, so the figures refresh each time the screen comes
 * back into view.
 */
package com.calretor.framework.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.calretor.framework.R;
import com.calretor.framework.model.Level;
import com.calretor.framework.service.GameManagerService;

import java.util.ArrayList;
import java.util.List;

public class StatisticsActivity extends AppCompatActivity {
    /**
     * Replaced by the service's list on each setValues call.
     */
    List<Level> levelListData = new ArrayList<Level>();
    GameManagerService gameManagerService;

    TextView pointsValue;
    TextView coinsValue;
    TextView puzzleSolvedValue;
    TextView levelsUnlockedValue;
    TextView completedLevelsValue;
    TextView hintsRemoveValue;
    TextView wrongAnswerValue;
    TextView hintsShowAnswerValue;
    TextView hintsInfoValue;
    TextView hintsShowLetterValue;

    TopBarFragment topBarFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);

        gameManagerService = GameManagerService.getInstance(getApplicationContext());

        topBarFragment = (TopBarFragment) getSupportFragmentManager().findFragmentById(R.id.topBarFragment);
        topBarFragment.setTitle(getString(R.string.statistics_title));
        topBarFragment.setDisabledStatistics(true);

        pointsValue = (TextView) findViewById(R.id.pointsValue);
        coinsValue = (TextView) findViewById(R.id.coinsValue);
        puzzleSolvedValue = (TextView) findViewById(R.id.puzzleSolvedValue);
        levelsUnlockedValue = (TextView) findViewById(R.id.levelsUnlockedValue);
        completedLevelsValue = (TextView) findViewById(R.id.completedLevelsValue);
        wrongAnswerValue = (TextView) findViewById(R.id.wrongAnswerValue);
        hintsRemoveValue = (TextView) findViewById(R.id.hintsRemoveValue);
        hintsShowAnswerValue = (TextView) findViewById(R.id.hintsShowAnswerValue);
        hintsInfoValue = (TextView) findViewById(R.id.hintsInfoValue);
        hintsShowLetterValue = (TextView) findViewById(R.id.hintsShowLetterValue);


    }

    @Override
    protected void onResume() {
        super.onResume();

        setValues();
    }

    private void setValues() {
        int puzzleSolvedCount = gameManagerService.quizDbAdapter.getTotalSolvedPuzzleCount();
        int puzzleCount = gameManagerService.quizDbAdapter.getTotalPuzzleCount();

        pointsValue.setText(String.valueOf(gameManagerService.getPoints()));
        coinsValue.setText(String.valueOf(gameManagerService.getCoins()));
        puzzleSolvedValue.setText(String.valueOf(puzzleSolvedCount)+ " / " + String.valueOf(puzzleCount));

        levelListData = gameManagerService.getLevels();
        int levelPosition = 0;

        int levelUnlocked = 0;
        int levelCompleted = 0;

        for (Level level:levelListData) {
            levelPosition = levelPosition +1;

            // Same unlock threshold as on the result screen: 41% at position 1, rising one point
            // per level to a cap of 80%.
            double percent = (40.0 + levelPosition)/100.0;
            if (percent > 0.8) percent=0.8;

            int countToLevel = gameManagerService.quizDbAdapter.getPuzzleCountToLevel(level.getLevelId());
            level.setToUnlock((int)(countToLevel * percent));

            level.setLeftToUnlock(puzzleSolvedCount);

            level.setPuzzlesSolvedCount(gameManagerService.quizDbAdapter.getSolvedPuzzleCountByLevel(level.getLevelId()));
            level.setPuzzlesCount(gameManagerService.quizDbAdapter.getPuzzleCountByLevel(level.getLevelId()));

            // This is checked before the break, so the first level that is still locked can count
            // as completed. A level with no puzzles gives 0 == 0 and counts too.
            if (level.getPuzzlesCount() == level.getPuzzlesSolvedCount()) levelCompleted +=1;

            // Counting stops at the first level still locked, so later levels add to neither
            // total. With five levels where the third still has puzzles left to unlock, the screen
            // shows 2 / 5 unlocked.
            if (level.getLeftToUnlock()>0) break;

            levelUnlocked +=1;

        }

        // Both denominators are the full level count, including levels the loop never reached.
        completedLevelsValue.setText(String.valueOf(levelCompleted) + " / " +String.valueOf(levelListData.size()));
        levelsUnlockedValue.setText(String.valueOf(levelUnlocked) + " / " + String.valueOf(levelListData.size()));

        wrongAnswerValue.setText(String.valueOf(gameManagerService.quizDbAdapter.getWrongAnswerCount()));

        hintsRemoveValue.setText(String.valueOf(gameManagerService.quizDbAdapter.getRemoveExtraHintCount()));
        hintsShowAnswerValue.setText(String.valueOf(gameManagerService.quizDbAdapter.getShowAnswerHintCount()));
        hintsInfoValue.setText(String.valueOf(gameManagerService.quizDbAdapter.getShowInfoHintCount()));
        hintsShowLetterValue.setText(String.valueOf(gameManagerService.quizDbAdapter.getShowLetterCount()));

    }
}
