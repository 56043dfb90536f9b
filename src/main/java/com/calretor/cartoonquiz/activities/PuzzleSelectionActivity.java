/*
 * Reports a screen view to Google Analytics when the framework's puzzle-selection screen is
 * created. Its setActivity override points the service's puzzle-selection, solved and game screen
 * fields at this package's classes.
 */
package com.calretor.cartoonquiz.activities;

import android.os.Bundle;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calretor.cartoonquiz.App;
import com.calretor.framework.service.GameManagerService;

public class PuzzleSelectionActivity extends com.calretor.framework.activities.PuzzleSelectionActivity {
    GameManagerService gameManagerService;

    private Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain the shared Tracker instance.
        App application = (App) getApplication();
        // The cast requires the application class to be App; any other application class throws
        // ClassCastException here.
        mTracker = application.getDefaultTracker();

        // The screen name stays set on the tracker, so this hit and any later hits sent from it
        // are attributed to "PuzzleSelection".
        mTracker.setScreenName("PuzzleSelection");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    /**
     * Overrides the base class's setActivity hook to supply this package's classes for the three
     * screens reachable from puzzle selection.
     */
    @Override
    protected void setActivity() {
        gameManagerService.puzzleSelectionActivityClass = PuzzleSelectionActivity.class;
        gameManagerService.solvedActivityClass = SolvedActivity.class;
        gameManagerService.gameActivityClass = GameActivity.class;
    }
}
