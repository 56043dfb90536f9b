/*
 * Shows a coin bonus screen. It reads the amount and an optional info text from the launching
 * intent, credits the coins to GameManagerService, refreshes and animates the top bar, and plays a
 * fanfare 500 ms later. Which path runs depends on whether reading the intent extras throws. When
 * the caller passed extras, the play button is hidden. When the extras bundle is null, the back
 * button is hidden instead, a default label is shown, and posted notifications and system dialogs
 * are cleared.
 */
package com.calretor.framework.activities;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calretor.framework.Constants;
import com.calretor.framework.R;
import com.calretor.framework.service.GameManagerService;

public class BonusActivity extends AppCompatActivity {
    Button playButton;
    TopBarFragment topBarFragment;
    private int newCoinsCount = Constants.COINS_NOTIFICATION_CLICK;
    private String bonusInfoText;
    TextView bonusValue;
    TextView bonusInfo;

    GameManagerService gameManagerService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bonus);

        playButton = (Button) findViewById(R.id.playButton);
        topBarFragment = (TopBarFragment) getSupportFragmentManager().findFragmentById(R.id.topBarFragment);

        try {
            // Only a null extras bundle throws here, and that gives the default of 20. A bundle
            // without "newCoinsCount" returns 0 without throwing, so 0 coins are credited.
            newCoinsCount = this.getIntent().getExtras().getInt("newCoinsCount");
        } catch (Exception e) {
            newCoinsCount = Constants.COINS_NOTIFICATION_CLICK;
        }

        try {
            // getString does not throw for a missing key; it returns null. So the catch below runs
            // only when there are no extras at all, and a bundle without "bonusInfoText" leaves
            // the info text null.
            bonusInfoText = this.getIntent().getExtras().getString("bonusInfoText");
            playButton.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            topBarFragment.backButton.setVisibility(View.INVISIBLE);

            bonusInfoText = getResources().getString(R.string.bonus_coins_label);

            NotificationManager notificationManager = (NotificationManager) getApplicationContext().
                    getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels the fixed notification id and then all of this app's notifications.
            notificationManager.cancel(Constants.NOTIFICATION_ID);
            notificationManager.cancelAll();

            // This broadcast collapses the notification shade, so the bonus screen is not left
            // behind it.
            Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(it);
        }

        TextView bonusValue = (TextView) findViewById(R.id.bonusValue);
        bonusValue.setText(String.valueOf(newCoinsCount));

        TextView bonusInfo = (TextView) findViewById(R.id.bonusInfo);
        bonusInfo.setText(bonusInfoText);

        gameManagerService = GameManagerService.getInstance(getApplicationContext());

        topBarFragment.setTitle(getString(R.string.bonus_coins_label));

        // Coins are credited once; a screen recreated from saved state, for example on rotation,
        // was paid already.
        if (savedInstanceState == null) {
            gameManagerService.increaseAdditionalCoins(newCoinsCount);
        }
        // Runs after the credit, so the displayed total already includes the new coins.
        topBarFragment.animateCoins();
        topBarFragment.setPointsAndCoins();

        // Fanfare plays 500 ms after creation.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gameManagerService.soundUtils.playSound(R.raw.fanfare_2);
            }
        }, 500);
    }

    public void playButtonAction(View view) {
        // Opened from the reminder in a fresh process, no screen is registered yet.
        if (GameManagerService.levelSelectionActivityClass == null) {
            GameManagerService.levelSelectionActivityClass = LevelSelectionActivity.class;
        }

        // Opens whichever level-selection class is registered on the service, or the framework
        // class set just above.
        Intent intent = new Intent(BonusActivity.this, gameManagerService.levelSelectionActivityClass);
        startActivity(intent);
    }

}
