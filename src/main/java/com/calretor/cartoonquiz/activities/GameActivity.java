package com.calretor.cartoonquiz.activities;

/**
 * This app's Game screen; LaunchActivity registers it on GameManagerService.
 */
public class GameActivity extends com.calretor.framework.activities.GameActivity {
}
