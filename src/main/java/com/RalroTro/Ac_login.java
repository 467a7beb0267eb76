/*
 * Login screen with two forms, one for an ESee id and one for a direct address with port and
 * channel, switched by two tab buttons. On creation it loads the saved history list from an XML
 * file in the app's data folder into StreamData and pre-fills each form from the first record of
 * its kind; records whose Port is "0" count as id logins, all others as address logins. A login
 * click trims the inputs, validates them with CheckData, replaces that kind's records in the
 * history with the new one, saves the file, copies the settings into StreamData's static fields
 * and starts Live4Preview. The QR button opens AcCode, whose result fills the id field.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RalroTro.Device.ReadRecord;
import com.RalroTro.Device.Record;
import com.RalroTro.Device.SaveRecord;
import com.zijunlin.Zxing.Demo.AcCode;

/*
 * 
 * 与服务器的交互是登陆的activity 0 : e see id
 * 1 : ip check
 */
public class Ac_login extends Activity {
	/**
	 * Inputs ending in _id belong to the ESee id form, those ending in _ip to the address form.
	 */
	private EditText edt_eseeid;
	private EditText edt_address_ip;
	private EditText edt_username_id;
	private EditText edt_password_id;
	private EditText edt_port_ip;
	private EditText edt_username_ip;
	private EditText edt_password_ip;
	private EditText edt_channel_ip;
	private ImageButton btnCode;
	private Button btnLogin_ip;
	private Button btnLogin_id;
	
	/**
	 * Trimmed copies of the inputs, taken on each login click and read by CheckData.
	 */
	private String esee_id;
	private String address_ip;
	private String username_id;
	private String password_id;
	private String port_ip;
	private String username_ip;
	private String password_ip;
	private String channel_ip;
	
	private LinearLayout llt_esee_id;
	private LinearLayout llt_id_address;
	
	private Button btn_essid;
	private Button btn_ipAddress;
	
	private TextView aboutTitleView;
	private Record record;

	@Override
	/**
	 * Called when the activity is first created.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_login);
		initView();
	}

	private void initView() {

		// 控件的实例化。
			btnCode = (ImageButton)findViewById(R.id.btnCode);
			btnLogin_ip = (Button) findViewById(R.id.btn_login_ip);
			btnLogin_id = (Button) findViewById(R.id.btn_login_id);
			btn_essid = (Button) findViewById(R.id.btn_essid);
			btn_ipAddress = (Button) findViewById(R.id.btn_idAddress);
			// The id tab starts highlighted, with the same backgrounds the btn_essid click sets.
			btn_essid.setBackgroundResource(R.drawable.login_ess_id_1);
			btn_ipAddress.setBackgroundResource(R.drawable.login_id_address_0);
			
			llt_esee_id = (LinearLayout) findViewById(R.id.layout_eseeid);
			llt_id_address = (LinearLayout) findViewById(R.id.layout_idaddress);

			edt_eseeid = (EditText) findViewById(R.id.edt_eseeid);
			edt_username_id = (EditText) findViewById(R.id.edt_username_id);
			edt_password_id = (EditText) findViewById(R.id.edt_password_id);

			edt_address_ip = (EditText) findViewById(R.id.edt_id_address);
			edt_port_ip = (EditText) findViewById(R.id.edt_port);
			edt_username_ip = (EditText) findViewById(R.id.edt_username_ip);
			edt_password_ip = (EditText) findViewById(R.id.edt_password_ip);
			edt_channel_ip = (EditText) findViewById(R.id.edt_channel_ip);

		Onclick onclick = new Onclick();
		btnCode.setOnClickListener(onclick);
		btn_essid.setOnClickListener(onclick);
		btn_ipAddress.setOnClickListener(onclick);
		btnLogin_id.setOnClickListener(onclick);
		btnLogin_ip.setOnClickListener(onclick);

		// 从xml读取记录
		StreamData.RecordXmlname = "//data//data//" + getPackageName() + "//" + StreamData.RecordXmlname_1;
		StreamData.myHistoryRecList = ReadRecord.readHistoryRecord(StreamData.RecordXmlname);
		
		// 显示最后一次输入
		for (int i = 0; i < StreamData.myHistoryRecList.size(); i++) {
			Record myHistory = StreamData.myHistoryRecList.get(i);
			if (myHistory != null && myHistory.Port.equals("0")) {
				edt_eseeid.setText(myHistory.getAd());
				edt_username_id.setText(myHistory.getUn());
				edt_password_id.setText(myHistory.getPw());
				break;
			}
		}
		for (int i = 0; i < StreamData.myHistoryRecList.size(); i++) {
			Record myHistory = StreamData.myHistoryRecList.get(i);
			if (myHistory != null && !myHistory.Port.equals("0")) {
				edt_address_ip.setText(myHistory.getAd());
				edt_port_ip.setText(myHistory.getPt());
				edt_channel_ip.setText(myHistory.getMC());
				edt_username_ip.setText(myHistory.getUn());
				edt_password_ip.setText(myHistory.getPw());
				break;
			}
		}
	}
	
	class Onclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.btnCode://意味着进入到二维码界面~~~~

				//进入二维码界面
				Intent intent4Login = new Intent(Ac_login.this, AcCode.class);
				// Request code 0; onActivityResult does not check it and only looks at the result
				// code.
				startActivityForResult(intent4Login,0);
				
				break;
			case R.id.btn_essid:
				
				// 点击了esee id登陆按钮 
				// 显示esee id登陆界面，隐藏ip登陆界面。
				btn_essid.setBackgroundResource(R.drawable.login_ess_id_1);
				btn_ipAddress.setBackgroundResource(R.drawable.login_id_address_0);
				llt_esee_id.setVisibility(LinearLayout.VISIBLE);
				llt_id_address.setVisibility(LinearLayout.GONE);
			
				break;
			case R.id.btn_idAddress:

				// esee id登陆界面隐藏，ip登陆界面显示。
				btn_essid.setBackgroundResource(R.drawable.login_ess_id_0);
				btn_ipAddress.setBackgroundResource(R.drawable.login_id_address_1);
				llt_esee_id.setVisibility(LinearLayout.GONE);
				llt_id_address.setVisibility(LinearLayout.VISIBLE);

				break;
				
			case R.id.btn_login_id://esee id点击登陆按钮后，首先获取输入框的内容，逻辑处理。
				esee_id = edt_eseeid.getText().toString().trim();
				username_id = edt_username_id.getText().toString().trim();
				password_id = edt_password_id.getText().toString().trim();
				
				//CheckData(flag) 针对flag的不同会输出不同的判断结果。
				if (CheckData(0)) {
					// 0 表示传值改为esee id的输入框
					for (int i = StreamData.myHistoryRecList.size() - 1; i >= 0; i--) {
						Record myHistory = StreamData.myHistoryRecList.get(i);
						if (myHistory != null && myHistory.Port.equals("0")) {
							StreamData.myHistoryRecList.remove(i);
						}

					}
					Record tmpRecord = new Record();
					tmpRecord.Address = esee_id;
					tmpRecord.Port = "0";
					tmpRecord.UserName = username_id ;
					tmpRecord.Password = password_id ;
					// Id logins always use 32 channels and port "0", the marker the history loops
					// rely on.
					tmpRecord.MaxChannel = "32";

					StreamData.myHistoryRecList.add(tmpRecord);
					SaveRecord.saveRecordXml(StreamData.RecordXmlname, StreamData.myHistoryRecList);
					// Settings are handed on through StreamData's static fields; this activity is
					// not finished, so it stays beneath Live4Preview.
					StreamData.SHOWNAME = "ESee";
					StreamData.ADDRESS = esee_id;
					StreamData.PORT = "0";
					StreamData.USERID = username_id;
					StreamData.PASSWORD = password_id;
					StreamData.MaxChannel = "32";
					StreamData.MediaStreamType = 1;
					System.out.println("Stream_showname--->"+StreamData.SHOWNAME);
					StreamData.MaxChannel = tmpRecord.MaxChannel;
					// Id logins set parser type GZJNNAT, address logins OWSP.
					StreamData.StreamParserType = StreamData.GZJNNAT;
					Intent toMyPlayerIntent = new Intent(Ac_login.this, Live4Preview.class);
					startActivity(toMyPlayerIntent);

				}
				break;
			case R.id.btn_login_ip:
				address_ip = edt_address_ip.getText().toString().trim();
				port_ip = edt_port_ip.getText().toString().trim();
				username_ip = edt_username_ip.getText().toString().trim();
				password_ip = edt_password_ip.getText().toString().trim();
				channel_ip = edt_channel_ip.getText().toString().trim();

				if (CheckData(1)) {
					for (int i = StreamData.myHistoryRecList.size() - 1; i >= 0; i--) {
						Record myHistory = StreamData.myHistoryRecList.get(i);
						if (myHistory != null && !myHistory.Port.equals("0")) {
							StreamData.myHistoryRecList.remove(i);
						}
					}
					
					Record tmpRecord = new Record();
					tmpRecord.Address = address_ip;
					// The port is stored as typed, so a port of "0" would make this record read
					// back as an id record.
					tmpRecord.Port = port_ip;
					tmpRecord.UserName = username_ip ;
					tmpRecord.Password = password_ip ;
					tmpRecord.MaxChannel = channel_ip;
					StreamData.myHistoryRecList.add(tmpRecord);
					SaveRecord.saveRecordXml(StreamData.RecordXmlname, StreamData.myHistoryRecList);
					StreamData.SHOWNAME = "ESee";
					StreamData.ADDRESS = address_ip;
					StreamData.PORT = port_ip;
					StreamData.USERID = username_ip;
					StreamData.PASSWORD = password_ip;
					StreamData.MaxChannel = channel_ip;
					StreamData.MediaStreamType = 1;
					StreamData.MaxChannel = tmpRecord.MaxChannel;
					StreamData.StreamParserType = StreamData.OWSP;
					Intent toMyPlayerIntent = new Intent(Ac_login.this, Live4Preview.class);
					startActivity(toMyPlayerIntent);
				}
				break;
			}

		}
	}
	
	/*
	 * 判断输入的字符是否为空
	 */
	public boolean CheckData(int flag){
		// Flag 0 checks only the id; any other flag checks the address and then the channel,
		// leaving port, user name and password unchecked. The first empty field gets a message
		// dialog and focus, and the method returns false; e.g. with the address filled and the
		// channel blank, the channel message shows.
		if (flag==0) {
			if (esee_id.equalsIgnoreCase("") || esee_id.length() == 0) {
				openOptionsDialog(getString(R.string.esee_id_empty));
				edt_eseeid.requestFocus();
				return false;
			}
		} else {
			if (address_ip.equalsIgnoreCase("") || address_ip.length() == 0) {
				openOptionsDialog(getString(R.string.SettingServerErro));
				edt_address_ip.requestFocus();
				return false;
			} 
			else if (channel_ip.equalsIgnoreCase("") || channel_ip.length() == 0) {
				openOptionsDialog(getString(R.string.SettingMaxChannelErro));
				edt_channel_ip.requestFocus();
				return false;
			}
		}
		return true;
	}
	
	
	// 返回键退出程序
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			
		// Back finishes this activity and then kills the whole process, returning true so the
		// default handling never runs.
		case KeyEvent.KEYCODE_BACK:
			Ac_login.this.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			return true;
			
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	
	protected void onActivityResult(int requestCode,int resultCode,Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);
		// Only a RESULT_OK return writes the "resultCode" extra into the id field; a cancelled
		// scan leaves it unchanged.
		if(resultCode == RESULT_OK){
			//把数据展现在view中
			edt_eseeid.setText(intent.getStringExtra("resultCode"));
		}
	}
	/*
	 * 弹出确认消息Dialog
	 */
	private void openOptionsDialog(String MessageTip) {
		// The OK listener does nothing beyond the dialog closing itself when the button is
		// pressed.
		new AlertDialog.Builder(this)
				.setTitle(R.string.message)
				.setMessage(MessageTip)
				.setPositiveButton(R.string.Okao,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}
	

	
	  private void show_esee_info() {
		  

	  }
	  
}
