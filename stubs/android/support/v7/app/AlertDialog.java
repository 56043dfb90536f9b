package android.support.v7.app;

import android.content.Context;

/**
 * Stand-in for the support library's AlertDialog: only its Builder is used, and that is the
 * framework AlertDialog.Builder under the support name.
 */
public class AlertDialog {

    private AlertDialog() {
    }

    /**
     * create() gives the framework dialog, not a support AlertDialog.
     */
    public static class Builder extends android.app.AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
