package com.Player.Source;

/** The last alarm a DVR reported. */
public class TAlarmFrame {
	public String Address;
	public int Port;
	public int Channel;
	public int nAlarmType;
}
