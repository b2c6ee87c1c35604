// Stand-in for the maker's helper library (obdalio.*), which is not served: only what the app calls.
package obdalio.picture;

import android.content.Context;
import android.media.MediaScannerConnection;

public class PGalleryUpdate {
    public static void UpdatewithMediaScanner(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
