/*
 * Runs first when the app starts. It gets the shared GameManagerService, resets its settings
 * defaults, and records which of this package's screen classes the framework should open for each
 * role. It then hands control to MainActivity. The registration has to finish before afterCreate
 * runs, because later framework screens, such as BonusActivity, read these class fields on the
 * service to choose the next screen.
 */
package com.calretor.cartoonquiz.activities;

import android.content.Intent;
import android.os.Bundle;

import com.calretor.framework.service.GameManagerService;

public class LaunchActivity extends com.calretor.framework.activities.LaunchActivity {
    GameManagerService gameManagerService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gameManagerService = GameManagerService.getInstance(getApplicationContext());
        gameManagerService.setDefaultSettingsValues();


        // The framework reads these fields to decide which screen to start next, so every role is
        // pointed at this package's subclass before any other screen runs.
        gameManagerService.bonusActivityClass = BonusActivity.class;
        gameManagerService.endActivityClass = EndActivity.class;
        gameManagerService.gameActivityClass = GameActivity.class;
        gameManagerService.levelSelectionActivityClass = LevelSelectionActivity.class;
        gameManagerService.mainActivityClass = MainActivity.class;
        gameManagerService.moreCoinsActivityClass = MoreCoinsActivity.class;
        gameManagerService.puzzleSelectionActivityClass = PuzzleSelectionActivity.class;
        gameManagerService.settingsActivityClass = SettingsActivity.class;
        gameManagerService.solvedActivityClass = SolvedActivity.class;
        gameManagerService.statisticsActivityClass = StatisticsActivity.class;

        afterCreate();
    }

    /**
     * This is a protected hook that is called last in onCreate. finish() removes the launcher from
     * the back stack, so pressing Back on the main screen does not return here.
     */
    protected void afterCreate() {
        Intent mainActivity = new Intent(LaunchActivity.this, com.calretor.cartoonquiz.activities.MainActivity.class);
        startActivity(mainActivity);

        finish();
    }

}
