package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment: the framework Fragment under the support name, so
 * a layout's fragment tag and the framework FragmentManager handle it as usual.
 */
@SuppressWarnings("deprecation")
public class Fragment extends android.app.Fragment {
}
