package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Play services' analytics Tracker: each hit sent is kept in memory as the screen
 * name the tracker had when it was sent.
 */
public class Tracker {
    private String screenName;
    private final List<String> sentScreenNames = new ArrayList<String>();

    public Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Only the name is kept; the real tracker sends the hit.
     */
    public void send(Map<String, String> hit) {
        sentScreenNames.add(screenName);
    }

    /**
     * The screen names of the hits sent so far, in order; null for a hit sent before any name was
     * set.
     */
    public List<String> getSentScreenNames() {
        return new ArrayList<String>(sentScreenNames);
    }
}
