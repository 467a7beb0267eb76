/*
 * Holds one saved device entry: connection address, port, user name, password, display name,
 * channel count, current channel, save time and optional channel names, all kept as strings.
 * ReadXML fills it through its setters and WriteXML reads it back through the getters, so each
 * field matches one XML element. Sorting compares the save time strings.
 */
package com.RalroTro.Device;

import java.io.Serializable;
import java.util.ArrayList;

public class Record implements Serializable,Comparable{
	public String Address ;               //地址
	public String Port ;                      //端口号
	public String ShowName;                //设备名
	public String MaxChannel;             //最大通道数量
	/**
	 * Channel values are stored as text, and callers convert MaxChannel and CurrentC with
	 * Integer.parseInt.
	 */
	public String CurrentC = "0";
	public boolean isIdaddress = false;
	public String UserName;
	public String Password;

	
	/**
	 * These defaults remain when an XML record lacks an element: port "0", four channels, channel
	 * "0" and blank text fields, while time and channels stay null.
	 */
	public Record(){
		Address = "";
		Port = "0";
		ShowName = "";
        UserName = "";
        Password = "";
        CurrentC = "0";

		MaxChannel = "4";
	}

	/**
	 * Leaves channels null, so the expandable adapter shows default channel names for a record
	 * built this way.
	 */
	public Record(int type, String Ad, String Pt, String SN, String UN, String PW, String MC,
			String CC,String time ) {
		this.Address = Ad;
		this.Port = Pt;
		this.ShowName = SN;
		this.UserName = UN;
		this.Password = PW;
		this.MaxChannel = MC;
		this.CurrentC = CC;
		this.time = time;
	}
	
	public  Record(int type, String Ad, String Pt, String SN, String UN, String PW, String MC,
			String CC,ArrayList<String> channels,String time) {
		this.Address = Ad;
		this.Port = Pt;
		this.ShowName = SN;
		this.UserName = UN;
		this.Password = PW;
		this.MaxChannel = MC;
		this.CurrentC = CC;
		this.channels = channels;
		this.time = time;
	}
	public String time ;
	public String getTime(){
		return time;
	}
	
	public void setTime(String time){
		this.time = time;
	}
	public String getAd() {
		return Address;
	} 

	public void setAd(String address) {
		Address = address;
	}

	public String getPt() {
		return Port;
	}

	public void setPt(String port) {
		Port = port;
	}

	public void setSn(String sN) {
		ShowName = sN;
	}

	public String getSn() {
		return ShowName;
	}

	public void setUn(String uN) {
		UserName = uN;
	}

	public String getUn() {
		return UserName;
	}
	public void setPw(String pW) {
		Password = pW;
	}
	public String getPw() {
		return Password;
	}

	public void setMC(String mC) {
		MaxChannel = mC;
	}

	public String getMC() {
		return MaxChannel;
	}
	public void setCurrentC(String cC) {
		CurrentC = cC;
    }
	
	public String getCurrentC() {
		return CurrentC;
	}

	private  ArrayList<String> channels;

	public ArrayList<String> getChannels() {
		return channels;
	}
	public void setChannels(ArrayList<String> channels) {
		this.channels = channels;
	}
	/**
	 * Appends one name and creates the list on the first call, whereas setChannels(ArrayList)
	 * replaces the whole list.
	 */
	public void setChannels(String channel){
		if(null == channels){
			channels = new ArrayList<String>();
		}
		channels.add(channel);
	}
	
	public String toString(){
		return "Record [Address=" + Address + ", Port=" + Port + ", ShowName="
				+ ShowName + ", MaxChannel=" + MaxChannel + ", CurrentC="
				+ CurrentC + ", UserName=" + UserName + ", Password="
				+ Password + ", channels=" + channels + ", time=" + time + "]";
	}

	@Override
	public int compareTo(Object another) {
		Record other = (Record)another;
		return this.getTime().compareTo(other.getTime()) ;	
	}
	
	
}
