/*
 * Holds the game state as a lazily created process-wide singleton. On construction it opens the
 * quiz database, parses the level list from a raw JSON resource, applies the puzzle update files
 * for each app version not yet handled, and measures the screen. Puzzles, points and coin totals
 * come from database counts combined with counters kept in default shared preferences. Hint flags,
 * settings, the rate timestamp and the daily-bonus timestamp are also kept there. Answer-field and
 * keyboard sizes are derived from the screen width by setFieldSize. setNotification and checkBonus
 * drive the daily reminder alarm and the bonus screen.
 */
package com.calretor.framework.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretor.framework.Constants;
import com.calretor.framework.R;
import com.calretor.framework.activities.BonusActivity;
import com.calretor.framework.dao.QuizDbAdapter;
import com.calretor.framework.model.Brand;
import com.calretor.framework.model.Level;
import com.calretor.framework.model.Puzzle;
import com.calretor.framework.utils.PreferencesProvider;
import com.calretor.framework.utils.SoundUtils;
import com.calretor.framework.utils.VibratorUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class GameManagerService {

    /**
     * This is the context given to the first getInstance call. Later calls do not replace it.
     */
    public Context context;
    public SoundUtils soundUtils;
    public VibratorUtils vibratorUtils;
    public QuizDbAdapter quizDbAdapter;

    private static GameManagerService instance;

    public boolean testMode = false;
    private int screenWidth;
    private int screenHeight;
    private int answerFieldWidth;
    private int answerFieldMargin;
    private int keyboardButtonWidth;
    private int keyboardButtonMargin;
    private int totalSolvedPuzzleCount;
    /**
     * Boxed Boolean, initialised to false here.
     */
    public Boolean tapjoySuccessDialogActive = false;

    /**
     * Assigned only inside the try in loadLevelsAndPuzzles, so it stays null if reading the
     * resource throws an IOException.
     */
    public List<Level> levels;

    /**
     * These activity classes are assigned from outside. For bonusActivityClass, AlarmReceiver and
     * the daily-bonus branch of checkBonus fall back to BonusActivity when it is null.
     */
    public static Class puzzleSelectionActivityClass;
    public static Class levelSelectionActivityClass;
    public static Class gameActivityClass;
    public static Class mainActivityClass;
    public static Class endActivityClass;
    public static Class solvedActivityClass;
    public static Class bonusActivityClass;
    public static Class statisticsActivityClass;
    public static Class settingsActivityClass;
    public static Class moreCoinsActivityClass;


    /**
     * The database must be opened before loadLevelsAndPuzzles, because the update files it applies
     * insert puzzles through quizDbAdapter.
     */
    public GameManagerService(Context ctx) {

        this.context = ctx;
        this.soundUtils = SoundUtils.getInstance(context);
        this.vibratorUtils = VibratorUtils.getInstance(context);

        this.quizDbAdapter = new QuizDbAdapter(ctx);
        this.quizDbAdapter.open();

        loadLevelsAndPuzzles();

        getScreenSize();

    }

    /**
     * Only the first call constructs the instance. Every later call returns that instance and
     * ignores its argument.
     */
    public static GameManagerService getInstance(Context ctx) {
        if (instance == null) {
            instance = new GameManagerService(ctx);
        }

        return instance;
    }

    /**
     * The levels come from the bundled JSON resource on every construction. Puzzle updates are
     * applied only for version codes newer than the one recorded in preferences.
     */
    public void loadLevelsAndPuzzles() {

        try {
            java.lang.reflect.Type packType = new TypeToken<ArrayList<Level>>() {
            }.getType();
            InputStream is = context.getResources().openRawResource(R.raw.p);
            String packJson = IOUtils.toString(is);
            IOUtils.closeQuietly(is);

            List<Level> level = new Gson().fromJson(packJson, packType);

            levels = new ArrayList();
            levels.addAll(level);

        } catch (IOException e) {
            e.printStackTrace();
        }

        int prefLastVersionCode = PreferencesProvider.getInt(Constants.PREF_LAST_UPDATE_CODE_VER, this.context);
        int appVersionCode = getAppVersionCode(this.context);

        // apply every update file between the last handled version and the current one
        for (int i = prefLastVersionCode; i < appVersionCode; i++) {
            // Worked example: if the recorded code is 3 and the installed versionCode is 5, this
            // applies up_4 and then up_5, in that order.
            findAndUpdatePuzzles(i + 1, this.context);
        }

        // The current version is recorded even when an update file failed or was missing, so that
        // file is not tried again on later launches.
        PreferencesProvider.add(Constants.PREF_LAST_UPDATE_CODE_VER, appVersionCode, this.context);
    }

    /**
     * Failures are swallowed, so one bad update file does not stop the remaining versions from
     * being processed.
     */
    private void findAndUpdatePuzzles(int fileIdx, Context ctx) {

        try {

            String updateFile = "up_" + fileIdx;

            // getIdentifier returns 0 when no raw resource has this name, so versions without an
            // update file are skipped.
            int raw = ctx.getResources().getIdentifier(updateFile, "raw", ctx.getPackageName());

            if (raw != 0) {
                InputStream is = ctx.getResources().openRawResource(raw);
                insertPuzzles(is);
            }


        } catch (Exception e) {

        }
    }


    /**
     * Each entry is mapped to a Puzzle: the name is trimmed, hint1 becomes the info hint, and
     * drawName becomes the image name. The whole list is inserted in one call after mapping. If
     * any entry throws while being mapped, nothing from this file is inserted.
     */
    private void insertPuzzles(InputStream is) {

        try {
            java.lang.reflect.Type brandType = new TypeToken<ArrayList<Brand>>() {
            }.getType();
            String brandJson = IOUtils.toString(is);
            IOUtils.closeQuietly(is);

            List<Brand> brands = new Gson().fromJson(brandJson, brandType);

            List<Puzzle> puzzlesToInsert = new ArrayList();

            for (Brand brand : brands) {
                Puzzle puzzle = new Puzzle(this.context);
                puzzle.setId(brand.getId());
                puzzle.setName(brand.getName().trim());
                puzzle.setCategory(brand.getCategory());
                puzzle.setInfoHint(brand.getHint1());
                puzzle.setLevel(brand.getLevel());
                puzzle.setImageName(brand.getDrawName());

                puzzlesToInsert.add(puzzle);

            }

            this.quizDbAdapter.insertPuzzles(puzzlesToInsert);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 if the package cannot be found.
     */
    private int getAppVersionCode(Context ctx) {
        int versionCode = 0;

        try {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionCode;
    }


    /**
     * Pixel size of the default display. This runs only from the constructor, so the value is
     * measured once per process.
     */
    private void getScreenSize() {
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        this.setScreenWidth(metrics.widthPixels);
        this.setScreenHeight(metrics.heightPixels);

    }

    /**
     * Sizes are fractions of the screen width divided by the letters per line. Example: at 1080
     * px, 864 px is shared among ANSWER_MAX_LETTERS_IN_LINE fields, and margins share 54 px. The
     * casts truncate toward zero.
     */
    public void setFieldSize(String puzzleName) {


        double widthParam = 0.8;
        double marginParam = 0.05;

        // Spaces are removed so that only letters count toward the length thresholds.
        String nameWithoutSpace = puzzleName.replace(" ", "");
        if (getScreenWidth() < 500 && nameWithoutSpace.length() > Constants.KEYBOARD_MAX_LETTERS_IN_LINE * 2) {
            widthParam = 0.68;
            marginParam = 0.05;
        }

        // A name long enough to pass this check also passed the previous one. For such names this
        // block takes effect last, shrinking only the margin, from 0.05 to 0.02.
        if (getScreenWidth() < 500 && nameWithoutSpace.length() > Constants.KEYBOARD_MAX_LETTERS_IN_LINE * 3) {
            widthParam = 0.68;
            marginParam = 0.02;
        }


        this.setAnswerFieldWidth((int) (getScreenWidth() * widthParam / Constants.ANSWER_MAX_LETTERS_IN_LINE));
        this.setKeyboardButtonWidth((int) (getScreenWidth() * widthParam / Constants.KEYBOARD_MAX_LETTERS_IN_LINE));

        this.setAnswerFieldMargin((int) (getScreenWidth() * marginParam / Constants.ANSWER_MAX_LETTERS_IN_LINE));
        this.setKeyboardButtonMargin((int) (getScreenWidth() * marginParam / Constants.KEYBOARD_MAX_LETTERS_IN_LINE));

    }

    /**
     * Walks the level's puzzles in database order. It returns the first puzzle after puzzleId, or
     * the first unsolved one after it when unsolvedOnly is set. If there is none, it falls back to
     * the earliest unsolved puzzle up to and including the current one, and otherwise to the first
     * puzzle. An empty level throws at puzzles.get(0).
     */
    public Puzzle getNextPuzzle(int puzzleId, int levelId, boolean unsolvedOnly) {

        List<Puzzle> puzzles = this.quizDbAdapter.selectPuzzlesByLevel(levelId);

        boolean found = false;
        Puzzle firstUnsolved = null;

        for (Puzzle puzzle : puzzles) {

            if (found &&
                    (
                            (!unsolvedOnly) ||
                                    (unsolvedOnly && !puzzle.isSolved())

                    )
            ) {
                return puzzle;

            } else if (firstUnsolved == null && !puzzle.isSolved()) {
                firstUnsolved = puzzle;
            }

            if (puzzle.getId() == puzzleId) {
                found = true;
            }
        }

        // Example: ids 1, 2, 3 with current 3, puzzle 1 solved and puzzle 2 unsolved. Nothing
        // follows 3, so puzzle 2 is returned.
        Puzzle puzzle = firstUnsolved != null ? firstUnsolved : puzzles.get(0);

        return puzzle;
    }


    /**
     * Returns the puzzle before puzzleId, wrapping to the last puzzle when the current one is
     * first. Returns the first puzzle when puzzleId is not in the level, and throws on an empty
     * level.
     */
    public Puzzle getPrevPuzzle(int puzzleId, int levelId) {

        List<Puzzle> puzzles = this.quizDbAdapter.selectPuzzlesByLevel(levelId);

        Puzzle prev = null;

        for (Puzzle puzzle : puzzles) {
            if (puzzle.getId() == puzzleId) {
                return prev != null ? prev : puzzles.get(puzzles.size() - 1);
            }
            prev = puzzle;
        }

        return puzzles.get(0);
    }

    public int getPoints() {
        int solvedCount = this.quizDbAdapter.getTotalSolvedPuzzleCount();
        int wrongCount = this.quizDbAdapter.getWrongAnswerCount();
        int starsCount = this.quizDbAdapter.getStarsCount();
        int points = calculatePoints(solvedCount, wrongCount, starsCount);

        return points;
    }

    public int getLevelPoints(int level) {
        int solvedCount = quizDbAdapter.getSolvedPuzzleCountByLevel(level);
        int wrongCount = quizDbAdapter.getWrongAnswerCountByLevel(level);
        int starsCount = quizDbAdapter.getStarsCountByLevel(level);

        int points = calculatePoints(solvedCount, wrongCount, starsCount);

        return points;

    }

    /**
     * Stars are weighted the same as correct answers. Example: 10 solved, 2 stars and 3 wrong
     * gives 12 × POINTS_CORRECT_ANSWER − 3 × POINTS_WRONG_ANSWER, which can be negative.
     */
    private int calculatePoints(int solvedCount, int wrongCount, int starsCount) {
        int points =
                Constants.POINTS_CORRECT_ANSWER * solvedCount +
                        Constants.POINTS_CORRECT_ANSWER * starsCount -
                        Constants.POINTS_WRONG_ANSWER * wrongCount;

        return points;
    }

    /**
     * The balance is derived, not stored: COINS_CORRECT_ANSWER × solved, plus START_COINS, minus
     * used coins, plus the getTapJoyCoins, getGoogleCoins and getAdditionalCoins counters.
     */
    public int getCoins() {

        int solvedCount = this.quizDbAdapter.getTotalSolvedPuzzleCount();
        int coins = Constants.COINS_CORRECT_ANSWER * solvedCount + Constants.START_COINS - getUsedCoins() + getTapJoyCoins();

        // The reset amount is subtracted only while getTapJoyCoins exceeds it. Example: 50 and 20
        // add a net 30, while 20 and 20 add the full 20.
        coins = coins + getGoogleCoins() - (getTapJoyCoins() > this.getTapJoyResetCoins() ? this.getTapJoyResetCoins() : 0);

        coins = coins + getAdditionalCoins();

        return coins;
    }

    /**
     * This and the other counters read default shared preferences with 0 as the default. Each
     * setter commits synchronously, so the next getter sees the new value.
     */
    public int getUsedCoins() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.context);
        int usedCoins = settings.getInt(Constants.PREF_USED_COINS, 0);
        return usedCoins;
    }


    public void increaseUsedCoins(int count) {
        this.setUsedCoins(getUsedCoins() + count);
    }

    public void setUsedCoins(int coins) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(Constants.PREF_USED_COINS, coins);
        editor.commit();
    }


    public int getAdditionalCoins() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.context);
        int additionalCoins = settings.getInt(Constants.PREF_ADDITIONAL_COINS, 0);
        return additionalCoins;
    }

    public void setAdditionalCoins(int coins) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(Constants.PREF_ADDITIONAL_COINS, coins);
        editor.commit();
    }

    public void increaseAdditionalCoins(int count) {
        this.setAdditionalCoins(getAdditionalCoins() + count);
    }


    public int getTapJoyCoins() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.context);
        int tapJoyCoins = settings.getInt(Constants.PREF_TAPJOY_COINS, 0);
        return tapJoyCoins;
    }

    public void setTapJoyCoins(int coins) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(Constants.PREF_TAPJOY_COINS, coins);
        editor.commit();
    }

    public int getTapJoyResetCoins() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.context);
        int tapJoyResetCoins = settings.getInt(Constants.PREF_TAPJOY_RESET_COINS, 0);
        return tapJoyResetCoins;
    }

    public void setTapJoyResetCoins(int coins) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(Constants.PREF_TAPJOY_RESET_COINS, coins);
        editor.commit();
    }

    public int getGoogleCoins() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.context);
        int googleCoins = settings.getInt(Constants.PREF_GOOGLE_COINS, 0);
        return googleCoins;
    }

    public void setGoogleCoins(int coins) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(Constants.PREF_GOOGLE_COINS, coins);
        editor.commit();
    }

    public int getScreenWidth() {

        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }


    public int getAnswerFieldWidth() {
        return answerFieldWidth;
    }

    public void setAnswerFieldWidth(int answerFieldWidth) {
        this.answerFieldWidth = answerFieldWidth;
    }

    public int getKeyboardButtonWidth() {
        return keyboardButtonWidth;
    }

    public void setKeyboardButtonWidth(int keyboardButtonWidth) {
        this.keyboardButtonWidth = keyboardButtonWidth;
    }

    public int getAnswerFieldMargin() {
        return answerFieldMargin;
    }

    public void setAnswerFieldMargin(int answerFieldMargin) {
        this.answerFieldMargin = answerFieldMargin;
    }

    public int getKeyboardButtonMargin() {
        return keyboardButtonMargin;
    }

    public void setKeyboardButtonMargin(int keyboardButtonMargin) {
        this.keyboardButtonMargin = keyboardButtonMargin;
    }

    public List<Level> getLevels() {
        return levels;
    }

    public void setLevels(List<Level> levels) {
        this.levels = levels;
    }

    public int getTotalSolvedPuzzleCount() {
        return totalSolvedPuzzleCount;
    }

    public void setTotalSolvedPuzzleCount(int totalSolvedPuzzleCount) {
        this.totalSolvedPuzzleCount = totalSolvedPuzzleCount;
    }


    public void setLevelsCompletedCount(int levelCompleted) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putInt(Constants.PREF_LEVELS_COMPLETED_COUNT, levelCompleted);
        editor.commit();

    }

    public int getLevelsCompletedCount() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        int levelCompleted = sharedPref.getInt(Constants.PREF_LEVELS_COMPLETED_COUNT, 0);

        return levelCompleted;
    }


    /**
     * Writes 1 rather than incrementing, so using the same hint again does not raise
     * getHintUsedCount.
     */
    public void setHintUsed(String prefName) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putInt(prefName, 1);
        editor.commit();
    }


    /**
     * Sums four hint keys. When they are written only through setHintUsed, the result is between 0
     * and 4.
     */
    public int getHintUsedCount() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        int hintUsedCount = sharedPref.getInt(Constants.PREF_INFO_HINT_USED, 0) +
                sharedPref.getInt(Constants.PREF_REMOVE_EXTRA_HINT_USED, 0) +
                sharedPref.getInt(Constants.PREF_SHOW_LETTER_HINT_USED, 0) +
                sharedPref.getInt(Constants.PREF_SOLVE_HINT_USED, 0);

        return hintUsedCount;
    }


    /**
     * Cancels the pending alarm and clears all of this app's notifications. The alarm is re-armed
     * only if the notification setting is on, so each call postpones the reminder to one day after
     * the call.
     */
    public void setNotification() {

        long interval = AlarmManager.INTERVAL_DAY;
        long alertTime = System.currentTimeMillis() + interval; // in miliseconds

        Intent alertIntent = new Intent(this.context, AlarmReceiver.class);

        AlarmManager alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);

        PendingIntent sender = PendingIntent.getBroadcast(this.context, 1, alertIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The PendingIntent matches the one previously scheduled because it uses the same request
        // code and target, so cancel removes that alarm.
        alarmManager.cancel(sender);

        NotificationManager notificationManager = (NotificationManager) this.context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.cancel(Constants.NOTIFICATION_ID);
        notificationManager.cancelAll();

        Intent closeIntent = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        this.context.sendBroadcast(closeIntent);

        if (getNotificationStatus()) {
            // RTC_WAKEUP fires on wall-clock time, even with the device asleep, and then repeats
            // daily.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alertTime, interval, sender);
        }


    }


    /**
     * 99 serves as a marker for a value never written, since the settings themselves store 0 or 1.
     * The first call turns sounds, vibration and notifications on. Later calls keep the user's
     * choices.
     */
    public void setDefaultSettingsValues() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.context);
        int soundsVal = settings.getInt(Constants.PREF_SETTING_SOUNDS, 99);

        if (soundsVal == 99) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.context);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt(Constants.PREF_SETTING_SOUNDS, 1);
            editor.putInt(Constants.PREF_SETTING_VIBRATE, 1);
            editor.putInt(Constants.PREF_SETTING_NOTIFICATION, 1);
            editor.commit();
        }

    }

    public boolean getNotificationStatus() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.context);
        int notificationStatus = settings.getInt(Constants.PREF_SETTING_NOTIFICATION, 0);
        // The setting counts as on only when the stored value is exactly 1. A missing key reads 0,
        // which counts as off.
        return notificationStatus == 1;
    }


    /**
     * 0 means the player never clicked rate, and 1 means the rate bonus was already granted.
     * Values above 1 are the epoch seconds of the first rate click, as checkBonus interprets them.
     */
    public int getRateStatus() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.context);
        int rateStatus = settings.getInt(Constants.PREF_MORE_COINS_RATE, 0);
        return rateStatus;
    }

    public void setRateStatus(int status) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(Constants.PREF_MORE_COINS_RATE, status);
        editor.commit();
    }


    public void rateClick() {
        int rateStatus = getRateStatus();

        if (rateStatus == 0) {
            // The time is stored only on the first click, so later clicks do not restart the bonus
            // countdown.
            setRateStatus((int) (System.currentTimeMillis() / 1000L));
        }

        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.context.getPackageName()));
        // NEW_TASK is needed because the stored context may not be an activity.
        rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(rateIntent);
    }


    /**
     * Both bonuses only launch the bonus activity with a coin count and a text as extras. No coins
     * are credited in this method.
     */
    public void checkBonus() {

        int rateStatus = getRateStatus();

        if (rateStatus > 1) {

            int rateSec = rateStatus + Constants.MORE_COINS_RATE_MINUTES * 60;
            int nowSec = (int) (System.currentTimeMillis() / 1000L);
            int leftSec = rateSec - nowSec;
            // Integer division truncates toward zero, so the bonus fires once fewer than 60
            // seconds remain. For example, 59 s gives 0 minutes and −30 s also gives 0.
            int leftMinutes = leftSec / 60;

            if (leftMinutes < 1) {

                // Setting the status to 1 stops the rate bonus from firing again, because the
                // check above requires a value greater than 1.
                setRateStatus(1);

                Intent intent = new Intent(this.context.getApplicationContext(), GameManagerService.bonusActivityClass);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("newCoinsCount", Constants.MORE_COINS_RATE_COUNT);
                intent.putExtra("bonusInfoText", this.context.getString(R.string.bonus_text_rate_bonus));
                this.context.startActivity(intent);

            }

        }


        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this.context);
        int dailyBonusStatus = settings.getInt(Constants.PREF_DAILY_BONUS, 0);

        int interval = 24 * 60 * 60;
        int now = (int) (System.currentTimeMillis() / 1000L);

        // Fires when more than 86400 seconds have passed since the stored time. Example: stored
        // 1000 and now 87401 gives 87400 < 87401. The stored time then restarts from now, not from
        // the previous due time.
        if (dailyBonusStatus > 0 && dailyBonusStatus + interval < now) {
            dailyBonusStatus = now;

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.context);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt(Constants.PREF_DAILY_BONUS, dailyBonusStatus);
            editor.commit();


            if (GameManagerService.bonusActivityClass == null) {
                GameManagerService.bonusActivityClass = BonusActivity.class;
            }

            Intent intent = new Intent(this.context.getApplicationContext(), GameManagerService.bonusActivityClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("newCoinsCount", Constants.DAILY_BONUS_RATE_COUNT);
            intent.putExtra("bonusInfoText", this.context.getString(R.string.bonus_text_daily_bonus));

            this.context.startActivity(intent);

        } else if (dailyBonusStatus == 0) {
            // On the first run there is no bonus. The current time is only recorded, which starts
            // the first 24-hour wait.
            dailyBonusStatus = now;

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this.context);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putInt(Constants.PREF_DAILY_BONUS, dailyBonusStatus);
            editor.commit();
        }

    }

}
