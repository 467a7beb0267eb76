/*
 * Connects to a network video recorder through HCNetSDK and feeds its live stream to the PlayM4
 * decoder, as a SourceInterface implementation driven by PlayerCore. InitParam keeps the core and
 * initialises both SDKs. SetDvrInfo stores the connection details that Play later uses to log in,
 * register an exception callback and start real-time preview of the device's first channel. Stream
 * data arrives on the SDK callback and goes to processRealData, which opens a decoder port on the
 * first system header. Stop undoes this in reverse: preview and decoder, then logout, then SDK
 * cleanup. Most remaining interface methods do nothing and return fixed values.
 */
package com.Player.Source;

import android.util.Log;
import android.view.SurfaceHolder;

import com.Player.Core.PlayerCore;
import com.hikvision.netsdk.ExceptionCallBack;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_CLIENTINFO;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_NETCFG_V30;
import com.hikvision.netsdk.PlaybackCallBack;
import com.hikvision.netsdk.RealPlayCallBack;

import java.nio.ByteBuffer;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

public class HaikangSource implements SourceInterface, SurfaceHolder.Callback, 
PlayerCallBack.PlayerDisplayCB {
	/**
	 * Assigned by InitParam. GetNextVideoFrame and GetVideoFrameLeft read its mPacket queue, so
	 * they need InitParam to have run first.
	 */
	public PlayerCore myPlayerCore;
	private BxsNetworkFilter mNetworkFilter;
	private Player m_oPlayerSDK = null;
	private HCNetSDK m_oHCNetSDK = null;
	private NET_DVR_DEVICEINFO_V30 m_oNetDvrDeviceInfoV30 = null;
	/**
	 * A handle of -1 means none is held; Play and Stop test these for >= 0 before using them.
	 */
	private int m_iLogID = -1; // return by NET_DVR_Login_v30
	private int m_iPlayID = -1; // return by NET_DVR_RealPlay_V30
	private int m_iPlaybackID = -1;
	private byte m_byGetFlag = 1;
	/**
	 * Decoder port, claimed on the first system header and reset to -1 by stopPlay once it is
	 * freed, so the next preview claims a fresh one.
	 */
	private int m_iPort = -1;
	/**
	 * Starts at 4 and is what GetSourceState reports; SetSourceState leaves it unchanged.
	 */
	private int status = 4;
	public String Address = null;
	public int Port = 0;
	public String Username = null;
	public String Password = null;
	public int videoFormatWidth;
	public int videoFormatHeight;
	private NET_DVR_NETCFG_V30 NetCfg = new NET_DVR_NETCFG_V30();
	
	public HaikangSource(){	
	}
	
	// 初始化资源
	private boolean initSdk()
	{
		// Stays false unless the network SDK initialises and a Player instance is obtained.
		boolean bRet = false;
		m_oHCNetSDK = new HCNetSDK();
		if (null == m_oHCNetSDK)
		{
			Log.e("Haikang", "m_oHCNetSDK new is failed!");
		}
		else if ( !m_oHCNetSDK.NET_DVR_Init() )
		{
			Log.e("Haikang", "HCNetSDK init is failed!");
		}
		else
		{
			m_oPlayerSDK = Player.getInstance();
			if (null == m_oPlayerSDK)
			{
				Log.e("Haikang", "PlayCtrl getInstance failed!");
			}
			else
			{
				bRet = true;
			}
		}
		
		return bRet;
	}	
	
	
	
	
	@Override
	public void StopandRelease() {
		Stop();	
	}

	@Override
	public boolean InitParam(PlayerCore obj) {
		Log.e("Haikang", "InitParam....000!");
		// The core is stored before the SDKs are initialised, so the queue accessors work even if
		// initialisation logs an error.
		this.myPlayerCore = obj;
		initSdk();
		Log.e("Haikang", "InitParam....111!");
		return false;
	}
	
	@Override
	public void SetDvrInfo(String tempAddress, int tempPort, String tempUsername,
			String tempPassword, int tmpMediaStreamType) {
		// Only these four values are kept; the stream type argument is not stored.
		this.Address = tempAddress;
		this.Port = tempPort;
		this.Username = tempUsername;
		this.Password = tempPassword;
	}
	
	@Override
	public int GetAudioFrameLeft() {
		return 0;
	}

	@Override
	public int GetChanelnum() {
		// Fixed count, not read from the device information.
		return 8;
	}

	@Override
	public TSourceFrame GetNextAudioFrame() {
		return null;
	}

	@Override
	public TSourceFrame GetNextVideoFrame() {
		// Frames come from PlayerCore's packet queue, not from the decoder fed by processRealData.
		return this.myPlayerCore.mPacket.deQueue();
	}

	@Override
	public int GetVideoFrameLeft() {
		return this.myPlayerCore.mPacket.size();
	}

	
	
	@Override
	public void Pause() {
	}

	@Override
	public boolean Play(TVideoFile myVideoFile) {
		return false;
	}

	@Override
	public boolean Play() {
		try 
		{
			Log.e("Haikang", "Play....000!");
			m_oNetDvrDeviceInfoV30 = new NET_DVR_DEVICEINFO_V30();
		
			if (null == m_oNetDvrDeviceInfoV30)
			{
				Log.e("Haikang", "HKNetDvrDeviceInfoV30 new is failed!");
				return false;
			}
			
			// On a repeated Play, the old preview is stopped and its session logged out before
			// logging in again.
			if (m_iLogID >= 0)
			{
				stopPlay();
				m_oHCNetSDK.NET_DVR_Logout_V30(m_iLogID);
			}
			// A successful login fills the device info, including byStartChan, which is used
			// below.
			int iLogID = m_oHCNetSDK.NET_DVR_Login_V30(Address, Port, Username, Password, m_oNetDvrDeviceInfoV30);
			if (iLogID < 0)
			{
				Log.e("Haikang", "NET_DVR_Login is failed!Err:"+m_oHCNetSDK.NET_DVR_GetLastError());
				return false;
			}	
			// The field is updated only after success, so a failed login leaves the previous value
			// in place.
			m_iLogID = iLogID;
			
			ExceptionCallBack oexceptionCbf = getExceptionCbf();
			if (null == oexceptionCbf)
			{
				Log.e("Haikang", "ExceptionCallBack object is failed!");
				return false;
			}
			
			if (!m_oHCNetSDK.NET_DVR_SetExceptionCallBack(oexceptionCbf))
			{
				Log.e("Haikang", "NET_DVR_SetExceptionCallBack is failed!");
				return false;
			}



			// Preview starts only when no real-play handle is held. stopPlay clears the handle
			// only if every teardown step succeeded.
			if (m_iPlayID < 0)
			{
				if (m_iPlaybackID >= 0)
				{
					Log.i("Haikang", "Please stop palyback first");
					return  false;
				}
				RealPlayCallBack fRealDataCallBack = getRealPlayerCbf();
				if (fRealDataCallBack == null)
				{
					Log.e("Haikang", "fRealDataCallBack object is failed!");
					return false;
				}
				// Preview always opens the device's first channel, whatever SetCurChanel received.
				int iFirstChannelNo = m_oNetDvrDeviceInfoV30.byStartChan;
				Log.i("Haikang", "iFirstChannelNo:" + iFirstChannelNo);
				NET_DVR_CLIENTINFO ClientInfo = new NET_DVR_CLIENTINFO();
				ClientInfo.lChannel = iFirstChannelNo;
				ClientInfo.lLinkMode = 0x80000000;
				ClientInfo.sMultiCastIP = null;
				// From here on, data arrives on the SDK's callback thread via fRealDataCallBack.
				m_iPlayID = m_oHCNetSDK.NET_DVR_RealPlay_V30(m_iLogID, ClientInfo, fRealDataCallBack, true);
				if (m_iPlayID < 0)
				{
					Log.e("Haikang", "NET_DVR_RealPlay is failed!Err:"+m_oHCNetSDK.NET_DVR_GetLastError());
					return false;
				}
				

			}
		} 
		catch (Exception err)
		{
			// Any exception during login or preview setup makes Play return false.
			Log.e("Haikang", "error: " + err.toString());
			return false;
		}
		Log.e("Haikang", "Play....1111!");
		return true;
	}

	private ExceptionCallBack getExceptionCbf()
	{
		// All reported exceptions are ignored, so the callback only meets the registration
		// requirement.
		ExceptionCallBack oExceptionCbf = new ExceptionCallBack()
		{
			public void fExceptionCallBack(int iType, int iUserID, int iHandle)
			{
			}
		};
		
		return oExceptionCbf;
	}
	
	private RealPlayCallBack getRealPlayerCbf()
	{
		RealPlayCallBack cbf = new RealPlayCallBack()
		{
			// Every packet goes to view 1 in real-time stream mode.
			public void fRealDataCallBack(int iRealHandle, int iDataType, byte[] pDataBuffer, int iDataSize)
			{
				// player channel 1
				processRealData(1, iDataType, pDataBuffer, iDataSize, Player.STREAM_REALTIME);
			}
		};
		return cbf;
	}
	
	private PlaybackCallBack getPlayerbackPlayerCbf()
	{
		PlaybackCallBack cbf = new PlaybackCallBack()
		{
			public void fPlayDataCallBack(int iPlaybackHandle, int iDataType, byte[] pDataBuffer, int iDataSize)
			{
				// Same path as live data, but in file stream mode.
				processRealData(1, iDataType, pDataBuffer, iDataSize, Player.STREAM_FILE);
			}
		};
		return cbf;
	}
	
	/**
	 * A system header with no port yet claims a port, sets the stream mode and key, opens the
	 * stream and starts playing. Later headers are skipped while a port is held. Stream-data types
	 * are only logged.
	 */
	public void processRealData(int iPlayViewNo, int iDataType, byte[] pDataBuffer, int iDataSize, int iStreamMode)
	{
		try
		{
			switch(iDataType)
			{
			case HCNetSDK.NET_DVR_SYSHEAD:
				{ // 处理海康威视头码流
					if(m_iPort < 0)
					{
						m_iPort = m_oPlayerSDK.getPort(); // 获取解码库的通道号，用于处理后续的码流数据解析及播放
						if (m_iPort == -1)
						{
							Log.e("Haikang", "getPort is failed!");
							return;
						}

						// With a zero-size header, the port stays claimed but no stream is opened.
						// Later headers then skip this block because m_iPort is no longer
						// negative.
						if (iDataSize > 0)
						{
							if (!m_oPlayerSDK.setStreamOpenMode(m_iPort, iStreamMode)) // 设置码流模式
							{
								Log.e("Haikang", "setStreamOpenMode failed");
								return;
							}
							if(!m_oPlayerSDK.setSecretKey(m_iPort, 1, "YOUR_STREAM_SECRET_KEY".getBytes(), 128))
							{
								Log.e("Haikang", "setSecretKey failed");
								return;
							}
							// The stream buffer is 2 * 1024 * 1024 = 2,097,152 bytes.
							if (!m_oPlayerSDK.openStream(m_iPort, pDataBuffer, iDataSize, 2 * 1024 * 1024)) // 打开流接口
							{
								Log.e("Haikang", "openStream failed");
								return;
							}
							
							// No surface is passed, so play is called without a render target.
							if (!m_oPlayerSDK.play(m_iPort, null )) // 打开码流播放
							{
								Log.e("Haikang", "play failed");
							}
						}
					}

					break;
				}			
			// Types 4 and 5 take the same branch. Here data is only logged, not handed to the
			// decoder.
			case HCNetSDK.NET_DVR_STREAMDATA:
			case 4:
			case 5:
				{ // 海康威视码流
					if (iDataSize > 0)
					{
						Log.e("Haikang", "inputData size:" + iDataSize);
					}

					break;
				}
			}
		} 
		catch (Exception e) 
		{
			Log.e("Haikang", "processRealData Exception!err:"+e.toString());
		}
	}
	
	private void stopPlay()
	{
		// Without a real-play handle, nothing is torn down and the port is left as is.
		if (m_iPlayID < 0)
		{
			Log.e("Haikang", "m_iPlayID < 0");
			return;
		}		
		// The network preview stops first, so callbacks stop feeding the port before the decoder
		// is stopped, closed and freed. Any failure returns early and leaves both handles set.
		if (!m_oHCNetSDK.NET_DVR_StopRealPlay(m_iPlayID))
		{
			Log.e("Haikang", "StopRealPlay is failed!Err:"+m_oHCNetSDK.NET_DVR_GetLastError());
			return;
		}
		
		if (!m_oPlayerSDK.stop(m_iPort))
		{
			Log.e("Haikang", "stop is failed!");
			return;
		}	

		if (!m_oPlayerSDK.closeStream(m_iPort))
		{
			Log.e("Haikang", "closeStream is failed!");
			return;
		}		
		
		if (!m_oPlayerSDK.freePort(m_iPort))
		{
			Log.e("Haikang", "freePort is failed!");
			return;
		}	
		
		m_iPort = -1;
		m_iPlayID = -1;
	}

	
	
	/**
	 * Frees the port even if it is -1, then undoes the NET_DVR_Init made in initSdk. Another Play
	 * therefore needs InitParam to run again first.
	 */
	public void Cleanup()
	{	
		// 释放播放端口
		m_oPlayerSDK.freePort(m_iPort);
		
		m_oHCNetSDK.NET_DVR_Cleanup();
	}

	public void Source_GetCurrentVideoFrame() {
		
	}

	@Override
	public synchronized void Stop() {
		stopPlay();
		
		
		if (!m_oHCNetSDK.NET_DVR_Logout_V30(m_iLogID))
		{
			Log.e("Haikang", " NET_DVR_Logout is failed!");
		}
		// Cleared even when logout fails, so a later Play does not try to log out this handle
		// again.
		m_iLogID = -1;
		
		Cleanup();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}

	public void onDisplay(int port, ByteBuffer buffer, int size, int width,
			int height, int frameTime, int dataType, int reserved) {
		
	}

	@Override
	public int GetSourceState() {
		return status;
	}

	@Override
	public void SetCurChanel(int tempCurChanelIndex) {
		
	}

	@Override
	public void SetSourceState(int tempStatu) {
		
	}
	
	public void SetPtz(int PtzCmd, int ptzData, int ptzSpeed, int keydownup) {
		// PtzCmd is narrowed to a byte, so 200 becomes -56.
		this.mNetworkFilter.SetPtz((byte)PtzCmd, ptzData, ptzSpeed, keydownup);
	}
	
	@Override
	public void SetPtz(int PtzCmd, int PtzData) {
		
	}

	@Override
	public void SetPtzEx(int PtzCmd, int PtzData) {
	}
	
	@Override
	public void SetPtzEx(int PtzCmd, int PtzData, int ChanelIndex) {
	}

	@Override
	public void SetRecordFileName(String RecordFileName) {
		
	}

	@Override
	public int SwitchChannel(int destchannel) {
		// Channel switching is not implemented and reports 0.
		return 0;
	}

	@Override
	public int Seek(Utility.Owsp_DATE startdate, Utility.Owsp_TIME startime, int offerset) {
		return 0;
	}

	@Override
	public int StartPPtTalk() {
		return 0;
	}

	@Override
	public int StopPPtTalk() {
		return 0;
	}

	@Override
	public int SendPPTAudio(ByteBuffer pInBuffer, int length, int isEncode) {
		return 0;
	}

	@Override
	public int GetSourcePPTState() {
		return 0;
	}
	
	@Override
	public TDeviceInfor_SHTL GetNextDevice() {
		return null;
	}
	
	@Override
	public TGprsFrame_SHTL GetNextGpsInfo() {
		return null;
	}
	
	@Override
	public void SetP2PorDDNSServer(String TempDdnsServer) {
	}
	
	@Override
	public String GetP2PorDDNSServer(String TempDeviceudid)
	{
		return null;
	}
	
	@Override
	public void Open232Comm() {
		
	}

	@Override
	public void Close232Comm() {
		
	}

	@Override
	public int Send232Data(ByteBuffer R232Data, int length) {
		return 0;
	}

	@Override
	public void Set232Comm(int baudrate, int databit) {
		
	}

	@Override
	public void Open485Comm() {
		
	}

	@Override
	public void Close485Comm() {
		
	}

	@Override
	public int Send485Data(ByteBuffer R485Data, int length) {
		return 0;
	}

	@Override
	public void Set485Comm(int baudrate, int databit) {
		
	}
	
	
	@Override
	public int Send232DataEx(ByteBuffer R232Data, int length,
			ByteBuffer RBackData) {
		return 0;
	}
	
	@Override
	public int RebootDevice() {
		return 0;
	}
	
	@Override
	public int OpenAudio() {
		return 0;
	}
	
	@Override
	public int CloseAudio() {
		return 0;
	}
	
	@Override
	public int SetNetPPPoE(int PortParam) {
		return 0;
	}
	
	@Override
	public int GetNatNetworkStatus() {
		// -1 is returned for both NAT queries.
		return -1;
	}
	
	@Override
	public int GetNatProxy() {		
		return -1;
	}
	
	@Override
	public boolean Login()
	{
		// Login here always reports false; the real login happens inside Play.
		return false;
	}
	
	@Override
	public int GetVideoQuarity() {
		return 0;
	}
	
	@Override
	public int SetVideoQuarity(int VideoQuarity) {
		return 0;
	}
	
	@Override
	public int GetSourceLoginState() {
		return 0;
	}
	
	@Override
	public int ControlMp4PlaySpeed(int Speed) {
		return 0;
	}
	
	@Override
	public TMp4FileInfo GetMp4FileInfo(String Mp4FileName) {
		return null;
	}
}
