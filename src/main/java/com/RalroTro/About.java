/*
 * Shows the app name with " v" and StreamData.versionName appended in the title view, and the back
 * button only finishes the activity.
 */
package com.RalroTro;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/** 关于：软件名称和版本 */
public class About extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		TextView title = (TextView) findViewById(R.id.AboutTitleView);
		title.setText(getString(R.string.app_name) + " v" + StreamData.versionName);
		findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});
	}
}
