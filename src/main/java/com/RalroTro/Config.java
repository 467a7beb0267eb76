/*
 * Holds static storage paths; UserVideoDir stays empty until InitUserDir runs, so call it before
 * saving video.
 */
package com.RalroTro;

import com.SearchSource.Utility;

public class Config
{
	private static final String VIDEO_DIR = "/sdcard/JuAN/Video/";
	public static String UserImageDir = "";
	
	public static String UserVideoDir = "";
	public static String ReadyVideo = "sdcard/videorecord";
	public static void InitUserDir(String server, String userName, String password)
	{
	
		// Builds a per-account folder under VIDEO_DIR, named from all three login values, with a
		// trailing slash so file names can be appended.
		UserVideoDir = VIDEO_DIR + Utility.ToFileName(server, userName, password) + "/";
		System.out.println("存放录像的位置~~~"+UserVideoDir);
	}
}
