/*
 * Shows the autoplay and scale-to-fit options as two checkboxes, loaded from Option when the
 * screen is created and saved back on every change.
 */
package com.RalroTro;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/** 设置：自动播放、图像按比例显示 */
public class AcOption extends Activity implements CompoundButton.OnCheckedChangeListener
{
	private CheckBox cbAuto, cbScale;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_option);
		OptionInfo option = Option.Read(this);
		cbAuto = (CheckBox) findViewById(R.id.cbAuto);
		cbScale = (CheckBox) findViewById(R.id.cbScale);
		cbAuto.setChecked(option.IsAuto);
		cbScale.setChecked(option.IsScaleFitCenter);
		cbAuto.setOnCheckedChangeListener(this);
		cbScale.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// Rereads the stored options so that fields other than these two keep their values, and
		// writes both boxes whichever one changed.
		OptionInfo option = Option.Read(this);
		option.IsAuto = cbAuto.isChecked();
		option.IsScaleFitCenter = cbScale.isChecked();
		Option.Save(option, this);
	}
}
