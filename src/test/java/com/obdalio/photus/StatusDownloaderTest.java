/*
 * Robolectric tests of Status_Downloader reached as a user would, by tapping the entry screen's
 * icon after storage has been granted. The statuses folder is filled with two images and a video,
 * then the tests check the grid count, a tap that opens Imageview, and a long press that saves a
 * byte-for-byte copy. A second test leaves the folder empty and expects the empty-state toast.
 */
package com.obdalio.photus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** The status downloader opened from the entry screen's blinking icon. */
@RunWith(RobolectricTestRunner.class)
public class StatusDownloaderTest {

    static Status_Downloader openFromIcon() {
        // Storage is granted before launch so the entry screen has it already, as it would after
        // the permission prompt.
        EntryScreenTest.grantStorage();
        Photus_Name screen = EntryScreenTest.launch();
        screen.wsd.performClick();
        return EntryScreenTest.open(Status_Downloader.class, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void statusesAreListedOpenedAndSaved() throws Exception {
        // Two images and an mp4 are written, and only the two images may reach the grid.
        File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        PhotoAdderTest.png(new File(statuses, "one.jpg"), 40, 40);
        PhotoAdderTest.png(new File(statuses, "two.png"), 50, 30);
        Files.write(new File(statuses, "clip.mp4").toPath(), new byte[]{1, 2, 3});

        Status_Downloader status = openFromIcon();
        GridView grid = status.gridView;
        assertEquals(2, grid.getAdapter().getCount());
        assertNotNull(grid.getAdapter().getView(0, null, grid));

        // listFiles gives no fixed order, so the expected path is read from the activity's own
        // list at position 1 rather than assumed.
        String path = status.filepath.get(1);
        grid.performItemClick(null, 1, 1);
        Intent view = shadowOf(status).getNextStartedActivity();
        assertEquals(path, view.getStringExtra("PATH"));
        Imageview image = EntryScreenTest.open(Imageview.class, view);
        assertNotNull(image.imageview.getDrawable());

        // The listener is called directly because the grid has no long-press helper; the copy must
        // have the same name in photoStatusFolder, identical bytes, a media scan and a "Saved"
        // toast.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        File copy = new File(getDirName.photoStatusFolder, new File(path).getName());
        assertArrayEquals(Files.readAllBytes(new File(path).toPath()), Files.readAllBytes(copy.toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copy.toString()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saved"));
    }

    @Test
    public void noStatusesSaySo() {
        // This test writes no files into the statuses folder, so the grid is empty and the toast
        // says so.
        assertEquals(0, openFromIcon().gridView.getAdapter().getCount());
        assertEquals("No Status found", ShadowToast.getTextOfLatestToast());
    }
}
