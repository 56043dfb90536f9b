/*
 * Starts an activity that only runs the AppCompatActivity setup; it sets no layout and opens no
 * other screen.
 */
package com.calretor.framework.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class LaunchActivity extends AppCompatActivity {

    /**
     * Called when the activity is starting.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Android requires this superclass call; leaving it out throws SuperNotCalledException.
        super.onCreate(savedInstanceState);

    }

}
