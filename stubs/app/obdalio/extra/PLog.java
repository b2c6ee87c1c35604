// Stand-in for the maker's helper library (obdalio.*), which is not served: only what the app calls.
package obdalio.extra;

import android.util.Log;

public class PLog {
    public static void print(String text) {
        Log.d("PLog", text);
    }
}
