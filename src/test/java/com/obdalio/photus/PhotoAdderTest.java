/*
 * Robolectric tests of Photo_adder and FinalPage. cropInto plays both activity results of a tile
 * tap: the photo picker, then the crop, whose output file the test writes itself because the crop
 * activity never runs. Those crops feed the font, generate and share checks. The generate test
 * then carries the intent that Photo_adder started into a real FinalPage, and checks its pages and
 * its WhatsApp sharing, which moves to the next letter on each resume.
 */
package com.obdalio.photus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import obdalio.preference.PSharedPreference;

/** Photo_adder's crops, font and generate, and the final page it opens. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAdderTest {

    /**
     * A new BufferedImage is all black; parent folders are created first so the file can be
     * written anywhere, and the file is returned for chaining.
     */
    static File png(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /**
     * The NAME extra is the name whose letters become the photo tiles.
     */
    static Photo_adder adder(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Photo_adder.class).putExtra("NAME", name);
        return Robolectric.buildActivity(Photo_adder.class, intent).setup().get();
    }

    /**
     * Taps slot's tile, answers the picker with a photo and the crop with a file written at its
     * output; returns the crop's intent.
     */
    static Intent cropInto(Photo_adder adder, int slot) throws Exception {
        // Order matters: the tap must start the pick request, the pick result must start the crop
        // request, and only the crop result stores the path.
        adder.imageViews.get(slot).performClick();
        IntentForResult pick = shadowOf(adder).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_PICK, pick.requestCode);
        File photo = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + slot + ".png"), 60, 100);
        shadowOf(adder).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        IntentForResult crop = shadowOf(adder).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop activity does not run here, so the 60×100 file that it would have produced is
        // written at the output path it was given.
        png(new File(output.getPath()), 60, 100);
        shadowOf(adder).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        // Clearing the started activities means later assertions see only what starts after this
        // call.
        shadowOf(adder).clearNextStartedActivities();
        return crop.intent;
    }

    static String output(Intent crop) {
        return crop.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath();
    }

    /**
     * A one-element array carries the intent out of the lambda, which may only capture effectively
     * final locals; waitFor is needed because the start does not happen straight away on the
     * click.
     */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        EntryScreenTest.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void tileCropsAPhotoIntoTheNamesFolder() throws Exception {
        Photo_adder adder = adder("ab");
        // For the name "ab", slot 1 is the letter B.
        Intent crop = cropInto(adder, 1);
        // The crop intent must carry enough for CropImageActivity to set itself up.
        assertNotNull(Robolectric.buildActivity(CropImageActivity.class, crop).setup().get());
        // The crop output goes into a folder named after the upper-cased name, and the file name
        // carries the slot number and the letter.
        assertEquals(getDirName.photoStatusFolder + "/AB/PhotoStatus_(1)_B~.png", output(crop));
        assertEquals(output(crop), adder.imagePaths.get(1));
        // Only the cropped slot has an entry.
        assertEquals(1, adder.imagePaths.size());
        assertNotNull(adder.imageViews.get(1).getDrawable());

        adder.imageViews.get(1).performClick(); // picked again, then the crop is cancelled: the first crop stays
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo1.png");
        shadowOf(adder).receiveResult(shadowOf(adder).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(adder).receiveResult(shadowOf(adder).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // The path from the first crop must still name an existing file.
        assertTrue(new File(adder.imagePaths.get(1)).isFile());
    }

    @Test
    public void fontDialogStoresTheChoiceAndSetsTheLetters() {
        Photo_adder adder = adder("ab");
        adder.chars.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView f2 = dialog.findViewById(R.id.f2);
        // Every option previews the upper-cased name in its own typeface, and f1 and f2 must
        // really differ.
        for (int id : new int[]{R.id.default_font, R.id.f1, R.id.f2, R.id.f3}) {
            assertEquals("AB", ((TextView) dialog.findViewById(id)).getText().toString());
        }
        assertNotEquals(((TextView) dialog.findViewById(R.id.f1)).getTypeface(), f2.getTypeface());
        // Picking an option closes the dialog, stores the asset file name under FONT and applies
        // the typeface to the letters.
        f2.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("f2.ttf", PSharedPreference.getString(adder, "FONT", null));
        assertEquals(f2.getTypeface(), adder.chars.getTypeface());

        // The changefont button opens the same dialog; the default option stores "default" rather
        // than a file name.
        adder.changefont.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.default_font).performClick();
        assertEquals("default", PSharedPreference.getString(adder, "FONT", null));
    }

    @Test
    public void generateNeedsEveryPhotoThenLettersThemAndSharesOnTheFinalPage() throws Exception {
        Photo_adder adder = adder("ab");
        String first = output(cropInto(adder, 0));
        // With only one of the two photos cropped, generate must refuse with a toast and start
        // nothing.
        adder.generate.performClick();
        assertEquals("Choose All Images", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(adder).getNextStartedActivity());

        String second = output(cropInto(adder, 1));
        // The bytes are saved beforehand, so the changed file proves that generate rewrote the
        // cropped image in place.
        byte[] before = Files.readAllBytes(new File(second).toPath());
        adder.generate.performClick();
        Intent next = nextStarted(adder);
        // TITLE carries the upper-cased letters that FinalPage uses for its tabs.
        assertArrayEquals(new char[]{'A', 'B'}, next.getCharArrayExtra("TITLE"));
        assertTrue(adder.isFinishing());
        assertFalse(Arrays.equals(before, Files.readAllBytes(new File(second).toPath())));
        // Both rewritten images must be passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().containsAll(Arrays.asList(first, second)));

        assertEquals(FinalPage.class.getName(), next.getComponent().getClassName());
        ActivityController<FinalPage> controller = Robolectric.buildActivity(FinalPage.class, next).setup();
        FinalPage page = controller.get();
        ViewPager pager = page.findViewById(R.id.viewpager);
        // There is one page per letter, page 1 is titled "B", and the first page shows a picture.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("B", pager.getAdapter().getPageTitle(1));
        assertNotNull(((ImageView) pager.getChildAt(0)).getDrawable());
        assertNull(shadowOf(page).getNextStartedActivity());

        // The first tap shares letter A's image, and each pause and resume shares the next letter.
        // Once both letters are shared, a resume starts nothing more.
        page.whatsappsettingLayout.performClick();
        assertShared(page, first, "'A'");
        controller.pause().resume();
        assertShared(page, second, "'B'");
        controller.pause().resume();
        assertNull(shadowOf(page).getNextStartedActivity());
        // From here on, starting an activity fails when no installed activity resolves the intent,
        // so sending to WhatsApp must end in the not-installed toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // neither WhatsApp is installed here
        page.whatsappsettingLayout.performClick();
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    /**
     * The share must be a SEND to the com.whatsapp package, with the image path parsed as a Uri,
     * and the custom toast must name the letter in quotes.
     */
    static void assertShared(FinalPage page, String path, String letter) {
        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals(Uri.parse(path), share.getParcelableExtra(Intent.EXTRA_STREAM));
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.ctext);
        assertTrue(toast.getText().toString().contains(letter));
    }

    @Test
    public void combineDrawsTheLetterWhereAlignedInTheStoredFont() throws Exception {
        // The 100×200 photo is drawn with alignments -1, 0 and 1, and the letter's y position is
        // read back after each call.
        File photo = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "tall.png"), 100, 200);
        int[] heights = new int[3];
        for (int align = -1; align <= 1; align++) {
            GenerateCombinedBitmap.combinebitmapandSaves(align, RuntimeEnvironment.getApplication(), photo.getPath(), "A");
            heights[align + 1] = GenerateCombinedBitmap.yPos;
        }
        // Alignment -1 puts the baseline at 55, 1 puts it at 190, and 0 falls strictly between
        // them.
        assertEquals(55, heights[0]);
        assertTrue(heights[0] < heights[1] && heights[1] < heights[2]);
        assertEquals(190, heights[2]);
        // With no FONT stored, the generator's paint has no typeface set.
        assertNull(GenerateCombinedBitmap.paint.getTypeface());

        PSharedPreference.setString(RuntimeEnvironment.getApplication(), "FONT", "f3.ttf");
        GenerateCombinedBitmap.combinebitmapandSaves(1, RuntimeEnvironment.getApplication(), photo.getPath(), "A");
        // After FONT is set to f3.ttf, the generator's width for "MW" must match f3 and not f2,
        // within 0.01.
        assertEquals(width("f3.ttf"), GenerateCombinedBitmap.paint.measureText("MW"), 0.01);
        assertNotEquals(width("f2.ttf"), GenerateCombinedBitmap.paint.measureText("MW"), 0.01);
    }

    /**
     * The same text size as the generator's paint is used, so only the typeface can change the
     * measured width.
     */
    static float width(String font) {
        Paint paint = new Paint();
        paint.setTextSize(GenerateCombinedBitmap.paint.getTextSize());
        paint.setTypeface(Typeface.createFromAsset(RuntimeEnvironment.getApplication().getAssets(), font));
        return paint.measureText("MW");
    }
}
