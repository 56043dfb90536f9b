/*
 * Main menu screen that opens the level list, settings, coins screen, a more-games link and a
 * rating action, and shows Google Play Games leaderboards and achievements. The activity targets
 * come from static GameManagerService fields. The Games client is not connected when the screen is
 * created; it connects only when the player asks for leaderboards or achievements. A button
 * handler sets a pending flag and tries to show the screen; if the client is not connected it
 * calls connect(), and onConnected later runs the pending request through connectedAction. A
 * failed connection with a resolution starts the sign-in flow, and a successful sign-in result
 * connects again.
 */
package com.calretor.framework.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.calretor.framework.R;
import com.calretor.framework.service.GameManagerService;

public class MainActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    GameManagerService gameManagerService;
    TopBarFragment topBarFragment;

    // client used to interact with google play games services
    private GoogleApiClient mGoogleApiClient;

    // request code used to invoke sign in user interactions
    private static final int RC_SIGN_IN = 9001;
    /**
     * These flags record which Games screen was requested before the client was connected, so
     * connectedAction can open it once the connection succeeds.
     */
    Boolean showLeaderBoardBtn = false;
    Boolean showAchievementsBtn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        gameManagerService = GameManagerService.getInstance(getApplicationContext());

        // Create the Google Api Client with access to Games
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();


        topBarFragment = (TopBarFragment) getSupportFragmentManager().findFragmentById(R.id.topBarFragment);
        // mainView() sets up the shared top bar for the main menu.
        topBarFragment.mainView();

        // The ads SDK is initialized with the app id from resources.
        MobileAds.initialize(this, getString(R.string.admob_app_id));
    }

    @Override
    protected void onResume() {

        super.onResume();
        // This is called every time the menu comes back to the foreground.
        gameManagerService.setNotification();
    }

    public void playButtonAction(View view) {
        // As with the other buttons, the target class is read from a static GameManagerService
        // field when the button is tapped.
        Intent gameIntent = new Intent(this, GameManagerService.levelSelectionActivityClass);
        startActivity(gameIntent);
    }

    public void settingsButtonAction(View view) {
        Intent gameIntent = new Intent(this, GameManagerService.settingsActivityClass);
        startActivity(gameIntent);
    }

    public void getCoinsButtonAction(View view) {
        Intent gameIntent = new Intent(this, GameManagerService.moreCoinsActivityClass);
        startActivity(gameIntent);
    }

    public void moreButtonAction(View view) {
        Intent gameIntent = new Intent(Intent.ACTION_VIEW);
        // The more-games link is a string resource opened with a generic VIEW intent.
        String link = getString(R.string.more_games_link);
        gameIntent.setData(Uri.parse(link));
        startActivity(gameIntent);
    }

    //  --------------------------------------------------------------------------------------------
    //  GPG methods

    private void updateLeaderboardsPoints() {
        // Scores are submitted only while the client is connected; otherwise nothing is sent.
        if (isSignedIn()) {
            Games.Leaderboards.submitScore(mGoogleApiClient, getResources().getString(R.string.leaderboard_points_id), gameManagerService.getPoints());
            Games.Leaderboards.submitScore(mGoogleApiClient, getResources().getString(R.string.leaderboard_perfectly_id), gameManagerService.quizDbAdapter.getTotalSolvedPuzzlePerfectlyCount());
        }
    }

    /**
     * Every incremental achievement in a group gets the same running total. Each achievement's own
     * step target decides whether that total unlocks it.
     */
    private void updateAchievements() {
        if (isSignedIn()) {

            int solved = gameManagerService.quizDbAdapter.getTotalSolvedPuzzleCount();
            int solvedPerfectly = gameManagerService.quizDbAdapter.getTotalSolvedPuzzlePerfectlyCount();
            int solvedInOneDay = gameManagerService.quizDbAdapter.getMaxSolvedCountInOneDay();
            // This count is the value stored by the level list's updateLevelsData.
            int levelCompletedCount = gameManagerService.getLevelsCompletedCount();

            // Achievements Solved Puzzles
            if (solved > 0) {
                // Setting steps raises an achievement's progress to at least this value, so
                // sending the full total again does not double-count.
                Games.Achievements.setSteps(mGoogleApiClient, getResources().getString(R.string.achievements_10_solved), solved);
                Games.Achievements.setSteps(mGoogleApiClient, getResources().getString(R.string.achievements_50_solved), solved);
                Games.Achievements.setSteps(mGoogleApiClient, getResources().getString(R.string.achievements_200_solved), solved);
                Games.Achievements.setSteps(mGoogleApiClient, getResources().getString(R.string.achievements_500_solved), solved);
                Games.Achievements.setSteps(mGoogleApiClient, getResources().getString(R.string.achievements_1000_solved), solved);
                Games.Achievements.setSteps(mGoogleApiClient, getResources().getString(R.string.achievements_1500_solved), solved);
            }

            // Achievements Solved Puzzles Perfectly
            if (solvedPerfectly > 0) {
                Games.Achievements.setSteps(mGoogleApiClient, getResources().getString(R.string.achievements_100_perfectly), solvedPerfectly);
                Games.Achievements.setSteps(mGoogleApiClient, getResources().getString(R.string.achievements_200_perfectly), solvedPerfectly);
                Games.Achievements.setSteps(mGoogleApiClient, getResources().getString(R.string.achievements_500_perfectly), solvedPerfectly);
                Games.Achievements.setSteps(mGoogleApiClient, getResources().getString(R.string.achievements_1500_perfectly), solvedPerfectly);
            }

            // Achievements Solved Puzzles in day
            if (solvedInOneDay > 0) {
                Games.Achievements.setSteps(mGoogleApiClient, getResources().getString(R.string.achievements_20_in_one_day), solvedInOneDay);
                Games.Achievements.setSteps(mGoogleApiClient, getResources().getString(R.string.achievements_100_in_one_day), solvedInOneDay);
                Games.Achievements.setSteps(mGoogleApiClient, getResources().getString(R.string.achievements_200_in_one_day), solvedInOneDay);
                Games.Achievements.setSteps(mGoogleApiClient, getResources().getString(R.string.achievements_500_in_one_day), solvedInOneDay);
            }

            // Achievements Success level counts
            if (levelCompletedCount > 0) {
                // Any completed level unlocks the single-level achievement outright, while the
                // larger tiers take the count as steps.
                Games.Achievements.unlock(mGoogleApiClient, getResources().getString(R.string.achievements_1_whole_level));
                Games.Achievements.setSteps(mGoogleApiClient, getResources().getString(R.string.achievements_5_whole_level), levelCompletedCount);
                Games.Achievements.setSteps(mGoogleApiClient, getResources().getString(R.string.achievements_15_whole_level), levelCompletedCount);
                Games.Achievements.setSteps(mGoogleApiClient, getResources().getString(R.string.achievements_30_whole_level), levelCompletedCount);
            }

            // Achievements Hint Count
            int hintCount = gameManagerService.getHintUsedCount();
            // Zero hint use sends nothing, in the same way as the guards above.
            if (hintCount > 0) {
                Games.Achievements.setSteps(mGoogleApiClient, getResources().getString(R.string.achievements_Check_hints), hintCount);
            }

        }
    }

    public void showLeaderBoardsBtn(View view) {
        // Setting the flag first lets the request survive a connect round trip if the client is
        // not yet connected.
        showLeaderBoardBtn = true;
        showLeaderBoards();
    }

    public void showLeaderBoards() {

        if (isSignedIn()) {
            updateLeaderboardsPoints();
            showLeaderBoardBtn = false;
            // Request code 5001 is not handled in onActivityResult, so closing the leaderboard
            // screen does nothing here.
            startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), 5001);
        } else {
            // If the client is not connected, this starts connecting; onConnected then shows the
            // leaderboards because the flag is still set.
            googleApiConnect();
        }

    }

    public void showAchievementsBtn(View view) {
        showAchievementsBtn = true;
        showAchievements();
    }

    public void showAchievements() {

        if (isSignedIn()) {
            updateAchievements();
            showAchievementsBtn = false;
            // This opens the Games achievements screen with request code 5001, which
            // onActivityResult ignores.
            startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), 5001);
        } else {
            googleApiConnect();
        }

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The Bundle is unused; the work is done by the pending flags in connectedAction.
        connectedAction();
    }

    public void connectedAction() {
        if (showLeaderBoardBtn) {
            // The flag is cleared before showLeaderBoards runs. showLeaderBoards clears it again
            // when it is connected, so the request is handled only once.
            showLeaderBoardBtn = false;
            updateLeaderboardsPoints();
            showLeaderBoards();
        }

        if (showAchievementsBtn) {
            showAchievementsBtn = false;
            updateAchievements();
            showAchievements();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the sign-in result is handled; a cancelled sign-in leaves the client disconnected.
        if (requestCode == RC_SIGN_IN) {
            if (resultCode == RESULT_OK) {
                // Sign-in succeeded, connect the client again
                mGoogleApiClient.connect();
            }
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        if (connectionResult.hasResolution()) {
            try {
                // The sign-in UI returns to onActivityResult with RC_SIGN_IN, which then connects
                // again.
                connectionResult.startResolutionForResult(this, RC_SIGN_IN);
            } catch (IntentSender.SendIntentException e) {
                // try connecting again
                mGoogleApiClient.connect();
            }
        } else {
            int errorCode = connectionResult.getErrorCode();
            // When the failure has no resolution, the library's error dialog is shown if one is
            // available.
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, this, RC_SIGN_IN);
            if (errorDialog != null) {
                errorDialog.show();
            }
        }

    }

    public void googleApiConnect() {
        mGoogleApiClient.connect();
    }

    private boolean isSignedIn() {
        // "Signed in" here means the client exists and is currently connected.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    public void rateButtonAction(View view) {
        // The rating action is handled entirely by the service.
        gameManagerService.rateClick();
    }
}
