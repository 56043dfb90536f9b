package com.calretor.cartoonquiz.activities;

/**
 * This app's Solved screen; LaunchActivity registers it on GameManagerService.
 */
public class SolvedActivity extends com.calretor.framework.activities.SolvedActivity {
}
