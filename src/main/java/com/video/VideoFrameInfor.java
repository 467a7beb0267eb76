package com.video;

/** Result of one decode/convert call of an {@link com.video.h264.H264DecodeInterface}. */
public class VideoFrameInfor {
    /** Picture width in pixels (0 when no picture came out). */
    public int VideoWidth;
    /** Picture height in pixels (0 when no picture came out). */
    public int VideoHeight;
    /** Number of bytes written to the output buffer (0 when no picture came out). */
    public int DecodeLength;
}
