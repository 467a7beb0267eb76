/*
 * Wraps one AllStreamParser, built lazily with argument 22, and forwards connection, polling and
 * history requests to it. Until Login creates it, getters return null, GetPlayerState 0 and the
 * history command -1. Callers then poll the GetNext methods, and Logout stops the parser.
 */
package com.Player.Core;

import android.util.Log;

import com.Player.Source.Date_Time;
import com.Player.Source.TDeviceInfor_SHTL;
import com.Player.Source.TGprsFrame_SHTL;
import com.Player.Source.TLHistoryGPSData_SHTL;
import com.stream.AllStreamParser;

public class ShtlClient {
	/**
	 * Stays null until Login or Logout creates it.
	 */
	private AllStreamParser StreamParser = null;
	
	public int Login(String tempAddress, int tempPort, String tempUsername,
			String tempPassword, int tmpMediaStreamType) {
		if (StreamParser == null) {
			StreamParser = new AllStreamParser(22);
		}
		if (StreamParser == null) {
			Log.d("获取设置11", "获取设置失败!");
			return -1;
		}else {
			Log.d("TCP", "connecting......");
			// The parser is created once, so a repeated Login reuses it and calls Prepare again.
			StreamParser.Prepare(tempAddress, tempPort, tempUsername, tempPassword, 0, 1);
		}
		return 1;
	}
	
	public TDeviceInfor_SHTL GetNextDevice()
	{
		return StreamParser != null ? StreamParser.GetNextDevice() : null;
	}
	
	public TDeviceInfor_SHTL GetNextUpdateDevice()
	{
		return StreamParser != null ? StreamParser.GetNextDevOnlineInfo() : null;
	}
	
	public TGprsFrame_SHTL GetNextGpsInfo()
	{
		return StreamParser != null ? StreamParser.GetNextGpsInfo() : null;
	}

	/**
	 * Returns -1 before Login; otherwise the parser's result, with records then read through
	 * GetNextHistoryGPS.
	 */
	public int GetGPSHistoryInfoCmd(String StrBusNo, Date_Time Starttimeobj,
			Date_Time Endtimeobj, int pageStart, int pageCounts,
			String ServerIP, int port) {
		Log.d("GetGPSHistoryInfoCmd ", "GetGPSHistoryInfoCmd start 000000000");
		int lRet = -1;
		if (StreamParser != null) {
			Log.d("GetGPSHistoryInfoCmd ", "GetGPSHistoryInfoCmd start 1111111111");
			lRet = StreamParser.GetGPSHistoryInfoCmd(StrBusNo, Starttimeobj, Endtimeobj, pageStart, pageCounts, ServerIP, port);
		} else {
			Log.d("GetGPSHistoryInfoCmd ", "GetGPSHistoryInfoCmd start 2222222222");
		}
		return lRet;
	
	}
	
	public TLHistoryGPSData_SHTL GetNextHistoryGPS()
	{
		return StreamParser != null ? StreamParser.GetNextHistoryGPS() : null;
	}

	/**
	 * 0 means no parser exists yet.
	 */
	synchronized public int GetPlayerState() {
		return StreamParser != null ? StreamParser.GetLoginStatus()  : 0;
	}

	public int Logout() {

		if (StreamParser == null) {
			// Logout before Login still builds a parser, so Stop and ReleaseIdleClient always run.
			StreamParser = new AllStreamParser(22);
		}

		if (StreamParser == null) {
			Log.d("获取设置11", "获取设置失败!");
			return -1;
		}else {
			Log.d("SHTLCLINET", "SHTLCLINET Logout()......");
			StreamParser.Stop();
			StreamParser.ReleaseIdleClient();
		}
		return 1;
	}
	
	
}
