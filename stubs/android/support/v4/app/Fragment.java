package android.support.v4.app;

/**
 * Stand-in for the support library's Fragment (the served support jar lacks getContext()):
 * the framework Fragment, hosted by the activity's framework fragment manager.
 */
public class Fragment extends android.app.Fragment {
}
