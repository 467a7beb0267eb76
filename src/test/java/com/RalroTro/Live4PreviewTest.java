package com.RalroTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.Player.Core.PlayerCore;
import com.stream.AllStreamParser;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Live4PreviewTest {
    private ActivityController<Live4Preview> controller;
    private Live4Preview live;

    @Before
    public void host() {
        Start.host();
        StreamData.ADDRESS = "127.0.0.1";
        StreamData.PORT = "34567";
        StreamData.USERID = "admin";
        StreamData.PASSWORD = "123456";
        StreamData.MaxChannel = "8";
        StreamData.CurrentChannel = 0;
        StreamData.StreamParserType = 0;
        // LastAlarmFrame is static and shared, so it is cleared for the alarm test to see a new
        // alarm arrive.
        PlayerCore.LastAlarmFrame.Address = null;
        OptionInfo option = new OptionInfo();
        // Default options are saved so every launch starts from the same settings, including the
        // FIT_XY scale checked later.
        Option.Save(option, org.robolectric.RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        if (live != null) {
            // Setting live to null makes a second close() (from a test and then @After) do
            // nothing.
            live.Close();
            controller.pause().stop().destroy();
            live = null;
        }
    }

    private void launch() {
        controller = Robolectric.buildActivity(Live4Preview.class).setup();
        live = controller.get();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of 20 ms, about eight seconds, with a final idle before the check.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    private void awaitPictures() throws InterruptedException {
        await(() -> {
            // Ready once all four panes have a picture and the status bar shows the play text.
            for (ImageView v : live.mImageView) if (v.getDrawable() == null) return false;
            return live.mStatusBar.getText().toString().equals(live.getString(R.string.play));
        });
    }

    private int pixel(int pane) {
        return ((BitmapDrawable) live.mImageView[pane].getDrawable()).getBitmap().getPixel(100, 100);
    }

    private static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        // One touch at (1, 1) with no meta state, which is enough to reach the views' touch
        // listeners.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    private static void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN);
        touch(v, MotionEvent.ACTION_UP);
    }

    private void click(int id) {
        live.findViewById(id).performClick();
    }

    private String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? "" : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void fourPanesPlayTheirChannelsAndTheSelectedPaneStopsPlaysAndClears() throws Exception {
        StreamData.CurrentChannel = 2;
        launch();
        awaitPictures();
        // Pane i plays CurrentChannel + i, here channels 2 to 5.
        for (int i = 0; i < 4; i++) assertEquals(2 + i, live.Player_Chanel[i]);
        assertNotEquals(pixel(0), pixel(1));
        // Pause stops only the selected pane 0; pane 1 keeps playing (state 1).
        click(R.id.pause);
        await(() -> live.mStatusBar.getText().toString().equals(live.getString(R.string.stop)));
        assertEquals(View.VISIBLE, live.findViewById(R.id.play).getVisibility());
        assertEquals(1, live.mPlayerCore[1].GetPlayerState());
        click(R.id.play);
        await(() -> live.mPlayerCore[0].GetPlayerState() == 1);
        // Clear stops pane 0 (state 2), and pressing play after it ends with the connect-failure
        // status.
        click(R.id.imgBtnClear);
        assertEquals(2, live.mPlayerCore[0].GetPlayerState());
        click(R.id.play);
        await(() -> live.mStatusBar.getText().toString().equals(live.getString(R.string.connectserverfail)));
    }

    @Test
    public void loginErrorsShowTheirDialogs() throws Exception {
        int[] messages = {R.string.passworderro, R.string.usererro, R.string.Maxchannel};
        for (int i = 0; i < messages.length; i++) {
            // Each round resets the statics, changes one login detail and closes the activity
            // before the next.
            host();
            if (i == 0) StreamData.PASSWORD = "bad";
            if (i == 1) StreamData.USERID = "guest";
            if (i == 2) StreamData.CurrentChannel = 6; // panes 3 and 4: channels 8 and 9 of 8
            launch();
            String expected = live.getString(messages[i]);
            await(() -> dialogMessage().equals(expected));
            close();
        }
    }

    @Test
    public void channelButtonsSwitchTheChannelAndTheGroup() throws Exception {
        // Sixteen channels give two groups of eight buttons.
        StreamData.MaxChannel = "16";
        launch();
        awaitPictures();
        int before = pixel(0);
        Button ch3 = live.findViewById(R.id.ch3);
        tap(ch3);
        // Button ch3 selects the 0-based channel 2 for the selected pane.
        assertEquals(2, live.Player_Chanel[0]);
        await(() -> pixel(0) != before);
        click(R.id.changeChannelbtn);
        // The group button relabels the buttons to the second group, so ch1 reads "9".
        assertEquals("9", ((Button) live.findViewById(R.id.ch1)).getText().toString());
        tap(live.findViewById(R.id.ch2));
        // ch2 in the second group, labelled "10", selects the 0-based channel 9.
        assertEquals(9, live.Player_Chanel[0]);
        click(R.id.changeChannelbtn);
        assertEquals("1", ((Button) live.findViewById(R.id.ch1)).getText().toString());
    }

    @Test
    public void cloudButtonsSendPtzWhilePressed() throws Exception {
        launch();
        awaitPictures();
        touch(live.findViewById(R.id.imgbtnLeft), MotionEvent.ACTION_DOWN);
        // Pressing sends MD_LEFT to channel 0, and releasing sends 0.
        assertEquals(Live4Preview.MD_LEFT, AllStreamParser.GetLastPtz(0));
        touch(live.findViewById(R.id.imgbtnLeft), MotionEvent.ACTION_UP);
        assertEquals(0, AllStreamParser.GetLastPtz(0));
    }

    @Test
    public void snapSavesTheSelectedPicture() throws Exception {
        launch();
        click(R.id.pause);
        click(R.id.snap);
        // A paused pane has no picture, so snap only shows a tip.
        assertEquals(live.getString(R.string.nopictips), ShadowToast.getTextOfLatestToast());
        click(R.id.play);
        awaitPictures();
        File dir = new File(StreamData.ALBUM_PATH);
        int before = dir.list().length;
        click(R.id.snap);
        assertEquals(live.getString(R.string.savetips), ShadowToast.getTextOfLatestToast());
        // The picture is saved under StreamData.ALBUM_PATH, one new file per snap.
        await(() -> dir.list().length == before + 1);
    }

    @Test
    public void recordShowsRecAndSavesAnMp4() throws Exception {
        launch();
        awaitPictures();
        // The same folder that PlayerCore records into.
        File dir = new File("/sdcard/videorecord/");
        int before = dir.list().length;
        click(R.id.live_record);
        assertTrue(live.mPlayerCore[0].GetIsSnapVideo());
        // The REC label shows on pane 0 only, since only the selected pane records.
        await(() -> live.findViewById(R.id.txtV1).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, live.findViewById(R.id.txtV2).getVisibility());
        // About 1.5 s of recording before it is stopped and saved.
        Thread.sleep(1500);
        click(R.id.live_record);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(live.getString(R.string.saverecords)));
        assertEquals(before + 1, dir.list().length);
    }

    @Test
    public void alarmButtonReadsTheLastAlarm() throws Exception {
        launch();
        click(R.id.alarm);
        // Before any alarm arrives, the button only shows the no-alarm toast.
        assertEquals(live.getString(R.string.no_alarm), ShadowToast.getTextOfLatestToast());
        awaitPictures();
        AllStreamParser.RaiseAlarm(3, 2);
        await(() -> PlayerCore.LastAlarmFrame.Address != null);
        click(R.id.alarm);
        String message = dialogMessage();
        // Channel 3 appears 1-based as ":CH04", and alarm type 2 shows the motion-detection text.
        assertTrue(message, message.contains(":CH04") && message.contains(live.getString(R.string.alarm_motion_detect)));
    }

    @Test
    public void tapSelectsAPaneWithSoundAndDoubleTapTogglesOneAndFourPanes() throws Exception {
        launch();
        awaitPictures();
        ImageView pane = live.mImageView[1];
        // An up event alone selects pane 1 and moves the sound to it from pane 0.
        touch(pane, MotionEvent.ACTION_UP);
        assertEquals(1, live.CurrentSelectPlayer);
        assertTrue(AllStreamParser.IsAudioOpen(1));
        assertTrue(!AllStreamParser.IsAudioOpen(0));
        // A second touch on the selected pane hides the other panes; two more touches are needed
        // to bring all four back.
        touch(pane, MotionEvent.ACTION_UP);
        assertEquals(View.GONE, live.mImageView[0].getVisibility());
        assertEquals(View.VISIBLE, pane.getVisibility());
        touch(pane, MotionEvent.ACTION_UP);
        touch(pane, MotionEvent.ACTION_UP);
        assertEquals(View.VISIBLE, live.mImageView[0].getVisibility());
    }

    @Test
    public void screenOffStopsScreenOnPlaysAndBackCloses() throws Exception {
        launch();
        awaitPictures();
        live.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // SCREEN_OFF stops every pane (state 2) and finishes the activity.
        for (PlayerCore core : live.mPlayerCore) assertEquals(2, core.GetPlayerState());
        assertTrue(live.isFinishing());
        close();
        launch();
        awaitPictures();
        live.Close_Receiver(); // stops all four without Close()'s thread, which could stop them again after SCREEN_ON
        live.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // SCREEN_ON starts the panes again; pane 3 reaching state 1 shows that all four were
        // restarted.
        await(() -> live.mPlayerCore[3].GetPlayerState() == 1);
        live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(live.isFinishing());
        close();
        launch();
        awaitPictures();
        // The on-screen back button finishes the activity and stops all four panes.
        click(R.id.btnBack);
        assertTrue(live.isFinishing());
        for (PlayerCore core : live.mPlayerCore) assertEquals(2, core.GetPlayerState());
    }

    @Test
    public void aDevicePickedInTheDeviceListPlaysInTheSelectedPaneAfterALoginWithNoPort() throws Exception {
        StreamData.PORT = "";
        launch();
        // Launched with an empty port, then given a full device before the list result arrives;
        // the picked device must play channel 5 in the selected pane and show its name.
        StreamData.PORT = "34567";
        StreamData.SHOWNAME = "Shop";
        StreamData.CurrentChannel = 5;
        StreamData.isBack = false;
        live.onActivityResult(Live4Preview.RESULT_MangerDeviceList, android.app.Activity.RESULT_OK, null);
        await(() -> live.mPlayerCore[0].GetPlayerState() == 1);
        assertEquals(5, live.Player_Chanel[0]);
        assertEquals("Shop", ((TextView) live.findViewById(R.id.tvwAddressShow)).getText().toString());
    }

    @Test
    public void menuAboutAndOptionsOpenAndFitCenterAppliesOnReturn() throws Exception {
        launch();
        click(R.id.imgbtnBack);
        // Each menu button starts its own activity: the main screen, About and the options.
        assertEquals(AcMain.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
        click(R.id.about);
        assertEquals(About.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
        click(R.id.ptzbtn);
        Intent options = shadowOf(live).getNextStartedActivity();
        assertEquals(AcOption.class.getName(), options.getComponent().getClassName());
        // FIT_XY until the options return with IsScaleFitCenter saved; the result then switches
        // the pane to FIT_CENTER.
        assertEquals(ImageView.ScaleType.FIT_XY, live.mImageView[0].getScaleType());
        OptionInfo option = Option.Read(live);
        option.IsScaleFitCenter = true;
        Option.Save(option, live);
        shadowOf(live).receiveResult(options, android.app.Activity.RESULT_OK, null);
        assertEquals(ImageView.ScaleType.FIT_CENTER, live.mImageView[0].getScaleType());
        assertEquals("RalroTro", ((TextView) live.findViewById(R.id.tvwAddressShow)).getText().toString());
    }
}
