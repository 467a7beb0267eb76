/*
 * Wraps one device settings record (TDvrInfoSetting) so the rest of the app can read and change
 * its alarm switches, channel id and name, and the quality, resolution and frame rate for recorded
 * (R) and live (L) video. The two-argument constructor builds, from the record's support masks,
 * the option codes and display labels a picker can offer. The getters and setters then read or
 * write the wrapped record directly. SubmitSettings hands that same record to
 * DvrSettingCore.SetDvrSetting, so every change made through the setters is sent in one call.
 */
package com.RalroTro;

import android.content.Context;

import com.Player.Core.DvrSettingCore;
import com.Player.Source.TDvrInfoSetting;

public class DVRSettings 
{
	/**
	 * Option codes the device accepts, 1-based positions of the set entries in the matching
	 * support mask; filled only by the two-argument constructor.
	 */
	public byte[] RVideoQualityValues,RVideoSizeValues;
	/**
	 * Labels parallel to the code arrays above: entry i names code Values[i].
	 */
	public String[] RVideoQualityStrings,RVideoSizeStrings;
	/***  回放帧率参数可取值范围**/
	public int[] RVideoFrameRateValues=new int[25];	
	
	public byte[] LVideoQualityValues,LVideoSizeValues;
	public String[] LVideoQualityStrings,LVideoSizeStrings;
	private String[] RVideoQualityAll = { "1差", "2较差", "3中", "4较好", "5次好", "6最好" };
	private String[] RVideoSizeAll = { "QCIF", "QVGA", "CIF", "HD1", "D1", "720P", "1080P" };
	/***  实时帧率参数可取值范围**/
	public int[] LVideoFrameRateValues=new int[25];	
	
	private String[] LVideoQualityAll = { "1差", "2较差", "3中", "4较好", "5次好", "6最好" };
	private String[] LVideoSizeAll = { "QCIF", "QVGA", "CIF", "HD1", "D1", "720P", "1080P" };
	
	/**
	 * The record every accessor reads and writes; the Context-only constructor leaves it unset, so
	 * accessors need the two-argument constructor.
	 */
	private TDvrInfoSetting info;
	private Context context;

	/**
	 * Keeps only the Context; no option arrays are built here.
	 */
	public DVRSettings(Context context)
	{
		this.context=context;
	}
		
	public DVRSettings(TDvrInfoSetting info,Context context)
	{
		this.info=info;
		this.context=context;
		// Must run before the GetStrings calls below, because it replaces the quality label tables
		// those calls index into.
		InitStrings();//初始化数组
		
		RVideoQualityValues=GetValues(info.RSupportVideoQuality);
		RVideoQualityStrings=GetStrings(RVideoQualityAll,RVideoQualityValues);
		
		RVideoSizeValues=GetValues(info.RSupportVideoSize);
		RVideoSizeStrings=GetStrings(RVideoSizeAll,RVideoSizeValues);
		
		// Frame-rate choices are fixed rather than taken from the device: 1 to 25, so entry i
		// holds i+1.
		for (int i=0;i<RVideoFrameRateValues.length;i++)
			RVideoFrameRateValues[i]=i+1;

		LVideoQualityValues=GetValues(info.LSupportVideoQuality);
		LVideoQualityStrings=GetStrings(LVideoQualityAll,LVideoQualityValues);
		
		LVideoSizeValues=GetValues(info.LSupportVideoSize);
		LVideoSizeStrings=GetStrings(LVideoSizeAll,LVideoSizeValues);
		
		for (int i=0;i<LVideoFrameRateValues.length;i++)
			LVideoFrameRateValues[i]=i+1;

		System.out.println("完成");
	}
	
	
	/**  功能描述：判断是否支持丢失报警  例如：if(...IsSupportLossAlarm()){...SetLossAlarm(...GetLossAlarm()?false:true);}  */  
	public boolean IsSupportLossAlarm()
	{
		// Any byte other than 1 counts as unsupported; the same rule applies to every IsSupport
		// and Get alarm method.
		return info.SupportAlarm[0]==1?true:false;
	}

	/*  功能描述：设置ALARM_LOSS的状态，参数值取值范围 true：开启，false：关闭  例如：...SetLossAlarm(true);  */
	public void SetLossAlarm(boolean isOn)
	{
		// Stored as 1 or 0 at the slot given in the GetAlarmONorOFF comment.
		int i=isOn?1:0;
		info.AlarmONorOFF[0]=(byte)(i);
	}

	/**  功能描述：得到ALARM_LOSS的状态，返回值:true：开启，false：关闭  例如：if(...GetLossAlarm()){...}  */
	public boolean GetLossAlarm()
	{
		return info.AlarmONorOFF[0]==1?true:false;
	}
	
	/**  功能描述：判断是否支持隐藏报警 */
	public boolean IsSupportHideAlarm()
	{
		return info.SupportAlarm[1]==1?true:false;
	}
	
	/**  功能描述：设置ALARM_HIDE的状态，参数值取值范围 true：开启，false：关闭  例如：...SetHideAlarm(true);*/
	public void SetHideAlarm(boolean isOn)
	{
		int i=isOn?1:0;
		info.AlarmONorOFF[1]=(byte)(i);
	}

	/**  功能描述：得到ALARM_HIDE的状态，返回值:true：开启，false：关闭  例如：if(...GetHideAlarm()){...}  */
	public boolean GetHideAlarm()
	{
		return info.AlarmONorOFF[1]==1?true:false;
	}
	
	/**  功能描述：判断是否支持移动报警  */
	public boolean IsSupportMoveAlarm()
	{
		return info.SupportAlarm[2]==1?true:false;
	}
		
	/** 功能描述：设置ALARM_MOVE的状态，参数值取值范围 true：开启，false：关闭*/
	public void SetMoveAlarm(boolean isOn)
	{
		int i=isOn?1:0;
		info.AlarmONorOFF[2]=(byte)(i);
	}

	/**  功能描述：得到ALARM_MOVE的状态，返回值:true：开启，false：关闭  */  
	public boolean GetMoveAlarm()
	{
		return info.AlarmONorOFF[2]==1?true:false;
	}
		
	/** 功能描述：判断是否支持硬盘满报警  */  
	public boolean IsSupportHDDFullAlarm()
	{
		return info.SupportAlarm[3]==1?true:false;
	}
	
	/**  功能描述：设置ALARM_HDDFULL的状态，参数值取值范围 true：开启，false：关闭 */
	public void SetHDDFullAlarm(boolean isOn)
	{
		int i=isOn?1:0;
		info.AlarmONorOFF[3]=(byte)(i);
	}

	/** 功能描述：得到ALARM_HDDFULL的状态，返回值:true：开启，false：关闭  */  
	public boolean GetHDDFullAlarm()
	{
		return info.AlarmONorOFF[3]==1?true:false;
	}

	/**  功能描述：判断是否支持硬盘错误报警  */
	public boolean IsSupportHDDLossAlarm()
	{
		return info.SupportAlarm[4]==1?true:false;
	}

	/**  功能描述：设置硬盘错误报警的状态，参数值取值范围 true：开启，false：关闭 */
	public void SetHDDLossAlarm(boolean isOn)
	{
		int i=isOn?1:0;
		info.AlarmONorOFF[4]=(byte)(i);
	}

	/*  功能描述：得到硬盘错误报警的状态，返回值:true：开启，false：关闭  */  
	public boolean GetHDDLossAlarm()
	{
		return info.AlarmONorOFF[4]==1?true:false;
	}

	/** 功能描述：判断是否支持IO报警  */  
	public boolean IsSupportIOAlarm()
	{
		return info.SupportAlarm[5]==1?true:false;
	}

	/**  功能描述：设置ALARM_IO的状态，参数值取值范围 true：开启，false：关闭*/
	public void SetIOAlarm(boolean isOn)
	{
		int i=isOn?1:0;
		info.AlarmONorOFF[5]=(byte)(i);
	}

	/**   功能描述：得到ALARM_IO的状态，返回值:true：开启，false：关闭  */  
	public boolean GetIOAlarm()
	{
		return info.AlarmONorOFF[5]==1?true:false;
	}
	
	/**	功能描述： 设置通道ID；  */
		public void SetChannelId(int id)
	{
		info.ChanelId=id;
	}

	public int GetChannelId()
	{
		return info.ChanelId;
	}
	public void SetChannelName(String name)
	{
		info.ChannelName=name;
	}
	public String GetChannelName()
	{
		return info.ChannelName;
	}
	/**	功能描述：设置历史回放视频图像质量  */
	public void SetRVideoQuality(int quality)
	{
		info.RVideoQuality=quality;
	}

	/**  功能描述：得到历史回放视频图像质量  */
	public int GetRVideoQuality()
	{
		return info.RVideoQuality;
	}
	
	/** 功能描述：设置历史回放视频图像分辨率  */
	public void SetRVideoSize(int size)
	{
		info.RVideoSize=size;
	}

		/**  功能描述：得到历史回放视频图像分辨率  */
	public int GetRVideoSize()
	{
		return info.RVideoSize;
	}

	/** 功能描述：设置回放帧率  */
	public void SetRVideoFrameRate(int rate)
	{
		info.RVideoFrameRate=rate;
	}
		/**  功能描述：得到回放帧率   */
	public int GetRVideoFrameRate()
	{
		return info.RVideoFrameRate;
	}
	
	/**功能描述：设置实时视频图像质量 */
	public void SetLVideoQuality(int quality)
	{
		info.LVideoQuality=quality;
	}

	/**  功能描述：得到实时视频图像质量  */
	public int GetLVideoQuality()
	{
		return info.LVideoQuality;
	}
	
	/**功能描述：设置实时视频图像分辨率*/
	public void SetLVideoSize(int size)
	{
		info.LVideoSize=size;
	}

	/**  功能描述：得到实时视频图像分辨率  */
	public int GetLVideoSize()
	{
		return info.LVideoSize;
	}

	/**  功能描述：设置实时帧率 */
	public void SetLVideoFrameRate(int rate)
	{
		info.LVideoFrameRate=rate;
	}
	
	/**  功能描述：得到实时帧率  */
	public int GetLVideoFrameRate()
	{
		return info.LVideoFrameRate;
	}
		
	
	/**函数功能：得到报警的开关情况的数组
	 *当数组中角标为 
	 *0 丢失报警
	 *1 隐藏报警
	 *2 移动报警
	 *3 硬盘满报警
	 *4 硬盘错误报警
	 *5 IO报警	
	 */
	public byte[] GetAlarmONorOFF()
	{
		// Returns the record's own array, so writes into it change the settings that
		// SubmitSettings sends.
		return info.AlarmONorOFF;
	}
	
	/**
	 * 设置报警的开关，如果对某一个没有设置置的话，那么原来设置的就会取消
	 * @param AlarmONorOFF
	 */
	public void SetAlarmONorOFF(byte[] AlarmONorOFF)
	{
		// Replaces the whole array reference, so each slot is taken from the new array.
		info.AlarmONorOFF=AlarmONorOFF;
	}
	
	/* 功能描述：得到DVR可供设置值的数组,1表示支持，0表示不支持 */
	private byte[] GetValues(byte[] support)
	{
		// First pass counts the supported entries so the result can be sized exactly.
		int count = 0;
		for( int i = 0; i < support.length; i++ )
		{
			if(support[i] == 1)
				count++;
		}
		byte[] values = new byte[count];
		// Second pass stores 1-based positions: support {1,0,1} gives count 2 and values {1,3}.
		for( int i = 0, k = 0; i < support.length; i++ )
		{
			if(support[i] == 1)
				values[k++] = (byte) (i + 1);
		}
		return values;
	}
	/** 根据说明数组得到实际数组  */
	private String[] GetStrings(String[] all,byte[] values)
	{
		// Maps each 1-based code to its label: codes {1,3} against the size table give
		// {"QCIF","CIF"}. The table must have an entry for the largest code, or the lookup goes
		// out of bounds.
		String[] list = new String[values.length];
		for( int i = 0; i < values.length; i++ )
		{
			list[i] = all[values[i]-1];
		}
		return list;
	} 	
	
	/**功能函数：提交配置信息到服务器  */
	public boolean SubmitSettings(DvrSettingCore mSettingCore,int StreamParseType,String address,String port,String usrId,String password)
	{
		// Logs the target with the password masked.
		System.out.println("提交目标: 地址："+address+"  端口:"+port+"  用户名:"+usrId+"  密码:******");
		PrintlnInfo();//打印下设置的数据
		// A negative result means failure; zero or any positive value counts as success.
		int result = mSettingCore.SetDvrSetting(info);
		if (result<0)
			return false;
		else 
			return true;
	}
	
	private void InitStrings()
	{
		// Quality labels come from app resources, while the size tables keep their built-in
		// values.
		RVideoQualityAll=context.getResources().getStringArray(R.array.strings_record_quality);
		LVideoQualityAll=context.getResources().getStringArray(R.array.strings_live_quality);
	}
	
	/**
	 * Has an empty body, so the call in SubmitSettings prints nothing.
	 */
	public void PrintlnInfo()
	{
	}
		
		
}
