/*
 * Holds shared game settings: row limits for letter layout, key strings for stored preferences,
 * point and coin amounts, hint costs, bonus sizes, timing, ad frequency, a fragment tag and a
 * notification id. Every field is public static and none is final, so any code can reassign a
 * value at run time, and code that copied a value earlier keeps the old one.
 */
package com.calretor.framework;

public class Constants {
    public static  int ANSWER_MAX_LETTERS_IN_LINE = 8;
    public static  int KEYBOARD_MAX_LETTERS_IN_LINE = 7;

    /**
     * If these PREF_ strings are used as storage keys, changing one of them leaves any data saved
     * under the old string unread.
     */
    public static String PREF_LAST_UPDATE_CODE_VER = "LAST_UPDATE_CODE_VER";

    public static String PREF_USED_COINS = "USED_COINS";
    public static String PREF_ADDITIONAL_COINS = "ADDITIONAL_COINS";
    public static String PREF_SETTING_SOUNDS = "SETTING_SOUNDS";
    public static String PREF_SETTING_VIBRATE = "SETTING_VIBRATE";
    public static String PREF_SETTING_NOTIFICATION = "SETTING_NOTIFICATION";
    public static String PREF_TAPJOY_COINS = "TAPJOY_COINS";
    public static String PREF_TAPJOY_RESET_COINS = "TAPJOY_RESET_COINS";
    public static String PREF_GOOGLE_COINS = "GOOGLE_COINS";
    public static String PREF_LEVELS_COMPLETED_COUNT = "LEVELS_COMPLETED_COUNT";

    public static String PREF_INFO_HINT_USED = "INFO_HINT_USED";
    public static String PREF_SHOW_LETTER_HINT_USED = "SHOW_LETTER_HINT_USED";
    public static String PREF_SOLVE_HINT_USED = "SOLVE_HINT_USED";
    public static String PREF_REMOVE_EXTRA_HINT_USED = "REMOVE_EXTRA_HINT_USED";

    public static String PREF_MORE_COINS_RATE = "MORE_COINS_RATE";
    /**
     * The stored key is "MORE_COINS_DAILY_BONUS", not "DAILY_BONUS", so the constant's name and
     * its value differ.
     */
    public static String PREF_DAILY_BONUS = "MORE_COINS_DAILY_BONUS";

    public static int POINTS_CORRECT_ANSWER = 10;
    public static int COINS_CORRECT_ANSWER = 5;
    public static int POINTS_WRONG_ANSWER = 2;
    public static int START_COINS = 50;

    /**
     * BonusActivity credits this many coins, 20, when its intent carries no extras at all.
     */
    public static int COINS_NOTIFICATION_CLICK = 20;


    /**
     * Hint costs are in coins. For example, solving a puzzle outright costs 30 coins, which is six
     * correct answers at 5 coins each.
     */
    public static int HINT_SHOW_SELECTED_LETTER_COINS_COST = 3;
    public static int HINT_SOLVE_COINS_COST = 30;
    public static int HINT_REMOVE_EXTRA_LETTERS_COINS_COST = 10;
    public static int HINT_INFO_COINS_COST = 3;

    public static int MORE_COINS_RATE_COUNT = 100;
    public static int DAILY_BONUS_RATE_COUNT = 20;
    public static int LEVEL_COMPLETED_BONUS_COUNT = 20;
    public static int LEVEL_UNLOCK_BONUS_COUNT = 20;

    public static int MORE_COINS_RATE_MINUTES = 15;

    public static int MORE_COINS_NOTIFICATION_ON_COUNT = 50;
    public static int MORE_COINS_GOOGLE_VIDEO_COUNT = 50;

    public static int INTERSTITIAL_AD_COUNT_SHOW = 10;

    public static String TAG_HINT_SELECT = "hintSelect";

    /**
     * BonusActivity cancels the notification by this id, so it has to match the id used when the
     * notification was posted.
     */
    public static int NOTIFICATION_ID = 987;

}
