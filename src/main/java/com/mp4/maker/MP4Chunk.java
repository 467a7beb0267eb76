/*
 * Writes every box big-endian into one fixed buffer and fills in box sizes afterwards. open and
 * openDescr push a start offset onto a 16-deep stack, and close or closeDescr pop it and write the
 * length once the content is known. writeChunk only records sizes and key-frame numbers, and
 * endWrite turns them into the sample tables. initWriter resets the position and counters but not
 * sps, pps or desInfo, which carry over to the next file.
 */
package com.mp4.maker;

/**
 * Builds the boxes of a one-track MP4 file around sample data that the caller
 * writes itself: initWriter puts ftyp and the mdat header in the buffer,
 * writeChunk records one sample, endWrite patches the mdat size and appends
 * moov. All samples form one chunk starting at the offset given to endWrite.
 * Samples are taken in decode order with constant duration (no B-frames).
 * The sample entry is avc1/avcC when setSPSandPPS was called, else mp4v/esds
 * carrying the bytes given to setDesInfo as DecoderSpecificInfo.
 */
public class MP4Chunk {
    /**
     * Nothing grows this buffer, so bufferSize must hold ftyp, the mdat header and the whole moov,
     * which gains four bytes per sample in stsz and per key frame in stss.
     */
    private final byte[] buf;
    private int pos;
    private final int[] stack = new int[16];
    private int depth;
    /**
     * Per-sample byte sizes and 1-based sync sample numbers, each sized by frameCount, so
     * writeChunk may be called at most frameCount times.
     */
    private final int[] sizes;
    private final int[] syncs;
    private int count, syncCount;
    private int mdatPos;
    private int fps, width, height;
    private byte[] sps, pps, desInfo;

    public MP4Chunk(int frameCount, int bufferSize) {
        buf = new byte[bufferSize];
        sizes = new int[frameCount];
        syncs = new int[frameCount];
    }

    public void initWriter(int fps, int width, int height) {
        // A non-positive fps falls back to 25, which also keeps the duration division in endWrite
        // away from zero.
        this.fps = fps > 0 ? fps : 25;
        this.width = width;
        this.height = height;
        pos = 0;
        count = 0;
        syncCount = 0;
        open("ftyp");
        putType("isom");
        put32(0x200);
        putType("isom");
        putType("iso2");
        putType("avc1");
        putType("mp41");
        close();
        mdatPos = pos;
        // A placeholder size of 8 (an empty mdat) stays until endWrite patches in 8 plus the
        // sample bytes.
        put32(8);
        putType("mdat");
    }

    public void setSPSandPPS(byte[] sps, byte[] pps) {
        this.sps = sps;
        this.pps = pps;
    }

    public void setDesInfo(byte[] desInfo) {
        this.desInfo = desInfo;
    }

    /** Records one sample; type 0 marks a key (sync) frame. */
    public void writeChunk(int type, int size) {
        sizes[count] = size;
        if (type == 0) {
            // Sample numbers in stss start at 1, so the third sample written (count 2) is stored
            // as 3.
            syncs[syncCount++] = count + 1;
        }
        count++;
    }

    public void endWrite(int mdatDataStart) {
        long dataSize = 0;
        for (int i = 0; i < count; i++) {
            dataSize += sizes[i];
        }
        int end = pos;
        pos = mdatPos;
        // For example, samples of 1000 and 500 bytes give an mdat size of 1508.
        put32((int) (8 + dataSize));
        pos = end;
        // Movie duration in milliseconds for the timescale of 1000: 250 samples at 25 fps give
        // 10000.
        int duration = (int) ((long) count * 1000 / fps);
        int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};

        open("moov");
        openFull("mvhd", 0);
        put32(0); put32(0); put32(1000); put32(duration);
        put32(0x10000); put16(0x100); zero(10);
        for (int m : matrix) put32(m);
        zero(24);
        put32(2);
        close();
        open("trak");
        openFull("tkhd", 3);
        put32(0); put32(0); put32(1); put32(0); put32(duration);
        zero(8); put16(0); put16(0); put16(0); put16(0);
        for (int m : matrix) put32(m);
        put32(width << 16); put32(height << 16);
        close();
        open("mdia");
        openFull("mdhd", 0);
        // The media timescale is fps and each sample lasts one tick in stts, so the media duration
        // is simply count.
        put32(0); put32(0); put32(fps); put32(count);
        put16(0x55C4); put16(0); // language "und"
        close();
        openFull("hdlr", 0);
        put32(0); putType("vide"); zero(12);
        putBytes("VideoHandler".getBytes()); zero(1);
        close();
        open("minf");
        openFull("vmhd", 1);
        zero(8);
        close();
        open("dinf");
        openFull("dref", 0);
        put32(1);
        openFull("url ", 1);
        close();
        close();
        close();
        open("stbl");
        writeStsd();
        openFull("stts", 0);
        put32(1); put32(count); put32(1);
        close();
        // When every sample is a key frame, stss is left out, which the format reads as all
        // samples being sync samples.
        if (syncCount < count) {
            openFull("stss", 0);
            put32(syncCount);
            for (int i = 0; i < syncCount; i++) put32(syncs[i]);
            close();
        }
        openFull("stsc", 0);
        // A single stsc entry puts all count samples in chunk 1, matching the single stco offset.
        put32(1); put32(1); put32(count); put32(1);
        close();
        openFull("stsz", 0);
        put32(0); put32(count);
        for (int i = 0; i < count; i++) put32(sizes[i]);
        close();
        openFull("stco", 0);
        // mdatDataStart must be the file offset of the first sample byte, because each sample's
        // position is found from it plus the preceding sizes.
        put32(1); put32(mdatDataStart);
        close();
        close(); // stbl
        close(); // minf
        close(); // mdia
        close(); // trak
        close(); // moov
    }

    public byte[] getChunkBuf() {
        return buf;
    }

    public int getChunkSize() {
        return pos;
    }

    private void writeStsd() {
        openFull("stsd", 0);
        put32(1);
        open(sps != null ? "avc1" : "mp4v");
        zero(6); put16(1);             // reserved, data_reference_index
        zero(16);                      // pre_defined, reserved
        put16(width); put16(height);
        put32(0x480000); put32(0x480000); // 72 dpi
        put32(0); put16(1);            // reserved, frame_count
        zero(32);                      // compressorname
        put16(0x18); put16(0xFFFF);    // depth, pre_defined
        if (sps != null) {
            open("avcC");
            // Profile, compatibility and level are copied from bytes 1 to 3 of the SPS, so it must
            // begin with its NAL header and hold at least four bytes. pps must be set together
            // with sps.
            put8(1); put8(sps[1]); put8(sps[2]); put8(sps[3]);
            put8(0xFF); put8(0xE1);    // 4-byte NAL lengths, one SPS
            put16(sps.length); putBytes(sps);
            put8(1);
            put16(pps.length); putBytes(pps);
            close();
        } else {
            openFull("esds", 0);
            openDescr(3);
            put16(1); put8(0);         // ES_ID, flags
            openDescr(4);
            put8(0x20); put8(0x11);    // MPEG-4 Visual, visual stream
            put8(0); put16(0); put32(0); put32(0);
            if (desInfo != null) {
                openDescr(5);
                putBytes(desInfo);
                closeDescr();
            }
            closeDescr();
            openDescr(6);
            put8(2);
            closeDescr();
            closeDescr();
            close();
        }
        close();
        close();
    }

    private void open(String type) {
        stack[depth++] = pos;
        put32(0);
        putType(type);
    }

    private void openFull(String type, int flags) {
        open(type);
        // Version 0 and the 24-bit flags share one 32-bit word, so flags must stay below 2^24.
        put32(flags); // version 0
    }

    /**
     * Writes the box size, counted from the size field to the current end, into the slot that open
     * reserved; a box with 12 content bytes gets 20.
     */
    private void close() {
        int start = stack[--depth];
        int end = pos;
        pos = start;
        put32(end - start);
        pos = end;
    }

    private void openDescr(int tag) {
        put8(tag);
        stack[depth++] = pos;
        put32(0);
    }

    /**
     * Fills the four reserved bytes with the length in 7-bit groups with continuation bits, always
     * four bytes long; a length of 20 becomes 80 80 80 14 in hex.
     */
    private void closeDescr() {
        int start = stack[--depth];
        int len = pos - start - 4;
        buf[start] = (byte) (0x80 | (len >> 21 & 0x7F));
        buf[start + 1] = (byte) (0x80 | (len >> 14 & 0x7F));
        buf[start + 2] = (byte) (0x80 | (len >> 7 & 0x7F));
        buf[start + 3] = (byte) (len & 0x7F);
    }

    private void put8(int v) {
        buf[pos++] = (byte) v;
    }

    private void put16(int v) {
        put8(v >> 8);
        put8(v);
    }

    private void put32(int v) {
        put16(v >> 16);
        put16(v);
    }

    private void putType(String type) {
        for (int i = 0; i < 4; i++) put8(type.charAt(i));
    }

    private void putBytes(byte[] b) {
        System.arraycopy(b, 0, buf, pos, b.length);
        pos += b.length;
    }

    private void zero(int n) {
        java.util.Arrays.fill(buf, pos, pos + n, (byte) 0);
        pos += n;
    }
}
