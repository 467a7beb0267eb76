/*
 * Shows and edits the per-channel settings of a remote DVR in a preference screen. On creation it
 * inflates the preferences, shows a progress dialog and loads the settings list on a background
 * thread through DvrSettingCore, wrapping each entry in a DVRSettings. The thread posts
 * LOAD_SUCCESS or LOAD_FAIL to MyHandler, which runs on the main thread, dismisses the dialog and
 * then either builds the preferences or offers a retry. The dvrSettings array is the shared state:
 * RefreshAll copies one entry into the widgets, Preference2Settings copies the widgets back, and a
 * channel switch does both in that order so edits are kept per channel. The submit menu item saves
 * the visible channel and sends it from another thread, which reports the result the same way.
 */
package com.RalroTro;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.Player.Core.DvrSettingCore;
import com.Player.Source.TDvrInfoSetting;

public class AcSettings extends PreferenceActivity {
	/**
	 * Created in InitViews on the main thread, so it is bound to the main looper and its messages
	 * may touch the UI; it must exist before either worker thread starts.
	 */
	public MyHandler handler;
	/**
	 * Menu item id; it shares the value 1 with LOAD_FAIL, but the two are used in separate places
	 * (menu ids versus message codes).
	 */
	public final int MENU_SUBMIT = 1;
	/**
	 * The four message codes 0 to 3 are distinct, so the switch in MyHandler can tell load results
	 * from submit results.
	 */
	public final int LOAD_SUCCESS = 0;
	public final int LOAD_FAIL = 1;

	public final int SUBMIT_SUCCESS = 2;
	public final int SUBMIT_FAIL = 3;
	public DvrSettingCore mSettingCore = null;
	/**
	 * Read each time the menu is prepared; a failed load sets it false, because the preference
	 * fields are still null until InitAllPreferences runs.
	 */
	private boolean isEnableMenu = true;

	public ProgressDialog pdLoading;
	public ProgressDialog pdSubmitting;
	/**
	 * One entry per item returned by the DVR, in the order received. Indexes used across this
	 * class are array positions, not channel ids; getChannelIndex maps an id to its position.
	 */
	private DVRSettings dvrSettings[];

	private TDvrInfoSetting settingsList[];
	/**
	 * A single listener shared by every preference; it tells them apart by identity and type.
	 */
	RecordChannelPreferenceChange onchange = new RecordChannelPreferenceChange();
	PreferenceScreen pfOption_all = null;
	PreferenceCategory pfLive_all = null;
	PreferenceCategory pfAlarm_all = null;
	ListPreference pfchannel = null;
	EditTextPreference pfchannel_name = null;
	ListPreference pflive_resolution = null;
	ListPreference pflive_bitrate = null;
	ListPreference pflive_framerate = null;
	CheckBoxPreference pfupdate_alarm_ioalarm = null;
	CheckBoxPreference pfupdate_alarm_motion_detect = null;
	CheckBoxPreference pfupdate_alarm_video_loss = null;
	CheckBoxPreference pfupdate_alarm_hdd_space = null;
	CheckBoxPreference pfupdate_alarm_hdd_loss = null;
	CheckBoxPreference pfupdate_alarm_hide = null;
	/**
	 * Parallel to channelValue: position i holds the label "CH" plus id+1 for the id stored at the
	 * same position.
	 */
	String channelString[] = null;
	int[] channelValue = null;
	String channelNameString[] = null;
	String channelNameValue[] = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before InitAllPreferences, since findPreference only finds keys from this
		// inflated resource.
		addPreferencesFromResource(R.xml.record);
		InitViews();
	}

	/**
	 * 初始化界面
	 */
	public void InitViews() {
		handler = new MyHandler();

		// The dialog cannot be cancelled, so it stays up until MyHandler receives a load result
		// and dismisses it.
		ShowLoadingDialog();
		new LoadDataThread().start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// onPrepareOptionsMenu reaches this item through getItem(0), so it relies on it being the
		// first item added.
		menu.add(0, MENU_SUBMIT, 0, R.string.summit_settings);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.getItem(0).setEnabled(isEnableMenu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (item.getItemId() == MENU_SUBMIT) {
			// The list value holds the channel id as a string; it is turned into an array position
			// and the widgets are saved into that entry first, because SubmitSettings reads from
			// dvrSettings, not from the widgets.
			int Index = getChannelIndex(Integer.parseInt(pfchannel.getValue()));
			Preference2Settings(Index);
			ShowSubmittingDialog();
			new SubmitDataThread().start();
		}
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * 提示获取数据失败对话框
	 */
	public void ShowLoadFailDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.get_again);
		builder.setMessage(R.string.get_data_again);
		// Both buttons share OnLoadDataDialog, which acts only on the positive button; Cancel just
		// closes the dialog and leaves the screen empty with submit disabled.
		builder.setPositiveButton(R.string.OK, new OnLoadDataDialog());
		builder.setNegativeButton(R.string.cancel, new OnLoadDataDialog());
		builder.create().show();
	}

	/**
	 * 显示获取数据过程中对话框
	 */
	public void ShowLoadingDialog() {
		pdLoading = new ProgressDialog(this);
		pdLoading.setCancelable(false);
		pdLoading.setMessage(getResources().getString(R.string.getting_data));
		pdLoading.show();
	}

	/**
	 * 提交数据失败对话框
	 */
	public void ShowSubmitFailDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.set_again);
		builder.setMessage(R.string.set_data_again);
		builder.setPositiveButton(R.string.OK, new OnSubmitDialog());
		// Three choices: OK retries, Cancel (no listener) only closes the dialog, Exit closes the
		// activity.
		builder.setNeutralButton(R.string.cancel, null);
		builder.setNegativeButton(R.string.exit, new OnSubmitDialog());

		builder.create().show();
	}

	class OnSubmitDialog implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// A retry submits what was already stored in dvrSettings when the first attempt began;
			// the widgets are not read again.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				ShowSubmittingDialog();
				new SubmitDataThread().start();
			} else if (which == DialogInterface.BUTTON_NEGATIVE) {
				finish();
			}
		}

	}

	/**
	 * 数据提交过程中对话框
	 */
	public void ShowSubmittingDialog() {
		pdSubmitting = new ProgressDialog(this);
		pdSubmitting.setCancelable(false);
		pdSubmitting.setMessage(getResources().getString(R.string.setting_data));
		pdSubmitting.show();
	}

	class OnLoadDataDialog implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			if (which == DialogInterface.BUTTON_POSITIVE) {
				// 点击确认，重新获取数据
				ShowLoadingDialog();
				new LoadDataThread().start();
			}
		}

	}

	public class MyHandler extends Handler {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case LOAD_FAIL:
				pdLoading.dismiss();
				ShowLoadFailDialog();
				isEnableMenu = false;
				break;
			case LOAD_SUCCESS:
				pdLoading.dismiss();
				// Builds the widgets only now, because dvrSettings is filled by the load thread
				// and is empty before this message.
				InitAllPreferences();
				isEnableMenu = true;
				break;
			case SUBMIT_FAIL:
				pdSubmitting.dismiss();
				ShowSubmitFailDialog();
				break;
			case SUBMIT_SUCCESS:
				pdSubmitting.dismiss();
				Toast.makeText(AcSettings.this, R.string.set_success, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	/**
	 * Linear search returning the first position whose channel id matches, or -1 if none does.
	 * Example: ids {0, 2, 3} and id 2 give 1.
	 */
	public int getChannelIndex(int id) {
		int index = -1;
		for (int i = 0; i < dvrSettings.length; i++) {
			if (dvrSettings[i].GetChannelId() == id) {
				index = i;
				break;
			}

		}
		return index;
	}

	/**
	 * 获取完数据后，初始化所有的选项
	 * */
	public void InitAllPreferences() {
		System.out.println(" 初始化所有的选项");
		System.out.println("");
		// Example: entries with ids 0 and 1 give values {0, 1} and labels {"CH1", "CH2"}.
		channelValue = new int[dvrSettings.length];
		channelString = new String[dvrSettings.length];
		for (int i = 0; i < dvrSettings.length; i++) {
			channelValue[i] = dvrSettings[i].GetChannelId();
			channelString[i] = "CH" + (dvrSettings[i].GetChannelId() + 1);
		}
		String key_all = getString(R.string.key_all);
		pfOption_all = (PreferenceScreen) findPreference(key_all);
		String update_channel = getResources().getString(R.string.key_channel);
		pfchannel = (ListPreference) findPreference(update_channel);
		pfchannel.setEntries(channelString);
		// Entry values are the ids as strings, so pfchannel.getValue() later parses back into a
		// channel id.
		pfchannel.setEntryValues(changeInt(channelValue));
		pfchannel.setEnabled(true);

		String update_channel_name = getResources().getString(
				R.string.key_channel_name);
		pfchannel_name = (EditTextPreference) findPreference(update_channel_name);
		pfchannel_name.setEnabled(true);
		
		String live_all = getResources().getString(R.string.key_live);
		pfLive_all = (PreferenceCategory) findPreference(live_all);
		pfLive_all.setEnabled(true);
		
		String alarm_all = getResources().getString(R.string.key_alarm);
		pfAlarm_all = (PreferenceCategory) findPreference(alarm_all);
		pfAlarm_all.setEnabled(true);
		
		String update_live_resolution = getResources().getString(R.string.key_live_resolution);
		pflive_resolution = (ListPreference) findPreference(update_live_resolution);

		String update_live_bitrate = getResources().getString(R.string.key_live_bitrate);
		pflive_bitrate = (ListPreference) findPreference(update_live_bitrate);

		String update_live_framerate = getResources().getString(R.string.key_live_framerate);
		pflive_framerate = (ListPreference) findPreference(update_live_framerate);

		String update_alarm_ioalarm = getResources().getString(R.string.key_alarm_ioAlarm);
		pfupdate_alarm_ioalarm = (CheckBoxPreference) findPreference(update_alarm_ioalarm);

		String update_alarm_motion_detect = getResources().getString(R.string.key_alarm_motion_detect);
		pfupdate_alarm_motion_detect = (CheckBoxPreference) findPreference(update_alarm_motion_detect);

		String update_alarm_video_loss = getResources().getString(R.string.key_alarm_video_loss);
		pfupdate_alarm_video_loss = (CheckBoxPreference) findPreference(update_alarm_video_loss);

		String update_alarm_hdd_space = getResources().getString(R.string.key_alarm_hdd_space);
		pfupdate_alarm_hdd_space = (CheckBoxPreference) findPreference(update_alarm_hdd_space);

		String update_alarm_hdd_loss = getResources().getString(R.string.key_alarm_hdd_loss);
		pfupdate_alarm_hdd_loss = (CheckBoxPreference) findPreference(update_alarm_hdd_loss);

		String update_alarm_hide = getResources().getString(R.string.key_alarm_hideAlarm);
		pfupdate_alarm_hide = (CheckBoxPreference) findPreference(update_alarm_hide);

		// Listeners are attached only after every field is assigned, because the listener compares
		// against pfchannel and reads the other fields.
		pfchannel.setOnPreferenceChangeListener(onchange);
		pfchannel_name.setOnPreferenceChangeListener(onchange);
		pflive_resolution.setOnPreferenceChangeListener(onchange);
		pflive_bitrate.setOnPreferenceChangeListener(onchange);
		pflive_framerate.setOnPreferenceChangeListener(onchange);
		pfupdate_alarm_ioalarm.setOnPreferenceChangeListener(onchange);
		pfupdate_alarm_motion_detect
				.setOnPreferenceChangeListener(onchange);
		pfupdate_alarm_video_loss.setOnPreferenceChangeListener(onchange);
		pfupdate_alarm_hdd_loss.setOnPreferenceChangeListener(onchange);
		pfupdate_alarm_hdd_space.setOnPreferenceChangeListener(onchange);
		pfupdate_alarm_hide.setOnPreferenceChangeListener(onchange);

		// The screen starts on the first entry of the loaded list.
		RefreshAll(0);
	}

	/**
	 * 配置preference的值
	 * */
	public void RefreshAll(int index) {
		// Setting a value from code does not call the change listener, so every summary below has
		// to be set here explicitly.
		pfchannel.setValue(dvrSettings[index].GetChannelId() + "");
		String channelSummary = getDescription(channelString,
				changeInt(channelValue), dvrSettings[index].GetChannelId()+"");
		pfchannel.setSummary(channelSummary);
		pfchannel_name.setText(dvrSettings[index].GetChannelName());
		// Resolution and bitrate show label arrays with byte codes as values; frame rate uses the
		// same numbers as both label and value.
		pflive_resolution.setEntries(dvrSettings[index].LVideoSizeStrings);
		pflive_bitrate.setEntries(dvrSettings[index].LVideoQualityStrings);
		pflive_framerate.setEntries(changeInt(dvrSettings[index].LVideoFrameRateValues));
		pflive_resolution.setEntryValues(changeByte(dvrSettings[index].LVideoSizeValues));
		pflive_bitrate.setEntryValues(changeByte(dvrSettings[index].LVideoQualityValues));
		pflive_framerate.setEntryValues(changeInt(dvrSettings[index].LVideoFrameRateValues));
		
		// These strings must equal one of the entry values just set, or the list shows no
		// selection and no label is found for the summary.
		pflive_resolution.setValue(dvrSettings[index].GetLVideoSize()+"");
		pflive_framerate.setValue(dvrSettings[index].GetLVideoFrameRate()+"");
		pflive_bitrate.setValue(dvrSettings[index].GetLVideoQuality()+"");
		
		
		pfchannel_name.setSummary(dvrSettings[index].GetChannelName()+"");
		getDescription(dvrSettings[index].RVideoSizeStrings,changeByte(dvrSettings[index].RVideoSizeValues),dvrSettings[index].GetRVideoSize()+"");
		getDescription(changeInt(dvrSettings[index].RVideoFrameRateValues),changeInt(dvrSettings[index].RVideoFrameRateValues),dvrSettings[index].GetRVideoFrameRate()+"");
		getDescription(dvrSettings[index].RVideoQualityStrings, changeByte(dvrSettings[index].RVideoQualityValues), dvrSettings[index].GetRVideoQuality()+"");
		// The summary is the label whose entry value matches the current setting, found by
		// position in the parallel arrays.
		String live_resolution_summery = getDescription(
				dvrSettings[index].LVideoSizeStrings,
				changeByte(dvrSettings[index].LVideoSizeValues),
				dvrSettings[index].GetLVideoSize()+"");
		String live_bitrate_summery = getDescription(
				dvrSettings[index].LVideoQualityStrings,
				changeByte(dvrSettings[index].LVideoQualityValues),
				dvrSettings[index].GetLVideoQuality()+"");
		String live_framerate_summery = getDescription(
				changeInt(dvrSettings[index].LVideoFrameRateValues),
				changeInt(dvrSettings[index].LVideoFrameRateValues),
				dvrSettings[index].GetLVideoFrameRate()+"");
		
		pflive_resolution.setSummary(live_resolution_summery);
		pflive_bitrate.setSummary(live_bitrate_summery);
		pflive_framerate.setSummary(live_framerate_summery);
		
		System.out.println("Live_resolution"+dvrSettings[index].GetLVideoSize());
		System.out.println("bitrate"+dvrSettings[index].GetLVideoQuality());
		System.out.println("quelity"+dvrSettings[index].GetLVideoFrameRate());
		
		System.out.println("Rive_resolution"+dvrSettings[index].GetRVideoSize());
		System.out.println("bitrate"+dvrSettings[index].GetRVideoQuality());
		System.out.println("qqqq"+dvrSettings[index].GetRVideoFrameRate());
		
		// Sets each box from the entry and clears its summary; the support checks below then
		// override the checked state.
		initPreference(pfupdate_alarm_ioalarm, dvrSettings[index].GetIOAlarm());
		initPreference(pfupdate_alarm_motion_detect,
				dvrSettings[index].GetMoveAlarm());
		initPreference(pfupdate_alarm_video_loss,
				dvrSettings[index].GetLossAlarm());
		initPreference(pfupdate_alarm_hdd_space,
				dvrSettings[index].GetHDDFullAlarm());
		initPreference(pfupdate_alarm_hdd_loss,
				dvrSettings[index].GetHDDLossAlarm());
		initPreference(pfupdate_alarm_hide, dvrSettings[index].GetHideAlarm());
		
		// Each alarm box is added back or removed per channel, since the same widget is reused for
		// every channel. An unsupported box is also unchecked, so Preference2Settings stores false
		// for it.
		if(dvrSettings[index].IsSupportLossAlarm()){
			pfAlarm_all.addPreference(pfupdate_alarm_video_loss);
			pfupdate_alarm_video_loss.setEnabled(true);
			pfupdate_alarm_video_loss.setChecked(dvrSettings[index].GetLossAlarm());
		}else{
			pfAlarm_all.removePreference(pfupdate_alarm_video_loss);
			pfupdate_alarm_video_loss.setEnabled(false);
			pfupdate_alarm_video_loss.setChecked(false);
		}
		
		if(dvrSettings[index].IsSupportIOAlarm()){
			pfAlarm_all.addPreference(pfupdate_alarm_ioalarm);
			pfupdate_alarm_ioalarm.setEnabled(true);
			pfupdate_alarm_ioalarm.setChecked(dvrSettings[index].GetIOAlarm());
		}else{
			pfAlarm_all.removePreference(pfupdate_alarm_ioalarm);
			pfupdate_alarm_ioalarm.setEnabled(false);
			pfupdate_alarm_ioalarm.setChecked(false);
		}
		
		if(dvrSettings[index].IsSupportMoveAlarm()){
			pfAlarm_all.addPreference(pfupdate_alarm_motion_detect);
			pfupdate_alarm_motion_detect.setEnabled(true);
			pfupdate_alarm_motion_detect.setChecked(dvrSettings[index].GetMoveAlarm());
		}else{
			pfAlarm_all.removePreference(pfupdate_alarm_motion_detect);
			pfupdate_alarm_motion_detect.setEnabled(false);
			pfupdate_alarm_motion_detect.setChecked(false);
		}

		if(dvrSettings[index].IsSupportHDDFullAlarm()){
			pfAlarm_all.addPreference(pfupdate_alarm_hdd_space);
			pfupdate_alarm_hdd_space.setEnabled(true);
			pfupdate_alarm_hdd_space.setChecked(dvrSettings[index].GetHDDFullAlarm());
		}else{
			pfAlarm_all.removePreference(pfupdate_alarm_hdd_space);
			pfupdate_alarm_hdd_space.setEnabled(false);
			pfupdate_alarm_hdd_space.setChecked(false);
		}
		
		if(dvrSettings[index].IsSupportHDDLossAlarm()){
			pfAlarm_all.addPreference(pfupdate_alarm_hdd_loss);
			pfupdate_alarm_hdd_loss.setEnabled(true);
			pfupdate_alarm_hdd_loss.setChecked(dvrSettings[index].GetHDDLossAlarm());
		}else{
			pfAlarm_all.removePreference(pfupdate_alarm_hdd_loss);
			pfupdate_alarm_hdd_loss.setEnabled(false);
			pfupdate_alarm_hdd_loss.setChecked(false);
		}

		if(dvrSettings[index].IsSupportHideAlarm()){
			pfAlarm_all.addPreference(pfupdate_alarm_hide);
			pfupdate_alarm_hide.setEnabled(true);
			pfupdate_alarm_hide.setChecked(dvrSettings[index].GetHideAlarm());
		}else{
			pfAlarm_all.removePreference(pfupdate_alarm_hide);
			pfupdate_alarm_hide.setEnabled(false);
			pfupdate_alarm_hide.setChecked(false);
		}
		
		// The whole alarm category is hidden when the channel supports none of the six alarms and
		// shown again otherwise.
		if(pfAlarm_all.getPreferenceCount() == 0){
			pfOption_all.removePreference(pfAlarm_all);
		}else{
			pfOption_all.addPreference(pfAlarm_all);
		}
	}

	/**
	 * Converts each byte to its signed decimal text so it can serve as a list entry value.
	 * Example: {1, -1} gives {"1", "-1"}.
	 */
	public String[] changeByte(byte[] b) {
		String str[] = null;
		System.out.println(b);
		str = new String[b.length];
		for (int i = 0; i < b.length; i++) {
			str[i] = b[i] + "";
		}
		return str;
	}

	public String[] changeInt(int[] b) {
		String[] str = null;
		str = new String[b.length];
		for (int i = 0; i < b.length; i++) {
			str[i] = b[i] + "";
		}
		return str;
	}

	/**
	 * Used as the starting state before the support checks below; the empty summary replaces any
	 * on/off text.
	 */
	public void initPreference(CheckBoxPreference pf, boolean flag) {
		pf.setChecked(flag);
		pf.setSummary("");
	}

	/**
	 * Used by the listener with a ListPreference's entries and values. The key must be among the
	 * values: if not, index stays -1 and strs[-1] throws ArrayIndexOutOfBoundsException.
	 */
	public String getDescription(CharSequence[] strs, CharSequence[] values,
			String key) {
		int index = -1;
		for (int i = 0; i < values.length; i++) {
			if (values[i].toString().equals(key)) {
				index = i;
				break;
			}
		}
		return strs[index].toString();
	}
	
	/**
	 * Same lookup for String arrays, except that a key not found yields an empty string instead of
	 * an exception.
	 */
	public String getDescription(String[] strs, String[] values,
			String key) {
		int index = -1;
		for (int i = 0; i < values.length; i++) {
			if (values[i].toString().equals(key)) {
				index = i;
				break;
			}
		}
		return index==-1?"":strs[index].toString();
	}


	class RecordChannelPreferenceChange implements
			android.preference.Preference.OnPreferenceChangeListener {

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {

			// The listener runs before the new value is stored, so getValue still returns the old
			// channel: the widgets are saved into the old entry, then the new entry is loaded.
			// Example: viewing id 0 and picking id 2 saves into position of id 0 and shows
			// position of id 2.
			if (pfchannel.equals(preference)) {
				int oldIndex = getChannelIndex(Integer.parseInt(pfchannel.getValue()));
				Preference2Settings(oldIndex);
				int newIndex = getChannelIndex(Integer.parseInt(newValue.toString()));
				RefreshAll(newIndex);
			}

			// Also applies to pfchannel after a channel switch, updating its summary to the label
			// of the newly picked id.
			if (preference instanceof ListPreference) {
				ListPreference lsp = (ListPreference) preference;
				CharSequence[] chars = lsp.getEntries();
				CharSequence[] charsvalue = lsp.getEntryValues();
				String key = newValue.toString();
				String result = getDescription(chars, charsvalue, key);
				preference.setSummary(result);

			}
			// 更新CheckBoxPreference的显示
			else if (preference instanceof CheckBoxPreference) {
				CheckBoxPreference cbp = (CheckBoxPreference) preference;
				// A CheckBoxPreference passes a Boolean, so comparing its text with "true" picks
				// the on or off summary.
				if (newValue.toString().equals("true")) {
					preference.setSummary(cbp.getSummaryOn());
				} else {
					preference.setSummary(cbp.getSummaryOff());
				}
			} else if(preference instanceof EditTextPreference){
				preference.setSummary(newValue.toString());
			}
			// Returning true lets every change be stored in the preference.
			return true;

		}
	}

	/**
	 * 将UI中的各个选项更新到dvrSettings[index]中，便于提交
	 * */
	public void Preference2Settings(int index) {
		// When called from the channel listener this stores the old channel id, because the new
		// value is not yet applied.
		dvrSettings[index].SetChannelId(Integer.parseInt(pfchannel.getValue()));
		System.out.println(pfchannel_name.getText());
		dvrSettings[index].SetChannelName(pfchannel_name.getText());
		dvrSettings[index].SetLVideoSize(Integer.parseInt(pflive_resolution.getValue()));
		dvrSettings[index].SetLVideoFrameRate(Integer.parseInt(pflive_framerate.getValue()));
		dvrSettings[index].SetLVideoQuality(Integer.parseInt(pflive_bitrate
				.getValue()));

		dvrSettings[index].SetIOAlarm(pfupdate_alarm_ioalarm.isChecked());
		dvrSettings[index]
				.SetMoveAlarm(pfupdate_alarm_motion_detect
						.isChecked());
		dvrSettings[index].SetLossAlarm(pfupdate_alarm_video_loss.isChecked());
		dvrSettings[index].SetHDDFullAlarm(pfupdate_alarm_hdd_space
				.isChecked());
		dvrSettings[index].SetHDDLossAlarm(pfupdate_alarm_hdd_loss.isChecked());
		dvrSettings[index].SetHideAlarm(pfupdate_alarm_hide.isChecked());
	}

	public class LoadDataThread extends Thread {

		@Override
		public void run() {
			super.run();
			try {
				
				// A new core is created on every load, so each retry connects again with the
				// current StreamData values.
				mSettingCore = null;
				mSettingCore = new DvrSettingCore(StreamData.mContext,
						StreamData.StreamParserType);

				// A port that is not a number throws NumberFormatException, which the catch below
				// turns into LOAD_FAIL.
				mSettingCore.InitParam(StreamData.ADDRESS,
						Integer.parseInt(StreamData.PORT), StreamData.USERID,
						StreamData.PASSWORD, 0);
				System.out.println("获取参数地址：" + StreamData.ADDRESS + " 端口："
						+ StreamData.PORT + " 用户：" + StreamData.USERID);
				settingsList = mSettingCore.GetDvrSetting();

				// Only a null list counts as failure; any array, even an empty one, is treated as
				// loaded.
				if (settingsList != null) {
					System.out.println("--------获取参数成功---------("
							+ settingsList.length + ")");
					dvrSettings = new DVRSettings[settingsList.length];
					for (int i = 0; i < settingsList.length; i++) {
						// Each raw entry is wrapped with this activity passed in alongside it;
						// PrintlnInfo only writes to standard output.
						dvrSettings[i] = new DVRSettings(settingsList[i],
								AcSettings.this);
						dvrSettings[i].PrintlnInfo();
					}
					handler.sendEmptyMessage(LOAD_SUCCESS);
				} else {
					System.out.println("获取参数失败!");
					handler.sendEmptyMessage(LOAD_FAIL);
				}
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(LOAD_FAIL);
			}
		}

	}


	public class SubmitDataThread extends Thread {

		@Override
		public void run() {
			super.run();
			// Runs the network submit off the main thread; the outcome reaches the UI only through
			// the handler message.
			boolean isOk = SubmitSettings();
			if (isOk) {
				handler.sendEmptyMessage(SUBMIT_SUCCESS);
			} else {
				handler.sendEmptyMessage(SUBMIT_FAIL);
			}
		}
	}

	/**
	 * Submits only the entry for the channel shown now, using the core created by the last load;
	 * edits saved into other entries are not sent here.
	 */
	public boolean SubmitSettings() {
		int index = getChannelIndex(Integer.parseInt(pfchannel.getValue()));
		boolean result = dvrSettings[index].SubmitSettings(mSettingCore, 
				StreamData.StreamParserType, StreamData.ADDRESS,
				StreamData.PORT, StreamData.USERID, StreamData.PASSWORD);
		if(result){
			System.out.println("索引值为:"+index+"提交成功");
		}else{
			System.out.println("索引值为:"+index+"提交失败");
		}
		return result;
	}
	/**
	 * 将当前界面的设置应用到所有选项中去
	 * */
	public void ApplyAll() {
		System.out.println("将当前界面的设置应用到所有选项中去");
		int index = getChannelIndex(Integer.parseInt(pfchannel.getValue()));
		DVRSettings current = dvrSettings[index];
		for(int i=0;i<dvrSettings.length;i++){
			dvrSettings[i].SetRVideoSize(current.GetRVideoSize());
			dvrSettings[i].SetRVideoQuality(current.GetRVideoQuality());
			dvrSettings[i].SetRVideoFrameRate(current.GetRVideoFrameRate());
			dvrSettings[i].SetLVideoSize(current.GetLVideoSize());
			dvrSettings[i].SetLVideoQuality(current.GetLVideoQuality());
			dvrSettings[i].SetLVideoFrameRate(current.GetLVideoFrameRate());
			dvrSettings[i].SetAlarmONorOFF(current.GetAlarmONorOFF());
		}
	}
}
