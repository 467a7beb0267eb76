/*
 * Builds folder-safe names and checks whether the SD card is mounted.
 */
package com.SearchSource;

import android.os.Environment;

public class Utility
{
	/** 由服务器和用户名得到可作文件夹名的字符串 */
	public static String ToFileName(String server, String userName, String password)
	{
		// For example, server host:80 and user "a b" give host_80_a_b.
		return (server + "_" + userName).replaceAll("[^A-Za-z0-9._-]", "_");
	}

	public static boolean isSDCardAvailable()
	{
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}
