package android.support.v7.app;

import android.app.Activity;
import android.app.FragmentManager;

/**
 * Stand-in for the support library's AppCompatActivity: a framework Activity whose support
 * fragment manager is the framework one, so fragments declared in a layout are found there.
 */
public class AppCompatActivity extends Activity {

    /**
     * This returns the framework manager, not a support one.
     */
    @SuppressWarnings("deprecation")
    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
