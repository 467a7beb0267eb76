/*
 * Main menu. MainCategoryAdapter fills the list, and each tapped position opens a screen;
 * positions 0 and 1 both open AcMediaList, told apart by its isImage extra.
 */
package com.RalroTro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/** 主菜单：本地录像、保存的图片、设置、关于 */
public class AcMain extends Activity implements AdapterView.OnItemClickListener
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main);
		ListView lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(new MainCategoryAdapter(this));
		lv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Positions must match the order of MainCategoryAdapter's rows; a position outside 0 to 3
		// does nothing.
		switch (position)
		{
		case 0:
			startActivity(new Intent(this, AcMediaList.class).putExtra("isImage", false));
			break;
		case 1:
			startActivity(new Intent(this, AcMediaList.class).putExtra("isImage", true));
			break;
		case 2:
			startActivity(new Intent(this, AcOption.class));
			break;
		case 3:
			startActivity(new Intent(this, About.class));
			break;
		}
	}
}
