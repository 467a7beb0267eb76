/*
 * Saves an OptionInfo's four fields into the "Option" shared preferences file in private mode (0)
 * and reads them back into a new OptionInfo. Save writes synchronously with commit. Read falls
 * back, for any missing key, to the same defaults as OptionInfo's field initializers: an empty
 * password, IsAuto true, and false for the other two.
 */
package com.RalroTro;

import android.content.Context;
import android.content.SharedPreferences;

public class Option{
	public Option(){
	}
	public static void Save(OptionInfo option,Context context)
	{
		SharedPreferences preference=context.getSharedPreferences("Option",0);
		SharedPreferences.Editor editor=preference.edit();
		editor.putString("Password", option.Password);
		editor.putBoolean("IsPassword", option.IsPassword);
		editor.putBoolean("IsAuto", option.IsAuto);
		editor.putBoolean("IsScaleFitCenter", option.IsScaleFitCenter);
		editor.commit();
	}

	public static OptionInfo Read(Context context)
	{
		OptionInfo option=new OptionInfo();
		SharedPreferences preference=context.getSharedPreferences("Option",0);
		option.Password=preference.getString("Password", "");
		option.IsAuto=preference.getBoolean("IsAuto", true);
		option.IsPassword=preference.getBoolean("IsPassword", false);
		option.IsScaleFitCenter=preference.getBoolean("IsScaleFitCenter", false);
		return option;
	}
}
