// Stand-in for the maker's helper library (obdalio.*), which is not served: only what the app calls.
package obdalio.screen;

import android.app.Activity;
import android.content.Intent;

public class PIntent {
    public static void goNewScreen(Activity activity, Class<?> screen) {
        activity.startActivity(new Intent(activity, screen));
    }
}
