package com.calretor.cartoonquiz;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * Application class; holds the process's one analytics tracker, which screens fetch through
 * getDefaultTracker().
 */
public class App extends Application {
    private Tracker mTracker;

    /**
     * Created on first use, so the tracker is only built once a screen reports a view.
     */
    synchronized public Tracker getDefaultTracker() {
        // synchronized so two threads calling at once cannot each build a tracker; every later
        // call returns the same one.
        if (mTracker == null) {
            mTracker = new Tracker();
        }
        return mTracker;
    }
}
