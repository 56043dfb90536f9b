/*
 * Shows a screen of ways to earn coins: a rewarded video ad, turning on notifications and rating.
 * One rewarded video ad instance is created in onCreate and loaded on each resume. While it loads,
 * a progress bar hides the buttons, and the ad listener callbacks bring them back once loading
 * succeeds or fails. A completed video adds coins through the shared GameManagerService, refreshes
 * the top bar, queues the next ad and shows a confirmation dialog. The notification and rate
 * buttons are dimmed and made unclickable according to state read from the service each time the
 * screen resumes.
 */
package com.calretor.framework.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.calretor.framework.Constants;
import com.calretor.framework.R;
import com.calretor.framework.service.GameManagerService;

public class MoreCoinsActivity extends AppCompatActivity implements RewardedVideoAdListener{
    GameManagerService gameManagerService;
    ProgressBar progressBar;
    RelativeLayout mAdButtonsLayout;
    RelativeLayout othersButtonsLayout;
    RelativeLayout notificationButtonLayout;
    RelativeLayout rateButtonLayout;
    /**
     * Holds the last reward item passed to onRewarded, and is null until a video has been
     * completed in this activity instance.
     */
    RewardItem mAdRewardItem = null;
    TextView notificationText;
    TextView rateText;
    TopBarFragment topBarFragment;
    /**
     * This activity is registered as the ad's listener, so every ad callback below lands on this
     * instance.
     */
    private RewardedVideoAd mAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_more_coins);
        gameManagerService = GameManagerService.getInstance(getApplicationContext());

        topBarFragment = (TopBarFragment)getSupportFragmentManager().findFragmentById(R.id.topBarFragment);
        topBarFragment.setTitle(getString(R.string.main_get_coins));

        // The listener is set here because onCreate runs before onResume first calls loadAd;
        // without it, load results would never reach loading(false).
        mAd = MobileAds.getRewardedVideoAdInstance(this);
        mAd.setRewardedVideoAdListener(this);

        othersButtonsLayout = (RelativeLayout) findViewById(R.id.othersButtonsLayout);
        mAdButtonsLayout = (RelativeLayout) findViewById(R.id.freeGoogleVideoButtonsLayout);
        progressBar = (ProgressBar) findViewById(R.id.progress_loader);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The spinner is shown only if no ad is ready yet, and the button states are recomputed on
        // every return to the screen.
        loadGoogleAd();

        setOtherButtonsStatus();
    }

    private void setOtherButtonsStatus(){
        notificationText = (TextView)findViewById(R.id.notificationText);
        notificationText.setText(
                getResources().getString(R.string.more_coins_turn_on_notification_button_text, Constants.MORE_COINS_NOTIFICATION_ON_COUNT)
        );

        // When the service reports notifications on, the button is dimmed to 0.3 and made
        // unclickable.
        if (gameManagerService.getNotificationStatus()) {
            notificationButtonLayout = (RelativeLayout) findViewById(R.id.notificationButtonLayout);
            notificationButtonLayout.setClickable(false);
            notificationButtonLayout.setAlpha(0.3f);
        }

        rateText = (TextView)findViewById(R.id.rateText);
        rateText.setText(
                getResources().getString(R.string.more_coins_rate_button_text, Constants.MORE_COINS_RATE_COUNT)
        );

        int rateStatus = gameManagerService.getRateStatus();
        rateButtonLayout = (RelativeLayout) findViewById(R.id.rateButtonLayout);
        // A rateStatus above 1 is treated as a time in epoch seconds, and the remaining wait is
        // shown in whole minutes. For example, with a constant of 5, a rateStatus of 1000 and a
        // current time of 1100: leftSec = 300 + 1000 - 1100 = 200, and integer division gives 3
        // minutes.
        if (rateStatus > 1) {
            int leftSec = (Constants.MORE_COINS_RATE_MINUTES * 60 + rateStatus) - (int)(System.currentTimeMillis() / 1000);
            int leftMinutes = leftSec / 60;
            rateText.setText(
                    getResources().getString(R.string.more_coins_rate_checking_button_text, leftMinutes)
            );
            rateButtonLayout.setClickable(false);
            rateButtonLayout.setAlpha(0.5f);
        }
        // Values 1 and 2 dim the button further to 0.3. A value of 2 also passes the check above,
        // so its countdown text stays but its alpha ends at 0.3. Zero leaves the button active.
        if (rateStatus >= 1 && rateStatus <= 2) {
            rateButtonLayout = (RelativeLayout) findViewById(R.id.rateButtonLayout);
            rateButtonLayout.setClickable(false);
            rateButtonLayout.setAlpha(0.3f);
        }
    }

    private void loading(boolean value) {
        // false - content is loaded
        // true - content is loading
        if (value == true) {
            progressBar.setVisibility(View.VISIBLE);
            othersButtonsLayout.setVisibility(View.INVISIBLE);

            // hide Google ad button, because it is not loaded yet
            mAdButtonsLayout.setVisibility(View.INVISIBLE);
        }
        else {
            progressBar.setVisibility(View.INVISIBLE);
            // The other buttons come back whether the ad loaded or failed, but the ad button only
            // appears when an ad is actually ready.
            othersButtonsLayout.setVisibility(View.VISIBLE);

            // if Google video ad is loaded, show it in free coins window
            if (mAd.isLoaded() == true) {
                mAdButtonsLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stores the notification preference as 1 and opens the bonus screen, passing the coin count
     * in the newCoinsCount extra. This method adds no coins itself.
     */
    public void turnOnNotificationClick(View v) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(Constants.PREF_SETTING_NOTIFICATION, 1);
        editor.commit();

        Intent newIntent = new Intent(this, GameManagerService.bonusActivityClass);
        newIntent.putExtra("newCoinsCount", Constants.MORE_COINS_NOTIFICATION_ON_COUNT);
        newIntent.putExtra("bonusInfoText", getString(R.string.bonus_text_turn_on_notifications));
        startActivity(newIntent);
    }

    public void rateClick(View v) {
        gameManagerService.rateClick();
    }

    /**
     * Shows the ad only when one is loaded; otherwise it only logs, since the button is hidden
     * until onRewardedVideoAdLoaded.
     */
    public void showGoogleVideoAd(View v) {
        if (mAd.isLoaded()) {
            mAd.show();
            Log.i("mAd", "OK");
        }
        else {
            Log.i("mAd", "ERR");
        }
    }

    /**
     * Skips loading when an ad is already waiting. Otherwise it hides the buttons until one of the
     * load callbacks calls loading(false).
     */
    private void loadGoogleAd() {
        if (!mAd.isLoaded()) {
            loading(true);
            mAd.loadAd(getString(R.string.video_ad_unit_id), new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        loading(false);
        Log.i("mAd", "onRewardedVideoAdLoaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.i("mAd", "onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.i("GMTest", "onRewardedVideoStarted");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Queues the next video after this one closes, so the ad button can appear again.
        loadGoogleAd();
        Log.i("mAd", "onRewardedVideoAdClosed");
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        Log.i("mAd", "onRewarded");
        // Adds the fixed video reward to the stored Google coin total; the amount inside
        // rewardItem is not used for this.
        gameManagerService.setGoogleCoins(gameManagerService.getGoogleCoins() + Constants.MORE_COINS_GOOGLE_VIDEO_COUNT);
        topBarFragment.setPointsAndCoins();

        // load new Google ad to get reward for next video.
        loadGoogleAd();

        mAdRewardItem = rewardItem;

        // The dialog is built on the UI thread, and its OK button clears the service's
        // tapjoySuccessDialogActive flag.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(MoreCoinsActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setTitle(R.string.info_dialog_title)
                        .setMessage(
                                getResources().getString(R.string.info_new_coins_text, Constants.MORE_COINS_GOOGLE_VIDEO_COUNT)
                        )
                        .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                gameManagerService.tapjoySuccessDialogActive = false;
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.i("mAd", "onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // Brings back the other buttons after a failed load; the ad button stays hidden because
        // isLoaded is false.
        loading(false);
        Log.i("mAd", "onRewardedVideoAdFailedToLoad");
    }
}
