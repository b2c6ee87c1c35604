/*
 * Tests of house ads and the update check, driven by a local backend that serves whatever JSON is
 * written to a temporary file. launchWith rewrites that file, starts the entry screen and waits
 * until the backend has answered that screen's request and the answer has been handled on the main
 * looper. record builds a one-element JSON array whose fields decide whether the app shows an ad,
 * notifies about an update, or forces the store.
 */
package com.obdalio.photus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import backend.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** House ads and the update check, against the backend stand-in in stubs/backend. */
@RunWith(RobolectricTestRunner.class)
public class HouseAdsTest {
    /**
     * Static, so later launches in this class reuse one file and one server instead of binding
     * port 443 again.
     */
    static Path data;
    static BackendStandIn backend;

    /**
     * The answer count is read before the launch, so the wait ends only on an answer to this
     * launch's request, not on an earlier one.
     */
    static Photus_Name launchWith(String records) throws Exception {
        if (backend == null) {
            data = Files.createTempDirectory("backend").resolve("ads.json");
            // A 40×20 image is placed beside the JSON file, for the backend to serve as the ad
            // picture.
            PhotoAdderTest.png(data.resolveSibling("ad.png").toFile(), 40, 20);
            backend = new BackendStandIn(data, 443);
        }
        Files.writeString(data, records);
        int answered = backend.adAnswers();
        Photus_Name screen = EntryScreenTest.launch();
        EntryScreenTest.waitFor(() -> backend.adAnswers() > answered);
        // 25 rounds of 20 ms give the response half a second to be delivered.
        for (int i = 0; i < 25; i++) { // the answer still has to reach the main looper through Volley
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return screen;
    }

    /**
     * TARGET_PACKAGE names this app. PACKAGE is the app being advertised or checked. ISSHOW is the
     * string "1" or "0", and VERSION is compared as a version string.
     */
    static String record(String pkg, String isShow, String version) {
        return "[{\"TARGET_PACKAGE\":\"com.obdalio.photus\",\"NAME\":\"Try this\",\"DES\":\"A house ad\",\"PACKAGE\":\"" + pkg
                + "\",\"IMAGE\":\"https://backend.example/ad.png\",\"ISSHOW\":\"" + isShow + "\",\"VERSION\":\"" + version + "\"}]";
    }

    @Test
    public void houseAdShowsOnBackAndCountsItsClick() throws Exception {
        Photus_Name screen = launchWith(record("com.example.other", "1", "1.0"));
        // An ad only shows on back once the ad dialog has been loaded, so the test waits for that
        // flag first.
        EntryScreenTest.waitFor(() -> PAds.isDialogReady);
        screen.onBackPressed();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertNotNull(EntryScreenTest.withText(ad.getWindow().getDecorView(), "Try this"));
        // The view button must open the store page for the advertised package, and the backend
        // counts the click under this app's package.
        EntryScreenTest.withText(ad.getWindow().getDecorView(), "2 View").performClick();
        assertEquals("market://details?id=com.example.other", shadowOf(screen).getNextStartedActivity().getDataString());
        EntryScreenTest.waitFor(() -> backend.clicks("com.obdalio.photus") == 1);
        // Showing or following the ad must not close the entry screen.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void versionsOfTheSameMajorNotifyOthersForceTheStoreAndNonsenseChangesNothing() throws Exception {
        // A record for this app's own package with version 1.5 posts a notification and leaves the
        // screen open; a record with 2.0 shows a toast, opens the store for this app and finishes
        // the screen.
        Photus_Name screen = launchWith(record("com.obdalio.photus", "0", "1.5"));
        NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification update = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Update to Version 1.5", update.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        assertFalse(screen.isFinishing());

        screen = launchWith(record("com.obdalio.photus", "0", "2.0"));
        assertEquals("Please Update App", ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.obdalio.photus", shadowOf(screen).getNextStartedActivity().getDataString());
        assertTrue(screen.isFinishing());

        // The toast count is cleared, so the next check sees only toasts from the malformed
        // response.
        ShadowToast.reset();
        screen = launchWith("<html>not json</html>");
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(screen.isFinishing());
        // A response that is not JSON must change nothing: no toast, no finish, and no ad ready.
        assertFalse(PAds.isDialogReady);
    }
}
