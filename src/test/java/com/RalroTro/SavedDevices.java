/*
 * Base for Robolectric tests that need two saved devices, "Shop" and "Home", both in the static
 * history list and in a temporary XML file that StreamData names as the history file. A temporary
 * playbacks file is set up the same way, and both files are deleted after each test.
 */
package com.RalroTro;

import com.RalroTro.Device.Record;
import com.RalroTro.Device.SaveRecord;

import java.io.File;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;

/** Two saved devices in a temporary History.xml, as DeviceList and Settings find them. */
abstract class SavedDevices {
    protected File xml;
    protected File playbacks;
    protected Record home;

    @Before
    public void setUp() throws IOException {
        xml = File.createTempFile("history", ".xml");
        playbacks = File.createTempFile("playbacks", ".xml");
        // Points the app's history and playbacks file names at the temp files, so screens read and
        // write these instead of real app files.
        StreamData.RecordXmlname = xml.getPath();
        StreamData.PlaybacksXmlname = playbacks.getPath();
        // Both lists are static and shared between tests, so they are cleared and getChannel is
        // reset to -1 before every test.
        StreamData.getChannel = -1;
        StreamData.myPlaybacksRecList.clear();
        StreamData.myHistoryRecList.clear();
        StreamData.myHistoryRecList.add(new Record(0, "127.0.0.1", "8000", "Shop", "admin", "pw1", "4", "0", "t1"));
        home = new Record(0, "127.0.0.2", "9000", "Home", "user", "pw2", "8", "0", "t2");
        // Home carries the channel names Door and Yard, so tests also see a device with channels.
        home.setChannels("Door");
        home.setChannels("Yard");
        StreamData.myHistoryRecList.add(home);
        // Saves the list so that the file starts with exactly these two records, in the same
        // order.
        SaveRecord.saveRecordXml(xml.getPath(), StreamData.myHistoryRecList);
    }

    @After
    public void tearDown() {
        xml.delete();
        playbacks.delete();
    }
}
