package com.calretor.cartoonquiz.activities;

import com.calretor.framework.service.GameManagerService;

/**
 * This app's level list; LaunchActivity registers it on GameManagerService.
 */
public class LevelSelectionActivity extends com.calretor.framework.activities.LevelSelectionActivity {

    /**
     * Makes a tap on an unlocked level open this app's PuzzleSelectionActivity.
     */
    @Override
    protected void setActivity() {
        // Stored in a static field of GameManagerService, so it stays set for the rest of the
        // process.
        GameManagerService.puzzleSelectionActivityClass = PuzzleSelectionActivity.class;
    }
}
