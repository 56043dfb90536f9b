/*
 * A square button that stands for one slot of the player's answer, created with the letter
 * expected there. Once a key is placed in it, the slot also holds a reference to that
 * KeyboardButton. Puzzle reads that reference to find empty slots and to build the guess, so null
 * means the slot is empty. Size and margin come from GameManagerService.
 */
package com.calretor.framework.model;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatButton;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretor.framework.R;
import com.calretor.framework.service.GameManagerService;

public class AnswerField extends AppCompatButton{

    Context context;
    GameManagerService gameManagerService;
    /**
     * Null while the slot is empty. Puzzle reads this field directly, not through the getter.
     */
    KeyboardButton keyboardButton = null;
    Character answerChar;

    public AnswerField(Context c, Character letter) {
        super(c);
        this.context = c;
        this.answerChar = letter;
        this.gameManagerService = GameManagerService.getInstance(context);

        this.setSoundEffectsEnabled(false);
    }

    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);

    }

    /**
     * Width is used for both sides, so the slot is square. num staggers the fade-in: slot 0 starts
     * at once and slot 3 waits 300 ms, and each fades in over 200 ms.
     */
    public void setStyle(int num) {
        this.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        this.setBackgroundResource(R.drawable.selector_game_answer_field);

        int buttonWidth = this.gameManagerService.getAnswerFieldWidth();
        int margin = this.gameManagerService.getAnswerFieldMargin();

        int marginTop = margin;
        int marginBottom = margin;
        int marginLeft = margin;
        int marginRight = margin;

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(buttonWidth, buttonWidth);
        lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);

        this.setLayoutParams(lp);

        this.setTextSize(20);
        this.setTextColor(Color.WHITE);

        // Alpha is set to 0 first so the animation starts from invisible.
        this.setAlpha(0f);
        this.animate().setDuration(200).alpha(1f).setStartDelay(num * 100);
    }

    public KeyboardButton getKeyboardButton() {
        return keyboardButton;
    }

    public void setKeyboardButton(KeyboardButton keyboardButton) {
        this.keyboardButton = keyboardButton;
    }

    public void setNewLineStyle() {
        this.setBackgroundResource(R.drawable.arrow_new_line);
    }

    public Character getAnswerChar() {
        return answerChar;
    }

    public void setAnswerChar(Character answerChar) {
        this.answerChar = answerChar;
    }
}
