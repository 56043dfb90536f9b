package com.calretor.cartoonquiz.activities;

/**
 * This app's MoreCoins screen; LaunchActivity registers it on GameManagerService.
 */
public class MoreCoinsActivity extends com.calretor.framework.activities.MoreCoinsActivity {
}
