package com.video.h264;

import com.video.VideoFrameInfor;

import java.nio.ByteBuffer;

public class H264decode implements H264DecodeInterface {
    static {
        System.loadLibrary("H264Decode");
    }

    private int H264decode = -1;
    public VideoFrameInfor tmpFrameInfor = new VideoFrameInfor();

    @Override
    public int init() {
        H264decode = H264Decode_Init();
        return (-1 == H264decode) ? (-1) : 0;
    }

    @Override
    public void destroy() {
        H264Decode_End(H264decode);
    }

    @Override
    public VideoFrameInfor DecodeOneFrame(ByteBuffer pInBuffer,
                                          int length, ByteBuffer pOutBuffer, int FMT_RGB) {

        tmpFrameInfor.DecodeLength = H264Decode_DecodeFrame(H264decode,
                pInBuffer.array(), length, pOutBuffer.array(), FMT_RGB, 0);
        tmpFrameInfor.VideoWidth = H264GetPictureWidth(H264decode);
        tmpFrameInfor.VideoHeight = H264GetPictureHeight(H264decode);

        return tmpFrameInfor;
    }

    @Override
    public int DecodeOneFrameEx(ByteBuffer pInBuffer, int length) {
        return H264Decode_DecodeFrameEx(H264decode, pInBuffer.array(), length);
    }

    @Override
    public VideoFrameInfor Yuv2Rgb(ByteBuffer pOutBuffer, int FMT_RGB) {
        if (-1 == H264decode) {
            tmpFrameInfor.VideoWidth = 0;
            tmpFrameInfor.VideoHeight = 0;
            tmpFrameInfor.DecodeLength = 0;
        } else {
            int ret = H264YUV2RGB(H264decode, pOutBuffer.array(), FMT_RGB);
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
        return H264GetPictureHeight(H264decode);
    }

    @Override
    public int GetPictureWidth() {
        return H264GetPictureWidth(H264decode);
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
