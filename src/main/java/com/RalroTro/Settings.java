/*
 * Edits one connection entry (address, port, user, password, display name, channel count) in a
 * form whose mode comes from the intent's "Param" extra. A value of -1 opens an empty form for
 * adding; any other value opens a read-only view of StreamData's current connection, which the
 * Edit button unlocks. The button listeners are swapped as the screen moves between viewing and
 * editing. save() validates the fields, then either inserts a new Record at the front of
 * StreamData.myHistoryRecList or rewrites the record at index Param, updates StreamData's current
 * values and matching playback records, and writes the lists to XML through SaveRecord.
 */
package com.RalroTro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.RalroTro.Device.Record;
import com.RalroTro.Device.SaveRecord;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Settings extends Activity
{
	private EditText mAddressET,mPortET,mUserIDET,mPasswordET,mShowNameET,mMaxChannelET;
	/**
	 * Working copies of the form values: readSettings fills them from StreamData, and every save()
	 * call overwrites them with the field text before validating, so setSettings shows whichever
	 * of the two happened last.
	 */
	public String mShowName,mUserID,mPassword,mAddress,mPort,mMaxChannel;
	/**
	 * Index of the edited record in StreamData.myHistoryRecList, or -1 when adding; read from the
	 * intent in setViews.
	 */
	public int Param;
	private Button BtnOk,BtnCancel,BtnEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		initViews();
	}

	private void initViews()
	{
		mAddressET = (EditText) findViewById(R.id.address);
		mPortET = (EditText) findViewById(R.id.port);
		mUserIDET = (EditText) findViewById(R.id.userid);
		mPasswordET = (EditText) findViewById(R.id.password);
		mShowNameET = (EditText) findViewById(R.id.descriptions);
		mMaxChannelET = (EditText) findViewById(R.id.maxchannel);
		// readSettings only loads the m* strings; the fields stay empty unless setViews calls
		// setSettings in edit mode.
		readSettings();
		BtnEdit=(Button)findViewById(R.id.edit);
		BtnOk=(Button)findViewById(R.id.back);
		BtnOk.setText(R.string.Okao);
		BtnCancel=(Button)findViewById(R.id.Cancel);
		BtnCancel.setText(R.string.BackBtnText);		
		setViews();
	}

	private void readSettings()
	{
		mAddress=StreamData.ADDRESS;
		mPort=StreamData.PORT;
		mUserID=StreamData.USERID;
		mPassword=StreamData.PASSWORD;
		mShowName=StreamData.SHOWNAME;
		mMaxChannel=StreamData.MaxChannel;
	}

	private void setSettings()
	{
		mAddressET.setText(mAddress);
		mPortET.setText(mPort);
		mUserIDET.setText(mUserID);
		mPasswordET.setText(mPassword);
		mShowNameET.setText(mShowName);
		mMaxChannelET.setText(mMaxChannel);
	}

	private void setViews()
	{
		Intent intent = getIntent();
		// -1 is both the default when the extra is absent and the add-mode marker.
		Param=intent.getIntExtra("Param", -1); 
		if(Param==-1)
		{
			BtnEdit.setVisibility(View.GONE);	
			BtnOk.setVisibility(View.VISIBLE);
		}
		else
		{
			BtnEdit.setVisibility(View.VISIBLE);	
			BtnOk.setVisibility(View.GONE);
			// The fields show StreamData's current values, not those of the list record at Param,
			// and start locked.
			setSettings();
			setEditReadOnly();
		}	

		// Edit unlocks the fields and rewires both other buttons: Cancel now reloads the m*
		// strings and relocks, and OK saves without closing through ReadWriteListener.
		BtnEdit.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				setEditReadWrite();
				BtnEdit.setVisibility(View.GONE);
				BtnCancel.setText(R.string.Cancel);
				BtnCancel.setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View v) 
					{
						// Restores the form from the m* strings, then puts back a finishing
						// CancelListener so a second press leaves the screen.
						setSettings();
						setEditReadOnly();
						BtnEdit.setVisibility(View.VISIBLE);
						BtnCancel.setText(R.string.BackBtnText);
						BtnCancel.setOnClickListener( new CancelListener() );
						BtnOk.setVisibility(View.GONE);
					}
				});
				
				BtnOk.setVisibility(View.VISIBLE);		
				// Replaces the finish-on-success listener installed below, so that listener only
				// runs in add mode, where OK is visible before any Edit press.
				BtnOk.setOnClickListener( new ReadWriteListener() );	
			}
		});
		
		BtnOk.setOnClickListener( new View.OnClickListener() 
		{
			public void onClick(View arg0) 
			{
				boolean isCheck = save();
				if( isCheck ) Settings.this.finish();
			}
		});
		
		// The initial Cancel just closes; the Edit flow replaces it and later restores an
		// equivalent CancelListener.
		BtnCancel.setOnClickListener( new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {				
				Settings.this.finish();	
			}			
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event)
	{
		 // Back always closes the screen and consumes the key, even in the middle of an edit;
		 // other keys get the default handling.
		 boolean back = false;
		 if(keyCode==android.view.KeyEvent.KEYCODE_BACK)
		 {
			 Settings.this.finish();
			 back = true;
		 }
		 else back = super.onKeyDown(keyCode, event);
		return back;
	}
	
	/**
	 * OK handler while editing an existing record: a successful save returns the screen to
	 * read-only view mode; on failure save() has already shown its dialog and the fields stay
	 * editable.
	 */
	class ReadWriteListener implements OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			boolean isCheck = save();
			if(isCheck)
			{
				BtnEdit.setVisibility(View.VISIBLE);
				BtnCancel.setText(R.string.BackBtnText);
				BtnCancel.setOnClickListener( new CancelListener() );
				BtnOk.setVisibility(View.GONE);	
				setEditReadOnly();
			}			
		}		
	}
	
	class CancelListener implements OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			try {
				Settings.this.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}		
	}
	
	/**
	 * Locks each field by hiding its cursor and removing focusability, so taps cannot start
	 * editing; setEditReadWrite reverses exactly these three settings.
	 */
	private void setEditReadOnly()
	{		
		mAddressET.setCursorVisible(false);
    	mAddressET.setFocusable(false);
    	mAddressET.setFocusableInTouchMode(false);    	
    	mPortET.setCursorVisible(false);
    	mPortET.setFocusable(false);
    	mPortET.setFocusableInTouchMode(false);   	
    	mUserIDET.setCursorVisible(false);
    	mUserIDET.setFocusable(false);
    	mUserIDET.setFocusableInTouchMode(false);    	
    	mPasswordET.setCursorVisible(false);
    	mPasswordET.setFocusable(false);
    	mPasswordET.setFocusableInTouchMode(false);    	
    	mShowNameET.setCursorVisible(false);
    	mShowNameET.setFocusable(false);
    	mShowNameET.setFocusableInTouchMode(false); 
		mMaxChannelET.setCursorVisible(false);
		mMaxChannelET.setFocusable(false);
		mMaxChannelET.setFocusableInTouchMode(false); 	    	
	}
	
	
	private void setEditReadWrite()
	{		
		mAddressET.setCursorVisible(true);
    	mAddressET.setFocusable(true);
    	mAddressET.setFocusableInTouchMode(true);    	
    	mPortET.setCursorVisible(true);
    	mPortET.setFocusable(true);
    	mPortET.setFocusableInTouchMode(true);   	
    	mUserIDET.setCursorVisible(true);
    	mUserIDET.setFocusable(true);
    	mUserIDET.setFocusableInTouchMode(true);    	
    	mPasswordET.setCursorVisible(true);
    	mPasswordET.setFocusable(true);
    	mPasswordET.setFocusableInTouchMode(true);    	
    	mShowNameET.setCursorVisible(true);
    	mShowNameET.setFocusable(true);
    	mShowNameET.setFocusableInTouchMode(true); 
		mMaxChannelET.setCursorVisible(true);
		mMaxChannelET.setFocusable(true);
		mMaxChannelET.setFocusableInTouchMode(true); 	    	
    	// Puts the cursor in the name field once editing starts.
    	mShowNameET.requestFocus();

	}
	
	
	/**
	 * Rewrites every playback record whose address, port and name all equal the given old values,
	 * taking the new values straight from the fields, each trimmed. Example: after renaming "A" to
	 * "B" on the same host and port, each playback record still holding "A" with that host and
	 * port becomes "B".
	 */
	public void SynHistoryList(String Address,String Port,String ShowName)
	{
		for(int index=0;index<StreamData.myPlaybacksRecList.size();index++)
		{
			
			Record tmprecord=StreamData.myPlaybacksRecList.get(index);
			if(tmprecord.Address.equals(Address)&&tmprecord.Port.equals(Port)&&tmprecord.ShowName.equals(ShowName))
			{
				tmprecord.ShowName=mShowNameET.getText().toString().trim();
				tmprecord.Address=mAddressET.getText().toString().trim();
				tmprecord.Port=mPortET.getText().toString().trim();
				tmprecord.UserName=mUserIDET.getText().toString().trim();
				tmprecord.Password=mPasswordET.getText().toString().trim();
				tmprecord.MaxChannel=mMaxChannelET.getText().toString().trim();
				System.out.println("同步历史记录:"+tmprecord.Address);
			}		
		}		
	}
	

	/**
	 * Returns true only when the entry was stored. Validation stops at the first failure, shows
	 * its message and focuses the field, in the order port number, name, address, channel count.
	 * Address, port and channel count are trimmed; user, password and name are kept as typed,
	 * though the name must contain a non-space character.
	 */
	private boolean save()
	{
		 boolean isSave=true;
		 mAddress = mAddressET.getText().toString().trim();
		 mPort = mPortET.getText().toString().trim();
		 mUserID = mUserIDET.getText().toString();
		 mPassword = mPasswordET.getText().toString();
		 mShowName = mShowNameET.getText().toString();
		 mMaxChannel=mMaxChannelET.getText().toString().trim();

		try
		{
			// The parsed value is discarded; parseInt only proves the port is an integer, e.g.
			// "80a" throws and lands in the catch below.
			if( mPort.length() == 0 )
			{
				openOptionsDialog( getString(R.string.SettingPortErro) );
				mPortET.requestFocus();
				isSave=false;
				return isSave;
			}
			else Integer.parseInt(mPort);
		}
		catch(Exception e)
		{
			 e.printStackTrace();
			 openOptionsDialog( getString(R.string.SettingPortErro) );
			 mPortET.requestFocus();
			 isSave=false;
			 return isSave;
		 }

		if( mShowName.trim().length() == 0 )
		{
			openOptionsDialog( getString(R.string.SettingTitleErro) );
			mShowNameET.requestFocus();
			isSave = false;
		}
	
		else if( mAddress.length() == 0 )
		{
			openOptionsDialog( getString(R.string.SettingServerErro) );
			mAddressET.requestFocus();
			isSave = false;
		}
		
		else if( mPort.length() == 0 )
		{
			openOptionsDialog( getString(R.string.SettingPortErro) );
			mPortET.requestFocus();
			isSave = false;
		}
		else if( mMaxChannel.length() == 0 )
		{
			openOptionsDialog( getString(R.string.SettingMaxChannelErro) );
			mMaxChannelET.requestFocus();
			isSave = false;
		}
		else
		{
			try
			{
				// Accepted channel counts are 1 to 32 inclusive: "33" gives the upper-bound
				// message, "0" the lower-bound one, and a non-number such as "x" falls to the
				// catch with the general message.
				if(Integer.parseInt(mMaxChannel)>32)
				{
					openOptionsDialog( getString(R.string.SettingMaxChannelErro1) );
					mMaxChannelET.requestFocus();
					isSave=false;
					return isSave;
				}
				else if(Integer.parseInt(mMaxChannel)<1)
				{
					openOptionsDialog( getString(R.string.SettingMaxChannelErro2) );
					mMaxChannelET.requestFocus();
					isSave=false;
					return isSave;
				}	
			} 
			catch (Exception e)
			{
				e.printStackTrace();
				openOptionsDialog( getString(R.string.SettingMaxChannelErro) );
				isSave=false;
				return isSave;
			}			
		}

		if(isSave)
		{
			if(Param==-1)
			{	
				// New entries are stamped with the current local time as text in the pattern
				// shown.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");     
				Date curDate =   new Date(System.currentTimeMillis());//获取当前时间     
				String str   =   formatter.format(curDate);   

				// Names must be unique in the history list; the comparison is exact and
				// case-sensitive, on the name as typed.
				for(int index=0;index<StreamData.myHistoryRecList.size();index++)
				{
					Record tmprecord=StreamData.myHistoryRecList.get(index);
					if(tmprecord.ShowName.equals(mShowName))
					{
						openOptionsDialog( getString(R.string.SettingExistErro) );
						mShowNameET.requestFocus();
						return false;
					}		
				}
				// The first argument is the list size before insertion; adding at index 0 puts the
				// newest entry first.
				final Record record=new Record(StreamData.myHistoryRecList.size(),mAddress,mPort, mShowName, mUserID, mPassword,mMaxChannel,"0",str);
				System.out.println("Str---------->" + record.getTime());
				StreamData.myHistoryRecList.add( 0,record );
				for (int j = 0; j < StreamData.myHistoryRecList.size(); j++) 
				{
					System.out.println("===========表里==============" + StreamData.myHistoryRecList.get(j).getTime() +"修改的时候0000000000----》"+StreamData.myHistoryRecList.get(j).getPt());
				}
				SaveRecord.saveRecordXml(StreamData.RecordXmlname, StreamData.myHistoryRecList);
			}
			else
			{
				for(int index=0;index<StreamData.myHistoryRecList.size();index++)
				{
					Record tmprecord=StreamData.myHistoryRecList.get(index);
					// Same uniqueness rule as for adding, except the record being edited may keep
					// its own name.
					if(tmprecord.ShowName.equals(mShowName)&&index!=Param)
					{
						openOptionsDialog( getString(R.string.SettingExistErro) );
						mShowNameET.requestFocus();
						return false;
					}			
				}
				
				// Keeps the old address, port and name so matching playback records can still be
				// found after this record is overwritten.
				Record tmprecord=StreamData.myHistoryRecList.get(Param);
				String Address=tmprecord.getAd();
				String Port=tmprecord.getPt();
				String ShowName=tmprecord.getSn();
				String time=tmprecord.getTime();
				// Removing here and re-adding at Param below leaves the same record object in the
				// same list position.
				StreamData.myHistoryRecList.remove(Param);				
				tmprecord.ShowName=mShowName;
				tmprecord.Address=mAddress;
				tmprecord.Port=mPort;
				tmprecord.UserName=mUserID;
				tmprecord.Password=mPassword;
				tmprecord.MaxChannel=mMaxChannel;
				tmprecord.time=time;
				StreamData.ADDRESS=mAddress;
				StreamData.PORT=mPort;
				StreamData.USERID=mUserID;
				StreamData.PASSWORD=mPassword;
				StreamData.SHOWNAME=mShowName;
				StreamData.MaxChannel=mMaxChannel;
				// Only the first playback record is replaced here, with a fresh Record that keeps
				// its own channel values and time; SynHistoryList below updates any other matches.
				if(StreamData.myPlaybacksRecList.size()>0)
				{
					Record record=StreamData.myPlaybacksRecList.get(0);				
					if(Address.equals(record.getAd())&&Port.equals(record.getPt())&&ShowName.equals(record.getSn()))
					{
						StreamData.myPlaybacksRecList.set(0, new Record(0,mAddress,mPort, mShowName, mUserID, mPassword,mMaxChannel,record.getCurrentC(),record.getChannels(),record.getTime()));
						StreamData.ADDRESS=mAddress;
						StreamData.PORT=mPort;
						StreamData.USERID=mUserID;
						StreamData.PASSWORD=mPassword;
						StreamData.SHOWNAME=mShowName;
						StreamData.MaxChannel=mMaxChannel;
					}
				}
				StreamData.myHistoryRecList.add( Param,tmprecord);
				for (int j = 0; j < StreamData.myHistoryRecList.size(); j++) 
				{
					System.out.println("===========表里==============" + StreamData.myHistoryRecList.get(j).getTime() +"修改的时候0000000000----》"+StreamData.myHistoryRecList.get(j).getPt());
				}
				SaveRecord.saveRecordXml(StreamData.RecordXmlname, StreamData.myHistoryRecList);

				// Passes the old key values, since the playback records to update still carry
				// them.
				SynHistoryList(Address,Port,ShowName);
				SaveRecord.saveRecordXml(StreamData.PlaybacksXmlname, StreamData.myPlaybacksRecList);
			}
		}
		return isSave;
	}

	/**
	 * Shows a message with a single button that only dismisses; it does not block, so callers
	 * return right after showing it.
	 */
	private void openOptionsDialog(String MessageTip)
	{
		new AlertDialog.Builder(Settings.this)
		.setTitle(R.string.message)
		.setMessage(MessageTip)
		.setPositiveButton(R.string.Okao,
			new DialogInterface.OnClickListener() 
			{
			    public void onClick(DialogInterface dialoginterface, int i) 
			    {		
			    }
			}
		).show();
	}

}
