package com.calretor.cartoonquiz.activities;

/**
 * This app's Settings screen; LaunchActivity registers it on GameManagerService.
 */
public class SettingsActivity extends com.calretor.framework.activities.SettingsActivity {
}
