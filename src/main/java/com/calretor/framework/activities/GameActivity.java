package com.calretor.framework.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.calretor.framework.Constants;
import com.calretor.framework.R;
import com.calretor.framework.model.AnswerField;
import com.calretor.framework.model.KeyboardButton;
import com.calretor.framework.model.Puzzle;
import com.calretor.framework.service.GameManagerService;
import com.calretor.framework.utils.OnSwipeTouchListener;

/**
 * Screen where the user solves one puzzle: image, answer fields split into rows, letter keyboard
 * and paid hints. Each move to another puzzle starts a new activity and finishes this one, so one
 * instance only ever shows one puzzle.
 */
public class GameActivity extends AppCompatActivity {

    /**
     * This variable is unique ID of puzzle.
     */
    private int puzzleID = 1; //set default puzzleID to 1, if it is not set

    /**
     * Shared service holding the database adapter, coin balance, sound, vibration and the activity
     * classes used for navigation.
     */
    GameManagerService gameManagerService;

    /**
     * Current puzzle.
     */
    Puzzle puzzle;

    /**
     * Image View to display Puzzle image, which user need solve.
     */
    ImageView puzzleImage;

    /**
     * Fragment which uses on puzzle Activities (Game, Solved, MoreCoins).
     */
    TopBarFragment topBarFragment;

    /**
     * Root layout; it carries the swipe listener, so swipes work anywhere not covered by a child
     * view that consumes the touch.
     */
    RelativeLayout activityGame;

    private AdView mAdView;

    /**
     * Called when the activity is starting.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, including the fragment
        // lookup.
        super.onCreate(savedInstanceState);
        // Every later step reads views from this layout, so nothing may be moved above this call.
        setContentView(R.layout.activity_game);

        //get instance of game manager service
        this.gameManagerService = GameManagerService.getInstance(getApplicationContext());

        //first get link to fragment
        this.topBarFragment = (TopBarFragment) getSupportFragmentManager().findFragmentById(R.id.topBarFragment);

        //remove puzzle name
        topBarFragment.setTitle("");

        //try to get puzzleID from Activity Intent
        try {
            // A missing extras bundle throws here and falls back to puzzle 1. A bundle without the
            // key returns 0 instead of throwing, so 0 is passed to the query.
            puzzleID = getIntent().getExtras().getInt("puzzleID");
        } catch (Exception e) {
            // Same fallback as the field initialiser, so an intent without extras always opens
            // puzzle 1.
            puzzleID = 1;
        }


        // The rest of onCreate dereferences the result without a check, so this ID must exist in
        // the database.
        puzzle = gameManagerService.quizDbAdapter.selectPuzzleByID(puzzleID);
        //setup Puzzle object
        puzzle.setParameters();

        //set puzzle name - if in test mode
        if (gameManagerService.testMode) {
            // Debug label shown only in test mode, so the puzzle name is visible during testing.
            TextView debugPuzzleName = (TextView) findViewById(R.id.debugPuzzleName);
            // This reveals the answer, so it must stay inside the test mode check.
            debugPuzzleName.setText(puzzle.getName());

            //show textView
            debugPuzzleName.setVisibility(View.VISIBLE);
        }

        //set size of answer and keyboard button
        gameManagerService.setFieldSize(puzzle.getName());

        //if there is no info, hide info button
        if (puzzle.getInfoHint().length() <= 0) {
            // Hides the info hint button when the puzzle has no info text, so coins can't be spent
            // on an empty dialog. Invisible keeps its space in the layout.
            Button btn = (Button) findViewById(R.id.hintInfoButton);
            // INVISIBLE rather than GONE, so the other hint buttons keep their positions.
            btn.setVisibility(View.INVISIBLE);
        }

        //show image on the UI
        showImage();

        //show AnswerFields on the UI
        showAnswerFields();

        //show Keyboard (Letter buttons) on the UI
        showKeyboard();

        // Ads load last, after the puzzle UI is built.
        initializeAds();

        // Set up after the views exist, because the listener is attached to the root layout found
        // inside.
        onTouchAction();
    }


    /**
     * Save all appropriate activity classes as global variable.
     * Called when these classes have not been set yet.
     */
    protected void setActivity() {

        //set before define in child Activity class
        GameManagerService.solvedActivityClass = com.calretor.framework.activities.SolvedActivity.class;
        // Fallback classes used when no subclass has set them. Callers run this only when the
        // matching field is still null, so values set elsewhere are kept.
        GameManagerService.moreCoinsActivityClass = com.calretor.framework.activities.MoreCoinsActivity.class;
    }

    /**
     * Add touch action.
     */
    private void onTouchAction() {

        // Cached in a field; nothing else in this class reads it.
        activityGame = (RelativeLayout) findViewById(R.id.activity_game);

        // Swipes mirror the buttons: right goes to the previous puzzle and left to the next.
        // Vertical swipes do nothing.
        activityGame.setOnTouchListener(new OnSwipeTouchListener(GameActivity.this) {

            // Intentionally empty; only horizontal swipes navigate.
            public void onSwipeTop() {

            }

            // Swipe right does the same as prevButton.
            public void onSwipeRight() {

                // Uses puzzleID from the intent, which matches puzzle.getId() because the puzzle
                // was loaded by that ID.
                Puzzle puzzlePrev = gameManagerService.getPrevPuzzle(puzzleID, puzzle.getLevel());
                changePuzzle(puzzlePrev);
            }

            // Swipe left does the same as nextButton.
            public void onSwipeLeft() {

                // The third argument is false here and in nextButton, so swipe and button behave
                // the same.
                Puzzle puzzleNext = gameManagerService.getNextPuzzle(puzzleID, puzzle.getLevel(), false);
                changePuzzle(puzzleNext);
            }

            // Intentionally empty, like onSwipeTop.
            public void onSwipeBottom() {

            }

        });
    }

    /**
     * If user click on prev button, he will go to previous puzzle.
     * Called after click on button (R.id.btnPrev).
     * @param view - button
     */
    public void prevButton(View view) {

        //go to prev puzzle
        //get prev Puzzle object
        Puzzle puzzlePrev = gameManagerService.getPrevPuzzle(puzzleID, puzzle.getLevel());

        // changePuzzle finishes this activity, so the back stack never grows past one game screen.
        changePuzzle(puzzlePrev);

    }

    /**
     * If user click on next button, he will go to next puzzle.
     * Called after click on button (R.id.btnNext).
     * @param view - button
     */
    public void nextButton(View view) {
        //go to next puzzle
        //get next Puzzle object
        Puzzle puzzleNext = gameManagerService.getNextPuzzle(puzzleID, puzzle.getLevel(), false);

        // Same path as prevButton, so navigation always replaces this screen.
        changePuzzle(puzzleNext);
    }


    /**
     * Open given puzzle.
     */
    private void changePuzzle(Puzzle puzzle) {
        //solved puzzles open in the solved Activity
        Intent intent;
        // Solved puzzles go to the solved screen, so a puzzle that is already solved can't be
        // played again here.
        if (puzzle.isSolved()) {
            // Unlike checkAnswer, this doesn't call setActivity first, so solvedActivityClass must
            // already be set before navigating.
            intent = new Intent(GameActivity.this, GameManagerService.solvedActivityClass);
        } else {
            // gameActivityClass is not set anywhere in this class and must be set elsewhere before
            // navigation.
            intent = new Intent(GameActivity.this, GameManagerService.gameActivityClass);
        }

        // The same key onCreate reads, so the target screen opens the chosen puzzle.
        intent.putExtra("puzzleID", puzzle.getId());
        // Start the new screen before finishing, so the app never shows an empty task between
        // them.
        startActivity(intent);
        // Finishing keeps only one game screen on the back stack.
        finish();

    }

    /**
     * Display image with given name.
     */
    private void showImage() {

        //get link on ImageView
        puzzleImage = (ImageView) findViewById(R.id.puzzleImageView);

        //remove old image - not showing if there are two or more activity after each other
        puzzleImage.setImageDrawable(null);

        //resource id of puzzle image
        int resID = getResources().getIdentifier("drawable/" + puzzle.getImageName(), null, getPackageName());

        //show image
        puzzleImage.setImageResource(resID);
    }


    /**
     * Releasing the drawable lets the image bitmap be freed while screens replace each other
     * quickly.
     */
    @Override
    protected void onDestroy() {
        // The view is looked up again after super.onDestroy; the view tree still exists at this
        // point.
        super.onDestroy();

        //get link on ImageView
        puzzleImage = (ImageView) findViewById(R.id.puzzleImageView);

        //remove old image - not showing if there are two or more activity after each other
        puzzleImage.setImageDrawable(null);
    }

    /**
     * If user click on AnswerField - put the same letter on keyboard to active state.
     */
    private void answerOnClick(View v) {

        // Only AnswerField views are given this listener, so the cast holds. resolvePuzzle also
        // calls this directly with answer fields.
        AnswerField answerButton = (AnswerField) v;

        //get KeyboardButton from AnswerField object
        KeyboardButton keyboardButton = answerButton.getKeyboardButton();

        //check if answer button is lined for HINT_SELECT option
        if(answerButton.getTag() == Constants.TAG_HINT_SELECT) {
            //with selected AnswerField find and active same KeyboardButton

            //correct letter of this field in UPPER case
            String currentLetter = answerButton.getAnswerChar().toString().toUpperCase();

            // Stays false if no enabled key has the field's letter, for example when that key is
            // already used in another field or was removed.
            boolean isOK = false;
            //go through keyboard of current Puzzle object
            for (KeyboardButton buttonFor: puzzle.getKeyboardArr()) {

                //letter in keyboard in upper case
                String letterInKeyboard = ((String) buttonFor.getText()).toUpperCase();

                //check, if both letters are same
                if(letterInKeyboard.equals(currentLetter)) {

                    //check, if keyboard button is still available
                    if(buttonFor.isEnabled()) {
                        //put letter to answer field

                        answerButton.setTag("");
                        // The hint places the matching keyboard letter directly, charges coins and
                        // records the use. Unlike a normal tap, it doesn't clear whatever letter
                        // the field held before.
                        answerButton.setText(buttonFor.getText().toString().toUpperCase());

                        //hide letter from keyboard
                        buttonFor.hide();

                        //put keyboard button to answer button
                        answerButton.setKeyboardButton(buttonFor);

                        //user used HINT_SHOW_SELECTED_LETTER
                        puzzle.setHintShowLetterCount(puzzle.getHintShowLetterCount() + 1);

                        //update puzzle in DB
                        gameManagerService.quizDbAdapter.updatePuzzle(puzzle);

                        //charge hint coins from user
                        gameManagerService.increaseUsedCoins(Constants.HINT_SHOW_SELECTED_LETTER_COINS_COST);

                        //update coins in Fragment component
                        updatePointsFragment();

                        //animate coins
                        topBarFragment.animateCoins();

                        // Coins are charged only when a letter is actually placed. The earlier
                        // balance check happened before the dialog, not here.
                        isOK = true;

                        //check result after answer is given
                        checkAnswer();

                        // Only one matching key is consumed, even when the letter appears more
                        // than once.
                        break;
                    }

                }
            }

            // Failed hint selection charges nothing but still leaves hint mode below.
            if(!isOK) {
                // A failed hint exits selection mode, so the user has to buy the hint again.
                Toast.makeText(GameActivity.this, "No matching letter! \nIt has been misused.", Toast.LENGTH_LONG).show();
            }

            // Every path through hint mode resets the other highlighted fields, so only one letter
            // is revealed per purchase.
            inactiveSelectAnswer();

            //return from method
            return;
        }

        //check, if AnswerField is not empty
        if (keyboardButton != null) {

            //menu click sound
            gameManagerService.soundUtils.playSound(R.raw.click);

            //put answer text to default
            answerButton.setText("");

            //remove KeyboardButton from AnswerField object
            answerButton.setKeyboardButton(null);

            //active button in keyboard
            keyboardButton.show();

        }
    }

    /**
     * Creates a visual AnswerField to the UI.
     */
    private void showAnswerFields() {

        //link to layout
        LinearLayout answerLayout = (LinearLayout) findViewById(R.id.answerLayout);
        // Answer letters wrap at ANSWER_MAX_LETTERS_IN_LINE. A word is split across rows only when
        // it can't fit, and a spacer sits between words that share a row.
        LinearLayout rowLayout;


        // len starts at 1, so it counts the slot the next letter will take, not the letters
        // already placed.
        int len = 1;
        // Running letter index over all words, passed to setStyle so each field gets its position.
        int n = 0;

        //create first row layout
        rowLayout = new LinearLayout(this);

        //set horizontal orientation
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);

        //set gravity
        rowLayout.setGravity(Gravity.CENTER);

        //go through every word in puzzle
        for (int i = 0; i < puzzle.getWordsCount(); i++) {

            //get current word
            String curWord = puzzle.getWordsAtPosition(i);
            // The split condition compares len against the full word length, so a word exactly as
            // long as len is never split at that point.
            int curWordLen = curWord.length();

            //list of letters in word
            char[] listLetters = curWord.toCharArray();

            //put every letter to button
            for (char ch : listLetters) {

                // Counted before placement, so the first letter gets index 1.
                n++;

                //add a new line button
                if(len >= Constants.ANSWER_MAX_LETTERS_IN_LINE && len != curWordLen) {

                    //add extra button to new row
                    AnswerField answerButtonFirst = new AnswerField(getApplicationContext(), null);
                    // This extra field has no answer letter and no click listener, and it isn't
                    // added to answerArr. It is only a row-end marker, so checking and hints never
                    // see it.
                    answerButtonFirst.setStyle(n);

                    //set weight for first letter in row
                    answerButtonFirst.setNewLineStyle();

                    // The marker closes the full row before it is attached to the answer layout.
                    rowLayout.addView(answerButtonFirst);
                    // The row is committed only when it is full, so each row is added exactly
                    // once.
                    answerLayout.addView(rowLayout);

                    //remove current letter to 2 - because the first button in next row must be + current
                    len = 2;

                    //create new layout
                    rowLayout = new LinearLayout(this);
                    // New rows are styled like the first so every row is centred.
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    // Centred like the other rows.
                    rowLayout.setGravity(Gravity.CENTER);

                    //create a new button
                    AnswerField answerButton = new AnswerField(getApplicationContext(), ch);
                    // The letter index continues across the wrap, so numbering is not reset.
                    answerButton.setStyle(n);

                    //onClick Action
                    answerButton.setOnClickListener(new View.OnClickListener() {
                        // Listener in the wrap branch, same as the normal branch.
                        @Override
                        public void onClick(View v) {
                            // Both branches send clicks through answerOnClick, so all fields
                            // behave the same.
                            answerOnClick(v);
                        }
                    });

                    //store button to list of button, which helps move to UI
                    puzzle.answerArr.add(answerButton);

                    //add button to horizontal layout
                    rowLayout.addView(answerButton);
                } else {
                    // Normal case: the letter fits in the current row.
                    AnswerField answerButton = new AnswerField(getApplicationContext(), ch);
                    // Uses the same running index as the wrap branch.
                    answerButton.setStyle(n);

                    //store button to list of button, which helps move to UI
                    puzzle.answerArr.add(answerButton);

                    //onClick Action
                    answerButton.setOnClickListener(new View.OnClickListener() {
                        // Same listener as the wrap branch.
                        @Override
                        public void onClick(View v) {

                            // Field clicks always go through answerOnClick.
                            answerOnClick(v);
                        }
                    });

                    //add button to horizontal layout
                    rowLayout.addView(answerButton);

                    //increase row length
                    len++;
                }
            } //put chars to row

            //create space between words in previous row - if there is place
            //if it exists, if it isn't the last word, and length will be enough to fill space
            if(i+1 < puzzle.getWordsCount() && puzzle.getWordsAtPosition(i + 1).length() + len <= Constants.ANSWER_MAX_LETTERS_IN_LINE) {

                // Empty spacer one field wide, added only when the next word still fits on this
                // row. Example with max 10: after "CAT", len is 4, so a 6 letter word fits because
                // 6 + 4 <= 10.
                TextView textView = new TextView(this);
                // The empty text keeps it a blank gap.
                textView.setText("");
                // Uses the answer field size, so the gap matches a letter slot.
                int dimenValue = gameManagerService.getAnswerFieldWidth();
                // The same side margin as the fields keeps the spacing even.
                int sideMargin = gameManagerService.getAnswerFieldMargin();

                //get current layout parameters
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dimenValue, dimenValue);

                //set margins
                params.setMargins(sideMargin, 0, sideMargin, 0);


                // Without these parameters the view would wrap its empty text and take no width.
                textView.setLayoutParams(params);

                // Spacers go only into rowLayout, never into answerArr, so they don't affect
                // answer checking.
                rowLayout.addView(textView);

            } else {
                // This else also runs after the last word, which is what attaches the final row.
                // Nothing after the loop adds rows.
                answerLayout.addView(rowLayout);
                // Reset to 1 because the next row starts empty.
                len = 1;

                //create new layout
                rowLayout = new LinearLayout(this);
                // Fresh row for the next word, styled like the first row.
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                // Centred to match the other rows.
                rowLayout.setGravity(Gravity.CENTER);
            }

        }
    }

    /**
     * Action after click on a button in keyboard.
     */
    private void keyboardOnClick(View v) {

        // Called both by button taps and by resolvePuzzle, which passes keyboard buttons directly.
        KeyboardButton keyboardButton = (KeyboardButton) v;

        //get first empty answer field
        AnswerField answerField = puzzle.getFirstEmptyAnswerField();

        //check, if answer field is not null
        if (answerField != null) {

            //menu click sound
            gameManagerService.soundUtils.playSound(R.raw.click);

            //text to upper case
            answerField.setText(keyboardButton.getText().toString().toUpperCase());

            //hide keyboard button
            keyboardButton.hide();

            //set KeyboardButtonObject to AnswerField object
            answerField.setKeyboardButton(keyboardButton);

            //check an answer is correct
            checkAnswer();
        }

    }


    /**
     * Display letters on a keyboard on the UI.
     */
    private void showKeyboard() {

        //initialize layouts
        LinearLayout layout = (LinearLayout) findViewById(R.id.keyboardLayout);
        // Keyboard rows hold up to KEYBOARD_MAX_LETTERS_IN_LINE buttons. With a max of 7, the 8th
        // button starts row two.
        LinearLayout rowLayout;

        // Counts the position of the next button in the current row, starting at 1.
        int len = 1;

        //create first row layout
        rowLayout = new LinearLayout(this);

        //set horizontal orientation
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);

        //set gravity
        rowLayout.setGravity(Gravity.CENTER);

        //go though puzzle keyboard and add it to UI keyboard
        for (KeyboardButton keyboardButton : puzzle.getKeyboardArr()) {

            //register on click listener on Keyboard button
            keyboardButton.setOnClickListener(new View.OnClickListener() {
                // Tapping a key first leaves hint selection mode, so a pending hint can't be
                // applied by typing.
                @Override
                public void onClick(View v) {

                    //when user click on keyboard - reset hint selection of answer fields
                    inactiveSelectAnswer();

                    //call keyboardOnClick method
                    keyboardOnClick(v);
                }

            });


            //if there is limit of letter in row
            if (len > Constants.KEYBOARD_MAX_LETTERS_IN_LINE) {
                //add layout tp main layout
                layout.addView(rowLayout);

                //reset length of row
                len = 1;

                //re-declare row layout
                rowLayout = new LinearLayout(this);

                //set horizontal orientation
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);

                //set gravity
                rowLayout.setGravity(Gravity.CENTER);

                //add a new Button to new row layout
                rowLayout.addView(keyboardButton);
            } else {
                //add button to horizontal layout
                rowLayout.addView(keyboardButton);
            }

            //increase row length
            len++;
        }

        //put last row to main layout
        layout.addView(rowLayout);
    }

    /**
     * Check answer if solved or wrong.
     * If correct - go to another Activity ("Solved activity").
     * If incorrect - give user some information.
     */
    private void checkAnswer() {

        //check user answer
        int checkAnswerStatus = puzzle.checkAnswer();

        //correct answer - go to next puzzle
        if (checkAnswerStatus == 1) {
            //correct answer
            setStars();

            //check puzzle Activity is set
            if(GameManagerService.solvedActivityClass == null) {
                // Sets the fallback classes only when they are not set yet, so configured values
                // are kept.
                setActivity();
            }

            //create intent Activity
            // The intent is built from the class that was checked just above.
            Intent intent = new Intent(GameActivity.this, GameManagerService.solvedActivityClass);

            //put extra information
            intent.putExtra("puzzleID", puzzle.getId());
            // The flag tells the solved screen the puzzle was solved just now, not reopened. It is
            // not added when opening solved puzzles from changePuzzle.
            intent.putExtra("solvedNow", true);

            //open a new Activity
            startActivity(intent);

            //close current Activity
            finish();

        }

        //incorrect answer
        else if (checkAnswerStatus == 0) {
            //vibrate device
            gameManagerService.vibratorUtils.wrong();

            //play sound of error
            gameManagerService.soundUtils.playSound(R.raw.error);

            //give user message using Toast
            Toast.makeText(this, R.string.wrong_answer_toast, Toast.LENGTH_SHORT).show();

            //make an effect, that gives user some information
            for (AnswerField answerButton : puzzle.getAnswerArr()) {
                // Answer letters flash red for 2000 ms and then return to white. Any other
                // checkAnswer status skips feedback but is still saved below.
                answerButton.setTextColor(Color.parseColor("#D43A4F"));
            }

            //create a delay - it will give user some time to check it
            final Handler h = new Handler();

            // Restores the text colour after the delay. It runs even if the user has changed
            // letters in the meantime.
            h.postDelayed(new Runnable() {
                // Runs once on the main thread after the delay.
                @Override
                public void run() {
                    // Resets every field, including ones filled after the error.
                    for (AnswerField answerButton : puzzle.getAnswerArr()) {
                        // White is assumed to be the normal answer text colour.
                        answerButton.setTextColor(Color.WHITE);
                    }
                }
            }, 2000);
        }

        //update puzzle data in DB
        gameManagerService.quizDbAdapter.updatePuzzle(puzzle);
    }

    /**
     * Method calculate number of stars.
     * It depends on number of trials.
     */
    private void setStars() {

        // Stars are 3 minus the wrong answers: 0 wrong gives 3, 2 wrong gives 1. With 3 or more
        // wrong answers the stored stars are left as they were.
        if (puzzle.getWrongAnswerCount() < 3) {
            // The value is set before the puzzle is saved at the end of checkAnswer, so the stars
            // are stored with it.
            puzzle.setStars(3 - puzzle.getWrongAnswerCount());
        }

    }

    /**
     * Close current Activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 2 closes this screen. Nothing in this class starts an activity for a
        // result, so the code comes from elsewhere.
        if (requestCode == 2) {
            //close this Activity
            finish();

        }
    }


    /**
     * Remove all incorrect keyboard buttons.
     *
     * @param view - no use
     */
    public void hintRemoveExtraLettersButton(View view) {

        // The balance is checked before the dialog opens; the charge happens on confirm.
        int currentCoins = gameManagerService.getCoins();

        // The user needs at least the cost, so the balance can reach exactly 0.
        if(currentCoins >= Constants.HINT_REMOVE_EXTRA_LETTERS_COINS_COST) {
            // Confirmation dialog. Coins are spent only on the positive button.
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle("Hint")
                    .setMessage(getResources().getString(R.string.remove_hint_dialog_message, Constants.HINT_REMOVE_EXTRA_LETTERS_COINS_COST))
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        // Record, charge, refresh the UI, then apply the hint.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The use count is saved with the puzzle, so it persists across
                            // restarts.
                            puzzle.setHintRemoveCount(puzzle.getHintRemoveCount() + 1);

                            //add hint to DB
                            gameManagerService.quizDbAdapter.updatePuzzle(puzzle);

                            //remove hint coins from user
                            gameManagerService.increaseUsedCoins(Constants.HINT_REMOVE_EXTRA_LETTERS_COINS_COST);

                            //set hint is used
                            gameManagerService.setHintUsed(Constants.PREF_REMOVE_EXTRA_HINT_USED);

                            //reset score fragment
                            updatePointsFragment();

                            //animate coin
                            topBarFragment.animateCoins();

                            //remove extra letters
                            removeExtraLetters();
                        }

                    })
                    .setNegativeButton(R.string.no, null)

                    .show();
        } else {
            // Too few coins leads to the offer to get more.
            notEnoughCoins(Constants.HINT_REMOVE_EXTRA_LETTERS_COINS_COST);
        }


    }

    /**
     * Show info_icon to user as dialog box.
     * This method is called by clicking on button (R.id.hintInfoButton).
     * @param view does not matter
     */
    public void hintInfoButton(View view) {

        //check, if user have enough coins
        int currentCoins = gameManagerService.getCoins();

        // Same check-then-confirm pattern as the other hints.
        if(currentCoins >= Constants.HINT_INFO_COINS_COST) {
            // Confirmation dialog. Coins are spent only on yes.
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle("Hint")
                    .setMessage(getResources().getString(R.string.info_hint_dialog_message, Constants.HINT_INFO_COINS_COST))
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        // Charged before the info dialog is shown.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            //user used hint
                            puzzle.setHintInfoCount(puzzle.getHintInfoCount() + 1);

                            //write data to database
                            gameManagerService.quizDbAdapter.updatePuzzle(puzzle);

                            //remove hint coins from user
                            gameManagerService.increaseUsedCoins(Constants.HINT_INFO_COINS_COST);

                            //set hint is using state
                            gameManagerService.setHintUsed(Constants.PREF_INFO_HINT_USED);

                            //update coins in Score Fragment
                            updatePointsFragment();

                            //animate coin
                            topBarFragment.animateCoins();

                            //show hint
                            showInfo();
                        }
                    })
                    .setNegativeButton(R.string.no, null)
                    .show();
        } else {
            // Tells the user they can't afford the info hint.
            notEnoughCoins(Constants.HINT_INFO_COINS_COST);
        }
    }


    /**
     * Prepare method, which displays answer in user word.
     * It will display him, which button it is.
     * @param view - RelativeLayout
     */
    public void hintShowLetterButton(View view) {

        //check, if user have enough coins
        int currentCoins = gameManagerService.getCoins();

        // Coins are only checked here. The charge waits until a field is actually filled in
        // answerOnClick.
        if(currentCoins >= Constants.HINT_SHOW_SELECTED_LETTER_COINS_COST) {
            // Confirming only enters selection mode and charges nothing yet.
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setTitle("Hint")
                    .setMessage(getResources().getString(R.string.show_one_hint_dialog_message, Constants.HINT_SHOW_SELECTED_LETTER_COINS_COST))
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        // Marks the hint as used before any letter is revealed.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            //user used hint
                            gameManagerService.setHintUsed(Constants.PREF_SHOW_LETTER_HINT_USED);

                            //to show, that user must click by his finger to letter, which he wants to show
                            activeSelectAnswer();
                        }
                    })
                    .setNegativeButton(R.string.no, null)
                    .show();
        } else {
            // Tells the user they can't afford the letter hint.
            notEnoughCoins(Constants.HINT_SHOW_SELECTED_LETTER_COINS_COST);
        }
    }

    /**
     * Method active every empty AnswerField.
     * Every AnswerField must animate with cool effect.
     */
    private void activeSelectAnswer() {

        //delay after every animation
        int delay = 0;

        //switch empty AnswerFields to selectable style
        //go through every AnswerField
        for (AnswerField answerField: puzzle.getAnswerArr()) {
            //only empty AnswerField will be available for select
            if(answerField.getKeyboardButton() == null) {
                //set AnswerField to default state
                answerField.setAlpha(0f);
                // Empty fields show "?" while the user picks which letter to reveal.
                answerField.setText("?");
                // The hint background marks the fields that can be selected.
                answerField.setBackgroundResource(R.drawable.selector_game_answer_field_hint);


                //animate AnswerField
                answerField.animate().setDuration(500).alpha(1f).setStartDelay(delay);


                //make a delay to a next animation
                delay = delay + 100;

                //assigne TAG to AnswerField, which activated that field to a new usage
                answerField.setTag(Constants.TAG_HINT_SELECT);
            }
        }
    }

    /**
     * This method reset answer field.
     */
    private void inactiveSelectAnswer() {

        //delay after every animation
        int delay = 0;

        // Every field gets its normal background and a staggered fade-in, 100 ms apart. Only
        // fields still tagged for the hint are cleared.
        for (AnswerField answerField: puzzle.getAnswerArr()) {
            //field is in an active state after click on Hint option
            if(answerField.getTag() == Constants.TAG_HINT_SELECT) {

                //set Alpha parameter to default text
                answerField.setAlpha(0f);
                // Clears the "?" placeholder.
                answerField.setText("");
                // Removing the tag stops later taps from being treated as hint picks.
                answerField.setTag("");
            }
            //set default style
            answerField.setBackgroundResource(R.drawable.selector_game_answer_field);

            //animate AnswerField to a default state
            answerField.animate().setDuration(500).alpha(1f).setStartDelay(delay);

            //make a delay to a next animation
            delay = delay + 100;
        }
    }


    /**
     * Resolve puzzle, if user click on Resolve hint.
     * @param view - RelativeLayout
     */
    public void hintResolveButton(View view) {

        //check, if user have enough coins
        int currentCoins = gameManagerService.getCoins();

        // Same check-then-confirm pattern as the other hints.
        if(currentCoins >= Constants.HINT_SOLVE_COINS_COST) {

        // Confirmation dialog. Coins are spent only on yes.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle("Hint")
                .setMessage(getResources().getString(R.string.info_solve_dialog_message, Constants.HINT_SOLVE_COINS_COST))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    // Recorded and charged before the letters start filling in.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        //user used hint
                        puzzle.setHintResolve(1);

                        //write data to database
                        gameManagerService.quizDbAdapter.updatePuzzle(puzzle);

                        //remove hint coins from user
                        gameManagerService.increaseUsedCoins(Constants.HINT_SOLVE_COINS_COST);

                        //set hint is using state
                        gameManagerService.setHintUsed(Constants.PREF_SOLVE_HINT_USED);

                        //update coins in Score Fragment
                        updatePointsFragment();

                        //animate coin
                        topBarFragment.animateCoins();

                        //resolve puzzle
                        resolvePuzzle();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
        } else {
            // Tells the user they can't afford the solve hint.
            notEnoughCoins(Constants.HINT_SOLVE_COINS_COST);
        }
    }

    /**
     * Message to display to user, if he has not enough coins.
     * Add redirect button to show user options, how he can get some coins.
     * @param coins - not enough coins to use this hint
     */
    private void notEnoughCoins(int coins) {
        // The yes button leads to the more-coins screen. No closes the dialog only.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.not_enough_coins_title)
                .setMessage(getResources().getString(R.string.not_enough_coins_message, coins))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    // Redirects only; no coins change here.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // This activity stays open underneath, so the user comes back to the same
                        // puzzle.
                        showMoreCoins();
                    }

                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /**
     * Open Activity with information, how user can get more coins.
     */
    private void showMoreCoins() {

        //define Activity if that wasn't make before
        if (GameManagerService.moreCoinsActivityClass == null) {
            // Fills in the fallback class only when none is set.
            setActivity();
        }

        //create intent with current Activity
        // This activity is not finished, so back returns to the puzzle.
        Intent intent = new Intent(GameActivity.this, GameManagerService.moreCoinsActivityClass);

        //open Activity
        startActivity(intent);

    }

    /**
     * Display new number of coins in UI - score fragment.
     */
    private void updatePointsFragment() {
        // Refreshes points and coins after every charge.
        topBarFragment.setPointsAndCoins();
    }

    /**
     * This method removes all incorrect keyboard buttons.
     */
    public void removeExtraLetters() {

        // Each removed key starts 200 ms after the previous one. Its sound plays 100 ms into that
        // wait: sounds at 100, 300 and so on, animations at 200, 400 and so on.
        int delay = 0;

        //go through all letters in keyboard
        for (KeyboardButton keyboardButton: puzzle.getKeyboardArr()) {
            //if keyboard button is not correct
            if(!keyboardButton.getCorrect()) {

                //play some sound
                Handler h = new Handler();
                // The sound for each key is timed ahead of its animation.
                h.postDelayed(new Runnable() {
                    // Plays one explosion sound per removed key.
                    @Override
                    public void run() {
                        // Runs on the main thread when the delay ends.
                        gameManagerService.soundUtils.playSound(R.raw.boom);
                    }
                }, delay + 100);

                //set new delay time
                delay = delay + 200;

                //clean text
                keyboardButton.setText("");

                //add explosion background
                keyboardButton.setBackgroundResource(R.drawable.boom);

                //remove keyboard button
                keyboardButton.animate().setDuration(500).alpha(0f).scaleX(0.0f).scaleY(0.0f).setStartDelay(delay);

                //set status to disable
                keyboardButton.setEnabled(false);
            }
        }
    }

    /**
     * Show info hint of the puzzle in a dialog.
     */
    public void showInfo() {
        // Only shows the text; all charging happens in hintInfoButton.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_menu_help)
                .setTitle(R.string.info_dialog_title)
                .setMessage(puzzle.getInfoHint())

                .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                    // The OK button only closes the dialog.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })

                .show();
    }



    /**
     * Resolve this puzzle.
     * Clears the user's answer and fills in the correct letters one by one.
     */
    public void resolvePuzzle() {

        // Leaves letter-hint selection first, so clearing a highlighted field is no hint pick.
        inactiveSelectAnswer();

        //clear out all answers of user and return it to keyboard
        for (AnswerField answerField : puzzle.getAnswerArr()) {

            //clear answer field
            answerOnClick(answerField);
        }

        //create a delay between every click of button
        final Handler h = new Handler();

        // Fills one missing letter every 400 ms by simulating keyboard taps. The loop stops on the
        // first pass that places nothing. The last letter makes checkAnswer finish the activity,
        // and the check in the next pass then stops the loop.
        h.postDelayed(new Runnable() {
            // Set to true only when a letter was placed on this pass, so the loop continues only
            // while it makes progress.
            private boolean active = true;

            @Override
            public void run() {
                // A false flag ends the loop: the rescheduling below sits inside this if.
                if (active) {
                    // Cleared first, so a pass that finds no enabled matching key stops the loop.
                    active = false;
                    //go through all answer buttons to find first empty
                    for (AnswerField answerField : puzzle.getAnswerArr()) {
                        //get KeyboardButton object, which is putted to AnswerField
                        KeyboardButton keyboardButton = answerField.getKeyboardButton();

                        //is keyboard button is null
                        if (keyboardButton == null) {
                            //with that answerField object find and active same KeyboardButton

                            String currentLetter = answerField.getAnswerChar().toString().toUpperCase();

                            //go through keyboard of current Puzzle object
                            for (KeyboardButton buttonFor : puzzle.getKeyboardArr()) {

                                //letter in keyboard in upper case
                                String letterInKeyboard = ((String) buttonFor.getText()).toUpperCase();

                                //check, if both letters are same
                                if (letterInKeyboard.equals(currentLetter)) {

                                    //check, if keyboard button is still available
                                    if (buttonFor.isEnabled()) {
                                        //put letter to answer field

                                        keyboardOnClick(buttonFor);

                                        //next iteration is possible
                                        active = true;
                                        // One key is consumed per empty field.
                                        break;
                                    }

                                }
                            }

                            //only one keyboardButton object click in every cycle
                            if (active) {
                                // Only one letter per pass, which gives the timed fill-in effect.
                                break;
                            }

                        }
                    }

                    //execute this runnable again after delay
                    h.postDelayed(this, 400);
                }
            }
        }, 0);

    }

    /**
     * Loads the banner ad with a device flagged to receive test ads.
     */
    private void initializeAds() {

        //ADS
        mAdView = (AdView) findViewById(R.id.ad_view);
        // The test device ID has to match the device's hashed ID for test ads to be served.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("F5AE84CF0D161BCECB913DC33DA495BD").build();

        // The request loads asynchronously; the layout is already built.
        mAdView.loadAd(adRequest);
    }

    /**
     * Debug button that solves the puzzle without charging coins.
     */
    public void debugResolve(View view) {
        // Bypasses the coin check and the use count.
        resolvePuzzle();
    }
}
