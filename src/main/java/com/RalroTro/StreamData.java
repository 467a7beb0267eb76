/*
 * Holds the app's shared settings and state as public static fields: stored file names, connection
 * details, channel selection, record lists and integer stream type codes. Any code can reassign
 * the non-final fields, and nothing here synchronizes them, so each read sees whatever value was
 * last written.
 */
package com.RalroTro;

import android.content.Context;

import com.RalroTro.Device.Record;

import java.util.ArrayList;

public class StreamData {
    public static Context mContext;
    public static boolean isBack = false;
	/**
	 * These suffixed names start with the same file names as the unsuffixed fields below, but they
	 * are separate fields, so reassigning one set leaves the other unchanged.
	 */
	public static String ConfigXmlname_1= "ConfigXml.xml"; //本地设备配置号
	public static String RecordXmlname_1= "History.xml";//历史记录配置文件
	public static String FavoriteXmlname_1= "Favorite.xml"; //我的收藏配置文件
	public static String PlaybacksXmlname_1= "Playbacks.xml";//上次退出应用程序时，播放窗口的4个设备的配置，连同播放窗口，自动的播放
	//本地的一些配置
	public static String LocalConfigXmlname_1= "LocalConfig.xml";
	
	
	
	
	
	
    public static String ConfigXmlname= "ConfigXml.xml"; //本地设备配置号
    public static String RecordXmlname= "History.xml";//历史记录配置文件
    public static String FavoriteXmlname= "Favorite.xml"; //我的收藏配置文件
    public static String PlaybacksXmlname= "Playbacks.xml";//上次退出应用程序时，播放窗口的4个设备的配置，连同播放窗口，自动的播放
    //本地的一些配置
    public static String LocalConfigXmlname= "LocalConfig.xml";

    public static String versionName = "0.0.0";

    public static String ALBUM_PATH = "//sdcard//snapshot//";

    public static String ADDRESS = "";

    /**
     * The port and channel count are kept as text, so any numeric use must parse them first, for
     * example "16" into 16.
     */
    public static String PORT = "0";

    public static String MaxChannel = "16";

    public static String USERID = "";

    public static String PASSWORD = "";

    public static String SHOWNAME = "";
    public static int ptzStep = 5;
    public static ArrayList<String> CurrentMaxChannels=new ArrayList<String>();

    public static int CurrentChannel=0;
    public static String STR_URL = "";

    public static final String STR_STATUS_READY = "Ready";

    public static ArrayList<Record> myHistoryRecList = new ArrayList<Record>();

    /**
     * The 4 is only an initial capacity, not a size limit: the list starts empty, so get(0) throws
     * until a record is added.
     */
    public static ArrayList<Record> myPlaybacksRecList = new ArrayList<Record>(4);

    /**
     * Starts as 0, which matches OWSP among the codes below.
     */
    public static int StreamParserType = 0;
    public static int MediaStreamType = 1;
    /**
     * The codes are all distinct but not contiguous: 0 to 8, 12 to 24, 100 and 101 are used, and 9
     * to 11 are not.
     */
    public static final int ZSLB = 1;
    public static final int OWSP = 0;
    public static final int OWSPOLD = 100;
    public static final int OWSPOLDVOD = 101;
    public static final int HBGK = 2;
    public static final int RMSX = 3;
    public static final int HZXM = 4;
    public static final int ZHAL = 5;
    public static final int ZSXW = 6;
    public static final int HZDH = 7;
    public static final int HZZL = 8;
    public static final int HZZLNAT = 20;
    public static final int HAIKANG = 21;
    
    public static final int SHTLCAR = 22;
    public static final int SZKT = 23;
    public static final int GZJNNAT = 24;
    public static final int NEWSZRM = 17;
    public static final int QQZM = 16;
    public static final int BXSC = 15;
    public static final int QHKJ = 14;
    public static final int QQZMNAT = 18;
    public static final int NETSDK = 19;
    public static final int HBHY = 13;
    public static final int BJKLX = 12;

    public static VodPlayInfo VODPlayInfo = new VodPlayInfo();

    public static int getChannel = -1;

    public static int isSuccessPassword = -2;
}
