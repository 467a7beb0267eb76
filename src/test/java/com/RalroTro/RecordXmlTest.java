/*
 * Round-trip tests for the device-history XML: records written by SaveRecord must read back
 * through ReadRecord with every field intact, and unreadable input must give an empty list rather
 * than an error.
 */
package com.RalroTro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.RalroTro.Device.ReadRecord;
import com.RalroTro.Device.Record;
import com.RalroTro.Device.SaveRecord;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordXmlTest {
    @Test
    public void savedRecordsReadBackWithAllFields() throws IOException {
        File xml = File.createTempFile("history", ".xml");
        try {
            // The name holds &, < and >, and the password holds both quote kinds, so the round
            // trip also tests XML escaping; this record also carries two channel names.
            Record cam = new Record(0, "cam.example.com", "8080", "Front & <Back>", "root", "p\"w'd", "16", "3", "2024-01-02 03:04:05");
            cam.setChannels(new ArrayList<>(Arrays.asList("Door", "Yard")));
            Record plain = new Record(0, "127.0.0.1", "80", "Shop", "admin", "", "4", "0", "t1");
            SaveRecord.saveRecordXml(xml.getPath(), new ArrayList<>(Arrays.asList(cam, plain)));

            List<Record> read = ReadRecord.readHistoryRecord(xml.getPath());
            assertEquals(2, read.size());
            // toString of a read record must equal that of the original, which serves as a
            // comparison of all fields.
            assertEquals(cam.toString(), read.get(0).toString());
            assertEquals(plain.toString(), read.get(1).toString());
        } finally {
            xml.delete();
        }
    }

    @Test
    public void missingOrBrokenFileGivesEmptyList() throws IOException {
        File xml = File.createTempFile("history", ".xml");
        try {
            // A missing file must give an empty list, and the file must exist after the read.
            assertTrue(xml.delete());
            assertEquals(0, ReadRecord.readHistoryRecord(xml.getPath()).size());
            assertTrue(xml.exists());
            // A second read of that file gives an empty list as well.
            assertEquals(0, ReadRecord.readHistoryRecord(xml.getPath()).size());
            // A truncated document must also give an empty list.
            Files.write(xml.toPath(), "<Records><Record><Address>x".getBytes());
            assertEquals(0, ReadRecord.readHistoryRecord(xml.getPath()).size());
        } finally {
            xml.delete();
        }
    }
}
