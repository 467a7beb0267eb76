/*
 * Robolectric tests for the Settings screen as DeviceList opens it to add or to edit a device. On
 * the back button, Settings is expected to check the six fields and then update the static history
 * list and the history XML, and on an edit also the matching playback records and their file.
 * SavedDevices provides the two starting devices and the temp files.
 */
package com.RalroTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.RalroTro.Device.ReadRecord;
import com.RalroTro.Device.Record;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends SavedDevices {
    /**
     * Field order used by fill, and the same order as the values assertRecord compares.
     */
    private static final int[] FIELDS = {R.id.descriptions, R.id.address, R.id.port, R.id.userid, R.id.password, R.id.maxchannel};
    private static void fill(Activity a, String... values) {
        for (int i = 0; i < FIELDS.length; i++) ((EditText) a.findViewById(FIELDS[i])).setText(values[i]);
    }

    private static void assertRecord(Record r, String... v) {
        // Joins the six values with "|" so that one assert compares all of them and a failure
        // shows every field.
        assertEquals(String.join("|", v), String.join("|", r.getSn(), r.getAd(), r.getPt(), r.getUn(), r.getPw(), r.getMC()));
    }

    @Test
    public void addingADeviceFromDeviceListPutsItFirstAndSavesIt() {
        DeviceList dl = Robolectric.buildActivity(DeviceList.class).setup().get();
        dl.findViewById(R.id.mAdd).performClick();
        // Add must start Settings for a result; the recorded intent is then used to build that
        // Settings, as the system would.
        ShadowActivity.IntentForResult started = shadowOf(dl).getNextStartedActivityForResult();
        assertEquals(Settings.class.getName(), started.intent.getComponent().getClassName());
        Settings s = Robolectric.buildActivity(Settings.class, started.intent).setup().get();
        String[] garage = {"Garage", "cam.example.com", "8080", "root", "secret", "16"};
        fill(s, garage);
        s.findViewById(R.id.back).performClick();

        assertTrue(s.isFinishing());
        // The new device must be first in the list (2 + 1 = 3 entries) and first in the saved XML.
        assertEquals(3, StreamData.myHistoryRecList.size());
        assertRecord(StreamData.myHistoryRecList.get(0), garage);
        List<Record> saved = ReadRecord.readHistoryRecord(xml.getPath());
        assertEquals(3, saved.size());
        assertRecord(saved.get(0), garage);

        // Even with a cancelled result, the device list is expected to show three groups with
        // Garage first.
        shadowOf(dl).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        ExpandableListView lv = dl.findViewById(R.id.historylist);
        assertEquals(3, lv.getExpandableListAdapter().getGroupCount());
        TextView title = lv.getExpandableListAdapter().getGroupView(0, false, null, lv).findViewById(R.id.itemtitle);
        assertEquals("Garage", title.getText().toString());
    }

    @Test
    public void invalidFieldsShowTheirMessageAndSaveNothing() throws IOException {
        // Each case sets one field of an otherwise valid form to a bad value and names the message
        // expected: an empty port or "80a" is a port error, a blank name a title error, "33" and
        // "0" each have their own channel message, and "Home" clashes with a saved name.
        Object[][] cases = {
            {R.id.port, "", R.string.SettingPortErro},
            {R.id.port, "80a", R.string.SettingPortErro},
            {R.id.descriptions, " ", R.string.SettingTitleErro},
            {R.id.address, "", R.string.SettingServerErro},
            {R.id.maxchannel, "", R.string.SettingMaxChannelErro},
            {R.id.maxchannel, "33", R.string.SettingMaxChannelErro1},
            {R.id.maxchannel, "0", R.string.SettingMaxChannelErro2},
            {R.id.descriptions, "Home", R.string.SettingExistErro},
        };
        // The file's bytes before the cases; after each case they must be unchanged.
        byte[] before = Files.readAllBytes(xml.toPath());
        AlertDialog last = null;
        for (Object[] c : cases) {
            // An add intent: not an edit, with Param -1.
            Intent add = new Intent().putExtra("isEdit", false).putExtra("Param", -1);
            Settings s = Robolectric.buildActivity(Settings.class, add).setup().get();
            fill(s, "Garage", "cam.example.com", "8080", "root", "secret", "16");
            ((EditText) s.findViewById((Integer) c[0])).setText((String) c[1]);
            s.findViewById(R.id.back).performClick();

            String what = "case " + c[1];
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Each case must open a new dialog, so a dialog still showing from the previous case
            // cannot pass the asserts.
            assertNotSame(what, last, dialog);
            last = dialog;
            assertTrue(what, dialog.isShowing());
            assertEquals(what, s.getString((Integer) c[2]), shadowOf(dialog).getMessage().toString());
            // A rejected save must keep the screen open and leave the list at its two devices.
            assertFalse(what, s.isFinishing());
            assertEquals(what, 2, StreamData.myHistoryRecList.size());
            assertEquals(what, new String(before), new String(Files.readAllBytes(xml.toPath())));
        }
    }

    @Test
    public void editingADeviceChangesItInPlaceAndInXml() {
        // Two playback records; only the second has Home's address, port and name.
        StreamData.myPlaybacksRecList.add(new Record(0, "127.0.0.2", "8000", "Garage", "root", "pw3", "4", "0", "t3"));
        StreamData.myPlaybacksRecList.add(new Record(0, "127.0.0.2", "9000", "Home", "user", "pw2", "8", "0", "t2"));
        DeviceList dl = Robolectric.buildActivity(DeviceList.class).setup().get();
        dl.findViewById(R.id.mEdit).performClick();
        DeviceListTest.clickGroup((ExpandableListView) dl.findViewById(R.id.historylist), 1);
        Intent edit = shadowOf(dl).getNextStartedActivity();
        // In edit mode, clicking group 1 must start Settings for that device, with Param 1 and
        // isEdit true.
        assertEquals(1, edit.getIntExtra("Param", -1));
        assertTrue(edit.getBooleanExtra("isEdit", false));

        Settings s = Robolectric.buildActivity(Settings.class, edit).setup().get();
        assertEquals("Home", ((EditText) s.findViewById(R.id.descriptions)).getText().toString());
        // The edit button is clicked before the fields are changed.
        s.findViewById(R.id.edit).performClick();
        String[] cabin = {"Cabin", "127.0.0.2", "9100", "user", "pw2", "16"};
        fill(s, cabin);
        s.findViewById(R.id.back).performClick();

        assertEquals(2, StreamData.myHistoryRecList.size());
        assertRecord(StreamData.myHistoryRecList.get(1), cabin);
        // Home is replaced at index 1 and keeps its time "t2"; Shop at index 0 is unchanged.
        assertEquals("t2", StreamData.myHistoryRecList.get(1).getTime());
        assertEquals("Shop", StreamData.myHistoryRecList.get(0).getSn());
        List<Record> saved = ReadRecord.readHistoryRecord(xml.getPath());
        assertEquals(2, saved.size());
        assertRecord(saved.get(1), cabin);
        // The playback record with port 8000 must stay as it was, while the one that matched Home
        // now holds the new values, in the list and in the playbacks file.
        assertRecord(StreamData.myPlaybacksRecList.get(0), "Garage", "127.0.0.2", "8000", "root", "pw3", "4");
        assertRecord(StreamData.myPlaybacksRecList.get(1), cabin);
        assertRecord(ReadRecord.readRecord(playbacks.getPath()).get(1), cabin);
    }
}
