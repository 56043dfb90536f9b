/*
 * Lets the player toggle sounds, vibration and notifications, and reset all progress. Each toggle
 * flips an in-memory flag, writes all three flags to the default shared preferences as 1 or 0,
 * then redraws every button from the stored values, so the screen shows what was saved. Turning
 * notifications off removes the notification bonus coins, while turning them on opens the bonus
 * screen. Reset asks for confirmation, then clears preferences and the puzzle database, reloads
 * content and defaults, carries the TapJoy coin count over and opens the main screen.
 */
package com.calretor.framework.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretor.framework.Constants;
import com.calretor.framework.R;
import com.calretor.framework.service.GameManagerService;

public class SettingsActivity extends AppCompatActivity {
    GameManagerService gameManagerService;
    RelativeLayout soundsLayout;
    RelativeLayout vibrateLayout;
    RelativeLayout notificationLayout;
    TextView soundsText;
    TextView vibrateText;
    TextView notificationText;
    TopBarFragment topBarFragment;

    boolean sounds = false;
    boolean vibrate = false;
    boolean notification = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        gameManagerService = GameManagerService.getInstance(getApplicationContext());

        topBarFragment = (TopBarFragment)getSupportFragmentManager().findFragmentById(R.id.topBarFragment);
        topBarFragment.setTitle(getString(R.string.main_settings));
        // The back target comes from the static main activity class in GameManagerService.
        topBarFragment.setBackClass(GameManagerService.mainActivityClass);

        soundsText = (TextView)findViewById(R.id.soundsButton);
        vibrateText = (TextView)findViewById(R.id.vibrateButton);
        notificationText = (TextView)findViewById(R.id.notificationButton);

        soundsLayout = (RelativeLayout) findViewById(R.id.soundsButtonLayout);
        vibrateLayout = (RelativeLayout) findViewById(R.id.vibrateButtonLayout);
        notificationLayout = (RelativeLayout) findViewById(R.id.notificationButtonLayout);

        setValues();
    }

    private void setValues() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

        // A default of 99 means a missing key counts as off, like any stored value other than 1.
        sounds = (settings.getInt(Constants.PREF_SETTING_SOUNDS, 99) == 1);
        vibrate = (settings.getInt(Constants.PREF_SETTING_VIBRATE, 99) == 1);
        notification = (settings.getInt(Constants.PREF_SETTING_NOTIFICATION, 99) == 1);

        if (sounds == true){
            soundsText.setText(getString(R.string.setting_sounds) + " " + getString(R.string.settins_on));
            soundsLayout.setBackgroundResource(R.drawable.selector_main_button);
            soundsText.setTextColor(Color.BLACK);
        }
        else {
            soundsText.setText(getString(R.string.setting_sounds) + " " + getString(R.string.settins_off));
            soundsLayout.setBackgroundResource(R.drawable.selector_main_button_disabled);
            soundsText.setTextColor(Color.parseColor("#dbdbdb"));
        }
        if (vibrate == true){
            vibrateText.setText(getString(R.string.setting_vibrate) + " " + getString(R.string.settins_on));
            vibrateLayout.setBackgroundResource(R.drawable.selector_main_button);
            vibrateText.setTextColor(Color.BLACK);
        }
        else{
            vibrateText.setText(getString(R.string.setting_vibrate) + " " + getString(R.string.settins_off));
            vibrateLayout.setBackgroundResource(R.drawable.selector_main_button_disabled);
            vibrateText.setTextColor(Color.parseColor("#dbdbdb"));
        }

        if (notification == true) {
            notificationText.setText(getString(R.string.setting_notification) + " " + getString(R.string.settins_on));
            notificationLayout.setBackgroundResource(R.drawable.selector_main_button);
            notificationText.setTextColor(Color.BLACK);
        }
        else {
            notificationText.setText(getString(R.string.setting_notification) + " " + getString(R.string.settins_off));
            notificationLayout.setBackgroundResource(R.drawable.selector_main_button_disabled);
            notificationText.setTextColor(Color.parseColor("#dbdbdb"));
        }
    }

    private void updateValues() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();

        // All three flags are written together, so each toggle also rewrites the other two from
        // memory. commit writes synchronously before setValues reads them back.
        editor.putInt(Constants.PREF_SETTING_SOUNDS, sounds ? 1 : 0);
        editor.putInt(Constants.PREF_SETTING_VIBRATE, vibrate ? 1 : 0);
        editor.putInt(Constants.PREF_SETTING_NOTIFICATION, notification ? 1 : 0);
        editor.commit();
        setValues();
    }

    public void soundsButtonAction(View v) {
        sounds = !sounds;
        updateValues();
    }

    public void vibrateButtonAction(View v) {
        vibrate = !vibrate;
        updateValues();
    }

    public void notificationButtonAction(View v) {
        notification = !notification;
        // Turning off deducts the notification bonus through a negative increase, then refreshes
        // and animates the top bar coins. Turning on opens the bonus screen with the same count.
        if (notification == false)  {
            gameManagerService.increaseAdditionalCoins(-Constants.MORE_COINS_NOTIFICATION_ON_COUNT);
            topBarFragment.setPointsAndCoins();
            topBarFragment.animateCoins();
        }
        else {
            Intent newIntent = new Intent(this, GameManagerService.bonusActivityClass);
            newIntent.putExtra("newCoinsCount", Constants.MORE_COINS_NOTIFICATION_ON_COUNT);
            newIntent.putExtra("bonusInfoText", getString(R.string.bonus_text_turn_on_notifications));
            startActivity(newIntent);
        }
        // Preferences are committed before setNotification runs, so the service is called only
        // after the new value is stored.
        updateValues();
        gameManagerService.setNotification();
    }

    /**
     * Reset runs only from the Yes button; No just closes the dialog.
     */
    public void resetButtonAction(View v) {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.setting_reset)
                .setMessage(R.string.setting_restart_dialog_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resetGame();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    private void resetGame() {
        // keep the TapJoy coins across the reset
        int tapjoyCoins = gameManagerService.getTapJoyCoins();

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = sharedPref.edit();
        // Preferences are cleared and committed before the database is rebuilt and the defaults
        // are written, so the clear does not wipe the new defaults.
        editor.clear().commit();
        gameManagerService.quizDbAdapter.dropAndCreate();
        gameManagerService.loadLevelsAndPuzzles();
        gameManagerService.setDefaultSettingsValues();

        // The saved count is restored only after the defaults are set.
        gameManagerService.setTapJoyResetCoins(tapjoyCoins);

        // Starts the main screen without finishing this one.
        Intent newGameIntent = new Intent(this, GameManagerService.mainActivityClass);
        startActivity(newGameIntent);
    }
}
