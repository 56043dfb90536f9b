/*
 * Holds one puzzle's data and the state of one round: its answer slots and keyboard keys. After
 * setName, setParameters splits the name into words and counts them. The key set is built lazily
 * on the first getKeyboardArr call. The caller fills slots by finding the first empty one with
 * getFirstEmptyAnswerField. checkAnswer then joins the slot letters and compares them with the
 * name, ignoring case and spaces. It records the solved time on a match and counts a wrong answer
 * otherwise. The Context is kept only to create keys.
 */
package com.calretor.framework.model;

import android.content.Context;

import com.calretor.framework.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

public class Puzzle {

    Context context;
    private int id;
    private String name;
    private String imageName;
    private int level;
    private boolean solved;
    private String solvedDate;
    private int hintInfoCount;
    private int hintRemoveCount;
    private int hintShowLetterCount;
    private int wrongAnswerCount;
    private int points;


    private String category;
    private String infoHint;
    private int stars;
    private int hintResolve;

    private String[] wordsArr;
    private int wordsCount;
    private int lettersCount;

    /**
     * Stays empty until getKeyboardArr is first called. Once filled, it is never rebuilt for this
     * Puzzle.
     */
    public List<KeyboardButton> keyboardArr = new ArrayList<KeyboardButton>();
    public List<AnswerField> answerArr = new ArrayList<AnswerField>();


    public Puzzle(Context c){
        this.context = c;
    }

    /**
     * Only stores the id and loads nothing else.
     */
    public void getPuzzleByID(int puzzleID) {
        setId(puzzleID);
    }

    /**
     * Name must be set first. lettersCount includes spaces, so "New York" gives 2 words and 8
     * letters. Two spaces in a row produce an empty word.
     */
    public void setParameters() {

        this.wordsArr       = this.name.split(" ");
        this.wordsCount     = this.wordsArr.length;
        this.lettersCount   = this.name.length();
    }

    /**
     * Gives a lowercase letter, which KeyboardButton shows in upper case.
     */
    private char randomCharAZ()
    {
        String abc = "abcdefghijklmnopqrstuvwxyz";
        Random rd = new Random(); // creating Random object
        char letter = abc.charAt(rd.nextInt(abc.length()));
        return letter;
    }

    /**
     * Scans in list order and returns the first slot with no key, or null when every slot is
     * filled.
     */
    public AnswerField getFirstEmptyAnswerField() {
        for (AnswerField answerField : answerArr) {
            if (answerField.keyboardButton == null) return answerField;
        }
        return null;
    }

    /**
     * Returns -1 if any slot is empty, 1 for a match and 0 for a mismatch. For name "Red Bull",
     * slots R,E,D,B,U,L,L join to "redbull", which equals the stripped, lowercased name, so the
     * result is 1.
     */
    public int checkAnswer() {
        String answer = "";

        for (AnswerField answerField : answerArr) {
            if (answerField.keyboardButton == null) return -1; //not allow check answer when there is no all answer fields filled
            answer += answerField.keyboardButton.getText();
        }

        int result = -1; //not checked

        String puzzleName = this.name.toLowerCase().replace(" ", "");
        answer = answer.toLowerCase().replace(" ", "");

        if (puzzleName.length() == puzzleName.length()) {
            if (puzzleName.equalsIgnoreCase(answer)) {
                // solved is only ever set to true here, and a later wrong check does not clear it.
                this.solved = true;
                // The solved date is stored as a string in this pattern, in UTC, which SQLite's
                // date functions read.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = new Date();
                String dateString = sdf.format(date);

                this.setSolvedDate(dateString);
                result = 1; //correct
            }
            else {
                setWrongAnswerCount(getWrongAnswerCount()+1);
                result = 0; //wrong
            }
        }
        return result;
    }

    public String[] getWordsArr() {
        return wordsArr;
    }

    public void setWordsArr(String[] wordsArr) {
        this.wordsArr = wordsArr;
    }

    public int getWordsCount() {
        return wordsCount;
    }

    public void setWordsCount(int wordsCount) {
        this.wordsCount = wordsCount;
    }

    public int getLettersCount() {
        return lettersCount;
    }

    public void setLettersCount(int lettersCount) {
        this.lettersCount = lettersCount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isSolved() {
        return solved;
    }

    public void setSolved(boolean solved) {
        this.solved = solved;
    }

    public int getHintInfoCount() {
        return hintInfoCount;
    }

    public void setHintInfoCount(int hintInfoCount) {
        this.hintInfoCount = hintInfoCount;
    }

    public int getHintRemoveCount() {
        return hintRemoveCount;
    }

    public void setHintRemoveCount(int hintRemoveCount) {
        this.hintRemoveCount = hintRemoveCount;
    }

    public int getHintShowLetterCount() {
        return hintShowLetterCount;
    }

    public void setHintShowLetterCount(int hintShowLetterCount) {
        this.hintShowLetterCount = hintShowLetterCount;
    }

    public int getWrongAnswerCount() {
        return wrongAnswerCount;
    }

    public void setWrongAnswerCount(int wrongAnswerCount) {
        this.wrongAnswerCount = wrongAnswerCount;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Throws if wordNum is outside the word array, and fails if setParameters has not run yet.
     */
    public String getWordsAtPosition(int wordNum) {
        return wordsArr[wordNum];
    }


    public String getInfoHint() {
        return this.infoHint;
    }
    public void setInfoHint(String infoHint) {
        this.infoHint = infoHint;
    }

    public int getStars() {
        return stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public int getHintResolve() {
        return hintResolve;
    }

    public void setHintResolve(int hintResolve) {
        this.hintResolve = hintResolve;
    }

    public List<AnswerField> getAnswerArr() { return answerArr; }
    public void setAnswerArr(List<AnswerField> answerArr) { this.answerArr = answerArr; }

    public String getSolvedDate() {
        return this.solvedDate;
    }
    public void setSolvedDate(String solvedDate) {
        this.solvedDate = solvedDate;
    }

    /**
     * Builds the keys on the first call, so the Context and name must be ready by then.
     */
    public List<KeyboardButton> getKeyboardArr() {
        setKeyboardArr();
        return keyboardArr;
    }

    public int getPoints() {
        return points;
    }
    public void setPoints(int points) {
        this.points = points;
    }

    /**
     * Uses at least two lines of keys. With a line width of 8, a 13-letter name keeps 2 lines, or
     * 16 keys: 13 answer letters and 3 random fillers. A 21-letter name needs 21/8 = 2 lines plus
     * 1 more for the remainder of 5, making 3 lines and 24 keys.
     */
    public void setKeyboardArr(){
        if (keyboardArr.size() == 0) {
            int showBtnLines = 2; //minimum show lines
            // Spaces are removed, so there is no space key, which matches how checkAnswer strips
            // spaces.
            String puzzleName = this.getName().replace(" ", "");

            //set how many lines will show if more than two is required
            if (puzzleName.length() > (Constants.KEYBOARD_MAX_LETTERS_IN_LINE*showBtnLines)) {
                showBtnLines = (puzzleName.length() / Constants.KEYBOARD_MAX_LETTERS_IN_LINE);
                int modulus = puzzleName.length() % Constants.KEYBOARD_MAX_LETTERS_IN_LINE;

                if (modulus > 0) { showBtnLines += 1;} //add one line for not fully filled lines
            }

            //create the keyboard letter buttons
            for (int i = 0; i < (Constants.KEYBOARD_MAX_LETTERS_IN_LINE*showBtnLines); i++) {
                // The first keys copy the answer letter by letter, duplicates included, so each
                // answer letter gets its own key. The rest are filler.
                if (i < puzzleName.length()) {
                    KeyboardButton kb = new KeyboardButton(context, puzzleName.charAt(i), true);
                    keyboardArr.add(kb);
                } else {
                    KeyboardButton kb = new KeyboardButton(context, randomCharAZ(), false);
                    keyboardArr.add(kb);
                }
            }


            //shuffle array list
            Collections.shuffle(keyboardArr);
        }
    }

}
