package com.mp4.maker;

public class SourceFrame {
    public int type; // 0 = key frame, 1 = other
    public byte[] iData;
}
