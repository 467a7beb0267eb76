/*
 * Reads or writes per-channel DVR settings through a stream parser. InitParam stores the
 * connection details, and each GetDvrSetting or SetDvrSetting call then logs in afresh, makes one
 * request and stops the parser. Nothing stays connected between calls, so InitParam must be called
 * first.
 */
package com.Player.Core;

import android.content.Context;

import com.Player.Source.TDvrInfoSetting;
import com.stream.AllStreamParser;

/** 读取、提交 DVR 各通道的设置；每次操作登录一次 */
public class DvrSettingCore {
	private int streamParserType;
	private String address = "", user = "", password = "";
	private int port, mediaStreamType;

	public DvrSettingCore(Context context, int streamParserType) {
		this.streamParserType = streamParserType;
	}

	public void InitParam(String address, int port, String user, String password, int mediaStreamType) {
		this.address = address;
		this.port = port;
		this.user = user;
		this.password = password;
		this.mediaStreamType = mediaStreamType;
	}

	/** 各通道的设置；登录或读取失败时为 null */
	public TDvrInfoSetting[] GetDvrSetting() {
		AllStreamParser parser = Login();
		if (parser == null)
			return null;
		TDvrInfoSetting[] settings = parser.GetDvrSetting();
		parser.Stop();
		return settings;
	}

	/** 失败时小于 0 */
	public int SetDvrSetting(TDvrInfoSetting setting) {
		AllStreamParser parser = Login();
		if (parser == null)
			return -1;
		int ret = parser.SetDvrSetting(setting);
		parser.Stop();
		return ret;
	}

	/**
	 * Prepares a parser with the stored details and polls every 20 ms while its login status reads
	 * 4. Only a status of 5 returns the parser; any other status stops it and yields null.
	 */
	private AllStreamParser Login() {
		AllStreamParser parser = new AllStreamParser(streamParserType);
		parser.Prepare(address, port, user, password, 0, mediaStreamType);
		try {
			while (parser.GetLoginStatus() == 4)
				Thread.sleep(20);
		} catch (InterruptedException e) {
		}
		if (parser.GetLoginStatus() == 5)
			return parser;
		parser.Stop();
		return null;
	}
}
