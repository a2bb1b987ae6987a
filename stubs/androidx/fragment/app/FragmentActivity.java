// Stand-in for AndroidX Fragment's FragmentActivity (not on the class path here): play-services-
// basement checks an activity against it before scoping a task listener to the activity's
// lifecycle. The game's activity is not one.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
