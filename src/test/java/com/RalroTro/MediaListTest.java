/*
 * Robolectric tests for the video and photo list screen and the video detail screen. They use real
 * files created in the shared /sdcard/videorecord and /sdcard/snapshot folders. Each file name
 * starts with a per-instance tag, so asserts find their own files by name among any others in
 * those folders, and tearDown deletes exactly those files. names reduces each list row to the
 * first line of its text, which holds the file name.
 */
package com.RalroTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.SearchSource.LocalFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MediaListTest {
    private static final File VIDEOS = new File("/sdcard/videorecord");
    private static final File PHOTOS = new File("/sdcard/snapshot");
    /**
     * Made unique by System.nanoTime, so positions are never assumed; asserts use indexOf on the
     * tagged names.
     */
    private final String tag = "t" + System.nanoTime();
    /**
     * Every file made by create, deleted in tearDown so that no later test sees it.
     */
    private final List<File> created = new ArrayList<>();

    @Before
    public void setUp() {
        // The storage state is set to mounted before any screen is opened.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        VIDEOS.mkdirs();
        PHOTOS.mkdirs();
        // Reset here and in tearDown because unreadableFolderShowsNoFiles points it at a folder
        // that does not exist.
        StreamData.ALBUM_PATH = "//sdcard//snapshot//";
    }

    @After
    public void tearDown() {
        for (File f : created) f.delete();
        StreamData.ALBUM_PATH = "//sdcard//snapshot//";
    }

    /**
     * A .jpg gets a real 16x16 JPEG so that a thumbnail can be decoded from it, and the size
     * argument is ignored; any other name gets size zero bytes.
     */
    private File create(File dir, String name, int size) throws IOException {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            if (name.endsWith(".jpg")) {
                Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                out.write(new byte[size]);
            }
        }
        created.add(f);
        return f;
    }

    /**
     * The "isImage" extra selects the photo list (true) or the video list (false).
     */
    private AcMediaList open(boolean isImage) {
        return Robolectric.buildActivity(AcMediaList.class, new Intent().putExtra("isImage", isImage)).setup().get();
    }

    private static String text(ListView lv, int i) {
        // Builds a fresh row view from the adapter and reads its text, so the test sees what the
        // screen would show.
        return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv)).getText().toString();
    }

    private static List<String> names(ListView lv) {
        List<String> names = new ArrayList<>();
        // Takes the part before the first newline, e.g. a row reading "<tag>_b.mp4" then a line
        // ending "3KB" yields "<tag>_b.mp4".
        for (int i = 0; i < lv.getAdapter().getCount(); i++) names.add(text(lv, i).split("\n")[0]);
        return names;
    }

    @Test
    public void videosAreListedByNameAndClickOpensDetail() throws IOException {
        // _b is created before _a, so the expected a-before-b order shows a sort by name, not by
        // creation; 3 * 1024 = 3072 bytes is expected to show as "3KB".
        create(VIDEOS, tag + "_b.mp4", 3 * 1024);
        create(VIDEOS, tag + "_a.mp4", 10);
        create(VIDEOS, tag + "_c.jpg", 10);
        AcMediaList ac = open(false);
        ListView lv = ac.findViewById(R.id.lv);
        List<String> names = names(lv);
        List<String> sorted = new ArrayList<>(names);
        Collections.sort(sorted);
        // The whole list, not only the tagged files, must already be in name order.
        assertEquals(sorted, names);
        int a = names.indexOf(tag + "_a.mp4");
        int b = names.indexOf(tag + "_b.mp4");
        assertTrue(a >= 0 && b > a);
        assertTrue(text(lv, b).endsWith("3KB"));

        // Clicking row b must open the detail screen with b as its "index" extra.
        lv.performItemClick(lv.getAdapter().getView(b, null, lv), b, b);
        Intent next = shadowOf(ac).getNextStartedActivity();
        assertEquals(AcVideoDetail.class.getName(), next.getComponent().getClassName());
        assertEquals(b, next.getIntExtra("index", -1));
    }

    @Test
    public void photosListJpegsWithThumbnails() throws IOException {
        // The size of 0 does not matter: create writes a JPEG for any .jpg name.
        create(PHOTOS, tag + ".jpg", 0);
        create(PHOTOS, tag + ".mp4", 10);
        AcMediaList ac = open(true);
        ListView lv = ac.findViewById(R.id.lv);
        List<String> names = names(lv);
        int i = names.indexOf(tag + ".jpg");
        assertTrue(i >= 0);
        assertFalse(names.contains(tag + ".mp4"));
        ImageView img = lv.getAdapter().getView(i, null, lv).findViewById(R.id.img);
        assertNotNull(img.getDrawable());

        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        // A click on a photo row is expected to start no activity.
        assertNull(shadowOf(ac).getNextStartedActivity());
    }

    @Test
    public void unreadableFolderShowsNoFiles() {
        // A folder that does not exist must give an empty list and a "No files" toast.
        StreamData.ALBUM_PATH = "/sdcard/missing_" + tag + "/";
        ListView lv = open(true).findViewById(R.id.lv);
        assertEquals(0, lv.getAdapter().getCount());
        assertEquals("No files", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailShowsInfoAndDeletesOnlyAfterOk() throws IOException {
        File a = create(VIDEOS, tag + "_a.mp4", 10);
        File b = create(VIDEOS, tag + "_b.mp4", 10);
        Calendar cal = Calendar.getInstance();
        // A fixed modification time is set; Calendar months count from 0, and the expected info
        // text prints month, day and time fields without zero padding. The milliseconds are zeroed
        // so that the stored time is exact.
        cal.set(2021, Calendar.MARCH, 4, 5, 6, 7);
        cal.set(Calendar.MILLISECOND, 0);
        assertTrue(a.setLastModified(cal.getTimeInMillis()));
        // The detail screen receives a position; it is taken from the same mp4 listing of the
        // folder so that it points at file a.
        int index = LocalFile.GetMatchExtFiles("/sdcard/videorecord/", "mp4").indexOf(a.getPath());

        AcVideoDetail ac = Robolectric.buildActivity(AcVideoDetail.class,
                new Intent().putExtra("index", index)).setup().get();
        TextView info = ac.findViewById(R.id.tvInfo);
        assertEquals("Name:  " + a.getName() + "\nTime:  2021-3-4 5:6:7\nFolder:  /sdcard/videorecord",
                info.getText().toString());

        ac.findViewById(R.id.btnDelete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Delete it?", shadowOf(dialog).getMessage().toString());
        // Cancel is pressed first and the main looper idled so that any posted click work runs; a
        // must survive.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.exists());

        ac.findViewById(R.id.btnDelete).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // OK must delete a and leave b, so only the shown file is removed.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.exists());
        assertTrue(b.exists());
    }
}
