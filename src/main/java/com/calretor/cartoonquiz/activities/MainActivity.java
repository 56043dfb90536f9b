package com.calretor.cartoonquiz.activities;

/**
 * This app's Main screen; LaunchActivity registers it on GameManagerService.
 */
public class MainActivity extends com.calretor.framework.activities.MainActivity {
}
