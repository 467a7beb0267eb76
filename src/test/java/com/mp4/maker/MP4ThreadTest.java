/*
 * Checks that MP4Thread turns a run of H.264 frames into a well-formed MP4 file. The test pulls
 * twelve Annex-B frames from AllStreamParser and queues them on MP4Thread. It then writes the
 * file, reads it back and walks its boxes with box() to check sizes, key frames, offsets, duration
 * and the stored SPS.
 */
package com.mp4.maker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.stream.AllStreamParser;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.junit.Test;

public class MP4ThreadTest {
    /** The body of the box at the end of the path (its buffer starts at the box's version/flags). */
    public static ByteBuffer box(ByteBuffer buf, String... path) {
        int start = 0, end = buf.limit();
        for (String name : path) {
            int at = start;
            while (at + 8 <= end && !name.equals(new String(buf.array(), buf.arrayOffset() + at + 4, 4))) at += buf.getInt(at);
            assertTrue("no box " + name, at + 8 <= end);
            // Narrows the search to the found box, so the next name is looked up among its
            // children only.
            end = at + buf.getInt(at);
            start = at + 8;
            if (name.equals("stsd")) start += 8;       // version/flags, entry count
            if (name.equals("avc1")) start += 78;      // visual sample entry fields
        }
        return ByteBuffer.wrap(buf.array(), buf.arrayOffset() + start, end - start).slice();
    }

    @Test
    public void writesAPlayableBoxStructureForKnownFrames() throws Exception {
        AllStreamParser dvr = new AllStreamParser(0);
        // These arguments equal the parser's defaults, so the login succeeds unless the
        // ralrotro.dvr properties override them.
        dvr.Prepare("127.0.0.1", 34567, "admin", "123456", 1, 1);
        File tmp = File.createTempFile("rec", ".tmp"), out = File.createTempFile("rec", ".mp4");
        MP4Thread mp4 = new MP4Thread();
        mp4.initMP4Writer(AllStreamParser.WIDTH, AllStreamParser.HEIGHT, 10, tmp.getPath());
        int total = 0;
        byte[] sps = null;
        for (int i = 0; i < 12; i++) {
            byte[] frame = null;
            while (frame == null) frame = dvr.GetNextVideoFrame();
            // The first frame is forced to be a key frame and begins with the SPS. This keeps its
            // bytes without the 4-byte start code.
            if (i == 0) sps = java.util.Arrays.copyOfRange(frame, 4, OWSPUtil.getNalLen(frame, 0));
            total += frame.length;
            mp4.writeQueue(frame);
        }
        dvr.Stop();
        assertTrue(mp4.WriteMP4(out.getPath()));
        ByteBuffer buf = ByteBuffer.wrap(Files.readAllBytes(out.toPath()));
        out.delete();
        assertEquals("ftyp", new String(buf.array(), 4, 4));
        ByteBuffer mdat = box(buf, "mdat");
        // Each 4-byte start code is replaced by a 4-byte length, so the total size is unchanged.
        assertEquals(total, mdat.limit());              // start codes become lengths: same size
        ByteBuffer stbl = box(buf, "moov", "trak", "mdia", "minf", "stbl");
        // The stsz body holds version/flags, the fixed sample size, then the sample count at
        // offset 8.
        assertEquals(12, box(stbl, "stsz").getInt(8));
        ByteBuffer stss = box(stbl, "stss");
        // The key interval is FPS = 10, so the 1-based sample numbers of the key frames are 1 and
        // 11.
        assertEquals(2, stss.getInt(4));                 // key frames 1 and 11 (one a second at 10 fps)
        assertEquals(1, stss.getInt(8));
        assertEquals(11, stss.getInt(12));
        // The first chunk offset must point at the mdat payload.
        assertEquals(mdat.arrayOffset(), box(stbl, "stco").getInt(8));
        ByteBuffer stts = box(stbl, "stts");
        // The count of the first stts entry is 12, so all samples share one delta.
        assertEquals(12, stts.getInt(8));
        ByteBuffer mdhd = box(buf, "moov", "trak", "mdia", "mdhd");
        // The mdhd timescale is at offset 12 and the duration at 16. Twelve frames at 10 fps give
        // 1200 ms.
        assertEquals(12 * 1000 / 10, 1000L * mdhd.getInt(16) / mdhd.getInt(12));
        ByteBuffer avcC = box(stbl, "stsd", "avc1", "avcC");
        // The 16-bit SPS length sits at offset 6 of avcC, and the SPS bytes follow from offset 8.
        byte[] storedSps = new byte[avcC.getShort(6)];
        ((ByteBuffer) avcC.position(8)).get(storedSps);
        assertArrayEquals(sps, storedSps);
        assertEquals(sps.length, mdat.getInt(0));        // samples hold NAL lengths, not start codes
    }
}
