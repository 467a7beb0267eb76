package com.RalroTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.RalroTro.Device.ReadRecord;
import com.RalroTro.Device.Record;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest extends SavedDevices {
    private static ExpandableListView list(DeviceList dl) {
        return dl.findViewById(R.id.historylist);
    }

    static void clickGroup(ExpandableListView lv, int group) {
        // performItemClick takes a flat list position, so the group index is first packed and then
        // converted.
        int flat = lv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        lv.performItemClick(lv.getExpandableListAdapter().getGroupView(group, false, null, lv), flat, group);
    }

    @Test
    public void listShowsOneGroupPerDeviceWithItsChannels() {
        ExpandableListView lv = list(Robolectric.buildActivity(DeviceList.class).setup().get());
        ExpandableListAdapter ad = lv.getExpandableListAdapter();
        assertEquals(2, ad.getGroupCount());
        View group = ad.getGroupView(0, false, null, lv);
        assertEquals("Shop", ((TextView) group.findViewById(R.id.itemtitle)).getText().toString());
        assertEquals("127.0.0.1", ((TextView) group.findViewById(R.id.itemAddress)).getText().toString());
        // Each group's child count follows its own device's channel count.
        assertEquals(4, ad.getChildrenCount(0));
        assertEquals(8, ad.getChildrenCount(1));
        // Named channels show their name and others show a generated label, as child 7 of group 1
        // does.
        assertEquals("Yard", childText(ad, lv, 1, 1));
        assertEquals("Channel 8", childText(ad, lv, 1, 7));
    }

    private static String childText(ExpandableListAdapter ad, ExpandableListView lv, int g, int c) {
        return ((TextView) ad.getChildView(g, c, false, null, lv).findViewById(R.id.cTextView)).getText().toString();
    }

    @Test
    public void clickingAChannelSelectsTheDeviceAndFinishes() {
        DeviceList dl = Robolectric.buildActivity(DeviceList.class).setup().get();
        ExpandableListView lv = list(dl);
        // The group must be expanded before its children have a flat position to click.
        lv.expandGroup(1);
        int flat = lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 2));
        lv.performItemClick(lv.getExpandableListAdapter().getChildView(1, 2, false, null, lv), flat, 2);

        // The selection is copied into StreamData as strings, the clicked child becomes the
        // current channel (2), and the chosen device moves to the front of the history list.
        assertEquals("127.0.0.2", StreamData.ADDRESS);
        assertEquals("9000", StreamData.PORT);
        assertEquals("user", StreamData.USERID);
        assertEquals("pw2", StreamData.PASSWORD);
        assertEquals("Home", StreamData.SHOWNAME);
        assertEquals("8", StreamData.MaxChannel);
        assertEquals(2, StreamData.CurrentChannel);
        assertEquals(home.getChannels(), StreamData.CurrentMaxChannels);
        assertSame(home, StreamData.myHistoryRecList.get(0));
        assertTrue(dl.isFinishing());
    }

    @Test
    public void deleteModeConfirmRemovesDeviceFromListAndXml() {
        DeviceList dl = Robolectric.buildActivity(DeviceList.class).setup().get();
        ExpandableListView lv = list(dl);
        // Delete mode turns a group click into a confirmation dialog instead of a selection.
        dl.findViewById(R.id.mDel).performClick();
        clickGroup(lv, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Delete it?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted after the confirmation.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, StreamData.myHistoryRecList.size());
        assertSame(home, StreamData.myHistoryRecList.get(0));
        // Reading the XML back shows that the removal was persisted, not only shown.
        List<Record> saved = ReadRecord.readHistoryRecord(xml.getPath());
        assertEquals(1, saved.size());
        assertEquals("Home", saved.get(0).getSn());
        ExpandableListAdapter ad = lv.getExpandableListAdapter();
        assertEquals(1, ad.getGroupCount());
        // The remaining group must report Home's 8 children, so child counts follow the device and
        // not the group's old position.
        assertEquals("remaining device shows its own channel count", 8, ad.getChildrenCount(0));
    }
}
