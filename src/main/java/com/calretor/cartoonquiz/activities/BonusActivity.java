package com.calretor.cartoonquiz.activities;

/**
 * This app's Bonus screen; LaunchActivity registers it on GameManagerService.
 */
public class BonusActivity extends com.calretor.framework.activities.BonusActivity {
}
