/*
 * Robolectric tests of AcSettings, the preference screen that loads per-channel settings from a
 * DVR, lets the user switch channel and edit, and submits the changes. A separate logged-in
 * AllStreamParser reads the DVR's settings before and after; the finally blocks write the original
 * settings back, so later tests see the same values. AcSettings reads its connection from
 * StreamData's statics, which open sets before the activity is built.
 */
package com.RalroTro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import com.Player.Source.TDvrInfoSetting;
import com.stream.AllStreamParser;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DvrSettingsTest {
    @Test
    public void loadsSwitchesChannelsAndSubmitsToTheDvr() throws Exception {
        // Snapshot taken before the screen opens, used both to check what is shown and to restore
        // the DVR afterwards.
        TDvrInfoSetting[] before = dvr().GetDvrSetting();
        AcSettings ac = open("123456");
        // The loading dialog closes once the settings have arrived.
        waitFor(() -> !ac.pdLoading.isShowing());
        try {
            ListPreference channel = (ListPreference) pref(ac, R.string.key_channel);
            // One entry per channel, labelled "CH1" to "CHn", whose values are the 0-based channel
            // ids.
            assertEquals(before.length, channel.getEntries().length);
            assertEquals("CH" + before.length, channel.getEntries()[before.length - 1].toString());
            assertEquals("1", channel.getEntryValues()[1].toString());
            assertShows(ac, before[0], "CH1");
            assertEquals("CIF", pref(ac, R.string.key_live_resolution).getSummary().toString());

            // Switching to value "2" must show the third channel's settings.
            change(channel, "2");
            assertShows(ac, before[2], "CH3");
            EditTextPreference name = (EditTextPreference) pref(ac, R.string.key_channel_name);
            change(name, "Yard");
            change(pref(ac, R.string.key_live_framerate), "15");
            CheckBoxPreference motion = (CheckBoxPreference) pref(ac, R.string.key_alarm_motion_detect);
            // Inverted so the change is a real one whatever the DVR started with.
            boolean motionOn = !motion.isChecked();
            change(motion, motionOn);
            // Moving away and back still shows "Yard", so edits are kept per channel on the screen
            // until submit.
            change(channel, "0");
            assertShows(ac, before[0], "CH1");
            change(channel, "2");
            assertEquals("Yard", name.getText());

            // Submit sends the edits; the toast and the re-read settings confirm they reached the
            // DVR.
            shadowOf(ac).clickMenuItem(ac.MENU_SUBMIT);
            waitFor(() -> !ac.pdSubmitting.isShowing());
            assertEquals(ac.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
            TDvrInfoSetting[] after = dvr().GetDvrSetting();
            assertEquals("Yard", after[2].ChannelName);
            assertEquals(15, after[2].LVideoFrameRate);
            // Index 2 of AlarmONorOFF is the motion-detection switch.
            assertEquals(motionOn, after[2].AlarmONorOFF[2] == 1);
            // Fields that were not edited must come back unchanged, and so must other channels
            // (channel 0's name).
            assertEquals(before[2].LVideoSize, after[2].LVideoSize);
            assertEquals(before[2].LVideoQuality, after[2].LVideoQuality);
            assertEquals(before[2].RVideoSize, after[2].RVideoSize);
            assertArrayEquals(before[2].SupportAlarm, after[2].SupportAlarm);
            assertEquals(before[0].ChannelName, after[0].ChannelName);
        } finally {
            AllStreamParser dvr = dvr();
            // Every channel is written back even if an assertion failed.
            for (TDvrInfoSetting s : before) dvr.SetDvrSetting(s);
            dvr.Stop();
        }
    }

    @Test
    public void alarmOptionsHiddenOnOneChannelComeBackOnTheNext() throws Exception {
        AllStreamParser dvr = dvr();
        TDvrInfoSetting plain = dvr.GetDvrSetting()[1];
        TDvrInfoSetting bare = dvr.GetDvrSetting()[1];
        // A zeroed SupportAlarm makes channel 1 support no alarm at all.
        bare.SupportAlarm = new byte[6];
        dvr.SetDvrSetting(bare);
        try {
            AcSettings ac = open("123456");
            waitFor(() -> !ac.pdLoading.isShowing());
            change(pref(ac, R.string.key_channel), "1");
            // With no supported alarm, the alarm category is removed from the screen altogether.
            assertEquals(null, pref(ac, R.string.key_alarm));
            change(pref(ac, R.string.key_channel), "0");
            // Switching to a channel with alarm support must restore all six options, enabled.
            assertEquals(6, ((PreferenceCategory) pref(ac, R.string.key_alarm)).getPreferenceCount());
            assertTrue(((CheckBoxPreference) pref(ac, R.string.key_alarm_video_loss)).isEnabled());
        } finally {
            dvr.SetDvrSetting(plain);
            dvr.Stop();
        }
    }

    @Test
    public void wrongPasswordEndsInTheRetryDialog() throws Exception {
        AcSettings ac = open("654321");
        // The retry dialog is recognised by the latest dialog no longer being the loading dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != ac.pdLoading);
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(retry.isShowing());
        assertFalse(ac.pdLoading.isShowing());
        assertEquals(ac.getString(R.string.get_again), shadowOf(retry).getTitle().toString());
        assertEquals(ac.getString(R.string.get_data_again), shadowOf(retry).getMessage().toString());
        // Nothing loaded, so the channel choice stays disabled.
        assertFalse(pref(ac, R.string.key_channel).isEnabled());
    }

    private static AcSettings open(String password) {
        StreamData.ADDRESS = "127.0.0.1";
        StreamData.PORT = "34567";
        StreamData.USERID = "admin";
        StreamData.PASSWORD = password;
        StreamData.StreamParserType = 0;
        StreamData.mContext = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(AcSettings.class).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 250 rounds of about 20 ms; the looper is idled so posted UI work runs before the
        // check.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** A logged-in connection to the stand-in DVR. */
    private static AllStreamParser dvr() throws InterruptedException {
        AllStreamParser p = new AllStreamParser(0);
        p.Prepare("127.0.0.1", 34567, "admin", "123456", 0, 0);
        // Polls while the state is 4 (connecting); the connection is only usable once it reaches
        // 5.
        for (int i = 0; i < 250 && p.GetLoginStatus() == 4; i++) Thread.sleep(20);
        assertEquals(5, p.GetLoginStatus());
        return p;
    }

    private static Preference pref(AcSettings ac, int key) {
        return ac.findPreference(ac.getString(key));
    }

    /** As the UI does it: the listener first, then the new value. */
    private static void change(Preference p, Object value) {
        // Calling the listener directly does not store the value, so each preference type gets it
        // through its own setter; a false return would mean the screen rejected the change.
        assertTrue(p.getOnPreferenceChangeListener().onPreferenceChange(p, value));
        if (p instanceof ListPreference) ((ListPreference) p).setValue((String) value);
        else if (p instanceof EditTextPreference) ((EditTextPreference) p).setText((String) value);
        else ((CheckBoxPreference) p).setChecked((Boolean) value);
    }

    private static void assertShows(AcSettings ac, TDvrInfoSetting s, String name) {
        assertEquals(name, s.ChannelName);
        // The screen holds numbers as strings, so each int is compared through its string form.
        assertEquals(String.valueOf(s.ChanelId), ((ListPreference) pref(ac, R.string.key_channel)).getValue());
        assertEquals(name, ((EditTextPreference) pref(ac, R.string.key_channel_name)).getText());
        assertEquals(s.LVideoSize + "", ((ListPreference) pref(ac, R.string.key_live_resolution)).getValue());
        assertEquals(s.LVideoQuality + "", ((ListPreference) pref(ac, R.string.key_live_bitrate)).getValue());
        assertEquals(s.LVideoFrameRate + "", ((ListPreference) pref(ac, R.string.key_live_framerate)).getValue());
        assertEquals(s.AlarmONorOFF[2] == 1,
                ((CheckBoxPreference) pref(ac, R.string.key_alarm_motion_detect)).isChecked());
    }
}
