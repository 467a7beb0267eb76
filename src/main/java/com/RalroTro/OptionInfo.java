/*
 * Settings value object; its initializers match the defaults Option.Read uses for missing keys.
 */
package com.RalroTro;

public class OptionInfo{
	public OptionInfo(){
	}
	/**
	 * 密码 
	 */
	public String Password="";
	/**
	 * 是否自动设置 
	 */
	public boolean IsAuto=true;
	/**
	 * 是否密码显示
	 */
	public boolean IsPassword = false;
	/**
	 * 图像充满屏幕类型
	 * 
	 */
	public boolean IsScaleFitCenter=false;	
	
}
