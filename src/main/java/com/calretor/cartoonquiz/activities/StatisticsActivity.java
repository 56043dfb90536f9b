package com.calretor.cartoonquiz.activities;

/**
 * This app's Statistics screen; LaunchActivity registers it on GameManagerService.
 */
public class StatisticsActivity extends com.calretor.framework.activities.StatisticsActivity {
}
