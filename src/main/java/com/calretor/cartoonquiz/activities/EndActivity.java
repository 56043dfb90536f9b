package com.calretor.cartoonquiz.activities;

/**
 * This app's End screen; LaunchActivity registers it on GameManagerService.
 */
public class EndActivity extends com.calretor.framework.activities.EndActivity {
}
