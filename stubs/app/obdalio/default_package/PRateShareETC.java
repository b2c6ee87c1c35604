// Stand-in for the maker's helper library (obdalio.*), which is not served: only what the app calls.
package obdalio.default_package;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import obdalio.preference.PSharedPreference;

public class PRateShareETC {
    private static final String LAUNCHES = "PRateShareETC_LAUNCHES";

    public static void rate(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName())));
    }

    public static void share(Context context, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT,
                text + " https://play.google.com/store/apps/details?id=" + context.getPackageName());
        context.startActivity(Intent.createChooser(send, "Share"));
    }

    /** Counts one call per launch; true when the new count is one of counts. */
    public static boolean askforRate(Context context, int[] counts) {
        int launches = PSharedPreference.getInteger(context, LAUNCHES, 0) + 1;
        PSharedPreference.setInteger(context, LAUNCHES, launches);
        for (int count : counts) {
            if (count == launches) {
                return true;
            }
        }
        return false;
    }
}
