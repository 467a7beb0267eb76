package com.Player.Source;

/** One channel's settings of a DVR, as DVRSettings reads and writes them. */
public class TDvrInfoSetting {
	public int ChanelId;
	public String ChannelName = "";
	/** 1 where the quality, size i+1 is supported, else 0 */
	public byte[] RSupportVideoQuality = new byte[6];
	public byte[] RSupportVideoSize = new byte[7];
	public byte[] LSupportVideoQuality = new byte[6];
	public byte[] LSupportVideoSize = new byte[7];
	public int RVideoQuality, RVideoSize, RVideoFrameRate;
	public int LVideoQuality, LVideoSize, LVideoFrameRate;
	/** 0 video loss, 1 hide, 2 motion, 3 disk full, 4 disk error, 5 IO */
	public byte[] SupportAlarm = new byte[6];
	public byte[] AlarmONorOFF = new byte[6];
}
