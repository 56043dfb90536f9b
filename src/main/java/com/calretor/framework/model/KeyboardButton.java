/*
 * A square letter key on the game keyboard, built by Puzzle with one letter and a flag saying
 * whether that letter belongs to the answer. The letter is shown in upper case, and the button
 * styles itself in the constructor with sizes from GameManagerService.
 */
package com.calretor.framework.model;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatButton;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.calretor.framework.R;
import com.calretor.framework.service.GameManagerService;

public class KeyboardButton extends AppCompatButton {

    Context     context;
    GameManagerService gameManagerService;
    /**
     * True for letters taken from the puzzle name, false for random filler keys.
     */
    Boolean     isCorrect = false;
    public Boolean isUsed = false;

    public KeyboardButton(Context c, Character letter, boolean correct) {
        super(c);
        this.context = c;
        this.isCorrect = correct;
        this.setText(letter.toString().toUpperCase());

        // Must run before setStyle, which reads gameManagerService to size the button.
        this.gameManagerService = GameManagerService.getInstance(context);

        setStyle();
        this.setSoundEffectsEnabled(false);
    }

    public void setStyle() {
        this.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        this.setBackgroundResource(R.drawable.selector_keyboard_button);


        int buttonWidth = this.gameManagerService.getKeyboardButtonWidth();
        int margin = this.gameManagerService.getKeyboardButtonMargin();

        int marginTop = margin;
        int marginBottom = margin;
        int marginLeft = margin;
        int marginRight = margin;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(buttonWidth, buttonWidth);
        lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);

        this.setLayoutParams(lp);

        this.setTextColor(Color.WHITE);
        this.setTextSize(20);
    }

    /**
     * INVISIBLE keeps the key's space in its row, so the other keys do not shift. Disabling it
     * stops a hidden key from being pressed.
     */
    public void hide() {
        this.setVisibility(INVISIBLE);
        this.setEnabled(false);
    }

    public void show() {
        this.setVisibility(VISIBLE);
        this.setEnabled(true);
    }

    public Boolean getCorrect() {
        return isCorrect;
    }

    public void setCorrect(Boolean correct) {
        isCorrect = correct;
    }
}
