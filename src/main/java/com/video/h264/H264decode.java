/*
 * Java side of the native "H264Decode" library: init obtains a decoder handle and every later call
 * passes it to a static native method. DecodeOneFrame decodes and converts in one call, while
 * DecodeOneFrameEx followed by Yuv2Rgb splits the two steps. Results go into one shared
 * tmpFrameInfor, so each call overwrites what the previous one returned. Buffers are passed
 * through ByteBuffer.array(), so they must be heap buffers backed by an accessible array; the
 * whole array is handed over, and the buffer's position is not applied here.
 */
package com.video.h264;

import com.video.VideoFrameInfor;

import java.nio.ByteBuffer;

public class H264decode implements H264DecodeInterface {
    static {
        System.loadLibrary("H264Decode");
    }

    /**
     * Holds -1 until init succeeds; only Yuv2Rgb checks it before calling native code.
     */
    private int _handle = -1;
    public VideoFrameInfor tmpFrameInfor = new VideoFrameInfor();

    @Override
    public int init() {
        _handle = H264Decode_Init();
        // Maps any handle other than -1 to 0 (success).
        return (-1 == _handle) ? (-1) : 0;
    }

    @Override
    public void destroy() {
        H264Decode_End(_handle);
    }

    /**
     * Always passes 0 as the native option argument; width and height are read back from the
     * handle after decoding.
     */
    @Override
    public VideoFrameInfor DecodeOneFrame(ByteBuffer pInBuffer,
                                          int length, ByteBuffer pOutBuffer, int FMT_RGB) {

        tmpFrameInfor.DecodeLength = H264Decode_DecodeFrame(_handle,
                pInBuffer.array(), length, pOutBuffer.array(), FMT_RGB, 0);
        tmpFrameInfor.VideoWidth = H264GetPictureWidth(_handle);
        tmpFrameInfor.VideoHeight = H264GetPictureHeight(_handle);

        return tmpFrameInfor;
    }

    @Override
    public int DecodeOneFrameEx(ByteBuffer pInBuffer, int length) {
        return H264Decode_DecodeFrameEx(_handle, pInBuffer.array(), length);
    }

    @Override
    public VideoFrameInfor Yuv2Rgb(ByteBuffer pOutBuffer, int FMT_RGB) {
        // With no handle, or with a non-positive native result below, the zeroed fields tell the
        // caller that no picture was produced.
        if (-1 == _handle) {
            tmpFrameInfor.VideoWidth = 0;
            tmpFrameInfor.VideoHeight = 0;
            tmpFrameInfor.DecodeLength = 0;
        } else {
            int ret = H264YUV2RGB(_handle, pOutBuffer.array(), FMT_RGB);
            // A positive ret is stored as DecodeLength, together with the current picture
            // dimensions.
            if (ret > 0) {
                tmpFrameInfor.VideoWidth = GetPictureWidth();
                tmpFrameInfor.VideoHeight = GetPictureHeight();
                tmpFrameInfor.DecodeLength = ret;
            } else {
                tmpFrameInfor.VideoWidth = 0;
                tmpFrameInfor.VideoHeight = 0;
                tmpFrameInfor.DecodeLength = 0;
            }
        }
        return tmpFrameInfor;
    }

    @Override
    public int GetPictureHeight() {
        return H264GetPictureHeight(_handle);
    }

    @Override
    public int GetPictureWidth() {
        return H264GetPictureWidth(_handle);
    }

    private static native int H264Decode_Init();

    private static native int H264Decode_DecodeFrame(int handle,
                                                     byte[] inBuffer, int inLength, byte[] outBuffer, int fmtRgb,
                                                     int option);

    private static native int H264Decode_DecodeFrameEx(int handle,
                                                       byte[] inBuffer, int inLength);

    private static native int H264YUV2RGB(int handle, byte[] outBuffer,
                                          int outFormat);

    private static native int H264Decode_End(int handle);

    private static native int H264GetPictureWidth(int handle);

    private static native int H264GetPictureHeight(int handle);
}
