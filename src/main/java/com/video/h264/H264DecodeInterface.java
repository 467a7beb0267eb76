package com.video.h264;

import com.video.VideoFrameInfor;

import java.nio.ByteBuffer;

/** Common interface of the native H.264 decoders ({@link AvcH264Decode}, {@link H264decode}). */
public interface H264DecodeInterface {
    /** Creates the native decoder; returns 0 on success, -1 on failure. */
    int init();

    /** Releases the native decoder. */
    void destroy();

    /** Decodes one access unit from pInBuffer and converts the picture into pOutBuffer. */
    VideoFrameInfor DecodeOneFrame(ByteBuffer pInBuffer, int length, ByteBuffer pOutBuffer, int FMT_RGB);

    /** Decodes one access unit and keeps the picture; returns &gt;0 if a picture is available. */
    int DecodeOneFrameEx(ByteBuffer pInBuffer, int length);

    /** Converts the last decoded picture into pOutBuffer. */
    VideoFrameInfor Yuv2Rgb(ByteBuffer pOutBuffer, int FMT_RGB);

    int GetPictureWidth();

    int GetPictureHeight();
}
