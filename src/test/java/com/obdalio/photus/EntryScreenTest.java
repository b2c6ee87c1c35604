/*
 * Robolectric tests of Photus_Name that reach into its view, handler and Runnable fields and
 * follow each button to the screen it opens. The static helpers are reused by the other test
 * classes: launch builds a fully set-up entry screen, open checks an intent's target before
 * building that activity, waitFor advances both real time and the main looper's clock, and
 * withText finds a view by its text. Posted work only runs when a test idles the main looper, so
 * every step that posts work is followed by an idle.
 */
package com.obdalio.photus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import obdalio.preference.PSharedPreference;

/** The entry screen and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class EntryScreenTest {

    /**
     * setup drives the activity through create, start and resume, so onCreate work and anything it
     * schedules have been registered before the test looks at the screen.
     */
    static Photus_Name launch() {
        return Robolectric.buildActivity(Photus_Name.class).setup().get();
    }

    /**
     * The idle lets work that the button's listener posted to the main looper run before the
     * caller asserts.
     */
    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass, here and on Robolectric's clock, until done holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The real sleep gives background threads time to finish, and the looper clock advance
        // runs delayed main-thread posts; 500 rounds of 20 ms is the ten-second limit.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Checking the component first makes a wrong navigation fail with the two class names instead
     * of failing later inside the built activity.
     */
    static <T extends android.app.Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void entryScreenHighlightsOneLetterEachSecond() {
        // The controller is kept so the activity can be destroyed at the end.
        ActivityController<Photus_Name> controller = Robolectric.buildActivity(Photus_Name.class).setup();
        Photus_Name screen = controller.get();
        for (View shown : new View[]{screen.entername, screen.ok, screen.settings, screen.logo, screen.how, screen.animator}) {
            assertTrue(shown.isShown());
        }
        assertNotNull(screen.wsd.getAnimation());
        TextView[] letters = {screen.c, screen.u, screen.t, screen.e};
        int[] drawables = {R.drawable.c, R.drawable.u, R.drawable.t, R.drawable.e};
        int previous = -1;
        // Each one-second tick must leave exactly one letter black and the other three light grey,
        // with the black one moving one place right and wrapping: if letter 3 was lit, letter 0
        // must be lit next. The animator must show the drawable that belongs to the lit letter.
        for (int tick = 1; tick <= 5; tick++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            int lit = -1;
            for (int i = 0; i < 4; i++) {
                if (letters[i].getCurrentTextColor() == Color.BLACK) {
                    // A second black letter in the same tick fails here, because lit would no
                    // longer be -1.
                    assertEquals(-1, lit);
                    lit = i;
                } else {
                    assertEquals(Color.LTGRAY, letters[i].getCurrentTextColor());
                }
            }
            // The first tick has no earlier letter to compare with, so any starting letter is
            // accepted.
            assertTrue(previous == -1 || lit == (previous + 1) % 4);
            assertEquals(drawables[lit], shadowOf(screen.animator.getDrawable()).getCreatedFromResId());
            previous = lit;
        }
        controller.destroy(); // as on rotation, without the exit dialog
        // After destroy the repeating Runnable must no longer be queued, or it would keep posting
        // to a dead screen.
        assertFalse(screen.handler.hasCallbacks(screen.run));
    }

    @Test
    public void okAsksForStorageThenChecksTheName() {
        Photus_Name screen = launch();
        screen.entername.setText("abc");
        screen.ok.performClick();
        // Without the storage grant, the click only requests the permission; the null on the next
        // line proves it did not go on to check the name or open the next screen.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);

        grantStorage();
        screen.entername.setText("");
        screen.ok.performClick();
        assertEquals("Enter your name first", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen.entername.setText("abc");
        screen.ok.performClick();
        Photo_adder adder = open(Photo_adder.class, shadowOf(screen).getNextStartedActivity());
        // The name is shown upper-cased, with its letters separated by " , ".
        assertEquals("A , B , C", adder.chars.getText().toString());
        // There are 16 photo tiles and only one per letter is visible: three for "abc".
        for (int i = 0; i < 16; i++) {
            assertEquals(i < 3, adder.imageViews.get(i).isShown());
        }
    }

    @Test
    public void settingsStoreTheAlignmentThatGenerateUses() {
        Photus_Name screen = launch();
        screen.settings.performClick();
        Settings settings = open(Settings.class, shadowOf(screen).getNextStartedActivity());
        // A fresh install shows spinner position 0.
        assertEquals(0, settings.spinner.getSelectedItemPosition());
        settings.spinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        // The default of 1 passed here differs from the expected -1, so a pass shows that
        // selecting position 2 really wrote -1.
        assertEquals(-1, PSharedPreference.getInteger(settings, "ALIGN", 1));

        Intent name = new Intent(settings, Photo_adder.class).putExtra("NAME", "ab");
        // A Photo_adder created afterwards reads the stored value into its alignment field.
        assertEquals(-1, Robolectric.buildActivity(Photo_adder.class, name).setup().get().alignment);

        settings.rate.performClick();
        assertEquals("market://details?id=com.obdalio.photus", shadowOf(settings).getNextStartedActivity().getDataString());
        settings.share.performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        // The share button starts a chooser, and the text being shared sits in the intent wrapped
        // inside it under EXTRA_INTENT.
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.obdalio.photus"));
        settings.back.performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void settingsMapStoredAlignmentsAndResetUnknownOnes() {
        // Each pair is a stored ALIGN value and the expected spinner position: 1 to 0, 0 to 1, -1
        // to 2, while an unknown 5 falls back to position 0 and is rewritten as 1.
        int[][] storedToPosition = {{1, 0}, {0, 1}, {-1, 2}, {5, 0}};
        for (int[] pair : storedToPosition) {
            PSharedPreference.setInteger(RuntimeEnvironment.getApplication(), "ALIGN", pair[0]);
            Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pair[1], settings.spinner.getSelectedItemPosition());
            // The default of 9 can never be expected, so this reads what Settings actually left
            // stored; for 5 it must now be 1.
            assertEquals(pair[0] == 5 ? 1 : pair[0], PSharedPreference.getInteger(settings, "ALIGN", 9));
        }
    }

    @Test
    public void logoOpensTheAboutScreen() {
        Photus_Name screen = launch();
        screen.logo.performClick();
        Developer_About about = open(Developer_About.class, shadowOf(screen).getNextStartedActivity());
        // Both texts must appear somewhere in the about screen's view tree.
        assertNotNull(withText(about.getWindow().getDecorView(), "Photus"));
        assertNotNull(withText(about.getWindow().getDecorView(), "obdalio"));
    }

    /** The view under view that shows text, or null. */
    static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void howOpensTheGuideInABrowser() {
        Photus_Name screen = launch();
        screen.how.performClick();
        Intent browse = shadowOf(screen).getNextStartedActivity();
        // Tapping how must open the guide page through a VIEW intent rather than in an in-app
        // screen.
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("http://videos.example/app_videos_pages/photus.html", browse.getDataString());
    }

    /**
     * The prompt must appear only on the third and the tenth launch: not on launches 1 and 2, nor
     * on 4 to 9.
     */
    @Test
    public void rateDialogOnTheThirdLaunch() {
        launch();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        Photus_Name third = launch();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate", shadowOf(rate).getTitle().toString());
        click(rate, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.obdalio.photus", shadowOf(third).getNextStartedActivity().getDataString());
        for (int launch = 4; launch <= 10; launch++) {
            // Resetting before each launch means a non-null latest dialog can only come from that
            // launch.
            ShadowAlertDialog.reset();
            launch();
            assertEquals(launch == 10, ShadowAlertDialog.getLatestAlertDialog() != null);
        }
        // The negative button must dismiss the rating prompt.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void backAsksBeforeExiting() {
        Photus_Name screen = launch();
        screen.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit", shadowOf(exit).getTitle().toString());
        click(exit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(screen.isFinishing());
        assertTrue(screen.handler.hasCallbacks(screen.run));

        screen.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
        assertFalse(screen.handler.hasCallbacks(screen.run));
    }
}
