/*
 * Shows the saved device history (StreamData.myHistoryRecList) as an expandable list whose
 * children stand for a device's channels, and lets the user pick, add, edit or delete devices.
 * Picking a channel copies that record's connection fields into static StreamData fields, moves
 * the record to the front of the list and closes the screen. The add and edit buttons set the mode
 * flags isEdit and isDelete, and onGroupClick reads them to choose between opening Settings for a
 * result and showing a delete confirmation. Whenever Settings returns, or a delete is confirmed, a
 * new adapter is built over the shared list so the view shows its current contents.
 */
package com.RalroTro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import com.RalroTro.Device.MyExpandableAdapter;
import com.RalroTro.Device.Record;
import com.RalroTro.Device.SaveRecord;

public class DeviceList extends Activity implements View.OnClickListener,ExpandableListView.OnGroupClickListener
{
	private int param;
	private Button mBack;
	private ImageButton mAddDevice, mDeleteDevice, mEditDevice;
	/**
	 * Request code for every Settings launch from this screen; onActivityResult compares
	 * requestCode against it.
	 */
	public static final int RESULT_SETTINGS = 4;
	
	private ExpandableListView mExpListview;
	private MyExpandableAdapter mAdapter;
	/**
	 * Mode flags set by the toolbar; turning one on always turns the other off, and the add button
	 * clears both.
	 */
	private boolean isDelete, isEdit;
	/**
	 * Group index saved by onGroupClick just before deleteDialog, read later by the positive
	 * button.
	 */
	private int delPosition;
	/**
	 * Group index of the last child click, used as the index removed when the record is moved to
	 * the front.
	 */
	private int clickedItem = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.devicelist);
		// Key is lowercase "param" and defaults to 0 when the extra is absent.
		param = getIntent().getIntExtra("param", 0);
		mBack = (Button) findViewById(R.id.back_devicelist);
		mBack.setText(R.string.BackBtnText);
		mAddDevice = (ImageButton) findViewById(R.id.mAdd);
		mDeleteDevice = (ImageButton) findViewById(R.id.mDel);
		mEditDevice = (ImageButton) findViewById(R.id.mEdit);
		mAddDevice.setOnClickListener(this);
		mDeleteDevice.setOnClickListener(this);
		mEditDevice.setOnClickListener(this);
		mExpListview = (ExpandableListView) findViewById(R.id.historylist);
		mExpListview.setGroupIndicator(getResources().getDrawable(R.drawable.expandlist_bg));
		mExpListview.setOnGroupClickListener(this);
                //这个是返回的按钮的点击事件
		mBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
                //重新球产生DDeviceList
	    mAdapter = new MyExpandableAdapter(this, StreamData.myHistoryRecList);
		
		mExpListview.setAdapter(mAdapter);
		//这个是ListItem的点击事件
		mExpListview.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
		{

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
			{
				System.out.println("Settings 的  儿子~~~~~~~~~~~~~~~~~~~~"+groupPosition);
				Record oldrecord = new Record();
				clickedItem = groupPosition ;
               
				// Group positions at or past the list size copy nothing, but the screen still
				// closes and getChannel is still set to -3 below.
				if (groupPosition < StreamData.myHistoryRecList.size())
				{
					// Both branches assign the same fields and reorder the list the same way; they
					// differ only in the value printed by the debug line.
					if (StreamData.getChannel==-1)
					{
					StreamData.ADDRESS = StreamData.myHistoryRecList.get(groupPosition).getAd();
					StreamData.PORT = StreamData.myHistoryRecList.get(groupPosition).getPt();
					StreamData.USERID = StreamData.myHistoryRecList.get(groupPosition).getUn();
					StreamData.PASSWORD = StreamData.myHistoryRecList.get(groupPosition).getPw();
					StreamData.SHOWNAME=StreamData.myHistoryRecList.get(groupPosition).getSn();
					StreamData.MaxChannel=StreamData.myHistoryRecList.get(groupPosition).getMC();
					// The tapped child's index becomes the selected channel.
					StreamData.CurrentChannel=childPosition;//这里仍然使用CurrentChannel
					
					StreamData.CurrentMaxChannels=StreamData.myHistoryRecList.get(groupPosition).getChannels();//这里getChannels()对应于二级菜单的ChildLength，就是MaxChannels
					
                    // Move to front: for list [A,B,C] and a child of group 2, C is removed at
                    // index 2 and reinserted at 0, giving [C,A,B]; isBack false marks that a
                    // device was chosen.
                    oldrecord=StreamData.myHistoryRecList.get(groupPosition);
                    StreamData.isBack = false;
                    StreamData.myHistoryRecList.remove(clickedItem);
                    StreamData.myHistoryRecList.add(0, oldrecord);
					System.out.println(StreamData.CurrentChannel+"+++++++++++++++++Record中历史的内容+++++++++++++++++++++++++++++"+StreamData.PORT+"CurrentChannel"+StreamData.MaxChannel);
					}else {
						StreamData.ADDRESS = StreamData.myHistoryRecList.get(groupPosition).getAd();
						StreamData.PORT = StreamData.myHistoryRecList.get(groupPosition).getPt();
						StreamData.USERID = StreamData.myHistoryRecList.get(groupPosition).getUn();
						StreamData.PASSWORD = StreamData.myHistoryRecList.get(groupPosition).getPw();
						StreamData.SHOWNAME=StreamData.myHistoryRecList.get(groupPosition).getSn();
						StreamData.MaxChannel=StreamData.myHistoryRecList.get(groupPosition).getMC();
						StreamData.CurrentChannel=childPosition;//这里仍然使用CurrentChannel
						
						StreamData.CurrentMaxChannels=StreamData.myHistoryRecList.get(groupPosition).getChannels();//这里getChannels()对应于二级菜单的ChildLength，就是MaxChannels
						
	                    oldrecord=StreamData.myHistoryRecList.get(groupPosition);
	                    StreamData.isBack = false;
	                    StreamData.myHistoryRecList.remove(clickedItem);
	                    StreamData.myHistoryRecList.add(0, oldrecord);
						System.out.println(StreamData.CurrentChannel+"+++++++++++++++++Record中历史的内容+++++++++++++++++++++++++++++"+StreamData.PORT+"CurrentChannel"+StreamData.CurrentMaxChannels);
					}
					
				}
				// finish() only schedules the close, so the getChannel assignment after it still
				// runs.
				finish();
				StreamData.getChannel=-3;
				return true;
			}
		});
	}
	//这个函数是返回键的处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;// 默认为“未被处理”
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Marks that the screen was left without choosing a channel; a child click sets isBack
			// back to false.
			StreamData.isBack = true;
			this.finish();
			handled = true;
		}
		else
			handled = super.onKeyDown(keyCode, event);
		// 如果“没被处理”，则调用父类方法
		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Both branches do the same work, so any returning request rebuilds the list and leaves
		// edit mode; resultCode and data are ignored.
		if (RESULT_SETTINGS == requestCode)
		{
                //重新球产生DDeviceList中的数据
			mAdapter = new MyExpandableAdapter(this, StreamData.myHistoryRecList);
			
			mExpListview.setAdapter(mAdapter);
			mEditDevice.setBackgroundResource(R.drawable.viscoo_bt_edit);
			isEdit = false;
		}
		else 
		if (RESULT_SETTINGS!=requestCode)
		{
				mAdapter = new MyExpandableAdapter(this, StreamData.myHistoryRecList);
				mExpListview.setAdapter(mAdapter);
				mEditDevice.setBackgroundResource(R.drawable.viscoo_bt_edit);
				isEdit = false;
		}
	}

	@Override
	public void onClick(View v)

	{
                //编辑按钮的点击事件
		if (v == mEditDevice)
		{
			// Switching edit on shows the highlighted edit icon and turns delete mode off;
			// switching it off only restores the normal icon.
			if (isEdit)
				mEditDevice.setBackgroundResource(R.drawable.viscoo_bt_edit);
			else
			{
                          //编辑按钮被点击之后的颜色
				mEditDevice.setBackgroundResource(R.drawable.viscoo_bt_edit_h);
				//删除按钮的颜色
				mDeleteDevice.setBackgroundResource(R.drawable.viscoo_bt_del);
				isDelete = false;
			}
			// Flips the mode after the icons are set from its old value.
			isEdit = isEdit ? false : true;
		}
		else if (v == mDeleteDevice)
		{
			// Mirrors the edit toggle: switching delete on clears edit mode and its highlight.
			if (isDelete)
				mDeleteDevice.setBackgroundResource(R.drawable.viscoo_bt_del);
			else
			{
				mDeleteDevice.setBackgroundResource(R.drawable.viscoo_bt_del_h);
				mEditDevice.setBackgroundResource(R.drawable.viscoo_bt_edit);
				isEdit = false;
			}
			isDelete = isDelete ? false : true;
		}
		else if (v == mAddDevice)
		{
			// Adding clears both modes first; isEdit false with Param -1 opens Settings for a new
			// device, whereas the edit path sends the group position and true.
			isEdit = false;
			isDelete = false;
			mEditDevice.setBackgroundResource(R.drawable.viscoo_bt_edit);
			mDeleteDevice.setBackgroundResource(R.drawable.viscoo_bt_del);
			//点击添加按钮，调用这个Intent，先是传入Setting中
			Intent settings = new Intent(this, Settings.class);
			
			settings.putExtra("isEdit", false);
			settings.putExtra("Param", -1);
			startActivityForResult(settings, RESULT_SETTINGS);
		}
	}

	// 删除对话框的监视器
	protected void deleteDialog()
	{
		//这个是删除设备的一个调用
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.delete_device)).setTitle(getResources().getString(R.string.Dia_title));
		
		builder.setPositiveButton(getResources().getString(R.string.Okao), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				//点击确定之后着手删除
				dialog.dismiss();
				System.out.println("删除成功了 吗？？？"+delPosition);
				//首先把这个列表里面的东西给删除掉，然后同步到播放列表中去
				//如果在播放列表中有这个显示的设备的话，那么就显示为空
				Record oldrecord = StreamData.myHistoryRecList.get(delPosition);
                // Every playback record with the same name and address is blanked in place rather
                // than removed, so the playback list keeps its size; Port becomes "80", CurrentC
                // "0" and MaxChannel a single space.
                for (int k=0;k<StreamData.myPlaybacksRecList.size();k++){
                Record tmpPlayrecord = StreamData.myPlaybacksRecList.get(k);
                if (tmpPlayrecord.ShowName.equals(oldrecord.ShowName)&&tmpPlayrecord.Address.equals(oldrecord.Address))
                {//如果他们的名字和地址相同，那么就重新使它为空
                	tmpPlayrecord.ShowName="";
                	tmpPlayrecord.Address="";
                	tmpPlayrecord.Port="80";
                	tmpPlayrecord.UserName="";
                	tmpPlayrecord.Password="";
                	tmpPlayrecord.CurrentC="0";
                	tmpPlayrecord.MaxChannel=" ";}
                }
				// Remove, rebind a new adapter, then write the shortened list to the record XML
				// file so the delete persists.
				StreamData.myHistoryRecList.remove(delPosition);
				mAdapter = new MyExpandableAdapter(DeviceList.this, StreamData.myHistoryRecList);
				mExpListview.setAdapter(mAdapter);
				SaveRecord.saveRecordXml(StreamData.RecordXmlname, StreamData.myHistoryRecList);
				mDeleteDevice.setBackgroundResource(R.drawable.viscoo_bt_del);
				isDelete = false;
			}
		});
		
		// Cancelling leaves the list unchanged and only leaves delete mode.
		builder.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				mDeleteDevice.setBackgroundResource(R.drawable.viscoo_bt_del);
				isDelete = false;
			}
		});

		builder.create().show();
	}


	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
	{
		// With getChannel at -1 and neither mode on, the click is consumed so groups cannot
		// expand; delete mode wins over edit mode when both are checked.
		if (StreamData.getChannel==-1&&isDelete==false&&isEdit==false){
		//消费该点击事件，不展开分组
			return true;
		}else {
		if ( isDelete)
		{
			delPosition = groupPosition;
			deleteDialog();
			return true;
		}
		else if ( isEdit)
		{
			// Loads the record's connection fields into StreamData before Settings opens for that
			// position.
			StreamData.ADDRESS = StreamData.myHistoryRecList.get(groupPosition).getAd();
			StreamData.PORT = StreamData.myHistoryRecList.get(groupPosition).getPt();
			StreamData.USERID = StreamData.myHistoryRecList.get(groupPosition).getUn();
			StreamData.PASSWORD = StreamData.myHistoryRecList.get(groupPosition).getPw();
			StreamData.SHOWNAME=StreamData.myHistoryRecList.get(groupPosition).getSn();
			System.out.println("StreamData.myHistoryRecList.get(groupPosition).getMC()"+StreamData.myHistoryRecList.get(groupPosition).getMC());
			StreamData.MaxChannel=StreamData.myHistoryRecList.get(groupPosition).getMC();
			Intent settingsedit = new Intent(this, Settings.class);
			settingsedit.putExtra("Param", groupPosition);
			settingsedit.putExtra("isEdit", true);
			startActivityForResult(settingsedit, RESULT_SETTINGS);
			// Edit mode lasts for one group click and is cleared right after Settings is launched.
			mEditDevice.setBackgroundResource(R.drawable.viscoo_bt_edit);
			isEdit = false;
			return true;
		}
		
		}
		
		// Returning false lets the list expand or collapse the group as usual.
		return false;
	}
}
