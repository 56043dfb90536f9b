package android.support.v7.widget;

import android.content.Context;
import android.widget.Button;

/**
 * Stand-in for the support library's AppCompatButton: a framework Button under the support name.
 */
public class AppCompatButton extends Button {

    /**
     * There is no AttributeSet constructor, which layout inflation needs.
     */
    public AppCompatButton(Context context) {
        super(context);
    }
}
