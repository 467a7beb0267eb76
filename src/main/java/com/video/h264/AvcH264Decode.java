/*
 * Wraps a native H.264 decoder library, loaded when the class is initialized, behind an int handle
 * that init obtains and destroy releases. A frame can be decoded straight into an RGB output
 * buffer with DecodeOneFrame, or decoded with DecodeOneFrameEx and converted afterwards with
 * Yuv2Rgb. Both buffer arguments must be array-backed, because their arrays go to native code.
 */
package com.video.h264;

import com.video.VideoFrameInfor;

import java.nio.ByteBuffer;

public final class AvcH264Decode implements H264DecodeInterface {
    static {
        System.loadLibrary("AvcH264Decode");
    }

    /**
     * -1 marks that no native decoder exists, either before init or after a failed init.
     */
    private int _handle = -1;
    /**
     * One object is reused for every result, so each decode or convert call overwrites what the
     * previous call returned; callers must copy the values if they need to keep them.
     */
    private VideoFrameInfor tmpFrameInfor = new VideoFrameInfor();

    @Override
    public int init() {
        _handle = Avc264Decode_Init();
        return (-1 == _handle) ? -1 : 0;
    }

    @Override
    public void destroy() {
        if (-1 != _handle)
            Avc264Decode_End(_handle);
    }

    @Override
    public VideoFrameInfor DecodeOneFrame(ByteBuffer pInBuffer,
                                          int length, ByteBuffer pOutBuffer, int FMT_RGB) {
        if (-1 == _handle) {
            tmpFrameInfor.VideoWidth = 0;
            tmpFrameInfor.VideoHeight = 0;
            tmpFrameInfor.DecodeLength = 0;
        } else {
            int ret = Avc264Decode_DecodeFrame(_handle, pInBuffer.array(),
                    length, pOutBuffer.array(), FMT_RGB);
            // A positive native result is stored as DecodeLength, and the picture size is then
            // read from the decoder's current state. A result of 0 or below zeroes all three
            // fields.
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
    public int DecodeOneFrameEx(ByteBuffer pInBuffer, int length) {
        // The handle is passed without the -1 check the other methods make.
        return Avc264Decode_DecodeFrameEx(_handle, pInBuffer.array(), length);
    }

    @Override
    public VideoFrameInfor Yuv2Rgb(ByteBuffer pOutBuffer, int FMT_RGB) {
        if (-1 == _handle) {
            tmpFrameInfor.VideoWidth = 0;
            tmpFrameInfor.VideoHeight = 0;
            tmpFrameInfor.DecodeLength = 0;
        } else {
            int ret = Avc264Decode_Yuv2Rgb(_handle, pOutBuffer.array(), FMT_RGB);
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
    public int GetPictureWidth() {
        // Without a handle this returns -1, whereas the frame-info methods report 0 in that case.
        return (-1 == _handle) ? (-1) : AvcGetPictureWidth(_handle);
    }

    @Override
    public int GetPictureHeight() {
        return (-1 == _handle) ? (-1) : AvcGetPictureHeight(_handle);
    }

    public static final native int Avc264Decode_Init();

    public static final native int Avc264Decode_DecodeFrame(int handle,
                                                            byte[] inBuffer, int inLength, byte[] outBuffer, int fmtRgb);

    public static final native int Avc264Decode_DecodeFrameEx(int handle,
                                                              byte[] inBuffer, int inLength);

    public static final native int Avc264Decode_Yuv2Rgb(int handle,
                                                        byte[] outBuffer, int fmtRgb);

    public static final native int Avc264Decode_End(int handle);

    public static final native int AvcGetPictureWidth(int handle);

    public static final native int AvcGetPictureHeight(int handle);
}
