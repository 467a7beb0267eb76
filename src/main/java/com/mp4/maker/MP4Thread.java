/*
 * Turns H.264 frames that use four-byte 00 00 00 01 start codes into length-prefixed frames and
 * assembles them into one output file. writeQueue classifies each frame as key or non-key and
 * rewrites its start codes in place as 4-byte big-endian NAL lengths. It appends the rewritten
 * bytes to a temp file and records each frame's size and type, while getOneFrame keeps the last
 * SPS and PPS it sees. Call initMP4Writer first, then writeQueue once per frame, then WriteMP4.
 * WriteMP4 builds an MP4Chunk from the recorded sizes, types and SPS/PPS, then splices the temp
 * file's frame data into the middle of that chunk buffer.
 */
package com.mp4.maker;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MP4Thread {
    /**
     * Static, so it is shared by every instance: true passes SPS/PPS to the chunk, false passes
     * DesInfo instead.
     */
    public static boolean isH264 = true;
    public int width = 352;
    public int height = 288;
    public int FPS = 5;
    /**
     * Parallel lists with one entry per frame, in write order; FrameTypelist holds 0 for key
     * frames and 1 otherwise.
     */
    public List<Integer> FrameSizelist=new ArrayList<Integer>();
    public List<Integer> FrameTypelist=new ArrayList<Integer>();
    /**
     * SPS and PPS hold the NAL bytes, header included but start code excluded, of the last ones
     * seen in a key frame.
     */
    byte[] SPS, PPS, DesInfo;
    public MP4Chunk _mp4Chunk;
    String tempFilePath;
    FileOutputStream tempFileOutputStream;

    /**
     * Deletes any old temp file first, because the stream opens in append mode and would otherwise
     * keep stale frames; returns false if the file cannot be opened.
     */
    public boolean initMP4Writer(int w,int h,int f,String tempFiles) {
        width = w;
        height = h;
        FPS = f;
        tempFilePath = tempFiles;
        File file = new File(tempFilePath);
        if (file.exists()) {
            file.delete();
        }
        try {
            tempFileOutputStream = new FileOutputStream(tempFilePath, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Changes only the dimensions and rate used later by WriteMP4; the temp file and recorded
     * frames are left as they are.
     */
    public boolean SetMP4WHF(int w,int h,int f) {
        width = w;
        height = h;
        FPS = f;
        return true;
    }
    public void writeQueue(byte[] bytes) throws IOException {
        SourceFrame frame = new SourceFrame();
        int startIndex = OWSPUtil.getFirstNalu(bytes);
        // Skips input with no start code (getFirstNalu then returns the length) or with no byte
        // after the start code to read the NAL type from.
        if (startIndex + 4 >= bytes.length) {
            return;
        }
        int  flag = bytes[startIndex + 4] & 0x1f;
        // The low 5 bits are the H.264 nal_unit_type; IDR (5), SEI (6), SPS (7) and PPS (8) mark a
        // key frame.
        boolean bIsKeyFrame = flag == 5 | flag == 6 | flag == 7 | flag == 8;
        if (bIsKeyFrame) {
            frame.type = 0;
            frame.iData=getOneFrame(bytes,startIndex,bytes.length);
        } else {
            frame.type = 1;
            frame.iData=getPFrame(bytes, bytes.length);
        }
        // Flushing per frame keeps the temp file's contents in step with the size and type lists.
        tempFileOutputStream.write(frame.iData);
        tempFileOutputStream.flush();
        FrameSizelist.add(frame.iData.length);
        FrameTypelist.add(frame.type);
    }
    public boolean WriteMP4(String filename){
        DataOutputStream d=null;
        FileInputStream fis=null;
        try{
            tempFileOutputStream.close();
            File file=new File(tempFilePath);
            if(file.exists()) {
                d=new DataOutputStream(new FileOutputStream(filename));
                fis =new FileInputStream(file);
                // Passes the frame count and a size of 10240 bytes plus 8 per frame; for 100
                // frames that is 10240 + 800 = 11040.
                _mp4Chunk=new MP4Chunk(FrameSizelist.size(),1024*10+FrameSizelist.size()*8);
                _mp4Chunk.initWriter(FPS,width,height);
                if(isH264) {
                    _mp4Chunk.setSPSandPPS(SPS,PPS);
                }else{
                    _mp4Chunk.setDesInfo(DesInfo);
                }
                // Split point taken after the header setup but before the per-frame entries:
                // buffer bytes before it go ahead of the frame data, and bytes added after it go
                // behind.
                int rememberPos=getMP4FileSize();
                for(int i=0;i<FrameSizelist.size();i++){
                    _mp4Chunk.writeChunk(FrameTypelist.get(i),FrameSizelist.get(i));
                }
                _mp4Chunk.endWrite(rememberPos);
                // Output order is chunk head, then the temp-file frame bytes, then the rest of the
                // chunk buffer.
                d.write(getMP4File(),0,rememberPos);
                d.flush();
                byte[] tempfile=new byte[1024*1024];
                while (true){
                    int byteread=fis.read(tempfile);
                    if(byteread==-1){
                        break;
                    }
                    d.write(tempfile,0,byteread);
                    d.flush();
                }
                fis.close();
                file.delete();
                // Written after the temp file has been deleted; on any exception the method
                // returns false and the finally block closes whatever streams are open.
                d.write(getMP4File(),rememberPos,getMP4FileSize()-rememberPos);
                d.flush();
                d.close();
                return true;
            }
            return false;
        }catch (Exception e){
            e.printStackTrace();
        }finally{
            try{
                if(fis!=null) fis.close();
                if(d!=null) d.close();
            }catch (IOException e){
                e.printStackTrace();
            }
        }
        return false;
    }

    public byte[] getMP4File() {
        return _mp4Chunk.getChunkBuf();
    }

    public int getMP4FileSize() {
        return _mp4Chunk.getChunkSize();
    }
    public int getMP4FrameSize() {
        return FrameSizelist.size();
    }
    /**
     * Walks NALs from iInc, overwriting each 4-byte start code with the NAL's length and capturing
     * SPS/PPS on the way. A 10-byte SPS at index 4, followed by a start code at 14, gets the
     * prefix 00 00 00 0A, and nInc moves to 14.
     */
    public byte[] getOneFrame(byte[] frameSource, int iInc ,int length){
        int nInc = iInc;
        int currentIndex = nInc;
        // Stops at the first NAL type other than 1, 5, 6, 7 or 8; any later start codes in the
        // buffer stay unchanged.
        while (nInc + 4 < length){
            int naluhead = frameSource[nInc + 4] & 0x1F;
            if (naluhead == 6){ //SEI
                // Passes the NAL header index, so the length counts from the header up to the next
                // start code, or to the array end if there is none.
                int iSEILen = OWSPUtil.getNalLen(frameSource, nInc+4);
                byte[] b= OWSPUtil.BigEndian(iSEILen);
                for(int i = 0; i < 4; i++){
                    frameSource[nInc + i] = b[i];
                }
                nInc += iSEILen + 4;
            } else if (naluhead == 7){ //SPS
                int iSPSLen = OWSPUtil.getNalLen(frameSource, nInc + 4);
                byte[] iSPS = new byte[iSPSLen];
                System.arraycopy(frameSource, nInc + 4, iSPS, 0, iSPSLen);
                SPS=iSPS;
                 byte[] b= OWSPUtil.BigEndian(iSPSLen);
                for(int i = 0; i < 4; i++){
                    frameSource[nInc + i] = b[i];
                }
                nInc += iSPSLen + 4;

            } else if (naluhead == 8){ //PPS
                int iPPSLen = OWSPUtil.getNalLen(frameSource, nInc + 4);
                byte[] iPPS = new byte[iPPSLen];
                System.arraycopy(frameSource, nInc + 4, iPPS, 0, iPPSLen);
                PPS=iPPS;
                 byte[] b= OWSPUtil.BigEndian(iPPSLen);
                for(int i = 0; i < 4; i++){
                    frameSource[nInc + i] = b[i];
                }
                nInc += iPPSLen + 4;
            } else if (naluhead == 5){ //IDR
                int mainLen = OWSPUtil.getNalLen(frameSource, nInc + 4);
                byte[] b= OWSPUtil.BigEndian(mainLen);
                for(int i = 0; i < 4; i++){
                    frameSource[nInc + i] = b[i];
                }
                nInc += mainLen + 4;
            } else if (naluhead == 1){ //P
                int mainLen = OWSPUtil.getNalLen(frameSource, nInc + 4);
                byte[] b= OWSPUtil.BigEndian(mainLen);
                for(int i = 0; i < 4; i++){
                    frameSource[nInc + i] = b[i];
                }
                nInc += mainLen + 4;
            } else {
                break;
            }
        }
        byte[] bs;
        // Drops bytes ahead of the first start code by copying; when it starts at 0, the caller's
        // array, now rewritten, is returned as is.
        if(currentIndex>0) {
            bs = new byte[length - currentIndex];
            System.arraycopy(frameSource, currentIndex, bs, 0, bs.length);
        }else{
            bs=frameSource;
        }
        return bs;
    }
    /**
     * Unlike getOneFrame, rewrites every four-byte start code regardless of NAL type, writing each
     * NAL's length into the start code that precedes it.
     */
    public byte[] getPFrame(byte[] frameSource,int length){
        int iInc= OWSPUtil.getFirstNalu(frameSource);
        int startIndex=iInc;
        int  nInc = iInc;
        byte mFlag = 0;
        int preIndex=0;
        while (nInc + 4 <= length){
            int b0=frameSource[nInc];
            int b1=frameSource[nInc+1];
            int b2=frameSource[nInc +2];
            int b3=frameSource[nInc+3];
            // Only the four-byte form 00 00 00 01 is recognised; three-byte start codes count as
            // payload.
            if(b0 == mFlag && b1 == mFlag && b2 == mFlag && b3 == 1){
                if(nInc>0){
                    // Length runs from the previous start code's end to this one. If the first
                    // start code is not at 0, this first write lands at index 0, among the leading
                    // bytes that the copy below drops.
                    int naluLen = nInc - preIndex - 4;
                    byte[] b= OWSPUtil.BigEndian(naluLen);
                    for(int i = 0; i < 4; i++){
                        frameSource[preIndex + i] = b[i];
                    }
                    preIndex=nInc;
                }
                nInc += 4;
            }else{
                nInc++;

            }
        }

        // The last NAL runs to the end of the frame; with start codes at 0 and 20 in 50 bytes,
        // index 0 gets 16 and index 20 gets 26.
        int naluLen = length - preIndex - 4;
         byte[] b= OWSPUtil.BigEndian(naluLen);
        for(int i = 0; i < 4; i++){
            frameSource[preIndex + i] = b[i];
        }
        byte[] bs;
        if(startIndex>0) {
            bs = new byte[length - startIndex];
            System.arraycopy(frameSource, startIndex, bs, 0, bs.length);
        }else{
            bs=frameSource;
        }
        return bs;
    }
}
