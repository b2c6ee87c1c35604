// Stand-in for the maker's helper library (obdalio.*), which is not served: only what the app calls.
package obdalio.popup;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class PToast {
    public static void showT(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showCustom(Activity activity, int layout, int textId, String text, boolean isLong, int gravity) {
        View view = activity.getLayoutInflater().inflate(layout, null);
        ((TextView) view.findViewById(textId)).setText(text);
        Toast toast = new Toast(activity);
        toast.setView(view);
        toast.setDuration(isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
