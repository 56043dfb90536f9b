/*
 * Closes the game flow on the framework's end screen. It loads the layout, finds the play button
 * and the top bar, and uses the play button to open a configured link in another app.
 */
package com.calretor.framework.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.calretor.framework.R;

public class EndActivity extends AppCompatActivity {

    Button playButton;
    TopBarFragment topBarFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_end);

        playButton = (Button) findViewById(R.id.playButton);
        topBarFragment = (TopBarFragment) getSupportFragmentManager().findFragmentById(R.id.topBarFragment);

    }

    /**
     * The link comes from the more_games_link string resource. startActivity throws
     * ActivityNotFoundException if no installed app can view that URI.
     */
    public void playButtonAction(View view) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        String link = getString(R.string.more_games_link);
        i.setData(Uri.parse(link));
        startActivity(i);
    }

}
