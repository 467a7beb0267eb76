/*
 * Runs a live video preview of up to four panes, each driven by its own PlayerCore connected with
 * the device fields held in StreamData. onCreate builds the layout, seeds the four panes with
 * consecutive channels and starts a background thread. Every 500 ms that thread posts each pane's
 * player state to myhandler, which updates the status bar, retries or stops players, shows error
 * dialogs and unlocks rotation while something plays. Touching a pane makes it
 * CurrentSelectPlayer, and a double tap toggles between one pane and four. Every button then acts
 * through that index into the parallel per-pane arrays. Close, the back key and the screen-off
 * receiver all stop the players and finish the activity.
 */
package com.RalroTro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.RalroTro.Device.Record;
import com.Player.Core.PlayerCore;
import com.SearchSource.LocalFile;
import com.SearchSource.Utility;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own touch listener. onTouch serves both the four pane image views (selection
 * and double tap) and the eight channel buttons (channel switching).
 */
public class Live4Preview extends Activity implements View.OnClickListener,
		View.OnTouchListener {
	/**
	 * Request codes for startActivityForResult, checked in onActivityResult; AcOption and
	 * RESULT_HISTORY share the value 1.
	 */
	public static final int RESULT_HISTORY = 1;
	public static final int RESULT_MangerDeviceList = 2;
	public static final int RESULT_SNAP = 5;
	public static final int PASSWORD = 0;
	private static final int Live_AcMain = 4;
	public static final int AcOption = 1;

	/**
	 * PTZ command codes passed to PlayerCore.SetPtzEx; PTZ_List maps each PTZ button index to one
	 * of these.
	 */
	public static final byte ACTION_ZOOMReduce = 5;
	public static final byte ACTION_ZOOMADD = 6;
	public static final byte ACTION_FOCUSADD = 7;
	public static final byte ACTION_FOCUSReduce = 8;
	public static final byte ACTION_Circle_Add = 13;
	public static final byte ACTION_Circle_Reduce = 14;

	/**
	 * Direction codes for the same call; MD_STOP (0) is sent when a PTZ button is released.
	 */
	public static final byte MD_UP = 9;
	public static final byte MD_DOWN = 10;
	public static final byte MD_LEFT = 11;
	public static final byte MD_RIGHT = 12;
	public static final byte MD_STOP = 0;
	private static final String LOG_TAG = "AndroidV2";
	/**
	 * The polling thread posts player states only while this is true; onActivityResult and
	 * getChannel set it back to true.
	 */
	public static boolean IsinPlayerView = true;
	public static boolean IsSingleView = true;
	private LinearLayout PlayFourViewLinear;
	private LinearLayout StatuLinear;
	/**
	 * One REC label per pane, shown or hidden by showREC from each player's recording flag.
	 */
	private TextView[] tvREC = new TextView[4];
	private TextView mTitle;
	private PanelAdapter adapter;
	private ViewPager vpPannel;
	private RelativeLayout rlPannel;
	/**
	 * Holds the two panels taken out of rlPannel and paged by vpPannel: index 0 is the channel
	 * panel and index 1 the PTZ panel.
	 */
	private List<View> pannelList;
	private LinearLayout llIndicator;
	/**
	 * One dot per pager page; OnPageChange highlights the dot of the selected page.
	 */
	private ImageView[] imgIndicators;
	private RelativeLayout rlTitle;
	private LinearLayout llCloudPanel;// 云台基本操作面板
	private LinearLayout llChannelPanel;// 切换通道操作面板
	private Button btnback_login;
	private AdView adView;
	private AdView adViewhu;
	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;

	private ScreenReceiver mReceiver;

	/**
	 * Set to true by OnPagerTouch when a finger is lifted from the panel pager.
	 */
	private boolean isStopCloudCommand = false;// 是否停止云台命令
	private boolean isMove;// 是否在移动
	/** 删除手势时间 **/
	private final int DELETE_ACTION_TIME = 300;

	public int[] playercore = new int[4];

	private Button mPtzbtn;
	private Button SwitchBtn;
	/**
	 * Parallel to IButtonPtz_List: the button at index i sends PTZ_List[i]. For example, imgbtnUp
	 * at index 0 sends MD_UP (9), and imgbtnChanging at index 9 sends ACTION_Circle_Reduce (14).
	 */
	private int[] PTZ_List = new int[] { MD_UP, MD_DOWN, MD_LEFT, MD_RIGHT,
			ACTION_ZOOMADD, ACTION_ZOOMReduce, ACTION_FOCUSADD,
			ACTION_FOCUSReduce, ACTION_Circle_Add, ACTION_Circle_Reduce };
	private int[] IButtonPtz_List = new int[] { R.id.imgbtnUp, R.id.imgbtnDown,
			R.id.imgbtnLeft, R.id.imgbtnRight, R.id.imgbtnzoomIn,
			R.id.imgbtnzoomOut, R.id.imgbtnPullIn, R.id.imgbtnPullOut,
			R.id.imgbtnAperTure, R.id.imgbtnChanging };

	/**
	 * Ids of the eight channel buttons; its length must equal ChannelNumEveryGroup, because every
	 * channel loop indexes mCHChanel up to that value.
	 */
	private int[] IButton_List = new int[] { R.id.ch1, R.id.ch2, R.id.ch3,
			R.id.ch4, R.id.ch5, R.id.ch6, R.id.ch7, R.id.ch8 };
	/**
	 * Channels are paged in groups of this size: group g labels its buttons g*8+1 to g*8+8, so
	 * group 1 shows 9 to 16.
	 */
	int ChannelNumEveryGroup = 8;
	private int[] txtREC = new int[] { R.id.txtV1, R.id.txtV2, R.id.txtV3,
			R.id.txtV4 };

	private ImageButton btnBack;
	private ImageButton mPlay;
	private ImageButton mPause;
	private ImageButton mSnap;
	private ImageButton mSettings;
	private ImageButton mRecord;
	private ImageButton mAbout;
	private ImageButton mAlarmBt;
	private ImageButton imgBtnClear; // 全屏下端清除当前显示的按钮

	private ImageButton mFull;
	public TextView mStatusBar;
	private LinearLayout playerone;
	private ImageButton mGroup_Back;
	private ImageButton mGroup;
	private OptionInfo optionInfo;
	/**
	 * Ten PTZ buttons, one per entry in IButtonPtz_List and PTZ_List.
	 */
	private ImageButton[] mCHPtz = new ImageButton[10];
	private Button[] mCHChanel = new Button[ChannelNumEveryGroup];
	/**
	 * Per-pane paging state. mGroupNbr is the group currently shown on the channel buttons.
	 * GroupNum is the group count, ChannelNum divided by 8 and rounded up. ChannelNum is the
	 * device's channel count.
	 */
	int[] mGroupNbr = new int[4];
	int[] GroupNum = new int[4];
	int[] ChannelNum = new int[4];
	/**
	 * Single-device paging state read and written only by change_new and changeChannelColor.
	 */
	int mGroupNbr_new = 0;
	int GroupNum_new = 0;
	int ChannelNum_new = 32;
	public int mCount = 4;
	/**
	 * Zero-based channel parsed from the label of the last touched channel button;
	 * changeChannelColor compares it with button indices.
	 */
	private int currentChannel = 0;
	/**
	 * During a double tap, true when every other pane was visible, meaning the tap collapses four
	 * view into the tapped pane.
	 */
	private boolean BOneS;
	/**
	 * Group limit used by change_new; onActivityResult replaces it with the selected record's
	 * getMC value.
	 */
	private int maxChannel = 32;
	public String CompanyID = "";
	/**
	 * When false, onCreate hides both ad views right after finding them.
	 */
	public boolean BADviewEnable = true;
	/**
	 * Set true on ACTION_DOWN and false on ACTION_UP over a channel button; onTouch returns it for
	 * those buttons, so only the down event is consumed.
	 */
	public boolean flag = false;

	/**
	 * When true, initAppData compares the phone's device id with SupportPhoneImei and sets the
	 * static IsHavPay.
	 */
	public boolean IMEILicense = false;
	public static boolean IsHavPay = false;

	public ImageView[] mImageView = new ImageView[4];
	private RelativeLayout[] ImageLinearLayout = new RelativeLayout[4];
	private LinearLayout[] LinearLayout_Group = new LinearLayout[2];

	private RelativeLayout mPlayLinear;
	public AnimationDrawable[] rocketAnimation = new AnimationDrawable[4];

	/**
	 * Parallel per-pane arrays indexed 0 to 3: player, zero-based channel, title and connection
	 * record.
	 */
	public PlayerCore[] mPlayerCore = new PlayerCore[4];
	public int[] Player_Chanel = new int[4];
	public String[] Player_Title = new String[4];
	public Record[] CurrentRecord = new Record[4];
	/**
	 * Index of the selected pane; play, pause, snap, record, clear, PTZ and channel buttons all
	 * act on the player at this index.
	 */
	int CurrentSelectPlayer = 0;
	int screenWidth = 0;
	int screenHeight = 0;
	/**
	 * Loop condition of GetPlayerStateThread; Close and onDestroy clear it to end the polling.
	 */
	private boolean ThreadisTrue;

	private long lastTime;

	/**
	 * Per-pane count of state-3 reports. In the handler, the sixth consecutive report (count above
	 * 5) triggers a new Play and resets the count to zero, which is about 3 s at the 500 ms poll
	 * rate.
	 */
	public int[] ConnectFailIndex = new int[4];

	private Handler myhandler = null;
	private Handler ptzhandler = null;

	public int curposx = 0;
	public int curposy = 0;
	public int curposindex = 0;
	public int curposindexy = 0;

	public int channel = 0;

	/**
	 * Double-tap state: whichView is the pane last tapped, count the taps on it, and
	 * firClick/secClick their times in milliseconds.
	 */
	int count = 0;
	int whichView = 0;
	long firClick = 0;
	long secClick = 0;

	/**
	 * Shared animation sets; animationshow and animationmiss add a new alpha and scale pair to
	 * them on each call.
	 */
	AnimationSet animationSet = new AnimationSet(true);
	AnimationSet animationSet2 = new AnimationSet(true);
	AlphaAnimation alphaAnimation = null;
	ScaleAnimation scaleAnimation = null;
	/**
	 * Per-pane recording flags set by startRecord; stopRecord(boolean) uses them to find panes
	 * whose recording must be stopped.
	 */
	private boolean[] isrecord = new boolean[Player_Chanel.length];
	private static String[] SupportPhoneImei = { "351822057719207",
			"57814043427858", "460004034282771" };

	static final String OWSP_RAYSHARP_P2P_COMPANY_IDENTITY = "C820E379BAF5B8EA";
	static final String OWSP_NEWRAYSHARP_P2P_COMPANY_IDENTITY = "B0F33B739DE76D79";
	static final String OWSP_XIONGMAI_P2P_COMPANY_IDENTITY = "12BC932C3BE2C0CF";
	static final String OWSP_KANGTOP_P2P_COMPANY_IDENTITY = "84389BBE7DF3F074";
	static final String OWSP_HBGK_P2P_COMPANY_IDENTITY = "95F3E43B01FB1C4D";
	static final String OWSP_SZSTREAMING_P2P_COMPANY_IDENTITY = "60B28CC3B6F0125F";
	static final String OWSP_JIUANGD_P2P_COMPANY_IDENTITY = "3E652CE333436ACD";
	static final String OWSP_AEBELL_P2P_COMPANY_IDENTITY = "A83AEEB4C0ABD55B";
	static final String OWSP_HHDIGITAL_P2P_COMPANY_IDENTITY = "F4CD4AC5D08C6D20";
	static final String OWSP_JINGHUI_P2P_COMPANY_IDENTITY = "6A696E67687569FF";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Starts locked to portrait; the handler switches to sensor orientation once a player
		// reports state 1, and back to portrait when none is playing.
		Live4Preview.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 设置是竖屏
		setContentView(R.layout.live4preview);
		// Both back controls share one OnBackClick that branches on the view id: btnBack closes
		// the activity and imgbtnBack opens AcMain.
		btnback_login = (Button) findViewById(R.id.btnBack);
		btnback_login.setOnClickListener(new OnBackClick());

		btnBack = (ImageButton) findViewById(R.id.imgbtnBack);
		btnBack.setOnClickListener(new OnBackClick());
		// Options must be read before the loops below use IsScaleFitCenter and IsAuto.
		optionInfo = Option.Read(this);
		// Runs before the status bar is set, because it fills StreamData.versionName.
		initAppData();
		channel = this.getIntent().getIntExtra("getChannel", -1);

		// A value of -2 in StreamData.getChannel marks "no pending device selection";
		// DeviceManageGetChannel and onActivityResult test for it.
		StreamData.mContext = this;
		StreamData.getChannel = -2;

		mPlay = (ImageButton) findViewById(R.id.play);
		mPause = (ImageButton) findViewById(R.id.pause);
		mSnap = (ImageButton) findViewById(R.id.snap);
		mSettings = (ImageButton) findViewById(R.id.settings);
		mAlarmBt = (ImageButton) findViewById(R.id.alarm);
		imgBtnClear = (ImageButton) findViewById(R.id.imgBtnClear);

		llCloudPanel = (LinearLayout) findViewById(R.id.llCloudPanel);
		llChannelPanel = (LinearLayout) findViewById(R.id.llChannelPanel);
		rlPannel = (RelativeLayout) findViewById(R.id.rlPanel);
		// The two panels are detached from rlPannel so that they can become ViewPager pages, since
		// a view may have only one parent.
		rlPannel.removeView(llChannelPanel);
		rlPannel.removeView(llCloudPanel);

		llIndicator = (LinearLayout) findViewById(R.id.llIndictator);
		pannelList = new ArrayList<View>();
		pannelList.add(llChannelPanel);
		pannelList.add(llCloudPanel);
		imgIndicators = new ImageView[pannelList.size()];
		// Builds one 10×10 px dot with a 5 px right margin per page, then highlights dot 0 because
		// the pager opens on page 0.
		for (int i = 0; i < imgIndicators.length; i++) {
			imgIndicators[i] = new ImageView(this);
			imgIndicators[i].setImageResource(R.drawable.page_indicator_1);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(10, 10);
			p.rightMargin = 5;
			imgIndicators[i].setLayoutParams(p);
			llIndicator.addView(imgIndicators[i]);
		}
		imgIndicators[0].setImageResource(R.drawable.page_indicator_0);
		vpPannel = (ViewPager) findViewById(R.id.vpPannel);
		adapter = new PanelAdapter(pannelList);
		vpPannel.setAdapter(adapter);
		vpPannel.setOnPageChangeListener(new OnPageChange());
		vpPannel.setOnTouchListener(new OnPagerTouch());

		// These two buttons are looked up inside the detached channel panel rather than the
		// activity layout.
		mPtzbtn = (Button) llChannelPanel.findViewById(R.id.ptzbtn);
		mRecord = (ImageButton) findViewById(R.id.live_record);
		SwitchBtn = (Button) llChannelPanel.findViewById(R.id.changeChannelbtn);

		mRecord.setOnClickListener(new RecordListener());

		mAbout = (ImageButton) findViewById(R.id.about);
		mTitle = (TextView) findViewById(R.id.tvwAddressShow);

		mPlayLinear = (RelativeLayout) findViewById(R.id.bottom);
		playerone = (LinearLayout) findViewById(R.id.playerone);
		PlayFourViewLinear = (LinearLayout) findViewById(R.id.Linear_Fourview);
		StatuLinear = (LinearLayout) findViewById(R.id.Statulinear);
		rlTitle = (RelativeLayout) findViewById(R.id.TitleLinear);

		mImageView[0] = (ImageView) findViewById(R.id.imageview0);
		mImageView[1] = (ImageView) findViewById(R.id.imageview1);
		mImageView[2] = (ImageView) findViewById(R.id.imageview2);
		mImageView[3] = (ImageView) findViewById(R.id.imageview3);
		ImageLinearLayout[0] = (RelativeLayout) findViewById(R.id.LinearLayout_Image0);
		ImageLinearLayout[1] = (RelativeLayout) findViewById(R.id.LinearLayout_Image1);
		ImageLinearLayout[2] = (RelativeLayout) findViewById(R.id.LinearLayout_Image2);
		ImageLinearLayout[3] = (RelativeLayout) findViewById(R.id.LinearLayout_Image3);
		LinearLayout_Group[0] = (LinearLayout) findViewById(R.id.LinearLayout_Group0);
		LinearLayout_Group[1] = (LinearLayout) findViewById(R.id.LinearLayout_Group1);
		// Pane 0 gets the selected border because CurrentSelectPlayer starts at 0.
		ImageLinearLayout[0].setBackgroundResource(R.drawable.fourview_1);
		ImageLinearLayout[1].setBackgroundResource(R.drawable.fourview_0);
		ImageLinearLayout[2].setBackgroundResource(R.drawable.fourview_0);
		ImageLinearLayout[3].setBackgroundResource(R.drawable.fourview_0);
		mStatusBar = (TextView) findViewById(R.id.statusbar);
		mStatusBar.setText("v" + StreamData.versionName);
		// 广告栏
		adView = (AdView) findViewById(R.id.ad_main);
		adViewhu = (AdView) findViewById(R.id.ad_mainhu);
		if (adView != null && BADviewEnable == false)
			adView.setVisibility(View.GONE);

		if (adViewhu != null && BADviewEnable == false)
			adViewhu.setVisibility(View.GONE);

		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		screenWidth = d.getWidth();
		screenHeight = d.getHeight();

		// Each pane takes its scale type from the options and routes touches to onTouch. It is
		// made clickable so that its own touch handling consumes the down event and the ACTION_UP
		// that onTouch acts on keeps arriving.
		for (int i = 0; i < 4; i++) {
			mImageView[i].setVisibility(View.VISIBLE);
			if (optionInfo.IsScaleFitCenter)
				mImageView[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
			else
				mImageView[i].setScaleType(ImageView.ScaleType.FIT_XY);
			mImageView[i].setClickable(true);
			mImageView[i].setOnTouchListener(this);
			ConnectFailIndex[i] = 0;

			tvREC[i] = (TextView) findViewById(txtREC[i]);
		}
		// One OnCloudClick instance serves all ten PTZ buttons; it finds the button's index by
		// comparing the touched view with mCHPtz.
		OnCloudClick onCloudClick = new OnCloudClick();
		for (int i = 0; i < 10; i++) {
			mCHPtz[i] = (ImageButton) llCloudPanel
					.findViewById(IButtonPtz_List[i]);
		}

		for (int i = 0; i < 10; i++) {
			mCHPtz[i].setOnTouchListener(onCloudClick);
		}

		// Channel buttons first read 1 to 8; the relabel loop further down shifts them to the
		// selected pane's group.
		for (int i = 0; i < ChannelNumEveryGroup; i++) {
			mCHChanel[i] = (Button) llChannelPanel
					.findViewById(IButton_List[i]);
			mCHChanel[i].setText(String.valueOf(i + 1));
			mCHChanel[i].setOnTouchListener(this);
		}

		// The full wake lock is created here, acquired in onResume and released in onPause.
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,
				"My Lock");

		// Creates the four players with the stream parser type from StreamData. The ChannelNum of
		// 24 is overwritten a few lines below from StreamData.MaxChannel.
		try {
			{

				ThreadisTrue = true;
				for (int i = 0; i < 4; i++) {
					mGroupNbr[i] = 0;
					GroupNum[i] = 1;
					ChannelNum[i] = 24;

					mPlayerCore[i] = new PlayerCore(this,
							StreamData.StreamParserType);
					CurrentRecord[i] = new Record();

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// All four panes use the same device, and pane i starts on channel
		// StreamData.CurrentChannel + i. With CurrentChannel 0, the panes show channels 0, 1, 2
		// and 3.
		for (int i = 0; i < 4; i++) {
			CurrentRecord[i].Address = StreamData.ADDRESS;
			CurrentRecord[i].Port = StreamData.PORT;
			CurrentRecord[i].ShowName = StreamData.SHOWNAME;
			CurrentRecord[i].UserName = StreamData.USERID;
			CurrentRecord[i].Password = StreamData.PASSWORD;
			CurrentRecord[i].CurrentC = new StringBuilder()
					.append(StreamData.CurrentChannel + i).toString();// 当前正在播放的Channel

			CurrentRecord[i].MaxChannel = StreamData.MaxChannel;
		}
		for (int i = 0; i < 4; i++) {
			// An empty port string is passed as 0; any other value goes through Integer.parseInt.
			if (CurrentRecord[i].Port.length() == 0) {
				mPlayerCore[i].InitParam(CurrentRecord[i].Address, 0,
						CurrentRecord[i].UserName, CurrentRecord[i].Password,
						StreamData.MediaStreamType);
			} else {
				mPlayerCore[i].InitParam(CurrentRecord[i].Address,
						Integer.parseInt(CurrentRecord[i].Port),
						CurrentRecord[i].UserName, CurrentRecord[i].Password,
						StreamData.MediaStreamType);
			}
			mPlayerCore[i].SetCompanyIdentity(CompanyID);
			Player_Chanel[i] = Integer.parseInt(CurrentRecord[i].CurrentC); // 播放通道
			ChannelNum[i] = Integer.parseInt(StreamData.MaxChannel);
			// GroupNum is a ceiling division by 8. For example, MaxChannel "20" gives 20/8 = 2
			// with remainder 4, so 3 groups, while "16" gives exactly 2.
			GroupNum[i] = ChannelNum[i] / ChannelNumEveryGroup;
			if ((ChannelNum[i] % ChannelNumEveryGroup) != 0) {
				GroupNum[i] = GroupNum[i] + 1;
			}

			Log.d("11111111", "CurrentRecord[i].MaxChannel is"
					+ CurrentRecord[i].MaxChannel + StreamData.ADDRESS);
			Player_Title[i] = this.getResources().getString(R.string.app_name);

			System.out.println("标题：" + CurrentRecord[i].ShowName);
			System.out.println("地址：" + CurrentRecord[i].Port);
			System.out.println("用户：" + CurrentRecord[i].UserName);
			System.out.println("密码：******");
			System.out.println("-------------------");
		}
		if (mTitle != null) {
			mTitle.setText(Player_Title[0]);
		}

		// Derives the selected pane's group from its channel and marks the playing channel. For
		// example, channel 10 gives group 1, buttons labelled 9 to 16, and button 10 % 8 = 2
		// (label 11) in green.
		mGroupNbr[CurrentSelectPlayer] = Player_Chanel[CurrentSelectPlayer]
				/ ChannelNumEveryGroup;
		for (int i = 0; i < ChannelNumEveryGroup; i++) {
			mCHChanel[i].setText(String.valueOf(i
					+ mGroupNbr[CurrentSelectPlayer] * ChannelNumEveryGroup
					+ 1));
			mCHChanel[i].setBackgroundResource(R.drawable.ch_new2);

			if (mGroupNbr[CurrentSelectPlayer] == (Player_Chanel[CurrentSelectPlayer] / ChannelNumEveryGroup)) {
				if (i == Player_Chanel[CurrentSelectPlayer]
						% ChannelNumEveryGroup) {
					mCHChanel[i].setBackgroundResource(R.drawable.ch_new1);
					mCHChanel[i].setTextColor(this.getResources().getColor(
							R.color.green));
					mTitle.setText(Player_Title[CurrentSelectPlayer]);
				} else {
					mCHChanel[i].setTextColor(this.getResources().getColor(
							R.color.white));
				}
			} else {
				mCHChanel[i].setTextColor(this.getResources().getColor(
						R.color.white));
			}
		}
		/* 广告栏 */
		if (adView != null) {

			// Tapping an ad hides it and shows the title in its place.
			adView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Log.d("AD", "onClick adView.setVisibility");

					adView.setVisibility(View.GONE);
					if (mTitle != null) {
						mTitle.setVisibility(View.VISIBLE);
					}
				}
			});

			adView.setAdListener(new AdListener() {

				public void onDismissScreen(Ad ad) {
				}

				public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
					Log.d("AD", " failed to refrewsh Receive AD");
				}

				public void onLeaveApplication(Ad ad) {
				}

				public void onPresentScreen(Ad ad) {
				}

				public void onReceiveAd(Ad ad) {
					Log.d("AD", "Receive Refresh AD");
				}
			});

		}
		if (adViewhu != null) {

			adViewhu.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Log.d("AD", "onClick adView.setVisibility");

					adViewhu.setVisibility(View.GONE);
					if (mTitle != null) {
						mTitle.setVisibility(View.VISIBLE);
					}
				}
			});

			adViewhu.setAdListener(new AdListener() {

				public void onDismissScreen(Ad ad) {
				}

				public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
					Log.d("AD", " failed to refrewsh Receive AD");
				}

				public void onLeaveApplication(Ad ad) {
				}

				public void onPresentScreen(Ad ad) {
				}

				public void onReceiveAd(Ad ad) {
					Log.d("AD", "Receive Refresh AD");
				}
			});

		}
		// Chooses which ad view to show from the current second. A second with a nonzero remainder
		// mod 3 shows adViewhu (second 7 gives 1), and a multiple of 3 shows adView (second 9
		// gives 0).
		Date currentTime = new Date();
		if (currentTime.getSeconds() % 3 > 0) {

			adViewhu.setVisibility(View.VISIBLE);
			adView.setVisibility(View.GONE);
			Log.d("hhhhhhhhhhhhhhh", "用hhhhhhhhhhhhhhhh广告");

		} else {

			adView.setVisibility(View.VISIBLE);
			adViewhu.setVisibility(View.GONE);
			Log.d("bbbbbbbbbbb", "用bbbbbbbbb广告");
		}

		// The settings button shuts the whole preview down through Close.
		mSettings.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Close();
			}
		});

		// Clear empties the selected pane. Unless it is already stopped (2) or recording, it stops
		// the player and re-initialises it with an empty address. A later Play then has no device
		// to reach, and autoplay skips it only if CurrentRecord is also empty.
		imgBtnClear.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// 2: stopped
				if (mPlayerCore[CurrentSelectPlayer].GetPlayerState() != 2) {
					if (mPlayerCore[CurrentSelectPlayer].GetIsSnapVideo()) {
						Toast.makeText(Live4Preview.this,
								R.string.closerecord, Toast.LENGTH_SHORT)
								.show();
					} else {
						mPlayerCore[CurrentSelectPlayer].Stop();
						mPlayerCore[CurrentSelectPlayer].InitParam("", 0, "",
								"", 0);
					}
				}

			}
		});

		// Reads the alarm that PlayerCore keeps in a static LastAlarmFrame and nulls its Address,
		// so each alarm is shown once. The handler's state-1 branch picks the alarm icon from
		// whether Address is non-null.
		mAlarmBt.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				if (PlayerCore.LastAlarmFrame.Address != null) {
					String IP = PlayerCore.LastAlarmFrame.Address;
					PlayerCore.LastAlarmFrame.Address = null;
					String title = Live4Preview.this.getResources().getString(
							R.string.haverecivealarm);
					String addressLabel = Live4Preview.this.getResources().getString(
							R.string.address);
					String portLabel = Live4Preview.this.getResources().getString(
							R.string.port);
					String channelLabel = Live4Preview.this.getResources().getString(
							R.string.channel);
					String typeLabel = Live4Preview.this.getResources().getString(
							R.string.alarmtype);
					String alarmType = "";
					// Known alarm type codes 2, 3, 4, 5, 7 and 20 map to text; any other code is
					// shown as its raw number.
					if (PlayerCore.LastAlarmFrame.nAlarmType == 2) {
						alarmType = Live4Preview.this.getResources().getString(
								R.string.alarm_motion_detect);
					} else if (PlayerCore.LastAlarmFrame.nAlarmType == 3) {
						alarmType = Live4Preview.this.getResources().getString(
								R.string.alarm_video_loss);
					} else if (PlayerCore.LastAlarmFrame.nAlarmType == 4) {
						alarmType = Live4Preview.this.getResources().getString(
								R.string.alarm_hdd_space);
					} else if (PlayerCore.LastAlarmFrame.nAlarmType == 5) {
						alarmType = Live4Preview.this.getResources().getString(
								R.string.alarm_hideAlarm);
					} else if (PlayerCore.LastAlarmFrame.nAlarmType == 20) {
						alarmType = Live4Preview.this.getResources().getString(
								R.string.alarm_ioalarm);
					} else if (PlayerCore.LastAlarmFrame.nAlarmType == 7) {
						alarmType = Live4Preview.this.getResources().getString(
								R.string.alarm_hdd_loss);
					}

					else {
						alarmType = "" + PlayerCore.LastAlarmFrame.nAlarmType;
					}
					String msg = "";
					// The channel is shown one-based and zero-padded to two digits: Channel 3
					// becomes "CH04", and Channel 10 becomes "CH11".
					if (PlayerCore.LastAlarmFrame.Channel + 1 > 9) {
						msg = addressLabel + IP + "\n" + portLabel
								+ PlayerCore.LastAlarmFrame.Port + "\n" + channelLabel
								+ ":CH" + (PlayerCore.LastAlarmFrame.Channel + 1)
								+ "\n" + typeLabel + ":" + alarmType;
					} else {
						msg = addressLabel + IP + "\n" + portLabel
								+ PlayerCore.LastAlarmFrame.Port + "\n" + channelLabel
								+ ":CH0" + (PlayerCore.LastAlarmFrame.Channel + 1)
								+ "\n" + typeLabel + ":" + alarmType;
					}
					openOptionsDialog(title, msg);
					mAlarmBt.setBackgroundResource(R.drawable.alarm_normal);
				} else {
					Toast.makeText(Live4Preview.this, R.string.no_alarm,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		mPlay.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				mPlayerCore[CurrentSelectPlayer].Play(
						Player_Chanel[CurrentSelectPlayer],
						mImageView[CurrentSelectPlayer]);

			}
		});

		mPause.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Stops the selected player unless it is already stopped (2); while it is
				// recording, only a toast is shown.
				if (mPlayerCore[CurrentSelectPlayer].GetPlayerState() != 2) {
					if (mPlayerCore[CurrentSelectPlayer].GetIsSnapVideo()) {
						Toast.makeText(Live4Preview.this,
								R.string.closerecord, Toast.LENGTH_SHORT)
								.show();
					} else {
						mPlayerCore[CurrentSelectPlayer].Stop();
					}
				}

			}
		});

		mSnap.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// A snapshot is requested only while the pane is playing (1) and external storage
				// is mounted; the player is told to take it by a flag.
				int state = GetPlayerState(CurrentSelectPlayer);
				// 1: playing
				if (state == 1) {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						mPlayerCore[CurrentSelectPlayer]
								.SetSnapPicture(true);
						Toast.makeText(Live4Preview.this, R.string.savetips,
								Toast.LENGTH_SHORT).show();
					} else
						Toast.makeText(Live4Preview.this, R.string.NoSdcard,
								Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(Live4Preview.this, R.string.nopictips,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		mPtzbtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {

				// Opens the options activity; on return, onActivityResult re-reads the options and
				// reapplies the pane scale type.
				Intent intent = new Intent(Live4Preview.this, AcOption.class);
				startActivityForResult(intent, AcOption);
			}
		});
		SwitchBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				change();
			}
		});

		mAbout.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				try {
					Intent about = new Intent(Live4Preview.this, About.class);
					startActivity(about);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Created on the main thread in onCreate, so it runs there and may touch views. In each
		// message, what is the player state and arg1 is the pane index. Status bar and play/pause
		// changes apply only to the selected pane, while retries and stops apply to any pane.
		myhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int ret = msg.what;

				if (ret == 0) {
					if (msg.arg1 == CurrentSelectPlayer) {
						mStatusBar.setText("v" + StreamData.versionName);
						mPlay.setVisibility(View.VISIBLE);
						mPause.setVisibility(View.GONE);
					}
				} else if (ret == 3) {
					if (msg.arg1 == CurrentSelectPlayer) {
						mStatusBar.setText(R.string.connectserverfail);
						mPlay.setVisibility(View.VISIBLE);
						mPause.setVisibility(View.GONE);
					}

					ConnectFailIndex[msg.arg1]++;
					if (ConnectFailIndex[msg.arg1] > 5) {
						mPlayerCore[msg.arg1].Play(Player_Chanel[msg.arg1],
								mImageView[msg.arg1]);
						ConnectFailIndex[msg.arg1] = 0;
					}

				} else if (ret == -9) {
					if (msg.arg1 == CurrentSelectPlayer) {
						mStatusBar.setText(R.string.networkerro);
					}
					mPlayerCore[msg.arg1].Play(Player_Chanel[msg.arg1],
							mImageView[msg.arg1]);
				} else if (ret == -11) {
					Log.e("Reconect", "SDKError.Exception_ERRO");
					mPlayerCore[msg.arg1].Play(Player_Chanel[msg.arg1],
							mImageView[msg.arg1]);
				} else if (ret == -10) {
					if (msg.arg1 == CurrentSelectPlayer) {
						mStatusBar.setText(R.string.noresponse);
					}
					mPlayerCore[msg.arg1].Play(Player_Chanel[msg.arg1],
							mImageView[msg.arg1]);
				} else if (ret == 1) {
					if (msg.arg1 == CurrentSelectPlayer) {
						mStatusBar.setText(R.string.play);

						mPlay.setVisibility(View.GONE);
						mPause.setVisibility(View.VISIBLE);

						if (mPlayerCore[CurrentSelectPlayer].GetIsSnapVideo()) {
							mRecord.setBackgroundResource(R.drawable.record_selected);
							showREC();
						} else {
							mRecord.setBackgroundResource(R.drawable.record_normal);
							showREC();
						}
					}
					if (PlayerCore.LastAlarmFrame.Address != null) {
						mAlarmBt.setBackgroundResource(R.drawable.alarm_hight);
					} else {
						mAlarmBt.setBackgroundResource(R.drawable.alarm_normal);
					}

					Live4Preview.this
							.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				} else if (ret == -1) {
					openOptionsDialog(getResources().getString(
							R.string.passworderro));
					mPlayerCore[msg.arg1].Stop();
				} else if (ret == -2) {
					openOptionsDialog(getResources()
							.getString(R.string.usererro));
					mPlayerCore[msg.arg1].Stop();
				} else if (ret == -3) {
					openOptionsDialog(getResources()
							.getString(R.string.loginfail));
				} else if (ret == -5) {
					openOptionsDialog(getResources().getString(
							R.string.LockedUser));
					mPlayerCore[msg.arg1].Stop();
				} else if (ret == -6) {
					openOptionsDialog(getResources().getString(
							R.string.SystemBusy));
					mPlayerCore[msg.arg1].Stop();
				} else if (ret == -4) {
					openOptionsDialog(getResources().getString(
							R.string.ReloginUser));
					mPlayerCore[msg.arg1].Stop();
				} else if (ret == -16) {
					openOptionsDialog(getResources().getString(
							R.string.havenorighterro));
					mPlayerCore[msg.arg1].Stop();
				} else if (ret == 4) {
					if (msg.arg1 == CurrentSelectPlayer) {
						mStatusBar.setText(R.string.connectserver);
					}
				} else if (ret == 5) {
					if (msg.arg1 == CurrentSelectPlayer) {
						mStatusBar.setText(R.string.connectserversucess);
					}
				} else if (ret == -12) {
					// Unlike the other status texts, this one is written whichever pane reported
					// it.
					mStatusBar.setText(R.string.invaliddevice);
					openOptionsDialog(getResources().getString(
							R.string.invaliddevice));
					mPlayerCore[msg.arg1].Stop();
				} else if (ret == -13) {
					openOptionsDialog(getResources().getString(
							R.string.Maxchannel));
					mPlayerCore[msg.arg1].Stop();
				} else if (ret == 2) {
					if (msg.arg1 == CurrentSelectPlayer) {
						mStatusBar.setText(R.string.stop);
						mPlay.setVisibility(View.VISIBLE);
						mPause.setVisibility(View.GONE);
					}
					// When no pane is playing any more, the screen is locked back to portrait.
					boolean HavealivePlayer = false;
					for (int i = 0; i < 4; i++) {
						int state = GetPlayerState(i);
						if (state == 1) {
							HavealivePlayer = true;
							break;
						}
					}

					if (!HavealivePlayer) {
						Live4Preview.this
								.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}

				}
				super.handleMessage(msg);
			}
		};
		// The polling loop runs on its own thread one step below normal priority and reaches the
		// UI only through myhandler.
		Thread ThreadGetStatu = new Thread(new Runnable() {
			public synchronized void run() {
				GetPlayerStateThread();
			}
		});
		ThreadGetStatu.setPriority(Thread.NORM_PRIORITY - 1);
		ThreadGetStatu.start();

		// Registers the screen on/off receiver that onDestroy unregisters.
		getLock();

		// Autoplay starts only panes with a non-empty address.
		if (optionInfo.IsAuto) {
			for (int i = 0; i < 4; i++) {
				if (CurrentRecord[i].Address.length() > 0) {
					mPlayerCore[i].Play(Player_Chanel[i], mImageView[i]);
				}
			}
		}
	}
	

	/**
	 * Unless given -2, applies the pending device selection through getChannel, which sets the
	 * marker to -1; this method then resets it to -2.
	 */
	public void DeviceManageGetChannel(int channel) {
		if (channel != -2) {
			getChannel(StreamData.getChannel);
			StreamData.getChannel = -2;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Options are re-read on every result, whichever activity returned.
		optionInfo = Option.Read(this);
		for (int i = 0; i < 4; i++)
			if (optionInfo.IsScaleFitCenter)
				mImageView[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
			else
				mImageView[i].setScaleType(ImageView.ScaleType.FIT_XY);

		if (requestCode == Live_AcMain) {
			System.out.println("从AcMain 过来的");
		}

		// After the password screen, RESULT_OK autoplays when no device selection is pending (-2),
		// and a cancel closes the preview.
		if (requestCode == PASSWORD) {
			if (resultCode == Activity.RESULT_OK) {
				System.out.println("正常播放");
				if (StreamData.getChannel == -2) {
					if (optionInfo.IsAuto) {
						for (int i = 0; i < 4; i++) {
							if (CurrentRecord[i].Address.length() > 0) {
								mPlayerCore[i].Play(Player_Chanel[i],
										mImageView[i]);
							}
						}
					}
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				System.out.println("退出程序");
				Close();
			}
		}

		// Returning from the device list, unless StreamData.isBack is set, rebuilds all panes from
		// CurrentRecord and stops any pane with an empty title. If StreamData holds a complete
		// device, that device is loaded into the selected pane and played. Any exception, such as
		// a non-numeric port, skips the rest silently.
		if (RESULT_MangerDeviceList == requestCode && !StreamData.isBack) {
			System.out.println("从 DeviceList 过来的");
			try {
				Collections.sort(StreamData.myHistoryRecList);
				IsinPlayerView = true;
				for (int i = 0; i < 4; i++) {
					Player_Title[i] = CurrentRecord[i].ShowName;
					mPlayerCore[i].InitParam(CurrentRecord[i].Address,
							CurrentRecord[i].Port.length() == 0 ? 0 : Integer.parseInt(CurrentRecord[i].Port),
							CurrentRecord[i].UserName,
							CurrentRecord[i].Password,
							StreamData.MediaStreamType);
					System.out.println("重新填写的历史记录--->"
							+ CurrentRecord[i].Address
							+ CurrentRecord[i].UserName);
					if (Player_Title[i].length() < 1) {
						mPlayerCore[i].Stop();
					}
				}
				if (mTitle != null) {
					mTitle.setText(Player_Title[CurrentSelectPlayer]);
				}
				if (!StreamData.SHOWNAME.equals("")
						&& !StreamData.ADDRESS.equals("")
						&& !StreamData.PORT.equals("")
						&& !StreamData.MaxChannel.equals("")) {
					Player_Title[CurrentSelectPlayer] = StreamData.SHOWNAME;
					if (mTitle != null) {
						mTitle.setText(Player_Title[CurrentSelectPlayer]);
					}

					// 把String 格式的通道数字转化为整型
					maxChannel = Integer.parseInt(CurrentRecord[CurrentSelectPlayer]
							.getMC());
					System.out.println("MaxChannel----------------->"
							+ maxChannel);
					ChannelNum[CurrentSelectPlayer] = Integer
							.parseInt(StreamData.MaxChannel);
					GroupNum[CurrentSelectPlayer] = ChannelNum[CurrentSelectPlayer]
							/ ChannelNumEveryGroup;

					if ((ChannelNum[CurrentSelectPlayer]
							% ChannelNumEveryGroup) != 0) {
						GroupNum[CurrentSelectPlayer] = GroupNum[CurrentSelectPlayer] + 1;
					}
					Player_Chanel[CurrentSelectPlayer] = StreamData.CurrentChannel;
					mGroupNbr[CurrentSelectPlayer] = Player_Chanel[CurrentSelectPlayer]
							/ ChannelNumEveryGroup;

					for (int i = 0; i < ChannelNumEveryGroup; i++) {
						mCHChanel[i].setText(String.valueOf(i
								+ mGroupNbr[CurrentSelectPlayer]
								* ChannelNumEveryGroup + 1));
						mCHChanel[i]
								.setBackgroundResource(R.drawable.ch_new2);

						if (mGroupNbr[CurrentSelectPlayer] == (Player_Chanel[CurrentSelectPlayer] / ChannelNumEveryGroup)) {
							if (i == Player_Chanel[CurrentSelectPlayer]
									% ChannelNumEveryGroup) {
								mCHChanel[i]
										.setBackgroundResource(R.drawable.ch_new1);
								mCHChanel[i].setTextColor(this
										.getResources().getColor(
												R.color.green));
								mTitle.setText(Player_Title[CurrentSelectPlayer]);

							} else {
								mCHChanel[i].setTextColor(this
										.getResources().getColor(
												R.color.white));
							}
						} else {
							mCHChanel[i].setTextColor(this.getResources()
									.getColor(R.color.white));
						}
					}

					mPlayerCore[CurrentSelectPlayer].InitParam(
							StreamData.ADDRESS,
							Integer.parseInt(StreamData.PORT),
							StreamData.USERID, StreamData.PASSWORD,
							StreamData.MediaStreamType);
					CurrentRecord[CurrentSelectPlayer].Address = StreamData.ADDRESS;
					CurrentRecord[CurrentSelectPlayer].Port = StreamData.PORT;
					CurrentRecord[CurrentSelectPlayer].UserName = StreamData.USERID;
					CurrentRecord[CurrentSelectPlayer].Password = StreamData.PASSWORD;
					CurrentRecord[CurrentSelectPlayer].ShowName = StreamData.SHOWNAME;
					CurrentRecord[CurrentSelectPlayer].CurrentC = String
							.valueOf(Player_Chanel[CurrentSelectPlayer]);
					CurrentRecord[CurrentSelectPlayer].MaxChannel = String
							.valueOf(ChannelNum[CurrentSelectPlayer]);

					mPlayerCore[CurrentSelectPlayer].Play(
							Player_Chanel[CurrentSelectPlayer],
							mImageView[CurrentSelectPlayer]);
				}
			} catch (Exception e) {
			}
		} else if (RESULT_SNAP == requestCode) {
			Log.i(LOG_TAG, "RESULT_SNAP");
		}
	}

	/**
	 * Serves two kinds of view. For pane image views, only ACTION_UP is handled: it selects the
	 * pane and detects a double tap. For channel buttons, it switches channels. The return value
	 * is true for a timed second pane tap, flag for channel buttons, and false otherwise.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		int playerState;
		int viewIndex;

		if (MotionEvent.ACTION_UP == event.getAction()) {
			for (viewIndex = 0; viewIndex < 4; viewIndex++) {
				if (v == mImageView[viewIndex]) // 选中目标
				{
					// Only the touched pane's audio is opened; every other player's audio is
					// closed.
					for (int j = 0; j < 4; j++) {
						if (mPlayerCore[j] != null) {
							if (j == viewIndex) // 打开目标的音频通道，关闭其他的
							{
								mPlayerCore[viewIndex].OpenAudio();
							} else
								mPlayerCore[j].CloseAudio();
						}
					}
					CurrentSelectPlayer = viewIndex;
					// The selected pane gets the highlighted border and the others the plain one;
					// a pane whose rocketAnimation is running keeps its current background.
					if (rocketAnimation[viewIndex] != null) {
						if (!rocketAnimation[viewIndex].isRunning()) {
							ImageLinearLayout[viewIndex]
									.setBackgroundResource(R.drawable.fourview_1);
						}

					} else {
						ImageLinearLayout[viewIndex]
								.setBackgroundResource(R.drawable.fourview_1);
					}
					for (int j = 0; j < 4; j++) {
						if (viewIndex != j) {
							if (rocketAnimation[j] != null) {
								if (!rocketAnimation[j].isRunning())
									ImageLinearLayout[j]
											.setBackgroundResource(R.drawable.fourview_0);
							} else {
								ImageLinearLayout[j]
										.setBackgroundResource(R.drawable.fourview_0);
							}
						}
					}
					if (mTitle != null) {
						mTitle.setText(Player_Title[CurrentSelectPlayer]);
					}
					if (mPlayerCore[CurrentSelectPlayer].GetIsSnapVideo()) {
						mRecord.setBackgroundResource(R.drawable.record_selected);
					} else {
						mRecord.setBackgroundResource(R.drawable.record_normal);
					}

					// Re-derives the group from the newly selected pane's channel, so the channel
					// panel shows that pane's channels.
					mGroupNbr[CurrentSelectPlayer] = Player_Chanel[CurrentSelectPlayer]
							/ ChannelNumEveryGroup;
					for (int i = 0; i < ChannelNumEveryGroup; i++) {
						mCHChanel[i].setText(String.valueOf(i
								+ mGroupNbr[CurrentSelectPlayer]
								* ChannelNumEveryGroup + 1));
						mCHChanel[i].setBackgroundResource(R.drawable.ch_new2);
						if (mGroupNbr[CurrentSelectPlayer] == (Player_Chanel[CurrentSelectPlayer] / ChannelNumEveryGroup)) {
							if (i == Player_Chanel[CurrentSelectPlayer]
									% ChannelNumEveryGroup) {
								mCHChanel[i]
										.setBackgroundResource(R.drawable.ch_new1);
								mCHChanel[i].setTextColor(this.getResources()
										.getColor(R.color.green));
								mTitle.setText(Player_Title[CurrentSelectPlayer]);
							} else {
								mCHChanel[i].setTextColor(this.getResources()
										.getColor(R.color.white));

							}

						} else {
							mCHChanel[i].setTextColor(this.getResources()
									.getColor(R.color.white));
						}

					}

					// 双击检测：同一画面 800ms 内点两次切换单画面/四画面
					if (whichView == CurrentSelectPlayer) {
						count++;
					} else {
						count = 1;
						firClick = 0;
						secClick = 0;
					}
					whichView = CurrentSelectPlayer;

					if (count == 1) {
						firClick = System.currentTimeMillis();
						break;
					} else if (count >= 2) {

						secClick = System.currentTimeMillis();
						if (secClick - firClick < 800) {

							// BOneS stays true only if every other pane is visible, so this tap
							// collapses to single view.
							BOneS = true;
							for (int j = 0; j < 4; j++) {
								if ((mImageView[j] != v)
										&& (mImageView[j].getVisibility() == View.GONE)) {
									BOneS = false;
									break;
								}
							}
							// While playing, every other pane's visibility is flipped and the row
							// holding none of the tapped pane is hidden; panes 0 and 1 are treated
							// as row 0, panes 2 and 3 as row 1. Collapsing clears all borders, and
							// expanding shows both rows again.
							if (GetPlayerState(CurrentSelectPlayer) == 1) {
								for (int i = 0; i < 4; i++) {
									if (mImageView[i] != v) {
										if (mImageView[i].getVisibility() == View.GONE) {
											BOneS = false;
											mImageView[i]
													.setVisibility(View.VISIBLE);
											ImageLinearLayout[i]
													.setVisibility(View.VISIBLE);
										} else {
											mImageView[i]
													.setVisibility(View.GONE);
											ImageLinearLayout[i]
													.setVisibility(View.GONE);
										}

									} else {

										if (i < 2) {
											LinearLayout_Group[1]
													.setVisibility(View.GONE);
										} else {
											LinearLayout_Group[0]
													.setVisibility(View.GONE);
										}
									}
								}
								if (BOneS) {
									ImageLinearLayout[0]
											.setBackgroundResource(R.drawable.fourview_0);
									ImageLinearLayout[1]
											.setBackgroundResource(R.drawable.fourview_0);
									ImageLinearLayout[2]
											.setBackgroundResource(R.drawable.fourview_0);
									ImageLinearLayout[3]
											.setBackgroundResource(R.drawable.fourview_0);
								} else {
									LinearLayout_Group[0]
											.setVisibility(View.VISIBLE);
									LinearLayout_Group[1]
											.setVisibility(View.VISIBLE);
								}

							} else if (GetPlayerState(CurrentSelectPlayer) == 6) {
								for (int i = 0; i < 4; i++) {
									if (mImageView[i] != v) {
										if (mImageView[i].getVisibility() == View.GONE) {
											BOneS = false;
											mImageView[i]
													.setVisibility(View.VISIBLE);
											ImageLinearLayout[i]
													.setVisibility(View.VISIBLE);
										} else {
											mImageView[i]
													.setVisibility(View.GONE);
											ImageLinearLayout[i]
													.setVisibility(View.GONE);
										}
									} else {
										if (i < 2) {
											LinearLayout_Group[1]
													.setVisibility(View.GONE);
										} else {
											LinearLayout_Group[0]
													.setVisibility(View.GONE);
										}
									}
								}
							}

							else if (!BOneS) {

								for (int i = 0; i < 4; i++) {
									if (mImageView[i] != v) {
										if (mImageView[i].getVisibility() == View.GONE) {
											BOneS = false;
											mImageView[i]
													.setVisibility(View.VISIBLE);
											ImageLinearLayout[i]
													.setVisibility(View.VISIBLE);
										} else {
											mImageView[i]
													.setVisibility(View.GONE);
											ImageLinearLayout[i]
													.setVisibility(View.GONE);

										}
									} else {
										if (i < 2) {
											LinearLayout_Group[1]
													.setVisibility(View.GONE);
										} else {
											LinearLayout_Group[0]
													.setVisibility(View.GONE);
										}
									}
								}
								if (BOneS) {
									ImageLinearLayout[0]
											.setBackgroundResource(R.drawable.fourview_0);
									ImageLinearLayout[1]
											.setBackgroundResource(R.drawable.fourview_0);
									ImageLinearLayout[2]
											.setBackgroundResource(R.drawable.fourview_0);
									ImageLinearLayout[3]
											.setBackgroundResource(R.drawable.fourview_0);
								} else {
									LinearLayout_Group[0]
											.setVisibility(View.VISIBLE);
									LinearLayout_Group[1]
											.setVisibility(View.VISIBLE);
								}
							}
							count = 0;
							firClick = 0;
							secClick = 0;
							break;
						} else {
							// The second tap was too slow: its time is kept in firClick and count
							// drops to 0, so the next tap is counted as a first tap.
							count = 0;
							firClick = secClick;
							secClick = 0;
						}
						return true;
					}
					break;
				}
			}
		}

		playerState = GetPlayerState(CurrentSelectPlayer);
		boolean IsSettingValid = false;
		for (int ii = 0; ii < ChannelNumEveryGroup; ii++) {
			if (v == mCHChanel[ii]) {
				// SelectChanel combines the button index with the pane's group. For example, group
				// 1 and button 2 give channel 10 (label 11), and currentChannel becomes 10 as
				// well.
				currentChannel = Integer.parseInt(mCHChanel[ii].getText()
						.toString().trim()) - 1;
				IsSettingValid = true;
				int SelectChanel = ii + mGroupNbr[CurrentSelectPlayer]
						* ChannelNumEveryGroup;
				if (event.getAction() == MotionEvent.ACTION_UP) {
					System.out.println("切换通道");
					if (Player_Chanel[CurrentSelectPlayer] != SelectChanel) {
						Player_Chanel[CurrentSelectPlayer] = SelectChanel;
						CurrentRecord[CurrentSelectPlayer].CurrentC = String
								.valueOf(Player_Chanel[CurrentSelectPlayer]);
						// Switching channel on a playing OWSP stream first stops any recording,
						// then calls SwitchChannel on the open player. In other cases Play is
						// called again with the new channel.
						if (playerState == 1
								&& StreamData.StreamParserType == StreamData.OWSP) {
							
							if (mPlayerCore[CurrentSelectPlayer]
									.GetIsSnapVideo()) {

								stopRecord();
							}
							mPlayerCore[CurrentSelectPlayer]
									.SwitchChannel(SelectChanel);
						} else {
							
							mPlayerCore[CurrentSelectPlayer]
									.Play(Player_Chanel[CurrentSelectPlayer],
											mImageView[CurrentSelectPlayer]);
						}
					} else {

						Player_Chanel[CurrentSelectPlayer] = SelectChanel;
						CurrentRecord[CurrentSelectPlayer].CurrentC = String
								.valueOf(Player_Chanel[CurrentSelectPlayer]);

						// Touching the channel already selected only starts playback if the pane
						// is not playing.
						if (playerState != 1) {
							mPlayerCore[CurrentSelectPlayer]
									.Play(Player_Chanel[CurrentSelectPlayer],
											mImageView[CurrentSelectPlayer]);
						}

					}
					mCHChanel[ii].setBackgroundResource(R.drawable.ch_new1);
					mCHChanel[ii].setTextColor(this.getResources().getColor(
							R.color.green));
					flag = false;
				}

				else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mCHChanel[ii].setBackgroundResource(R.drawable.ch_new1);
					mCHChanel[ii].setTextColor(this.getResources().getColor(
							R.color.green));
					flag = true;
				}
				// Every other button returns to the plain style, so one button stays highlighted.
				for (int j = 0; j < ChannelNumEveryGroup; j++) {
					if (j != ii) {
						mCHChanel[j].setBackgroundResource(R.drawable.ch_new2);
						mCHChanel[j].setTextColor(this.getResources().getColor(
								R.color.white));
					}
				}
				break;
			}

		}
		if (IsSettingValid) {
			return flag;
		}
		return false;

	}

	/**
	 * Returns 0 for a pane without a player, which the handler treats like the idle state (play
	 * button shown).
	 */
	public int GetPlayerState(int index) {
		int ret = 0;
		if (mPlayerCore[index] != null)
			ret = mPlayerCore[index].GetPlayerState();

		return ret;
	}

	/**
	 * Polls each of the four panes every 500 ms while ThreadisTrue holds, posting a new Message
	 * per pane. Any exception, including an interrupted sleep, ends the loop.
	 */
	public void GetPlayerStateThread() {
		try {
			Log.i("GetPlayerStateThread first", "player statu is:");
			while (ThreadisTrue) {
				if (IsinPlayerView)
					for (int i = 0; i < 4; i++) {
						int ret = GetPlayerState(i);
						Log.i("GetPlayerStateThread", "player statu is:" + ret);
						Message message = new Message();
						message.what = ret;
						message.arg1 = i;
						myhandler.sendMessage(message);
					}

				Thread.sleep(500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// Landscape hides the status row, title, channel panel, bottom bar, pager and
		// single-player bar so that the panes fill the screen. Portrait shows them all again.
		// Android calls this only when the activity handles orientation changes itself.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			StatuLinear.setVisibility(View.GONE);
			if (rlTitle != null) {
				rlTitle.setVisibility(View.GONE);
			}
			if (llChannelPanel != null) {
				llChannelPanel.setVisibility(View.GONE);
			}

			if (mPlayLinear != null) {
				mPlayLinear.setVisibility(View.GONE);
			}
			if (rlPannel != null) {
				rlPannel.setVisibility(View.GONE);
			}

			if (playerone != null) {
				playerone.setVisibility(View.GONE);
			}
			int i = 0;
			for (i = 0; i < 4; i++) {
				if (mImageView[i].getVisibility() == View.GONE) {
					break;
				}
			}
			for (i = 0; i < 4; i++) {
				if (mImageView[i].getVisibility() == View.GONE) {

				} else if (mImageView[i].getVisibility() == View.VISIBLE) {

				}
			}
		} else {

			StatuLinear.setVisibility(View.VISIBLE);

			if (rlTitle != null) {
				rlTitle.setVisibility(View.VISIBLE);
			}
			if (llChannelPanel != null) {
				llChannelPanel.setVisibility(View.VISIBLE);
			}
			if (mPlayLinear != null) {
				mPlayLinear.setVisibility(View.VISIBLE);
			}
			if (rlPannel != null) {
				rlPannel.setVisibility(View.VISIBLE);
			}

			if (playerone != null) {
				playerone.setVisibility(View.VISIBLE);
			}

			int i = 0;
			for (i = 0; i < 4; i++) {
				if (mImageView[i].getVisibility() == View.GONE) {
					break;
				}

			}
			for (i = 0; i < 4; i++) {

				if (mImageView[i].getVisibility() == View.GONE) {

				} else if (mImageView[i].getVisibility() == View.VISIBLE) {

				}
			}

		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and routed to ExitDialog, which closes the preview.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ExitDialog();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that getLock registered in onCreate, and ends the polling loop.
		System.out.println(this.mReceiver.isOrderedBroadcast() + "是否----------》");
		unregisterReceiver(mReceiver);
		ThreadisTrue = false;
		super.onDestroy();
	}

	/**
	 * Shows a message under the standard title; OK only dismisses it.
	 */
	private void openOptionsDialog(String MessageTip) {

		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.message))
				.setMessage(MessageTip)
				.setPositiveButton(
						getResources().getString(R.string.Okao),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
	}

	/**
	 * Same as the one-argument version, but with a caller-supplied title; the alarm button uses
	 * it.
	 */
	private void openOptionsDialog(String title, String MessageTip) {

		new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(MessageTip)
				.setPositiveButton(
						getResources().getString(R.string.Okao),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
	}

	/**
	 * OK in this dialog kills the whole process.
	 */
	private void openOptionsDialogExit(String MessageTip) {

		new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.message))
				.setMessage(MessageTip)
				.setPositiveButton(
						getResources().getString(R.string.Okao),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								android.os.Process
										.killProcess(android.os.Process.myPid());
							}
						}).show();
	}

	/**
	 * Stops every playing pane; when the selected one is recording, all flagged recordings are
	 * stopped first.
	 */
	public void Close_Receiver() {
		for (int i = 0; i < 4; i++) {
			if (mPlayerCore[i].GetPlayerState() == 1) {

				if (mPlayerCore[i].GetIsSnapVideo()) {
					stopRecord(true);
				}
				mPlayerCore[i].Stop();
			}

		}
	}

	/**
	 * Clears ThreadisTrue first so that polling stops posting states. Playing panes are stopped,
	 * with any recordings ended before their streams. A background thread then calls Stop on all
	 * four players whatever their state, off the main thread, before the activity finishes.
	 */
	public void Close() {

		ThreadisTrue = false;

		for (int i = 0; i < 4; i++) {
			if (mPlayerCore[i].GetPlayerState() == 1) {

				if (mPlayerCore[i].GetIsSnapVideo()) {
					stopRecord(true);
				}
				mPlayerCore[i].Stop();
			}

		}
		for (int i = 0; i < 4; i++) {
			if (mPlayerCore[i].GetPlayerState() == 1) {
				mPlayerCore[i].Stop();
			}
		}

		Thread Threadplay = new Thread(new Runnable() {
			public synchronized void run() {
				for (int i = 0; i < 4; i++) {
					mPlayerCore[i].Stop();
				}

			}
		});
		Threadplay.start();
		Live4Preview.this.finish();
	}

	protected void ExitDialog() {
		Close();
	}

	private void saveFavoriteRecord() {

	}

	@Override
	protected void onResume() {
		super.onResume();

		// The lock is acquired here and released in onPause; keeping the two paired keeps the
		// lock's acquire count balanced.
		if (wakeLock != null) {

			wakeLock.acquire();

		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		if (wakeLock != null) {
			wakeLock.release();

		}

	}

	/**
	 * Fades and scales the PTZ panel in from zero around its centre over 400 ms. The overshoot
	 * tension of 6 takes the scale past full size before it settles.
	 */
	public void animationshow() {

		alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		OvershootInterpolator inter = new OvershootInterpolator(6.0f);
		scaleAnimation.setInterpolator(inter);
		animationSet.addAnimation(alphaAnimation);
		animationSet.addAnimation(scaleAnimation);
		animationSet.setDuration(400);
		llCloudPanel.startAnimation(animationSet);

	}

	/**
	 * Reverse of animationshow: fades and shrinks the PTZ panel to nothing around its centre over
	 * 400 ms.
	 */
	public void animationmiss() {
		alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		animationSet2.addAnimation(alphaAnimation);
		animationSet2.addAnimation(scaleAnimation);
		animationSet2.setDuration(400);
		llCloudPanel.startAnimation(animationSet2);
	}

	/**
	 * 点击切换通道
	 */
	public void change() {
		// Moves the selected pane to its next channel group, wrapping to 0. For example, with 3
		// groups, group 2 goes to 0. The loop only finds the index equal to the current group.
		// With one group, the group is pinned to 0; with zero groups, nothing changes.
		System.out.println("Change====>" + CurrentSelectPlayer + "GroupNum------->" + GroupNum[CurrentSelectPlayer]);
		for (int i = 0; i < GroupNum[CurrentSelectPlayer]; i++) {
			// 如果接入的设备通道小于8 则固定成第一组
			if(GroupNum[CurrentSelectPlayer] == 1){
				mGroupNbr [CurrentSelectPlayer] = 0;
			}
			if (i == mGroupNbr[CurrentSelectPlayer]) {
				mGroupNbr[CurrentSelectPlayer] = (mGroupNbr[CurrentSelectPlayer] + 1)
						% GroupNum[CurrentSelectPlayer];
				if (mGroupNbr[CurrentSelectPlayer] > (GroupNum[CurrentSelectPlayer] - 1))
					mGroupNbr[CurrentSelectPlayer] = 0;

				if (mGroupNbr[CurrentSelectPlayer] > maxChannel) {
					mStatusBar.setText(R.string.maxChannel);
				}

				// Relabels the buttons for the new group; the playing channel is highlighted only
				// if it falls in the group now shown.
				for (int j = 0; j < ChannelNumEveryGroup; j++) {
					mCHChanel[j]
							.setText(String.valueOf(mGroupNbr[CurrentSelectPlayer]
									* ChannelNumEveryGroup + j + 1));
					mCHChanel[j].setBackgroundResource(R.drawable.ch_new2);
					mCHChanel[j].setTextColor(this.getResources().getColor(
							R.color.white));

					if (mGroupNbr[CurrentSelectPlayer] == (Player_Chanel[CurrentSelectPlayer] / ChannelNumEveryGroup)) {
						if (j == (Player_Chanel[CurrentSelectPlayer] % ChannelNumEveryGroup)) {
							mCHChanel[j]
									.setBackgroundResource(R.drawable.ch_new1);
							mCHChanel[j].setTextColor(this.getResources()
									.getColor(R.color.green));
							mTitle.setText(Player_Title[CurrentSelectPlayer]);

						} else {
							mCHChanel[j].setTextColor(this.getResources()
									.getColor(R.color.white));
						}
					} else {
						mCHChanel[j].setTextColor(this.getResources()
								.getColor(R.color.white));
					}
				}
				break;
			}
		}
	}

	/**
	 * Loads the device described in StreamData into the selected pane, using those fields rather
	 * than the argument. It recomputes the groups, refreshes the channel panel, re-initialises and
	 * plays the player, and copies the fields into CurrentRecord. It then sets
	 * StreamData.getChannel to -1. It acts only when all four text fields are non-empty, and an
	 * exception skips the rest.
	 */
	public void getChannel(int channel) {
		System.out.println( CurrentSelectPlayer + "穿過的值" + CurrentSelectPlayer);

		try {
			IsinPlayerView = true;
			if (!StreamData.SHOWNAME.equals("") && !StreamData.ADDRESS.equals("")
					&& !StreamData.PORT.equals("") && !StreamData.MaxChannel.equals("")) {
				Player_Title[CurrentSelectPlayer] = StreamData.SHOWNAME;
				if (mTitle != null) {
					mTitle.setText(Player_Title[CurrentSelectPlayer]);
				}

				ChannelNum[CurrentSelectPlayer] = Integer
						.parseInt(StreamData.MaxChannel);
				GroupNum[CurrentSelectPlayer] = ChannelNum[CurrentSelectPlayer]
						/ ChannelNumEveryGroup;

				if ((ChannelNum[CurrentSelectPlayer] % ChannelNumEveryGroup) != 0) {
					GroupNum[CurrentSelectPlayer] = GroupNum[CurrentSelectPlayer] + 1;
				}
				Player_Chanel[CurrentSelectPlayer] = StreamData.CurrentChannel;
				mGroupNbr[CurrentSelectPlayer] = Player_Chanel[CurrentSelectPlayer]
						/ ChannelNumEveryGroup;

				for (int i = 0; i < ChannelNumEveryGroup; i++) {
					mCHChanel[i].setText(String.valueOf(i
							+ mGroupNbr[CurrentSelectPlayer]
							* ChannelNumEveryGroup + 1));
					mCHChanel[i].setBackgroundResource(R.drawable.ch_new2);
					mCHChanel[i].setTextColor(this.getResources().getColor(
							R.color.white));
					if (mGroupNbr[CurrentSelectPlayer] == (Player_Chanel[CurrentSelectPlayer] / ChannelNumEveryGroup)) {
						if (i == (Player_Chanel[CurrentSelectPlayer] % ChannelNumEveryGroup)) {

							mCHChanel[i].setTextColor(this.getResources()
									.getColor(R.color.green));
							mCHChanel[i]
									.setBackgroundResource(R.drawable.ch_new1);
							mTitle.setText(Player_Title[CurrentSelectPlayer]);

						} else {
							mCHChanel[i].setTextColor(this.getResources()
									.getColor(R.color.white));

						}
					} else {
						mCHChanel[i].setTextColor(this.getResources()
								.getColor(R.color.white));
					}

				}
				mPlayerCore[CurrentSelectPlayer].InitParam(StreamData.ADDRESS,
						Integer.parseInt(StreamData.PORT), StreamData.USERID,
						StreamData.PASSWORD, StreamData.MediaStreamType);
				CurrentRecord[CurrentSelectPlayer].Address = StreamData.ADDRESS;
				CurrentRecord[CurrentSelectPlayer].Port = StreamData.PORT;
				CurrentRecord[CurrentSelectPlayer].UserName = StreamData.USERID;
				CurrentRecord[CurrentSelectPlayer].Password = StreamData.PASSWORD;
				CurrentRecord[CurrentSelectPlayer].ShowName = StreamData.SHOWNAME;
				CurrentRecord[CurrentSelectPlayer].CurrentC = String
						.valueOf(Player_Chanel[CurrentSelectPlayer]);
				CurrentRecord[CurrentSelectPlayer].MaxChannel = String
						.valueOf(ChannelNum[CurrentSelectPlayer]);
				System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@"
						+ StreamData.ADDRESS);

				mPlayerCore[CurrentSelectPlayer].Play(
						Player_Chanel[CurrentSelectPlayer],
						mImageView[CurrentSelectPlayer]);
				StreamData.getChannel = -1;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Ends recording on the selected pane only, clears its isrecord flag and shows the save
	 * folder.
	 */
	private void stopRecord() {
		mPlayerCore[CurrentSelectPlayer].SetSnapVideo(false);
		isrecord[CurrentSelectPlayer] = false;
		mRecord.setBackgroundResource(R.drawable.record_normal);
		Toast.makeText(
				this,
				getString(R.string.saverecords)
						+ Config.ReadyVideo, Toast.LENGTH_SHORT).show();
		
	}

	/**
	 * Ends recording on every pane flagged in isrecord and shows one toast per pane; the flags
	 * themselves are left set.
	 */
	private void stopRecord(boolean isClose) {

		for (int i = 0; i < isrecord.length; i++) {
			if (isrecord[i]) {
				System.out.println("MplayerCore{i}isRecord是真" + isrecord[i]
						+ "得到相对应得I" + i);
				mPlayerCore[i].SetSnapVideo(false);
				mRecord.setBackgroundResource(R.drawable.record_normal);
				Toast.makeText(
						this,
						getString(R.string.saverecords)
								+ Config.ReadyVideo, Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * The video folder must exist first. Recording then starts only on the selected pane, and only
	 * while it plays and is not already recording; otherwise a hint toast is shown.
	 */
	private void startRecord() {
		
		if (!LocalFile.CreateDirectory(Config.ReadyVideo)) {
			Toast.makeText(this, R.string.failrecords, Toast.LENGTH_SHORT)
					.show();
		} else if (mPlayerCore[CurrentSelectPlayer] != null
				&& mPlayerCore[CurrentSelectPlayer].GetPlayerState() == 1
				&& !mPlayerCore[CurrentSelectPlayer].GetIsSnapVideo()) {

			for (int i = 0; i < Player_Chanel.length; i++) {
				if (i == CurrentSelectPlayer) {

					mPlayerCore[i].SetSnapVideo(true);
					System.out.println("录像中！！！！！！！！！！！！！" + i
							+ "当前的" + CurrentSelectPlayer);
					isrecord[i] = true;

					Toast.makeText(this, R.string.start_record,
							Toast.LENGTH_SHORT).show();

					mRecord.setBackgroundResource(R.drawable.record_selected);
				}

			}
		} else
			Toast.makeText(this, R.string.only_play_record,
					Toast.LENGTH_SHORT).show();
	}

	private void initAppData() {

		// The device id is compared against the fixed list only when IMEILicense is set; a null id
		// never matches.
		if (IMEILicense) {
			TelephonyManager mTelephonyMgr = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = mTelephonyMgr.getDeviceId();

			boolean Bfound = false;
			for (int i = 0; i < SupportPhoneImei.length; i++) {
				if ((imei != null) && imei.equals(SupportPhoneImei[i])) {
					IsHavPay = true;
					Log.e("11111111111111111", "已经付款用户");
					Bfound = true;
					break;
				}
			}
			if (!Bfound) {
				IsHavPay = false;
			}
		}

		// Points the config, record and playback files into the app's private data directory; the
		// doubled slashes resolve as single separators on Linux paths.
		StreamData.ConfigXmlname = "//data//data//" + this.getPackageName()
				+ "//" + StreamData.ConfigXmlname_1; /* 配置参数存放路径 */
		StreamData.RecordXmlname = "//data//data//" + this.getPackageName()
				+ "//" + StreamData.RecordXmlname_1;
		StreamData.PlaybacksXmlname = "//data//data//" + this.getPackageName()
				+ "//" + StreamData.PlaybacksXmlname_1;

		// Stores the app's version name for the status bar; if the lookup fails,
		// StreamData.versionName keeps its earlier value.
		PackageManager pm = this.getPackageManager();
		PackageInfo pinfo;
		try {
			pinfo = pm.getPackageInfo(this.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);

			StreamData.versionName = pinfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
		}

		initMyRecList();

	}

	private void initMyRecList() {

	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Walks all four panes, not just the selected one, so every pane's REC label matches its own
	 * recording flag.
	 */
	public void showREC() {
		for (int i = 0; i < tvREC.length; i++) {

			if (mPlayerCore[i].GetIsSnapVideo()) {

				tvREC[i].setVisibility(View.VISIBLE);

			} else {
				tvREC[i].setVisibility(View.GONE);
			}
		}
	}

	// 分页监听
	class OnPageChange implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		/**
		 * Resets every dot to the normal image, then highlights the dot of the selected page.
		 */
		public void onPageSelected(int position) {

			for (int i = 0; i < imgIndicators.length; i++) { // 布局切换之后重置所有点
				imgIndicators[i]
						.setImageResource(R.drawable.page_indicator_1);
			}
			imgIndicators[position]
					.setImageResource(R.drawable.page_indicator_0); // 哪页选中哪个点

		}

	}

	// 判断触摸
	public class OnPagerTouch implements View.OnTouchListener {

		/**
		 * Always returns false, so the pager still receives the touch and can swipe.
		 */
		public boolean onTouch(View v, MotionEvent event) {

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				System.out.println("ViewPager面板Pannel-->DOWN");
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				System.out.println("ViewPager面板Pannel-->UP");
				isStopCloudCommand = true;// 停止云台命令

			}

			return false;
		}
	}

	class OnBackClick implements View.OnClickListener {

		/**
		 * The two back controls open different paths: btnBack closes the preview, and imgbtnBack
		 * opens AcMain with request code Live_AcMain.
		 */
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBack:
				Close();
				break;
			case R.id.imgbtnBack:
				Intent intent = new Intent(Live4Preview.this, AcMain.class);
				startActivityForResult(intent, Live_AcMain);
				break;
			default:
				break;
			}
		}
	}

	class RecordListener implements View.OnClickListener {

		/**
		 * Without an SD card only a toast is shown; otherwise the button toggles recording on the
		 * selected pane.
		 */
		public void onClick(View v) {
			if (!Utility.isSDCardAvailable()) {
				Toast.makeText(Live4Preview.this, R.string.NoSdcard,
						Toast.LENGTH_SHORT).show();
			} else if (mPlayerCore[CurrentSelectPlayer].GetIsSnapVideo()) {
				stopRecord();
			} else {
				startRecord();
			}
		}
	}

	/**
	 * Registers a receiver for screen off and screen on; those broadcasts reach only receivers
	 * registered at run time like this one.
	 */
	public void getLock() {
		IntentFilter intentFilter = new IntentFilter();
		// 监听灭屏
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		// 监听亮屏
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);

		mReceiver = new ScreenReceiver();

		registerReceiver(mReceiver, intentFilter);
	}

	/**
	 * 灭屏与亮屏的广播信号
	 */
	class ScreenReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Screen off closes the preview; screen on autoplays the saved panes if the activity
			// is still around.
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				System.out.println("亮屏ACTION_SCREEN_OFF");
				Close();

			} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
				System.out.println("亮屏+ACTION_SCREEN_ON");
				show();
			}
		}
	}

	/**
	 * Repeats the startup autoplay: when IsAuto is set, each pane with a non-empty address plays
	 * its channel.
	 */
	public void show() {
		if (optionInfo.IsAuto) {
			for (int i = 0; i < 4; i++) {
				if (CurrentRecord[i].Address.length() > 0) {
					mPlayerCore[i].Play(Player_Chanel[i], mImageView[i]);
				}
			}
		}
	}

	public void change_new() {
		// Group paging based on maxChannel rather than the selected pane. For example, maxChannel
		// 32 gives 4 groups, so mGroupNbr_new cycles 0, 1, 2, 3, 0.
		GroupNum_new = maxChannel / ChannelNumEveryGroup;
		if ((maxChannel % ChannelNumEveryGroup) != 0) {
			GroupNum_new = GroupNum_new + 1;
		}
		for (int i = 0; i < GroupNum_new; i++) {
			// 如果接入的设备通道小于8 则固定成第一组
			if(GroupNum_new == 1){
				mGroupNbr_new = 0;
			}
			if (i == mGroupNbr_new) {
				mGroupNbr_new = (mGroupNbr_new + 1) % GroupNum_new;
				changeChannelColor();
				System.out.println("MgroupNbr-------------->" + mGroupNbr);

				break;
			}
		}
	}

	/**
	 * Relabels the buttons for mGroupNbr_new. Since 0 / ChannelNumEveryGroup is 0, the button at
	 * index currentChannel turns blue only while group 0 is shown.
	 */
	public void changeChannelColor() {
		for (int j = 0; j < ChannelNumEveryGroup; j++) {
			System.out.println("mGroupNBr------>" + mGroupNbr);
			mCHChanel[j]
					.setText(String.valueOf(mGroupNbr_new * ChannelNumEveryGroup + j + 1));
			mCHChanel[j].setTextColor(this.getResources().getColor(
					R.color.white));

			if (mGroupNbr_new == 0 / ChannelNumEveryGroup) {
				if (j == currentChannel) {
					mCHChanel[j].setTextColor(this.getResources().getColor(
							R.color.blue));
				}

			}
		}
	}

	public class OnCloudClick implements View.OnTouchListener {

		/**
		 * Acts only while the selected pane is playing (1). Down sends PTZ_List[i] with delay 5
		 * and then sleeps 200 ms on the UI thread; up sends MD_STOP. Returning false lets the
		 * button's own handling consume the down event, so the up event and its stop command still
		 * arrive here.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			PlayerCore player = mPlayerCore[CurrentSelectPlayer];
			int ret = player.GetPlayerState();
			int nDelay = 5;

			if (ret == 1) {

				for (int i = 0; i < 10; i++) {
					if (v == mCHPtz[i]) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {

							mPlayerCore[CurrentSelectPlayer].SetPtzEx(
									PTZ_List[i], nDelay);
							Log.d("云台按钮按下", "发送" + PTZ_List[i] + "云台命令!");
							try {
								Thread.sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else {
							if (event.getAction() == MotionEvent.ACTION_UP) {

								mPlayerCore[CurrentSelectPlayer].SetPtzEx(MD_STOP,
										nDelay);
								Log.d("云台按钮弹起", "发送停止云台命令!");
							}
						}
						break;
					}
				}
			}

			return false;
		}

	}

}
