package com.Player.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.mp4.maker.MP4ThreadTest;
import com.stream.AllStreamParser;

import java.io.File;
import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerCoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every player here uses parser type 0 and media stream type 1.
     */
    private PlayerCore player(String address, int port, String user, String password) {
        PlayerCore core = new PlayerCore(app, 0);
        core.InitParam(address, port, user, password, 1);
        return core;
    }

    /** Waits until the state leaves 0/4/5, or until a picture is shown when one is asked for. */
    static int await(PlayerCore core, ImageView view) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about five seconds; idling each round runs the show calls
        // that the play thread posted.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            int state = core.GetPlayerState();
            if (view == null ? state != 0 && state != 4 && state != 5 : view.getDrawable() != null) return state;
            Thread.sleep(25);
        }
        // On timeout the current state is returned, so the assertion reports what the player
        // actually reached.
        return core.GetPlayerState();
    }

    static Bitmap picture(ImageView view) {
        // The cast holds because show sets the picture through setImageBitmap.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void playsEachChannelAsItsOwnPicture() throws Exception {
        ImageView v0 = new ImageView(app), v3 = new ImageView(app);
        PlayerCore p0 = player("127.0.0.1", 34567, "admin", "123456");
        PlayerCore p3 = player("127.0.0.1", 34567, "admin", "123456");
        p0.Play(0, v0);
        p3.Play(3, v3);
        await(p0, v0);
        await(p3, v3);
        assertEquals(1, p0.GetPlayerState());
        Bitmap b0 = picture(v0), b3 = picture(v3);
        // The decoded size reaches the Bitmap unchanged.
        assertEquals(AllStreamParser.WIDTH, b0.getWidth());
        // Channels 0 and 3 differ at (100, 100), so each player displays its own channel and not a
        // shared one.
        assertNotEquals(b0.getPixel(100, 100), b3.getPixel(100, 100));
        p0.Stop();
        p3.Stop();
        // Stop keeps the parser, so the state reads 2 instead of falling back to 0.
        assertEquals(2, p0.GetPlayerState());
    }

    @Test
    public void loginErrorsGiveTheirStates() throws Exception {
        // Matched by index with players: an unreachable address and a wrong port both give 3, an
        // unknown user -2, a wrong password -1, and channel 8 -13.
        int[] states = {3, 3, -2, -1, -13};
        PlayerCore[] players = {player("127.0.0.2", 34567, "admin", "123456"), player("127.0.0.1", 80, "admin", "123456"),
                player("127.0.0.1", 34567, "guest", "123456"), player("127.0.0.1", 34567, "admin", "wrong"),
                player("127.0.0.1", 34567, "admin", "123456")};
        for (int i = 0; i < states.length; i++) {
            // Only the last player asks for channel 8, beyond the DVR's channels, to get -13.
            players[i].Play(i == 4 ? 8 : 0, new ImageView(app));
            assertEquals(states[i], await(players[i], null));
        }
        // Parser type 24, with "100000001" passed as the address and port 0, must still reach
        // state 1.
        PlayerCore esee = new PlayerCore(app, 24);
        esee.InitParam("100000001", 0, "admin", "123456", 1);
        ImageView view = new ImageView(app);
        esee.Play(1, view);
        await(esee, view);
        assertEquals(1, esee.GetPlayerState());
        esee.Stop();
    }

    @Test
    public void switchPtzAudioAndAlarmReachTheDvr() throws Exception {
        ImageView view = new ImageView(app);
        PlayerCore core = player("127.0.0.1", 34567, "admin", "123456");
        core.Play(2, view);
        await(core, view);
        int before = picture(view).getPixel(100, 100);
        // After the switch, the PTZ and audio commands are looked up under channel 5, which shows
        // that they follow the new channel.
        assertEquals(0, core.SwitchChannel(5));
        core.SetPtzEx(9, 5);
        core.OpenAudio();
        assertEquals(9, AllStreamParser.GetLastPtz(5));
        assertTrue(AllStreamParser.IsAudioOpen(5));
        // Command 0 must replace 9 as the last PTZ command, and closing audio must reach the
        // parser too.
        core.SetPtzEx(0, 5);
        core.CloseAudio();
        assertEquals(0, AllStreamParser.GetLastPtz(5));
        assertTrue(!AllStreamParser.IsAudioOpen(5));
        // A failed switch returns -13 and leaves the player on channel 5.
        assertEquals(-13, core.SwitchChannel(8));

        AllStreamParser.RaiseAlarm(5, 2);
        // The play thread picks up the alarm only while reading frames, so this polls for up to
        // about two seconds.
        for (int i = 0; i < 100 && PlayerCore.LastAlarmFrame.Address == null; i++) Thread.sleep(20);
        assertEquals("127.0.0.1", PlayerCore.LastAlarmFrame.Address);
        assertEquals(5, PlayerCore.LastAlarmFrame.Channel);
        assertEquals(2, PlayerCore.LastAlarmFrame.nAlarmType);
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the picture differs from channel 2's, so the switch changed the displayed
        // stream.
        assertNotEquals(before, picture(view).getPixel(100, 100));
        core.Stop();
    }

    @Test
    public void snapshotAndRecordingLandInTheirFolders() throws Exception {
        File snaps = new File(PlayerCore.SNAP_DIR), videos = new File(PlayerCore.VIDEO_DIR);
        // Counted first, since the folders may already hold files from other runs.
        int snapCount = count(snaps), videoCount = count(videos);
        ImageView view = new ImageView(app);
        PlayerCore core = player("127.0.0.1", 34567, "admin", "123456");
        core.Play(0, view);
        await(core, view);
        core.SetSnapPicture(true);
        core.SetSnapVideo(true);
        assertTrue(core.GetIsSnapVideo());
        // show writes the JPEG on the main thread, so each round idles the looper until the file
        // appears.
        for (int i = 0; i < 100 && count(snaps) == snapCount; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // About two seconds of recording before it is finished and written.
        Thread.sleep(2000);
        core.SetSnapVideo(false);
        core.Stop();
        File jpeg = newest(snaps);
        assertEquals(snapCount + 1, count(snaps));
        Bitmap shot = BitmapFactory.decodeFile(jpeg.getPath());
        assertEquals(AllStreamParser.WIDTH, shot.getWidth());
        assertEquals(videoCount + 1, count(videos));
        File mp4 = newest(videos);
        ByteBuffer buf = ByteBuffer.wrap(java.nio.file.Files.readAllBytes(mp4.toPath()));
        // The sample count of the MP4 sample-size table; a range is used because how many frames
        // arrive in two seconds depends on thread timing.
        int samples = MP4ThreadTest.box(buf, "moov", "trak", "mdia", "minf", "stbl", "stsz").getInt(8);
        assertTrue("samples " + samples, samples >= 10 && samples <= 30);
        // Deleting both keeps the folder counts stable for later runs.
        assertTrue(jpeg.delete() && mp4.delete());
    }

    private static int count(File dir) {
        String[] names = dir.list();
        // list() returns null when the folder does not exist, which counts as 0.
        return names == null ? 0 : names.length;
    }

    private static File newest(File dir) {
        File best = null;
        // With >=, the last-listed file wins among equal modification times.
        for (File f : dir.listFiles()) if (best == null || f.lastModified() >= best.lastModified()) best = f;
        return best;
    }
}
